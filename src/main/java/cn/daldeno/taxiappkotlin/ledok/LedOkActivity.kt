/*
 * Loops full-screen through a playlist of images and videos passed in the starting intent. Each
 * playNext call moves to the next item and shows it. An image shows its bitmap and posts a delayed
 * playNext. A video loads into ExoPlayer, and the player's end-state listener calls playNext. All
 * three views are stacked in one frame layout, and the current item's view is shown by switching
 * visibility. The companion keeps a "config" preference flag, set on every resume, and a reference
 * to the live activity.
 */
package cn.daldeno.taxiappkotlin.ledok

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import cn.daldeno.taxiappkotlin.R
import cn.daldeno.taxiappkotlin.TaxiApp

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

import java.io.File
import java.util.ArrayList

class LedOkActivity : AppCompatActivity() {
    companion object {
        const val TAG = "LedOkActivity"
        /**
         * Set in onCreate to the most recently created activity, cleared when it is destroyed.
         */
        private var instance: LedOkActivity? = null
        /**
         * Returns null before any activity is created and after the current one is destroyed;
         * destroying an older activity leaves a newer one in place.
         */
        fun instance(): LedOkActivity? {
            return instance
        }

        /**
         * Reads the flag from the private "config" preferences and returns false until persistPlay
         * has written it.
         */
        fun isPersistPlay(): Boolean {
            return TaxiApp.instance()
                .getSharedPreferences("config", Context.MODE_PRIVATE)
                .getBoolean("isPlayLedOkActivity", false)
        }

        /**
         * Uses commit, so the write finishes before this returns; onResume calls it each time the
         * activity comes to the front.
         */
        fun persistPlay() {
            TaxiApp.instance()
                .getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isPlayLedOkActivity", true)
                .commit()
        }

        fun cancelPersistPlay() {
            TaxiApp.instance()
                .getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isPlayLedOkActivity", false)
                .commit()
        }
    }

    private lateinit var playList: ArrayList<Item>
    private lateinit var exoPlayer: ExoPlayer
    private lateinit var playerView: PlayerView
    /**
     * Index into playList of the item now showing; it is -1 before the first playNext.
     */
    private var currentIndex = 0
    private lateinit var videoView: LedOkVideoView
    private lateinit var imageView: ImageView
    /**
     * Real display size in pixels, as (width, height); every created view is sized to it.
     */
    private lateinit var screen: Pair<Int, Int>
    private lateinit var frameLayout: FrameLayout
    private lateinit var handler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        setContentView(R.layout.activity_ledok)
        enterFullScreen()
        // The screen size must be measured before the create calls below, which read it for their
        // layout sizes.
        screen = getScreenResolution(this)
        Log.d(TAG, "onCreate: width:${screen.first}, height:${screen.second}")
        // The player is built before createPlayerView, which attaches it and registers the end
        // listener on it.
        exoPlayer = SimpleExoPlayer.Builder(this).build()
        playerView = createPlayerView()
        handler = Handler()
        imageView = createImageView()
        videoView = createVideoView()
        // Built last because it adds the views made above; views added later draw on top, so
        // playerView lies over imageView, which lies over videoView.
        frameLayout = createFrameLayout()
        startPlayback()
    }


    private fun createImageView(): ImageView {
        return ImageView(this).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_XY
            // Exact pixel sizes replace MATCH_PARENT so the view covers the whole display; FIT_XY
            // stretches the bitmap and ignores its aspect ratio.
            layoutParams.width = screen.first
            layoutParams.height = screen.second
        }
    }

    private fun createVideoView(): LedOkVideoView {
        return LedOkVideoView(this).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.width = screen.first
            layoutParams.height = screen.second
            // Starts itself once prepared and advances when playback completes; the error listener
            // also advances, and returning true marks the error as handled.
            setOnPreparedListener {
                it.start()
                it.setOnCompletionListener { playNext() }
            }
            setOnErrorListener { _, _, _ ->
                playNext()
                true
            }
        }
    }

    private fun createPlayerView(): PlayerView {
        return PlayerView(this).apply {
            layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            fitsSystemWindows = false
            layoutParams.width = screen.first
            layoutParams.height = screen.second
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            useController = false
            setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
            // With playWhenReady set, each prepare in playPlayer starts playback without an
            // explicit play call.
            exoPlayer.playWhenReady = true
            exoPlayer.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Reaching STATE_ENDED is the only way the activity moves past a video.
                    if (playbackState == Player.STATE_ENDED) {
                        playNext()
                    }
                }
            })
            player = exoPlayer
        }
    }


    private fun createFrameLayout(): FrameLayout {
        return findViewById<FrameLayout>(R.id.ledok_layout).apply {
            addView(videoView)
            addView(imageView)
            addView(playerView)
        }
    }


    private fun startPlayback() {
        // The !! throws when the intent carries no playlist extra.
        playList = intent.getParcelableArrayListExtra<Item>(LedOkCommands.PLAYLIST)!!
        // Starting at -1 makes the first playNext land on index 0.
        currentIndex = -1
        playNext()
    }


    internal fun playNext() {
        // The index wraps around; with 3 items, index 2 gives (2 + 1) % 3 = 0. The list must hold
        // at least one item, because a size of zero makes the modulo throw.
        currentIndex = (currentIndex + 1) % playList.size
        val item = playList[currentIndex]
        // A type other than "image" or "video" matches no branch, so nothing schedules another
        // advance.
        when (item.type) {
            "image" -> playImage(item)
            "video" -> playPlayer(item)
        }
    }

    private fun playImage(item: Item) {
        val imagePath = File(item.path).absolutePath
        val imageBitmap = BitmapFactory.decodeFile(imagePath)
        imageView.setImageBitmap(imageBitmap)
        // Only playerView is hidden; videoView keeps whatever visibility it had.
        playerView.visibility = View.GONE
        imageView.visibility = View.VISIBLE
        // item.time is in seconds; a time of 5 posts playNext after 5000 ms. onDestroy clears
        // these pending posts.
        handler.postDelayed({
            playNext()
        }, item.time * 1000L)
        Log.d(TAG, "playImage: ${item.name}, ${item.path}")
    }

    private fun playVideo(item: Item) {
        imageView.visibility = View.GONE
        videoView.setVideoURI(Uri.parse(item.path))
        videoView.visibility = View.VISIBLE
        Log.d(TAG, "playVideo: ${item.name}")
    }

    private fun playPlayer(item: Item) {
        //check if file exists
        if (!File(item.path).exists()) {
            // A missing file is skipped at once, and the next item is tried, while the list still
            // holds something to show; a list of missing videos only stops here.
            if (playList.any { it.type != "video" || File(it.path).exists() }) playNext()
            return
        }
        // setMediaItem replaces the previous item, and prepare then starts the new one because
        // playWhenReady is set.
        exoPlayer.setMediaItem(MediaItem.fromUri(item.path))
        exoPlayer.prepare()
        imageView.visibility = View.GONE
        playerView.visibility = View.VISIBLE
        Log.d(TAG, "playPlayer: ${item.name}, ${item.path}")
    }


    private fun enterFullScreen() {
        // Hide system UI
        val decorView = window.decorView
        // The sticky immersive flags keep the system bars hidden; a swipe shows them only briefly.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // Hide the ActionBar
        supportActionBar?.hide()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are applied again each time focus returns, so any bars shown in the meantime
        // are hidden again.
        if (hasFocus) {
            enterFullScreen()
        }
    }

    private fun getScreenResolution(context: Context): Pair<Int, Int> {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        // getRealMetrics includes the area under the system bars, which matches the full-screen
        // layout.
        wm.defaultDisplay.getRealMetrics(metrics)
        return Pair(metrics.widthPixels, metrics.heightPixels)
    }

    override fun onResume() {
        super.onResume()
        persistPlay()
        exoPlayer.play()
    }

    override fun onPause() {
        super.onPause()
        // Only ExoPlayer pauses here; a delayed image advance that is already posted still fires.
        exoPlayer.pause()

    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        exoPlayer.release()
        videoView.stopPlayback()
        // Removing every pending callback stops a delayed image advance from calling playNext
        // after the views are torn down.
        handler.removeCallbacksAndMessages(null)
        frameLayout.removeAllViews()
        // The identity check stops an older activity from clearing the reference to a newer one.
        if (instance === this) instance = null
        Log.d(TAG, "onDestroy: ")

    }
}
