/*
 * Lets ViewModelProvider build a PlayViewModel, which needs a lifecycle, a frame layout and an
 * image view that the default factory cannot supply.
 */
package cn.daldeno.taxiappkotlin.jetpack

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.daldeno.taxiappkotlin.ui.play.PlayViewModel

class PlayViewModelFactory(private val lifecycle: Lifecycle, private val fl_play: FrameLayout,private val imageView: ImageView) : ViewModelProvider.Factory{



    /**
     * Always builds a PlayViewModel whatever modelClass asks for, cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PlayViewModel(lifecycle,fl_play,imageView) as T
    }

}
