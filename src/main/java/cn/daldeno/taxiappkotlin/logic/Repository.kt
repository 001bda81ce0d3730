/*
 * Builds and serves the in-memory advertisement play lists. refreshMyList reads the stored ads and
 * any configured play order from the database, rewrites one Order row per ad, and files playable
 * copies into myListMap by their belongTo level. testPlayLevels picks the highest-numbered
 * non-empty level. getTestPlayAdvertise then walks that list round-robin through currentListOrder,
 * skipping ads whose isAllowPlay is false. powerOnAdvertise and the LastThread listener built in
 * initLastThread rebuild the lists, then either ask the shared PlayViewModel to refresh or, for
 * synchronized group playback, schedule a SyncTimerTask. initLastThread must run before
 * initRefreshPlayerList, whose queue items call lastThread.
 */
package cn.daldeno.taxiappkotlin.logic

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.liveData

import cn.daldeno.kurotool.datastructure.CircularList
import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ext.isMainThread
import cn.daldeno.taxiappkotlin.ext.loge
import cn.daldeno.taxiappkotlin.logic.dao.AdvertiseDao
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.AdvertiseOrder
import cn.daldeno.taxiappkotlin.logic.model.Order
import cn.daldeno.taxiappkotlin.logic.task.BlockQueueTask
import cn.daldeno.taxiappkotlin.logic.task.SyncTimerTask
import cn.daldeno.taxiappkotlin.play.ChangeStatus
import cn.daldeno.taxiappkotlin.play.PlayerStatus
import cn.daldeno.taxiappkotlin.play.RefreshPlayer
import cn.daldeno.taxiappkotlin.ui.advertise.AdvertiseType
import cn.daldeno.taxiappkotlin.ui.play.PlayViewModel
import cn.daldeno.taxiappkotlin.ui.play.isAllowPlay
import cn.daldeno.taxiappkotlin.util.KuroTimer
import cn.daldeno.taxiappkotlin.util.LastThread
import com.zensavio.kurolibrary.util.LastThreadListener
import cn.daldeno.taxiappkotlin.util.SyncUtil
import cn.daldeno.taxiappkotlin.util.YoungUtil

import com.google.gson.Gson
import com.zensavio.kurolibrary.execute.KuroExecutor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.Dispatchers

/**
 * Play lists keyed by AdvertiseType ordinal and shared by every reader here. refreshMyList
 * replaces them under the Repository lock, but testPlayLevels and getTestPlayAdvertise read them
 * without taking that lock.
 */
private val myListMap: MutableMap<Int, ArrayList<Advertise>> = mutableMapOf()

object Repository {

    private var refreshPlayerLists: BlockQueueTask<Any>? = null

    // Level-keyed circular lists consulted by getPlayLevels; keys are looked up with !!, so each
    // scanned level must be present.
    private val circularListMap: MutableMap<Int, CircularList<Advertise>> = mutableMapOf()

    // LinkedBlockingQueue built without a capacity, so put in updatePlayerUI does not wait for
    // space.
    private val changeStatusQueue = LinkedBlockingQueue<ChangeStatus>()
    private val handler = Handler(Looper.getMainLooper())

    private var timer = Timer()

    private var kuroTimer = KuroTimer()

    // Volatile because it is written on the executor thread in powerOnAdvertise and read in the
    // LastThread listener. Whichever of powerOnAdvertise or initLastThread runs first sets it, and
    // later view models are ignored.
    @Volatile
    private var playViewModel: PlayViewModel? = null

    private var lastThread :LastThread? = null

    // Reference time passed to SyncUtil.getSyncSingleTime when working out the synchronized start
    // delay.
    var currentSyncTime = 0L
    fun setSyncTime(syncTime: Long) {
        currentSyncTime = syncTime
    }

    @Deprecated("已经废弃")
    fun getAdvertise() = liveData (Dispatchers.IO){
        YoungUtil.YoungLog("getAdvertise")
        //获取广告
        //根据Level查询对应的广告列表
        val advertise = getTestPlayAdvertise(myListMap[testPlayLevels])
        val result = try {
            Result.success(advertise)
        } catch (e: Exception) {
            Result.failure(e)
        }
        emit(result)
    }

    // Returns the next playable ad of the current top level. currentListOrder is left pointing at
    // that ad, so repeated calls return the same ad until the index moves.
    fun getAdvertiseTEST() : Advertise?{
        var advertise: Advertise?=null
        var list = myListMap[testPlayLevels]
        loge("广告数量：${list?.size}")
        advertise = getTestPlayAdvertise(myListMap[testPlayLevels])
        return advertise
    }

    fun getTestPlayCircularList() : List<Advertise>? {
        return myListMap[testPlayLevels]
    }

    // Draws up to size+1 elements through headAndNext and returns the first allowed one, or null.
    // The list's own position decides where the search starts.
    private fun getPlayAdvertise(list: CircularList<Advertise>?) : Advertise? {
        YoungUtil.YoungLog("getPlayAdvertise")
        if (list != null) {
            if (list.isEmpty()){
                return null
            }
            for(i in 0 .. list.size()){
                val advertise = list.headAndNext
                val allow = advertise!!.isAllowPlay()
                if (allow)
                    return advertise
            }
        }
        return null
    }

    var currentListOrder = 0

    // Searches from currentListOrder, wrapping at the end. Example: 3 ads and currentListOrder 2;
    // ad 2 is not allowed, so the index goes to 3 and wraps to 0; ad 0 is allowed and returned,
    // with the index staying at 0. Returns null after size+1 failed tries.
    private fun getTestPlayAdvertise(list: List<Advertise>?) : Advertise? {
        YoungUtil.YoungLog("getTestPlayAdvertise")
        var advertise: Advertise?=null
        if (list != null) {
            if (list.isEmpty()){
                loge("播放列表是空的")
                return null
            }
            for(i in 0 .. list.size){
                if (currentListOrder >= list.size){
                    currentListOrder = 0
                }
                advertise = list[currentListOrder]
                val allow = advertise!!.isAllowPlay()
                if (allow) {
                    YoungUtil.YoungLog("拿到广告:${advertise.ad_id}")
                    return advertise
                }
                else {
                    YoungUtil.YoungLog("在播放过程中时间不满足，currentListOrder+1继续播放")
                    currentListOrder++
                    if (currentListOrder >= list.size) {
                        currentListOrder = 0
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取对应的播放等级
     */
    private fun getPlayLevels() : Int{
        // Scans from values().size down to 0, so the highest non-empty level wins; IDLE is the
        // fallback when all lists are empty.
        for (i in AdvertiseType.values().size downTo 0) {
            var list = circularListMap[i]!!
            if (list.size()>0){
                return i
            }
        }
        return AdvertiseType.IDLE.ordinal
    }

    val testPlayLevels : Int
        get() {
            var levelStr = ""
            for (i in AdvertiseType.values().size downTo 0) {
                // Needs refreshMyList to have created every key from 0 to values().size; before
                // that, the !! throws.
                var list = myListMap[i]!!
                if (list.size>0){
                    levelStr = if (i == AdvertiseType.AREA.ordinal){
                        "定点广告"
                    }else if (i == AdvertiseType.IDLE.ordinal){
                        "闲置广告"
                    }else if (i == AdvertiseType.GROUP.ordinal){
                        "分组广告"
                    }else if (i == AdvertiseType.COUNT.ordinal){
                        "计数广告"
                    }else {
                        "其他广告"
                    }
                    YoungUtil.YoungLog("当前播放广告的等级：$levelStr,播放列表不为空")
                    return i
                }
            }
            return AdvertiseType.IDLE.ordinal
        }

    /**
     * 刷新广告列表
     */
    @Synchronized
    fun refreshMyList(){
        YoungUtil.YoungLog("refreshMyList 是否在主线程： ${Thread.currentThread().isMainThread()}")
        // Creates one empty list for every key from 0 to values().size, the same range
        // testPlayLevels scans.
        for (i in AdvertiseType.values().size downTo 0) {
            myListMap[i] = ArrayList()
        }
        loge("refreshMyList播放列表重新赋值刷新了","Repository")
        // Order rows are rebuilt from nothing on each refresh so they match the sequence computed
        // below.
        DaoUtil.getOrderDao().deleteAll()
        // Newest first, by CreateAt.
        val allAdvertises = DaoUtil.getAdvertise().queryBuilder().orderDesc(AdvertiseDao.Properties.CreateAt).list()
        loge("存储的广告数量:"+allAdvertises.size)
        val advertises = mutableListOf<Advertise>()
        val areaList = DaoUtil.getAdvertise().queryBuilder().where(AdvertiseDao.Properties.BelongTo.eq(
            AdvertiseType.AREA.ordinal)
        ).list()
        YoungUtil.YoungLog("定点广告数量：${areaList.size}")
        // The configured order is used only when a strategy string exists and no AREA ads are
        // stored; otherwise the ads are played oldest first.
        if (Configurations.config(TaxiApp.instance()).advertiseOrder().isNotEmpty() && areaList.size == 0) {
            //有广告顺序策略
            val advertiseOrder = Gson().fromJson(
                Configurations.config(TaxiApp.instance()).advertiseOrder(),
                AdvertiseOrder::class.java
            )
            val advertise_data = advertiseOrder.advertise_order
            YoungUtil.YoungLog("当前的播放顺序策略:${advertise_data}")
            // The output follows the strategy's ad_id sequence. Stored ads it does not name are
            // dropped, and a repeated id is added again. Example: strategy [7,3] with stored ads
            // 3, 5 and 7 gives [7,3].
            advertise_data.forEach {
                for (advertise in allAdvertises) {
                    if (it == advertise.ad_id){
                        YoungUtil.YoungLog("adid相同加入 播放数组 adid:${it}")
                        advertises.add(advertise)
                    }
                }
            }
            // An empty strategy list falls back to every stored ad, newest first.
            if (advertise_data.isEmpty())
                advertises.addAll(allAdvertises)
            loge("advertises的广告数量：${advertises.size}")
        }
        else {
            // Reversing the descending query gives oldest first.
            allAdvertises.reverse()
            allAdvertises.forEach {
                advertises.add(it)
            }
        }

        for (index in 0 until advertises.size){
            val order = Order()
            order.ad_id = advertises[index].ad_id
            // Only the final Order row in the combined sequence is flagged as last.
            if (index == advertises.size-1){
                order.isLast = true
            }
            DaoUtil.getOrderDao().insert(order)
        }

        for (index in 0 until advertises.size){
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val createAt = simpleDateFormat.format(Date(advertises[index].createAt))
            YoungUtil.YoungLog("列表序号：${advertises[index].ad_id} 创建时间 ${createAt}")
            val advertise = advertises[index]
            // isLast is set on the stored entity before copying, so the copy keeps it. It marks
            // the end of the combined sequence, not of each level's list, and disappears if that
            // ad fails isAllowPlay.
            if (index == advertises.size-1){
                YoungUtil.YoungLog("最后一个素材 设置为true")
                advertise.isLast  = true
            }
            val newAdvertise = oldAdvertiseToNewAdvertise(advertise)
            when (newAdvertise.isAllowPlay())
            {
                true ->
                {
                    loge("广告准备ok 加入Mylist 广告ad_id:${newAdvertise.ad_id},是否是最后一个广告：${newAdvertise.isLast},belongto: ${newAdvertise.belongTo}","Repository")
                    // Each ad goes into the list for its belongTo level. A belongTo outside
                    // 0..values().size finds no list, and the safe call skips that ad silently.
                    val myAdvertises = myListMap[newAdvertise.belongTo]
                    myAdvertises?.add(newAdvertise)
                }

                false ->
                {
                    YoungUtil.YoungLog("广告不满足不加入播放列表：${newAdvertise.ad_id}")
                }
            }
        }
    }

    @Synchronized
    fun playByCount(advertise: Advertise?){
        if (advertise != null) {
            // Only counted ads lose a play; the reduced count is saved through
            // DaoUtil.updatePlayNumbers.
            if (advertise.isCount) {
                advertise.play_numbers = advertise.play_numbers-1
                loge("广告[${advertise.media_url}]剩余播放次数【${advertise.play_numbers}】")
                DaoUtil.updatePlayNumbers(advertise)
            }
        }
    }

    /**
     * 老版本接口的广告字段转成新版本接口广告类
     */
    private fun oldAdvertiseToNewAdvertise(oldAdvertise: Advertise) : Advertise{
        // Only the fields assigned below carry over; every other field keeps the defaults of a new
        // Advertise.
        val advertise = Advertise()
        advertise.belongTo = oldAdvertise.belongTo
        advertise.ad_id = oldAdvertise.ad_id
        advertise.id = oldAdvertise.id
        advertise.media_type = oldAdvertise.media_type
        advertise.media_url = oldAdvertise.media_url
        advertise.pathName = oldAdvertise.pathName
        advertise.duration = oldAdvertise.duration
        advertise.createAt = oldAdvertise.createAt
        advertise.isLast = oldAdvertise.isLast
        advertise.time_Span = oldAdvertise.time_Span
        advertise.region_id = oldAdvertise.region_id
        advertise.longitude = oldAdvertise.longitude
        advertise.latitude = oldAdvertise.latitude
        advertise.isDownloaded = oldAdvertise.isDownloaded
        advertise.isDownloading = oldAdvertise.isDownloading
        advertise.isCount = oldAdvertise.isCount
        advertise.play_numbers = oldAdvertise.play_numbers
        advertise.mxkl_url = oldAdvertise.mxkl_url
        return advertise
    }


    fun updatePlayerUI(type: AdvertiseType,status: PlayerStatus){
        try {
            changeStatusQueue.put(ChangeStatus(type,status))
        }catch (e: InterruptedException){
            YoungUtil.YoungLog(e.message!!)
        }
    }

    /**
     * 开机广告
     */
    fun powerOnAdvertise(viewModel: PlayViewModel){
        // Runs on KuroExecutor rather than the caller's thread. It waits 3 s, keeps the first view
        // model it sees, rebuilds the lists, then asks the view model to pick up an ad.
        KuroExecutor.execute(Runnable {
            YoungUtil.YoungLog("开机播放广告")
            Thread.sleep(3000)
            if (playViewModel == null ){
                playViewModel = viewModel
            }
            refreshMyList()
            playViewModel?.refreshAdvertise()
        })
    }

    /**
     * 刷新指定列表
     */
    fun initRefreshPlayerList(){
        // Each item taken from RefreshPlayer.container is forwarded to lastThread, so
        // initLastThread must already have run or the !! throws.
        object : BlockQueueTask<Any>(RefreshPlayer.container,0){
            override fun execOnReceiveItem(item: Any) {
                lastThread!!.call("")
            }
        }.start()
    }

    fun initLastThread(viewModel: PlayViewModel) {
        YoungUtil.YoungLog("initLastThread")
        if (playViewModel == null ){
            playViewModel = viewModel
        }
        //动态刷新线程
        lastThread = LastThread(object : LastThreadListener{
            override fun call(flag: Int, data: Any?): Any {
                YoungUtil.YoungLog("initRefreshPlayerList: ok  :  $flag")
                // Only flag 1 rebuilds the lists. The order index is reset because the old
                // position pointed into the lists being replaced.
                if (flag == 1){
                    currentListOrder = 0
                    refreshMyList()
                    //获取同步为的Level 如果是同步播放则刷新同步计时广告
                    if (Configurations.config(TaxiApp.instance()).sync() && testPlayLevels == AdvertiseType.GROUP.ordinal){
                        val list = getTestPlayCircularList()
                        val syncSingleTime = SyncUtil.getSyncSingleTime(currentSyncTime, list)
                        YoungUtil.YoungLog("播放方式为同步播放，同步时间:${syncSingleTime.delay}=============================================")
                        //获取系统当前时间
                        val currentTimeMillis = System.currentTimeMillis()
                        val syncAdvertise = getAdvertiseTEST()
                        // Time spent fetching the ad is taken off the computed delay. A 500 ms
                        // delay with a 20 ms fetch gives 480 ms; a 600 ms fetch gives -100, which
                        // coerceAtLeast turns into 0.
                        val syncDelay = syncSingleTime.delay - (System.currentTimeMillis()-currentTimeMillis)
                        YoungUtil.YoungLog("获取到广告的时间 校准同步时间："
                                + syncDelay
                        )
                        // A new KuroTimer replaces the cancelled one before the sync task is
                        // scheduled.
                        kuroTimer.cancel()
                        kuroTimer.purge()
                        kuroTimer = KuroTimer()
                        kuroTimer.schedule(
                            SyncTimerTask(playViewModel!!, syncAdvertise, syncSingleTime.currentPosition),
                            syncDelay.coerceAtLeast(0)
                        )
                    }else{
                        YoungUtil.YoungLog("播放方式为非同步播放")
                        // Without sync, the view model is asked to show the next ad straight away.
                        playViewModel!!.refreshAdvertise()
                    }
                }
                return true
            }
        })
        lastThread!!.setSleep(0)
    }
}
