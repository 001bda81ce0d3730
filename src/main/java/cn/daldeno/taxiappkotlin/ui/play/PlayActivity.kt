/*
 * Runs a full-screen advertising player and drives a side panel of signal images, switching
 * between a HAOSHENG layout and a MAIDIER layout. onCreate registers four broadcast receivers,
 * binds a remote connection service, and builds a PlayViewModel around the play frame and top
 * image. It then forwards every Advertise that playLiveData emits to playAdvertise. Repository
 * setup and a self-rescheduling ten-minute refresh loop run through KuroExecutor and MainHandler.
 * Bus callbacks load a replaceable file from the program directory when one exists and otherwise a
 * bundled mipmap. onDestroy undoes each registration and releases the shared player.
 */
package cn.daldeno.taxiappkotlin.ui.play

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.daldeno.taxiappkotlin.BootBroadcast
import cn.daldeno.taxiappkotlin.Configurations.config
import cn.daldeno.taxiappkotlin.R
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.TaxiApp.Companion.HAOSHENG
import cn.daldeno.taxiappkotlin.TaxiApp.Companion.MAIDIER
import cn.daldeno.taxiappkotlin.jetpack.PlayViewModelFactory
import cn.daldeno.taxiappkotlin.logic.Repository
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.gps.GpsReceiver
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.network.ConnManger
import cn.daldeno.taxiappkotlin.logic.network.JoeyDownloadManager
import cn.daldeno.taxiappkotlin.logic.network.NetworkCallback
import cn.daldeno.taxiappkotlin.logic.network.NetworkReceiver
import cn.daldeno.taxiappkotlin.logic.network.WsManager
import cn.daldeno.taxiappkotlin.play.RefreshPlayer
import cn.daldeno.taxiappkotlin.ui.broadcaskReceiver.BusCallback
import cn.daldeno.taxiappkotlin.ui.broadcaskReceiver.BusReceiver
import cn.daldeno.taxiappkotlin.ui.broadcaskReceiver.SubScreenType
import cn.daldeno.taxiappkotlin.util.YoungUtil
import cn.daldeno.taxiappkotlin.util.YoungUtil.YoungLog
import cn.daldeno.taxiappkotlin.dordadorUtil.OnScreenSizeListener
import cn.daldeno.taxiappkotlin.dordadorUtil.Dordador
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.permissionx.guolindev.PermissionX
import com.zensavio.kurolibrary.execute.KuroExecutor
import com.zensavio.kurolibrary.util.MainHandler
import com.dordador.xy.conn.aidl.ConnService
import java.io.File
import java.lang.ref.WeakReference
import cn.daldeno.taxiappkotlin.logic.dao.PlayLoggerDao

/**
 * Each interface feeds a different event source: NetworkCallback only logs, BusCallback swaps
 * signal images and layouts, and OnScreenSizeListener re-runs customView when the screen size
 * changes.
 */
class PlayActivity : AppCompatActivity(), NetworkCallback, BusCallback, OnScreenSizeListener {
    companion object {
        /**
         * Assigned in onCreate and not cleared in onDestroy, so instance() returns the most
         * recently created activity, or null before any has been created.
         */
        private var instance: PlayActivity? = null
        fun instance(): PlayActivity? = instance
    }

    var num = 0

    lateinit var playViewModel: PlayViewModel

    private var connService: ConnService? = null

    /**
     * This is the only msg.what value that MyHandler reacts to; any other message code is ignored.
     */
    val CREATE_VIEW_MSG = 11111111

    //不缓存策略
    private val glideOptions = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)

    /**
     * The receiver instances are held in fields so that onDestroy can unregister exactly the
     * objects that registerBoardReceiver registered.
     */
    private val netBroadcastReceiver: NetworkReceiver = NetworkReceiver()
    private val busReceiver: BusReceiver = BusReceiver()
    private val gpsReceiver = GpsReceiver()
    private val bootBroadcast = BootBroadcast()
    /**
     * Assigned while bindService's arguments are built, so it already holds the connection even if
     * bindService returns false.
     */
    private var connServiceConnection: ServiceConnection? = null
    /**
     * Kept because observeForever has no owner to detach it; onDestroy must pass this same
     * instance to removeObserver.
     */
    private var playObserver: Observer<Advertise>? = null
    /**
     * A single stable Runnable lets MainHandler.remove in onDestroy match what
     * timeRefreshAdvertise posted; a fresh lambda per post could not be removed.
     */
    private val refreshRunnable = Runnable { timeRefreshAdvertise() }
    var createView: View? = null

    /**
     * Created during construction, so its no-argument Handler binds to the main looper; onDestroy
     * clears its queue.
     */
    val handler = MyHandler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        YoungLog("playActivity onCreate")
        // Set first so that any code reached through instance() during the rest of onCreate
        // already sees this activity.
        instance = this
        // Paired with setActive(false) at the start of onDestroy.
        TaxiApp.setActive(true)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //隐藏全面屏状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // layoutInDisplayCutoutMode exists only from API 28, which is why this call is guarded
            // by the P check.
            setFlagHide()
        }
        // Must come before the factory and customView, because both look up views with
        // findViewById, which returns null until the layout is set.
        setContentView(R.layout.activity_main)

        val taxiApp = TaxiApp.instance() as TaxiApp
        // The player lives on TaxiApp and is only created when absent. onDestroy releases and
        // clears it, so a recreated activity builds a new one.
        if (taxiApp.player == null)
            taxiApp.initPlayer()

        // Registers this activity as the download manager's callback target.
        JoeyDownloadManager.getInstance().setCallBack(this)

        registerBoardReceiver()

        bindConnService()


        //第一次安装程序后 删除旧广告一次
        if (config(TaxiApp.instance()).isDeleteOldAdvitise()) {
            YoungLog("第一次删除广告")
            DaoUtil.getAdvertise().deleteAll()
            DaoUtil.getSanleAdvertise().deleteAll()
            DaoUtil.getPositionAdvertise().deleteAll()
            config(TaxiApp.instance()).isDeleteOldAdvitiseSave(false)
        }

        // The factory hands the lifecycle, the fl_play frame and the img_bus_top image to the view
        // model; ViewModelProvider calls the factory only when no PlayViewModel is stored for this
        // activity yet.
        val factory = PlayViewModelFactory(
            lifecycle,
            findViewById(R.id.fl_play),
            findViewById(R.id.img_bus_top)
        )
        playViewModel = ViewModelProvider(this, factory).get(PlayViewModel::class.java)


        //播放logo，并监听需要播放的广告
        playViewModel.playLogo()
        // Lets PlayViewModel receive this activity's lifecycle events.
        lifecycle.addObserver(playViewModel)
        // observeForever is not tied to the lifecycle, so every value emitted is played even while
        // the activity is stopped; onDestroy removes this observer.
        playViewModel.playLiveData.observeForever(Observer<Advertise> {
            YoungUtil.YoungLog("playViewModel.playLiveData.observeForever ===================================")
            playViewModel.playAdvertise(it)
        }.also { playObserver = it })

        // Routes size changes to onSizeChanged below, which rebuilds the side layout on the UI
        // thread.
        Dordador.setOnScreenListener(this)
        startTask(playViewModel)
        // Runs after setContentView and the view model setup, and sizes the panels from the stored
        // screen size and company.
        customView()

        //删除过期的广告播放日志
        Thread {
            clearOverdueLogger()
        }.start()

        val serverIntent = Intent(this, PlayServer::class.java)
        startService(serverIntent)
    }


    /**
     * 绑定连接服务
     */
    private fun bindConnService() {
        val intent = Intent()
        // Setting both the package and the action makes the intent explicit, which Android
        // requires for bindService.
        intent.setPackage("com.dordador.xy.conn")
        intent.action = "dordador.intent.action.CONNECTION_INFO"
        // bindService returns false when no matching service is found; that result is only logged,
        // and connService then stays null.
        val bound = bindService(intent, object : ServiceConnection {
            // Leaves connService and the reference handed to ConnManger unchanged.
            override fun onServiceDisconnected(name: ComponentName?) {
                YoungLog("bindService onServiceDisconnected")
            }

            // Called asynchronously after binding; until then, ConnManger has no service from this
            // activity.
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                YoungLog("bindService onServiceConnected")
                // asInterface turns the raw IBinder into the AIDL proxy, and ConnManger is given
                // the same object for use elsewhere.
                connService = ConnService.Stub.asInterface(service)
                ConnManger.setConnService(connService)
            }
        }.also { connServiceConnection = it }, Context.BIND_AUTO_CREATE)
        YoungLog("bindService 是否成功：" + bound)
    }

    override fun onStop() {
        super.onStop()
        YoungLog("程序停止")
    }

    override fun onPause() {
        super.onPause()
        YoungLog("程序暂停")
    }


    override fun onResume() {
        super.onResume()
        YoungLog("程序恢复运行")
    }


    /**
     * 设置状态栏隐藏
     */
    private fun setFlagHide() {
        YoungUtil.YoungLog("设置状态栏隐藏")
        val lp = window.attributes
        // SHORT_EDGES lets the window draw into the display cutout area along the short screen
        // edges.
        lp.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.attributes = lp
        val decorView = window.decorView
        // OR-ing keeps any flags already set and adds hidden navigation and fullscreen.
        decorView.systemUiVisibility =
            (decorView.systemUiVisibility or (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN))
    }

    /**
     * 清除数据库过期的播放日志
     */
    private fun clearOverdueLogger() {
        val nowTime = System.currentTimeMillis()
        val dayTime = 1000L * 60 * 60 * 24

        // dayTime is 86,400,000 ms, so 30 days is 2,592,000,000 ms. Logs whose
        // Created_at is strictly earlier than now minus 30 days are deleted, and a row exactly on
        // the cut-off stays.
        val overdueTime = nowTime - dayTime * 30

        // The delete is built and run as a single SQL statement through greenDAO; entities already
        // cached in the session are left attached.
        DaoUtil.getPlayLoggerDao()
            .queryBuilder()
            .where(PlayLoggerDao.Properties.Created_at.lt(overdueTime))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    /**
     * 改为PlayViewModel中playAdvertise播放
     */
    @Deprecated("改为PlayViewModel中playAdvertise播放")
    fun play(myAdvertise: Advertise?) {
    }

    /**
     * Lays out the side panel for the stored company, and companies other than HAOSHENG and
     * MAIDIER leave the views untouched. It re-runs on every size change, so values come from
     * config each time. For example, with screenSizeX 1920 the bus column is 1920 / 7 = 274 px
     * wide, because integer division truncates 274.28.
     */
    private fun customView() {
        val company = config(TaxiApp.instance()).company()
        if (company == HAOSHENG) {
            val busLinearLayout = findViewById<LinearLayout>(R.id.ll_bus)
            busLinearLayout.visibility = View.VISIBLE
            val busLayoutParams = busLinearLayout.layoutParams
            YoungLog(
                "豪胜公交屏幕customView 宽：" + config(TaxiApp.instance()).screenSizeX()
                    .toString() + " ,高:" + config(TaxiApp.instance()).screenSizeY()
            )
            //7分之一的宽度
            busLayoutParams.width = config(TaxiApp.instance()).screenSizeX() / 7
            //充满全屏
            busLayoutParams.height = config(TaxiApp.instance()).screenSizeY()

            findViewById<ImageView>(R.id.img_bus_top).visibility = View.VISIBLE
            // Custom images live under filesDir in the directory named by dir_program; this path
            // is rebuilt in every handler below.
            val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))

            val targetFileBusLicence = File(mksDirectory, "busLicence")
            // Existence is checked on each call, so a file placed here later takes effect on the
            // next call without a restart.
            if (targetFileBusLicence.exists()) {
                //判断本地文件因为后期可变
                Glide.with(this)
                    .load(targetFileBusLicence)
                    .apply(glideOptions)
                    .into(findViewById<ImageView>(R.id.img_bus_top))

            } else {
                Glide.with(this)
                    .load(R.mipmap.bus_licence)
                    .apply(glideOptions)
                    .into(findViewById<ImageView>(R.id.img_bus_top))
            }
            findViewById<ImageView>(R.id.img_bus_top).scaleType = ImageView.ScaleType.FIT_XY

        } else if (company == MAIDIER) {
            //迈迪尔显示要没有广告的情况下 显示的左上角图标
            findViewById<ImageView>(R.id.img_other_screen).visibility = View.VISIBLE
            // Re-saves MAIDIER, the same value this branch was chosen for; noService uses the same
            // step to switch companies.
            config(TaxiApp.instance()).companySave(MAIDIER)
            findViewById<LinearLayout>(R.id.ll_bus).visibility = View.GONE
            val playFrameLayout = findViewById<FrameLayout>(R.id.fl_play)
            playFrameLayout.visibility = View.VISIBLE


            var linearLayout = findViewById<LinearLayout>(R.id.ll_bus_main);
            val layoutParams = linearLayout.layoutParams
            // Makes the main container fill the whole screen, because in this layout the bus
            // column is hidden.
            layoutParams.width = config(TaxiApp.instance()).screenSizeX()
            layoutParams.height = config(TaxiApp.instance()).screenSizeY()

            var imgView = findViewById<ImageView>(R.id.img_other_screen)
            var imgParams = imgView.layoutParams
            // LayoutParams sizes are in pixels, so the corner image is 128 by 64 physical pixels
            // regardless of density.
            imgParams.width = 128
            imgParams.height = 64


            val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
            val targetFileImg = File(mksDirectory, "no_service")
            glideToMdr(R.mipmap.no_service, targetFileImg)

            findViewById<ImageView>(R.id.img_bus_top).scaleType = ImageView.ScaleType.FIT_XY
        }
    }

    /**
     * Registers four receivers, and each one is matched by an unregisterReceiver call in
     * onDestroy.
     */
    private fun registerBoardReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BOOT_COMPLETED)
        filter.addAction("com.dordador.joey.cardsystem.ENTRY")
        registerReceiver(bootBroadcast, filter)


        //监听网络变化广播
        val netBroadcastFilter = IntentFilter()
        netBroadcastFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        netBroadcastFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        netBroadcastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // The callback is set before registering, because CONNECTIVITY_ACTION is a sticky
        // broadcast and can be delivered as soon as registerReceiver returns.
        netBroadcastReceiver.setCallback(this)
        //注册监听网络广播
        registerReceiver(netBroadcastReceiver, netBroadcastFilter)


        //监听Xixun变化广播
        val busFilter = IntentFilter()
        busFilter.addAction("dordador.intent.action.IOStateHS")
        busFilter.addAction("dordador.intent.action.IOStateMDE")

        // As with the network receiver, the callback has to exist before the first IOState
        // broadcast can arrive.
        busReceiver.setCallback(this)
        //注册监听Xixun广播
        registerReceiver(busReceiver, busFilter)


        //监听GPS广播
        val gpsFilter = IntentFilter()
        gpsFilter.addAction("com.dordador.joey.gpsinfo")
        registerReceiver(gpsReceiver, gpsFilter)

    }


    /**
     * ConnManger.registerApp runs right away on the calling thread, while the advertise setup
     * handed to KuroExecutor may still be pending.
     */
    private fun startTask(playViewModel: PlayViewModel) {
        YoungUtil.YoungLog("startTask")

        // Loads and schedules the advertise lists through KuroExecutor.
        initAdvertise()
        ConnManger.registerApp()
    }

    /**
     * 初始化广告列表
     */
    private fun initAdvertise() {
        // The order matters. The size listener and screen query come first, then the last-refresh
        // ids, then the refresh wrappers, then the power-on advertise, and only after that the
        // refresh loop.
        KuroExecutor.execute(Runnable {
            initListenerOnScreenSize()
            //初始化最新刷新数据id列表
            Repository.initLastThread(playViewModel)

            //初始化刷新封装类
            Repository.initRefreshPlayerList()

            YoungUtil.YoungLog("开机初始化广告")
            Repository.powerOnAdvertise(playViewModel)
            //开启定时刷新
            timeRefreshAdvertise()
        })
    }

    /**
     * 定时刷新广告播放列表，每10分钟一次
     */
    fun timeRefreshAdvertise() {
        YoungUtil.YoungLog("定时刷新广告")
        //刷新广告对象
        RefreshPlayer.refresh()
        //定时刷新广告
        MainHandler.postDelay(10 * 60 * 1000L, refreshRunnable)
    }


    /**
     * 初始化监听屏幕变化
     */
    private fun initListenerOnScreenSize() {
        //设置监听屏幕变化
        Dordador.setOnScreenListener(object : OnScreenSizeListener {
            override fun onSizeChanged(width: Int, height: Int) {
                YoungUtil.YoungLog("OnScreenSizeListener -- to refresh Ad list---")
                // Rebuilds the repository list first, then the refresh wrappers, and last makes
                // the view model re-read them.
                Repository.refreshMyList();
                Repository.initRefreshPlayerList()
                playViewModel.refreshAdvertise()
            }
        })
        //获取屏幕宽高
        Dordador.getCardWidthHeight()
    }

    /**
     * Teardown mirrors onCreate: it stops the socket, detaches observers, unregisters the four
     * receivers, unbinds, and stops the refresh loop before releasing the shared player.
     */
    override fun onDestroy() {
        TaxiApp.setActive(false)
        YoungLog("onDestroy")
        // Closes the websocket connection with the given code and reason text.
        WsManager.stopConnect(1005, "程序关闭，关闭连接")
        playViewModel.playLiveData.removeObservers(this)
        unregisterReceiver(netBroadcastReceiver)
        unregisterReceiver(busReceiver)
        unregisterReceiver(bootBroadcast)
        unregisterReceiver(gpsReceiver)
        // Uses the connection stored during bindConnService; if it is null, the unbind is skipped.
        connServiceConnection?.let { unbindService(it) }
        // Without this, refreshRunnable would keep firing every ten minutes after the activity is
        // gone.
        MainHandler.remove(refreshRunnable)
        // applicationContext: Glide refuses an activity that is being destroyed
        Glide.with(applicationContext).also {
        }
        // Passing null removes every pending callback and message in the handler.
        handler.removeCallbacksAndMessages(null)
        // Removes the observeForever registration from onCreate, which removeObservers(this) does
        // not cover.
        playObserver?.let { playViewModel.playLiveData.removeObserver(it) }
        //释放ExoPlayer
        (TaxiApp.instance() as TaxiApp).player!!.release()
        (TaxiApp.instance() as TaxiApp).player = null
        // super.onDestroy runs last, after all teardown has used this activity.
        super.onDestroy()
    }

    private fun requestLocationAndContacts() {
        PermissionX.init(this)
            .permissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->
                if (allGranted) {
                    YoungLog("已授权")
                } else {
                    YoungLog("未授权")
                }
            }
    }

    /**
     * Both network callbacks only write a log line and do not change playback.
     */
    override fun onAvailable() {
        YoungLog("网络可用")
    }

    override fun onLost() {
        YoungLog("网络丢失")
    }

    override fun subScreenDisplay(type: SubScreenType) {
    }

    /**
     * Switches to the HAOSHENG layout. It shows the bus column, hides the MAIDIER corner image and
     * saves the company, so later customView calls take the HAOSHENG branch.
     */
    override fun normalBus() {
        YoungLog("bus信号 无触发")
        findViewById<LinearLayout>(R.id.ll_bus).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.img_other_screen).visibility = View.GONE

        // Persisting here is what lets a later screen-size change rebuild this layout rather than
        // the previous one.
        config(TaxiApp.instance()).companySave(HAOSHENG)

        val busLinearLayout = findViewById<LinearLayout>(R.id.ll_bus)
        val busLayoutParams = busLinearLayout.layoutParams
        //7分之一的宽度
        busLayoutParams.width = config(TaxiApp.instance()).screenSizeX() / 7
        //充满全屏
        busLayoutParams.height = config(TaxiApp.instance()).screenSizeY()

        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))

        val targetFileBusLicence = File(mksDirectory, "busLicence")
        if (targetFileBusLicence.exists()) {
            YoungLog("bus本地文件存在使用本地文件")
            //判断本地文件因为后期可变
            Glide.with(this)
                .load(targetFileBusLicence)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_bus_top))

        } else {
            YoungLog("bus本地文件不存在")
            Glide.with(this)
                .load(R.mipmap.bus_licence)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_bus_top))
        }
        findViewById<ImageView>(R.id.img_bus_top).scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * The three turn handlers show the bus column and load a signal GIF; they do not change the
     * saved company or the corner image.
     */
    override fun turnLeft() {
        YoungLog("bus信号 左转")
        findViewById<LinearLayout>(R.id.ll_bus).visibility = View.VISIBLE

        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val targetFileTurnLeft = File(mksDirectory, "turnLeft")
        // The file name and the mipmap are paired, so a custom file named turnLeft overrides the
        // bundled turn_left.
        glideToSignal(R.mipmap.turn_left, targetFileTurnLeft)
    }

    override fun turnRight() {
        YoungLog("bus信号 右转")
        findViewById<LinearLayout>(R.id.ll_bus).visibility = View.VISIBLE
        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val targetFileTurnRight = File(mksDirectory, "turnRight")
        glideToSignal(R.mipmap.turn_right, targetFileTurnRight)
    }

    override fun turnStop() {
        YoungLog("bus信号 刹车")
        findViewById<LinearLayout>(R.id.ll_bus).visibility = View.VISIBLE
        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val targetFileTurnStop = File(mksDirectory, "turnStop")
        glideToSignal(R.mipmap.turn_stop, targetFileTurnStop)
    }

    /**
     * 迈迪尔屏幕 空车状态
     */
    override fun vacant() {
        YoungUtil.YoungLog("麦迪尔：vacant")
        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val targetFileVacant = File(mksDirectory, "vacant")
        glideToMdr(R.mipmap.vacant, targetFileVacant)
    }

    /**
     * 迈迪尔屏幕 重车状态
     */
    override fun hired() {
        YoungUtil.YoungLog("麦迪尔：hired")
        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val targetFileHired = File(mksDirectory, "hired")
        glideToMdr(R.mipmap.hired, targetFileHired)
    }

    /**
     * 迈迪尔屏幕 预约状态
     */
    override fun booked() {
        YoungUtil.YoungLog("麦迪尔：booked")
        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val targetFileBooked = File(mksDirectory, "booked")
        if (targetFileBooked.exists()) {
            //判断本地文件因为后期可变
            Glide.with(this)
                .load(targetFileBooked)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_other_screen))

        } else {
            Glide.with(this)
                .load(R.mipmap.booked)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_other_screen))
        }

        findViewById<ImageView>(R.id.img_bus_top).scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * 迈迪尔屏幕 暂停服务
     */
    override fun noService() {
        YoungUtil.YoungLog("麦迪尔：noService")
        //大小 128*64
        findViewById<ImageView>(R.id.img_other_screen).visibility = View.VISIBLE
        config(TaxiApp.instance()).companySave(MAIDIER)

        findViewById<LinearLayout>(R.id.ll_bus).visibility = View.GONE
        val playFrameLayout = findViewById<FrameLayout>(R.id.fl_play)
        playFrameLayout.visibility = View.VISIBLE


        var linearLayout = findViewById<LinearLayout>(R.id.ll_bus_main);
        val layoutParams = linearLayout.layoutParams
        layoutParams.width = config(TaxiApp.instance()).screenSizeX()
        layoutParams.height = config(TaxiApp.instance()).screenSizeY()

        var imgView = findViewById<ImageView>(R.id.img_other_screen)
        var imgParams = imgView.layoutParams
        imgParams.width = 128
        imgParams.height = 64

        val mksDirectory = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val targetFileImg = File(mksDirectory, "no_service")
        glideToMdr(R.mipmap.no_service, targetFileImg)
    }

    /**
     * 加载公交信号图片，本地自定义图片优先
     */
    private fun glideToSignal(mipmapId: Int, targetFile: File) {
        if (targetFile.exists()) {
            YoungLog("豪盛，存在自定义图片")
            Glide.with(this)
                .asGif()
                .load(targetFile)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_bus_top))
        } else {
            YoungLog("豪盛，不存在自定义图片，使用预装图片")
            Glide.with(this)
                .asGif()
                .load(mipmapId)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_bus_top))
        }

        findViewById<ImageView>(R.id.img_bus_top).scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Shows the corner image first, then loads a static image into it, using the custom file when
     * present and the mipmap otherwise.
     */
    private fun glideToMdr(mipmapId: Int, targetFile: File) {
        findViewById<ImageView>(R.id.img_other_screen).visibility = View.VISIBLE

        if (targetFile.exists()) {
            YoungLog("麦迪尔，存在自定义图片")
            Glide.with(this)
                .load(targetFile)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_other_screen))
        } else {
            YoungLog("麦迪尔，不存在自定义图片，使用预装图片")
            Glide.with(this)
                .load(mipmapId)
                .apply(glideOptions)
                .into(findViewById<ImageView>(R.id.img_other_screen))
        }

        findViewById<ImageView>(R.id.img_bus_top).scaleType = ImageView.ScaleType.FIT_XY
    }

    /**
     * Size changes can be reported from a non-UI thread. runOnUiThread moves customView onto the
     * UI thread, and it runs at once when the caller is already on that thread.
     */
    override fun onSizeChanged(width: Int, height: Int) {
        runOnUiThread {
            YoungUtil.YoungLog("屏幕宽高变化 thread in " + isMainThread())
            customView()
        }
    }

    /**
     * True only when the current thread is the main looper's thread; it is used here only for
     * logging.
     */
    fun isMainThread(): Boolean {
        return Looper.getMainLooper().thread === Thread.currentThread()
    }


    @Deprecated("无用的Handler,之前版本用来播放")
    class MyHandler(activity: PlayActivity) : Handler() {

        var mActivity: WeakReference<PlayActivity>? = WeakReference<PlayActivity>(activity)

        override fun handleMessage(msg: Message) {

            val activity = mActivity!!.get()

            super.handleMessage(msg)
            // For a message whose what equals CREATE_VIEW_MSG, obj is cast to Advertise and passed
            // to play.
            when (msg.what) {
                activity!!.CREATE_VIEW_MSG -> {
                    val myAdvertise = msg.obj as Advertise
                    activity.play(myAdvertise)
                }
            }
        }
    }


    private fun testBindOtherService() {
    }

}
