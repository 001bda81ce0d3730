/*
 * Builds the full-screen views that play one advertise item or the fallback logo, plus bitmap
 * helpers. createView chooses an image, GIF, video or text view by comparing media_type with
 * MaterialType ordinals. It sizes that view from the Configurations screen dimensions and also
 * resizes the parent of the receiver's fl_play layout, but returns the view without attaching it.
 * Images go through thumbnail, which uses calculateInSampleSize to shrink decoding. playLogo adds
 * a tagged ImageView straight into the receiving FrameLayout.
 */
package cn.daldeno.taxiappkotlin.ui.play

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.R
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.TextInfo
import cn.daldeno.taxiappkotlin.ui.advertise.MaterialType
import cn.daldeno.taxiappkotlin.ui.custom.JTextView
import cn.daldeno.taxiappkotlin.ui.custom.JVideoView
import cn.daldeno.taxiappkotlin.util.YoungLog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.io.File

import kotlin.math.roundToInt

@Synchronized
fun View.createView(context: Context, advertise: Advertise, seek: Int): View? {
    // media_type is matched against enum ordinals, so reordering MaterialType changes which branch
    // a stored value selects.
    val view = when (advertise.media_type) {
        MaterialType.IMAGE.ordinal -> {
            YoungLog("素材是图片:${Configurations.config(TaxiApp.instance()).downloadUrl()}${advertise.media_url}" +
                " 是否在主线程：${isMainThread()}")
            val imageView = ImageView(context)
            // Decodes the local file at pathName, downscaled toward the screen size; media_url
            // appears only in the log. A failed decode yields null and an empty ImageView.
            val bitmap = thumbnail(
                advertise.pathName,
                Configurations.config(TaxiApp.instance()).screenSizeX(),
                Configurations.config(TaxiApp.instance()).screenSizeY()
            )
            imageView.setImageBitmap(bitmap)
            // FIT_XY stretches to the view bounds without keeping the aspect ratio.
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView
        }
        MaterialType.Gif.ordinal -> {
            YoungLog("素材是Gif:" + Configurations.config(TaxiApp.instance()).downloadUrl() + advertise.media_url)
            val imageView = ImageView(context)
            // Disk and memory caches are both off, so each new view re-reads the GIF file from
            // pathName.
            var requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)

            Glide.with(imageView.context)
                .asGif()
                .load(Uri.fromFile(File(advertise.pathName)))
                .apply(requestOptions)
                .into(imageView)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView
        }
        MaterialType.Video.ordinal -> {
            YoungLog("素材是视频:" + Configurations.config(TaxiApp.instance()).downloadUrl() + advertise.media_url)
            YoungLog("素材是视频:" + Configurations.config(TaxiApp.instance()).downloadUrl() + advertise.media_url)
            var timeCurrent = System.currentTimeMillis()
            val videoView = JVideoView(context)
            videoView.setVideoPath(advertise.pathName)
            // Playback starts only once the media is prepared, and looping is off so the clip
            // plays once.
            videoView.setOnPreparedListener { mp ->
                mp.isLooping = false
                YoungLog("视频准备完成，当前线程" + (Looper.getMainLooper().thread == Thread.currentThread()))
                YoungLog("视频的播放时长" + videoView.duration)
                mp.start()// 开始播放
            }
            // Every playback error is reported as handled by returning true, and the view stays in
            // place.
            videoView.setOnErrorListener { mp, what, extra ->
                return@setOnErrorListener true
            }
            YoungLog("初始化视频控件耗时：${System.currentTimeMillis() - timeCurrent}")
            videoView
        }
        MaterialType.Text.ordinal -> {
            val textInfo = TextInfo().apply {
                setText("test")
                setColor("#FFFFFF")
                setSize(64)
                setBackgroundColor("#000000")
                setStoke(0)
            }
            JTextView(context, textInfo)
        }
        else -> {
            // Unknown types are logged and give null, so the layout step below is skipped.
            YoungLog("异常的MediaType: ${advertise.media_type}")
            null
        }
    }
    if (view != null) {
        // For the HAOSHENG company the width loses a seventh of the screen through integer
        // division, e.g. 1920 - 1920/7 = 1920 - 274 = 1646 px. Other companies get the full
        // screen.
        val params by lazy {
            return@lazy if (Configurations.config(TaxiApp.instance()).company() == TaxiApp.HAOSHENG) {
                FrameLayout.LayoutParams(
                    Configurations.config(TaxiApp.instance()).screenSizeX()
                        - Configurations.config(TaxiApp.instance()).screenSizeX()/7,
                    Configurations.config(TaxiApp.instance()).screenSizeY()
                )
            } else {
                FrameLayout.LayoutParams(Configurations.config(TaxiApp.instance()).screenSizeX(), Configurations.config(TaxiApp.instance()).screenSizeY())
            }
        }
        // Requires the receiver to contain an fl_play FrameLayout whose parent is a ViewGroup,
        // otherwise the cast throws. That parent's existing layout params are set to the full
        // screen size.
        val playLayout = (findViewById<View>(R.id.fl_play) as FrameLayout).parent as ViewGroup
        val playLayoutParam = playLayout.layoutParams
        playLayoutParam.width = Configurations.config(TaxiApp.instance()).screenSizeX()
        playLayoutParam.height = Configurations.config(TaxiApp.instance()).screenSizeY()

        // Zero margins pin the view to the container's top-left corner.
        params.leftMargin = 0
        params.topMargin = 0
        view.layoutParams = params
    }
    return view
}

/**
 * Shared by playLogo; with no disk or memory cache, a replaced logo file is read afresh each time.
 */
private val glideOptions: RequestOptions = RequestOptions()
    .diskCacheStrategy(DiskCacheStrategy.NONE)
    .skipMemoryCache(true)

/**
 * Adds a full-screen logo ImageView on top of this layout's existing children. It prefers a file
 * named logo under the program directory in filesDir and falls back to the bundled mipmap.
 */
fun FrameLayout.playLogo() {
    YoungLog("展示logo")
    val imgView = ImageView(this.context)
    val rootFile = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
    val logoFile = File(rootFile, "logo")
    if (logoFile.exists()) {
        Glide.with(this)
            .load(logoFile)
            .apply(glideOptions)
            .into(imgView)
    } else {
        Glide.with(this)
            .load(R.mipmap.logo)
            .apply(glideOptions)
            .into(imgView)
    }
    imgView.scaleType = ImageView.ScaleType.FIT_XY
    val params = FrameLayout.LayoutParams(Configurations.config(TaxiApp.instance()).screenSizeX(), Configurations.config(TaxiApp.instance()).screenSizeY())
    params.leftMargin = 0
    params.topMargin = 0
    imgView.layoutParams = params
    // The tag lets the logo view be found again, e.g. with findViewWithTag.
    imgView.tag = "logo"
    addView(imgView)
}

/**
 * 按可显示的最大宽高计算采样率，并以 RGB_565 解码图片
 *
 * @param path         照片地址
 * @param maxWidth     可显示的最大宽度 in pixel
 * @param maxHeight    可显示的最大高度 in pixel
 */
fun thumbnail(path: String, maxWidth: Int, maxHeight: Int): Bitmap? {
    val options = BitmapFactory.Options()
    // The first pass only reads the image size into outWidth and outHeight, and decodeFile returns
    // null in this mode.
    options.inJustDecodeBounds = true
    var bitmap = BitmapFactory.decodeFile(path, options)
    options.inJustDecodeBounds = false
    // The second pass decodes the real pixels with the computed sample size; RGB_565 uses 2 bytes
    // per pixel instead of the 4 of ARGB_8888.
    options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight)
    options.inPreferredConfig = Bitmap.Config.RGB_565
    options.inPurgeable = true
    options.inInputShareable = true
    bitmap?.let {
        if (!bitmap!!.isRecycled)
            bitmap.recycle()
    }
    // Returns null if the file is missing or cannot be decoded.
    bitmap = BitmapFactory.decodeFile(path, options)
    return bitmap
}

/**
 * Returns src stretched independently on each axis, e.g. 1920x1080 to 960x540 gives sx = sy = 0.5.
 * When the sizes already match, the identity matrix leaves the result unscaled.
 */
fun createScaledBitmap(src: Bitmap, dstWidth: Int, dstHeight: Int, filter: Boolean): Bitmap {
    val m = Matrix()

    val width = src.width
    val height = src.height
    if (width != dstWidth || height != dstHeight) {
        val sx = dstWidth.toFloat() / width
        val sy = dstHeight.toFloat() / height
        m.setScale(sx, sy)
    }
    return Bitmap.createBitmap(
        src, 0, 0, width, height, m, filter
    )
}

/**
 * Returns 1 while the image fits both limits. Otherwise it returns the rounded ratio of outHeight
 * to maxHeight, e.g. 2160 against 1080 gives 2, so the decoder keeps every second pixel per side;
 * a ratio below 1.5 still gives 1.
 */
fun calculateInSampleSize(options: BitmapFactory.Options, maxWidth: Int, maxHeight: Int): Int {
    val height = options.outHeight
    val width = options.outWidth
    var inSampleSize = 1

    if (height > maxHeight || width > maxWidth) {
        if (width > height)
            inSampleSize = (height.toFloat() / maxHeight.toFloat()).roundToInt()
        else
            inSampleSize = (height.toFloat() / maxHeight.toFloat()).roundToInt()
    }
    return inSampleSize
}

/**
 * True when called on the thread that owns the main Looper, i.e. the UI thread.
 */
fun isMainThread(): Boolean {
    return Looper.getMainLooper().thread == Thread.currentThread()
}
