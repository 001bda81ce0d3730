package cn.daldeno.taxiappkotlin.ledok

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * Videos shown here are stretched to the view's bounds rather than letterboxed.
 */
class LedOkVideoView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Fill the space given by the parent instead of keeping the video's aspect ratio
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
