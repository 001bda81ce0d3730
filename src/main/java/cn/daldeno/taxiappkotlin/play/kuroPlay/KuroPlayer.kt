/*
 * A FrameLayout implementing IKuroPlay: setPlayData and setLoop store the list and the flag, and
 * startPlay walks the stored list, passing each item's media_type and media_url to
 * createChildView. createChildView maps the type to an image, video or text view by comparing it
 * with MaterialType ordinals.
 */
package cn.daldeno.taxiappkotlin.play.kuroPlay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.TextInfo
import cn.daldeno.taxiappkotlin.ui.advertise.MaterialType
import cn.daldeno.taxiappkotlin.ui.custom.JTextView
import cn.daldeno.taxiappkotlin.ui.custom.JVideoView

class KuroPlayer : FrameLayout, IKuroPlay {
    private lateinit var mContext: Context
    /**
     * Starts empty, so startPlay does nothing until setPlayData is called; the list passed in is
     * stored by reference, not copied.
     */
    private var mDatas: List<Advertise> = ArrayList()
    private var mLoop: Boolean = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
    }

    override fun setPlayOrder() {

    }

    override fun setPlayData(advertises: List<Advertise>) {
        mDatas = advertises
    }

    override fun setLoop(loop: Boolean) {
        mLoop = loop
    }

    /**
     * Returns null when type matches none of the four MaterialType ordinals; IMAGE and Gif both
     * yield a plain ImageView.
     */
    override fun createChildView(type: Int, url: String): View? {
        var view: View? = null
        when {
            type == MaterialType.IMAGE.ordinal -> {
                view = ImageView(context)
            }
            type == MaterialType.Gif.ordinal -> {
                view = ImageView(context)
            }

            type == MaterialType.Video.ordinal -> {
                view = JVideoView(context)
            }

            type == MaterialType.Text.ordinal -> {
                // Text items get fixed TextInfo values rather than values taken from the
                // advertise.
                val textInfo = TextInfo().apply {
                    text = "test"
                    color = "#FFFFFF"
                    size = 64
                    backgroundColor = "#000000"
                    stoke = 0
                }
                view = JTextView(context, textInfo)
            }

        }
        return view
    }

    override fun setDataChangeListener() {

    }

    override fun startPlay() {
        if (mDatas.isNotEmpty()) {
            for (advertise in mDatas) {
                // For example, an item whose media_type equals MaterialType.Video.ordinal produces
                // a JVideoView.
                val mediaType = advertise.media_type
                val mediaUrl = advertise.media_url
                createChildView(mediaType, mediaUrl)
            }
        }
    }
}
