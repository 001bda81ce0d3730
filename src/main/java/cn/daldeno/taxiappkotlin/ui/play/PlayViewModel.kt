/*
 * Plays adverts in a FrameLayout and switches them on a timer, while logging each play and
 * reacting to GPS fixes. An advert goes into playAdvertise, which closes out the running play log,
 * stacks a new child view over the old one, makes the advert current and posts nextCheck after the
 * advert's duration. nextCheck advances Repository.currentListOrder and calls refreshAdvertise,
 * which posts the next advert to playLiveData. GPS callbacks store locations and insert or delete
 * area adverts as the vehicle enters or leaves stored regions, then call RefreshPlayer.refresh.
 * curAdvertise, curLogger and the coordinates are shared state, mostly guarded by this instance's
 * monitor.
 */
package cn.daldeno.taxiappkotlin.ui.play

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.children
import androidx.core.view.get
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.daldeno.kurotool.util.DistanceUtil
import cn.daldeno.kurotool.util.ThreadUtil
import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ext.logd
import cn.daldeno.taxiappkotlin.ext.loge
import cn.daldeno.taxiappkotlin.logic.Repository
import cn.daldeno.taxiappkotlin.logic.dao.AdvertiseDao
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.dao.PositionAdvertiseDao
import cn.daldeno.taxiappkotlin.logic.gps.GpsInformationListener
import cn.daldeno.taxiappkotlin.logic.gps.GpsReceiver
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.Container
import cn.daldeno.taxiappkotlin.logic.model.Location
import cn.daldeno.taxiappkotlin.logic.model.PlayLogger
import cn.daldeno.taxiappkotlin.logic.model.PositionAdvertise
import cn.daldeno.taxiappkotlin.logic.model.Regions
import cn.daldeno.taxiappkotlin.logic.model.Schedule
import cn.daldeno.taxiappkotlin.logic.network.ConnManger
import cn.daldeno.taxiappkotlin.logic.network.JoeyDownloadManager
import cn.daldeno.taxiappkotlin.play.PlayerStatus
import cn.daldeno.taxiappkotlin.play.RefreshPlayer
import cn.daldeno.taxiappkotlin.ui.advertise.AdvertiseType
import cn.daldeno.taxiappkotlin.ui.advertise.MaterialType
import cn.daldeno.taxiappkotlin.util.DateUtil
import cn.daldeno.taxiappkotlin.util.YoungUtil
import com.google.android.exoplayer2.ui.PlayerView
import java.io.ByteArrayOutputStream
import java.util.Timer
import java.util.TimerTask

/**
 * fl_play holds the view of the advert on screen, with a logo child tagged "logo" when idle;
 * imageView receives frames taken by captureView.
 */
class PlayViewModel(
	val lifecycle: Lifecycle,
	private val fl_play: FrameLayout,
	private val imageView: ImageView
) : ViewModel(), GpsInformationListener, IPlay, LifecycleObserver {
	/**
	 * Registers this instance with the download manager and the GPS receiver while it is still
	 * being built, so callbacks can arrive before the fields declared below are set.
	 */
	init {
		JoeyDownloadManager.getInstance().setIPlay(this)
		GpsReceiver.setGpsListener(this)
	}

	val TAG = "PlayViewModel"

	/**
	 * Written only with postValue, so refreshAdvertise can run off the main thread; it can carry
	 * null when the repository returns no advert.
	 */
	val playLiveData = MutableLiveData<Advertise>()

	private var status = PlayerStatus.STOP

	/**
	 * Moves on to the next advert once the current one has played its duration.
	 */
	private val nextCheck = Runnable {
		YoungUtil.YoungLog("进入nextCheck")
		// Takes the same monitor as the @Synchronized methods, so advancing cannot interleave with
		// setCurAdvertise, putLogger or the GPS handling.
		synchronized(this@PlayViewModel) {
			if (curAdvertise != null) {
				//关闭正在播放的商品，开启新商品
				YoungUtil.YoungLog("开始下一个任务")
				// The index is bumped before refreshing so the repository hands out the following
				// advert rather than the same one.
				Repository.currentListOrder++
				refreshAdvertise()
			} else {
				YoungUtil.YoungLog("nextCheck curLogger等于空")
				// No current advert means playback was stopped by stopPlay, so the idle UI is
				// requested instead of another advert.
				Repository.updatePlayerUI(AdvertiseType.IDLE, PlayerStatus.START)
			}
		}
	}
	private var curAdvertise: Advertise? = null
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this ViewModel, so
	 * nextCheck runs on that thread.
	 */
	private val handler = Handler()
	val advertiseList = ArrayList<Advertise>()

	/**
	 * Supplies the shared Timer and the timedAds list used by addTimer.
	 */
	val taxiApp: TaxiApp = (TaxiApp.instance() as TaxiApp)

	/**
	 * For each section of the schedule, puts two repeating tasks on the app timer: one at the
	 * start time and one at the end time, each repeating at the period DateUtil.getTimeDiff
	 * returns. At the start time the task puts the advert at index 0 of timedAds when it is not
	 * already there. set(0, …) replaces the element in place rather than inserting one.
	 */
	fun addTimer(advertise: Advertise) {
		val schedule = Schedule.getSchedule()
		val array = listOf(schedule)
		for (schedule in array) {
			val weekDay = schedule.weekDay
			for (section in schedule.sections) {
				val startCalendar = DateUtil.getStartOrEndCalendar(weekDay, section.start_time)
				val startTimerStartDate = startCalendar.time
				val startTimerPeriodTime = DateUtil.getTimeDiff(startCalendar, weekDay, section.start_time)

				val endCalendar = DateUtil.getStartOrEndCalendar(weekDay, section.end_time)
				val endTimerStartDate = endCalendar.time
				val endTimerPeriodTime = DateUtil.getTimeDiff(endCalendar, weekDay, section.end_time)

				taxiApp.timer.schedule(object : TimerTask() {
					override fun run() {
						if (taxiApp.timedAds.indexOf(advertise) < 0) {
							taxiApp.timedAds.set(0, advertise)
						}
					}
				}, startTimerStartDate, startTimerPeriodTime)
				taxiApp.timer.schedule(object : TimerTask() {
					override fun run() {
					}
				}, endTimerStartDate, endTimerPeriodTime)
			}
		}
	}

	/**
	 * For count-limited adverts, playByCount runs first. When play_numbers then reads -1, the
	 * advert is deleted, reported offline, the index moves on and the method calls itself, so a
	 * run of exhausted adverts is skipped. Example: with A exhausted followed by B, A is removed
	 * and B is what gets posted.
	 */
	fun refreshAdvertise() {
		YoungUtil.YoungLog("刷新播放界面，开始播放 ")
		val advertise = Repository.getAdvertiseTEST()
		advertise?.let {
			if (it.isCount) {
				Repository.playByCount(it)
				loge("advertise.play_numbers:" + it.play_numbers)
				if (it.play_numbers == -1) {
					DaoUtil.deleteAdvertise(it)
					ConnManger.sendOfflineAd(it.ad_id)
					Repository.currentListOrder++
					refreshAdvertise()
					return
				}
				loge("${it.media_url}的次数：${it.play_numbers},Repository.currentListOrder:${Repository.currentListOrder}")
				loge("当前播放的广告：${Repository.getTestPlayCircularList()}")
			}
		}
		playLiveData.postValue(advertise)
	}

	/**
	 * The open log record for the advert on screen; it is null when logging is off, and after
	 * putLogger until the next initPlayLogger.
	 */
	private var curLogger: PlayLogger? = null

	/**
	 * Last coordinates from a fix with satellites, copied into each new play log; they stay 0.0
	 * until such a fix arrives.
	 */
	private var curLongitude:Double = 0.0
	private var curLatitude:Double = 0.0

	/**
	 * putLogger must come before initPlayLogger: initPlayLogger does nothing while a record is
	 * still open, so the new advert would otherwise keep the old record.
	 */
	@Synchronized
	fun setCurAdvertise(advertise: Advertise) {
		YoungUtil.YoungLog("设置curAdvertise")
		curAdvertise = advertise
		if (Configurations.config(TaxiApp.instance()).loggerSwitch()) {
			putLogger()
			initPlayLogger(advertise)
		}
	}

	/**
	 * Shows the logo only when nothing is current, so a running advert is never covered.
	 */
	fun playLogo() {
		if (curAdvertise == null) {
			YoungUtil.YoungLog("播放logo")
			fl_play.playLogo()
		}
	}

	fun playAdvertise(advertise: Advertise?) {
		YoungUtil.YoungLog("playAdvertise here .")
		synchronized(fl_play) {
			logd("当前有几个视图：" + fl_play.childCount)
			fl_play.children.forEach {
				if (it is PlayerView) {
					loge("是PlayerView")
				}
			}
			if (advertise != null) {
				YoungUtil.YoungLog("Advertise id:${advertise.ad_id} ${advertise.pathName}")
				if (curLogger != null) {
					if (Configurations.config(TaxiApp.instance()).loggerSwitch()) {
						var temp = System.currentTimeMillis() - curLogger?.created_at!!
						if (curAdvertise != null && (temp in (curAdvertise!!.duration.toLong() - 200)..(curAdvertise!!.duration.toLong() + 200)))
							temp = curAdvertise!!.duration.toLong()
						curLogger!!.duration = temp
						loge("日志durarion:${curLogger!!.duration}")
					}
				}
				val view = fl_play.createView(fl_play.context, advertise, 0)
				val startTime = System.currentTimeMillis()
				addChildView(view, advertise)
				YoungUtil.YoungLog("切换节目用时：" + (System.currentTimeMillis() - startTime))
				YoungUtil.YoungLog("播放素材更新 id = ${advertise.ad_id} 是否在主线程${isMainThread()}")
				YoungUtil.YoungLog("添加新的广告region_id:${advertise.region_id}")
				loge("记录日志：" + advertise.media_url + "," + "次数剩余：" + advertise.play_numbers)
				setCurAdvertise(advertise)
				// In sync mode, group adverts leave timing to RefreshPlayer.refresh and clear
				// every queued handler message, including a pending nextCheck. Other adverts use
				// the company timer.
				if (TaxiApp.startSyncMode) {
					if (Configurations.config(TaxiApp.instance()).sync() && advertise.belongTo == AdvertiseType.GROUP.ordinal) {
						YoungUtil.YoungLog("是同步的逻辑")
						handler.removeCallbacksAndMessages(null)
						RefreshPlayer.refresh()
					} else {
						YoungUtil.YoungLog("非同步的逻辑")
						// Only DORDADOR uses its own timer; SANLE, HAOSHENG and MAIDIER share the
						// Sanle one. Any other company value schedules nothing, so playback does
						// not advance by itself.
						when (Configurations.config(TaxiApp.instance()).company()) {
							TaxiApp.DORDADOR -> {
								checkIsStartTimerByDordador()
							}
							TaxiApp.SANLE -> {
								checkIsStartTimerBySanle()
							}
							TaxiApp.HAOSHENG -> {
								checkIsStartTimerBySanle()
							}
							TaxiApp.MAIDIER -> {
								checkIsStartTimerBySanle()
							}
						}
					}
				} else {
					YoungUtil.YoungLog("非同步的逻辑")
					when (Configurations.config(TaxiApp.instance()).company()) {
						TaxiApp.DORDADOR -> {
							checkIsStartTimerByDordador()
						}
						TaxiApp.SANLE -> {
							checkIsStartTimerBySanle()
						}
						TaxiApp.HAOSHENG -> {
							checkIsStartTimerBySanle()
						}
						TaxiApp.MAIDIER -> {
							checkIsStartTimerBySanle()
						}
					}

				}
			} else {
				// A null advert closes the open record with the same duration snapping, writes it,
				// then clears the view and shows the logo.
				YoungUtil.YoungLog("收到的广告为空停止播放")
				if (curLogger != null) {
					if (Configurations.config(TaxiApp.instance()).loggerSwitch()) {
						var temp = System.currentTimeMillis() - curLogger?.created_at!!
						if (curAdvertise != null && (temp in (curAdvertise!!.duration.toLong() - 200)..(curAdvertise!!.duration.toLong() + 200)))
							temp = curAdvertise!!.duration.toLong()
						curLogger!!.duration = temp
						loge("日志durarion:${curLogger!!.duration}")
					}
				}
				putLogger()
				stopPlay()
			}
		}
	}

	/**
	 * The new view is tagged with ad_id and added on top, so it covers the old one until
	 * removeView drops the older children.
	 */
	private fun addChildView(view: View?, advertise: Advertise) {
		if (view != null) {
			view.tag = advertise.ad_id
			YoungUtil.YoungLog("添加View")
			view.clearAnimation()
			fl_play.addView(view)
			removeView()
			YoungUtil.YoungLog("添加后FrameLayout有多少子视图：" + fl_play.childCount)
			YoungUtil.YoungLog("添加View结束")
		} else {
			YoungUtil.YoungLog("添加View时view为空")
		}
	}

	/**
	 * The logo is removed at once. A delayed task then removes at most one other view, the bottom
	 * child at index 0, and only when more than one child is still present when it runs.
	 */
	private fun removeView() {
		YoungUtil.YoungLog("removeView")
		val logoView = fl_play.findViewWithTag<View>("logo")
		if (logoView != null) {
			YoungUtil.YoungLog("移除Logo")
			fl_play.removeView(logoView)
		}

		if (fl_play.childCount > 1) {
			/**
			 * 延迟删除View主要原因是，如果不接延迟，在进入删除View循环是，层级是2才能正确删除，但是有些时候只有1，这时即使添加View之后
			 * 在循环删除了两个，之后就再也删除不了了
			 */
			fl_play.postDelayed(Runnable {
				YoungUtil.YoungLog("删除View，FrameLayout有多少子视图：" + fl_play.childCount)
				if (fl_play.childCount > 1) {
					fl_play[0]?.apply { fl_play.removeView(this) }
				}
			}, 1000)
			// This logs the count before the delayed removal has run, so it still includes the old
			// view.
			YoungUtil.YoungLog("删除后View后FrameLayout有多少子视图：" + fl_play.childCount)
		}
	}

	/**
	 * Returns null for id 0 or for a resource whose type is not "anim". An id unknown to the
	 * resources makes getResourceTypeName throw.
	 */
	private fun loadAnimation(animId: Int): Animation? {
		if (animId != 0) {
			val resourceTypeName: String = fl_play.context.resources.getResourceTypeName(animId)
			if ("anim" == resourceTypeName) {
				val animation = AnimationUtils.loadAnimation(fl_play.context, animId)
				if (animation != null) {
					return animation
				}
			}
		}
		return null
	}

	/**
	 * Makes added children fade in and removed children fade out over 1000 ms each. The animators
	 * are created without a target because LayoutTransition applies them to each changing child
	 * itself.
	 */
	fun setLayoutAnimation() {
		val transition = LayoutTransition()
		fl_play.setLayoutTransition(transition)
		YoungUtil.YoungLog("设置变化状态")
		transition.setDuration(LayoutTransition.APPEARING, 1000)
		val up: ObjectAnimator = ObjectAnimator.ofFloat(
			null,
			"alpha",
			0f,
			1f
		).setDuration(
			transition.getDuration(
				LayoutTransition.APPEARING
			)
		)
		transition.setAnimator(LayoutTransition.APPEARING, up)

		transition.setDuration(LayoutTransition.DISAPPEARING, 1000)
		val down: ObjectAnimator = ObjectAnimator.ofFloat(
			null,
			"alpha",
			1f,
			0f
		).setDuration(
			transition.getDuration(
				LayoutTransition.DISAPPEARING
			)
		)
		transition.setAnimator(LayoutTransition.DISAPPEARING, down)
		transition.addTransitionListener(object : LayoutTransition.TransitionListener{
			override fun startTransition(
				transition: LayoutTransition?,
				container: ViewGroup?,
				view: View?,
				transitionType: Int
			) {
				YoungUtil.YoungLog("startTransition$transitionType")
			}

			override fun endTransition(
				transition: LayoutTransition?,
				container: ViewGroup?,
				view: View?,
				transitionType: Int
			) {
				YoungUtil.YoungLog("endTransition$transitionType")
			}
		})
	}

	/**
	 * Posted to the view so it runs after layout, when width and height are known. Video adverts
	 * take a frame from the file through MediaMetadataRetriever. Other adverts draw the view onto
	 * a white RGB_565 bitmap. The result is shown in imageView and then compressed to JPEG at
	 * quality 100.
	 */
	fun captureView(view: View, advertise: Advertise) {
		view.post(Runnable {
			val bitmap: Bitmap?
			if (advertise.media_type == MaterialType.Video.ordinal) {
				val media = MediaMetadataRetriever()
				media.setDataSource(advertise.pathName)
				bitmap = media.frameAtTime
				media.release()
				imageView.setImageBitmap(bitmap)
			} else { //截屏
				bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
				val canvas = Canvas(bitmap)
				canvas.drawColor(Color.WHITE)
				view.draw(canvas)
				YoungUtil.YoungLog("截图成功")
				imageView.setImageBitmap(bitmap)
			}
			val byteArrayOutputStream = ByteArrayOutputStream()
			bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
			byteArrayOutputStream.toByteArray()
		})
	}

	/**
	 * Clears the children and shows the logo only when no logo is present yet. It then drops any
	 * pending nextCheck and clears curAdvertise, so a nextCheck that runs later takes its idle
	 * branch.
	 */
	private fun stopPlay() {
		val logoView = fl_play.findViewWithTag<View>("logo")
		if (logoView == null) {
			YoungUtil.YoungLog("当前没有播放logo，移除播放的广告播放logo")
			fl_play.removeAllViews()
			fl_play.playLogo()
		} else {
			YoungUtil.YoungLog("当前已经播放logo，说明没有移除logo，没有播放广告目前")
		}
		handler.removeCallbacks(nextCheck)
		curAdvertise = null
		YoungUtil.YoungLog("停止播放")
	}

	/**
	 * With logging on, the next switch is scheduled only when a record is open; with logging off
	 * it is always scheduled. Removing first keeps at most one nextCheck pending.
	 */
	private fun checkIsStartTimerByDordador() {
		if (Configurations.config(TaxiApp.instance()).loggerSwitch()) {
			if (curLogger != null) {
				status = PlayerStatus.START
				YoungUtil.YoungLog("checkIsStartTimer ThreadId: ${Thread.currentThread().id} ,curAdvertise:$curAdvertise}")
				// The delay is the current ad's duration in milliseconds. curAdvertise must be
				// non-null here or this throws. A pending nextCheck is dropped first.
				handler.removeCallbacks(nextCheck)
				handler.postDelayed(
					nextCheck,
					curAdvertise!!.duration.toLong()
				)
			}
		} else {
			status = PlayerStatus.START
			YoungUtil.YoungLog("checkIsStartTimer ThreadId: ${Thread.currentThread().id} ,curAdvertise:$curAdvertise}")
			handler.removeCallbacks(nextCheck)
			handler.postDelayed(
				nextCheck,
				curAdvertise!!.duration.toLong()
			)
		}
	}

	/**
	 * Same as the Dordador variant, but it holds this instance's monitor and logs when no record
	 * is open. It throws when curAdvertise is null.
	 */
	@Synchronized
	private fun checkIsStartTimerBySanle() {
		if (Configurations.config(TaxiApp.instance()).loggerSwitch()) {
			if (curLogger != null) {
				status = PlayerStatus.START
				val duration = curAdvertise?.duration?.toLong()!!
				YoungUtil.YoungLog("设置下一个任务 duration:$duration ThreadId: ${Thread.currentThread().id},curAdvertise:$curAdvertise ,curlogger: $curLogger")
				handler.removeCallbacks(nextCheck)
				handler.postDelayed(nextCheck, duration)
			} else YoungUtil.YoungLog("设置下一个任务时curLogger为空")
		} else {
			status = PlayerStatus.START
			val duration = curAdvertise?.duration?.toLong()!!
			YoungUtil.YoungLog("设置下一个任务 duration:$duration ThreadId: ${Thread.currentThread().id},curAdvertise:$curAdvertise}")
			handler.removeCallbacks(nextCheck)
			handler.postDelayed(nextCheck, duration)
		}
	}

	/**
	 * When the current advert is the last in the list, it asks RefreshPlayer to rebuild the list;
	 * curAdvertise must be non-null.
	 */
	private fun isLastAdvertise() {
		if (curAdvertise!!.isLast) {
			YoungUtil.YoungLog("是最后一个素材 ad_id =${curAdvertise!!.ad_id}，重新校时过列表")
			RefreshPlayer.refresh()
		}
	}

	/**
	 * Stamps the end time, rounds the duration up to a whole second and stores the record.
	 * Example: 15300 gives ceil(15.3) = 16, so 16000, while 15000 stays 15000. The record is then
	 * cleared so initPlayLogger can open a new one.
	 */
	@Synchronized
	private fun putLogger() {
		curLogger?.apply {
			YoungUtil.YoungLog("TID: ${Thread.currentThread().id}, insert normal play logger")
			end_play_ts = System.currentTimeMillis()
			duration = Math.ceil(this.duration.toDouble() / 1000.0).times(1000).toLong()
			DaoUtil.getPlayLoggerDao().insert(this)
			loge("存储日志：${curLogger?.media_url}")
		}
		curLogger = null
	}

	/**
	 * The container id comes from the first row of the container table, or is null when the table
	 * is empty. region_id is filled only for AREA adverts.
	 */
	@Synchronized
	private fun initPlayLogger(advertise: Advertise) {
		if (curLogger == null) {
			val container: Container? = DaoUtil.getContainerDao().loadAll().takeIf { it.isNotEmpty() }?.get(0)
			curLogger = PlayLogger().apply {
				ad_id = advertise.ad_id
				ad_type = advertise.belongTo
				begin_play_ts = System.currentTimeMillis()
				created_at = System.currentTimeMillis()
				media_url = advertise.media_url
				YoungUtil.YoungLog("advertise.belongTo ${advertise.belongTo}")
				if (advertise.belongTo == AdvertiseType.AREA.ordinal) {
					YoungUtil.YoungLog("当前日志是定点日志" + advertise.region_id)
					region_id = advertise.region_id
				}
				ad_container_id = container?.ad_container_id
				longitude = curLongitude
				latitude = curLatitude
			}
			YoungUtil.YoungLog("初始化curLogger")
		} else {
			YoungUtil.YoungLog("初始化curLogger不等于空")
		}
	}

	override fun onSpeedStop(stop: Boolean) {
	}

	override fun onSpeedChanged(speed: Float) {

	}

	/**
	 * The work runs on a pool thread under this instance's monitor. With zero satellites, every
	 * area advert is dropped. Otherwise, for each region: entering marks it inside and, unless its
	 * advert already exists, copies the matching position advert into the advert table. Leaving
	 * deletes that advert only when the region was marked inside.
	 */
	override fun onLocationChanged(
		longitude: Double,
		latitude: Double,
		bearing: Float,
		speed: Float,
		satelliteNumber: Int
	) {
		ThreadUtil.executeByPool(Runnable {
			synchronized(this@PlayViewModel) {
				if (satelliteNumber == 0) {
					YoungUtil.YoungLog("卫星数量为0，删除定点")
					clearAreaAdvertise()
				} else {
					YoungUtil.YoungLog("保存坐标")
					curLongitude = longitude
					curLatitude = latitude
					saveLocation(longitude, latitude, bearing, speed)
					DaoUtil.getRegion().loadAll().forEach {
						YoungUtil.YoungLog("当前两点间距离:" + DistanceUtil.getDistance(it.lat, it.lng, latitude, longitude))
						YoungUtil.YoungLog("points: $latitude & ${it.lat} & $longitude & ${it.lng}")
						if (DistanceUtil.inRadius(
								it.lat, it.lng,
								latitude, longitude,
								it.radius
							)
						) {
							YoungUtil.YoungLog("进圈 regionId: ${it.id}")
							it.isInRegion = true
							DaoUtil.getRegion().update(it)
							if (isHavePositionAdvertise(it)) {
								YoungUtil.YoungLog("进圈但已经存在广告，不再添加")
								// Goes on to the next region; it does not leave onLocationChanged.
								return@forEach
							}
							DaoUtil.getPositionAdvertise().queryBuilder()
								.where(PositionAdvertiseDao.Properties.Task_id.eq(it.regionAdId))
								.unique()?.apply {
									val advertise = setAdvertiseByPosition(this, it.id, longitude, latitude)
									DaoUtil.getAdvertise().insert(advertise)
									RefreshPlayer.refresh()
								}?: run {
								YoungUtil.YoungLog("positionAdvertise is null")
							}
						} else {
							YoungUtil.YoungLog("没进圈 regionId: ${it.id}")
							if (isHavePositionAdvertise(it)) {
								it.isInRegion = false
								DaoUtil.getRegion().update(it)
								DaoUtil.getAdvertise().queryBuilder()
									.where(AdvertiseDao.Properties.Ad_id.eq(it.regionAdId)).buildDelete()
									.executeDeleteWithoutDetachingEntities()
								YoungUtil.YoungLog("没进圈删除定点广告：${it.regionAdId}")
								RefreshPlayer.refresh()
							}
						}
					}
				}
				// Each fix replaces the previous watchdog with a new 3000 ms one-shot Timer. If no
				// fix arrives within 3000 ms, area adverts are cleared.
				if (locationTimer != null) {
					locationTimer?.cancel()
					locationTimer?.purge()
					locationTimer = null
				}
				locationTimer = Timer()
				locationTimer?.schedule(object : TimerTask() {
					override fun run() {
						YoungUtil.YoungLog("长时间没新的坐标，恢复普通广告")
						clearAreaAdvertise()
					}
				}, 3000)
			}
		})
	}

	/**
	 * RefreshPlayer.refresh runs once for each deleted AREA row; when there are no rows, nothing
	 * is refreshed.
	 */
	internal fun clearAreaAdvertise() {
		DaoUtil.getAdvertise().queryBuilder()
			.where(AdvertiseDao.Properties.BelongTo.eq(AdvertiseType.AREA.ordinal)).list().forEach {
				DaoUtil.getAdvertise().delete(it)
				try {
					RefreshPlayer.refresh()
				} catch (e: InterruptedException) {
					e.printStackTrace()
				}
			}
	}

	/**
	 * The last Location written to the database; null until the first fix is saved.
	 */
	private var curLocation: Location? = null
	private var locationTimer: Timer? = null

	/**
	 * The first fix is stored with distance 0 and elapse 0, and an unchanged position returns
	 * early. Otherwise a point is stored only when DistanceUtil reports more than 50 from the last
	 * stored point. With gpsSwitch on, every such point is stored; with it off, only when more
	 * than an hour has passed. Example: with gpsSwitch off, a point 70 away arriving 30 minutes
	 * later is skipped, and one arriving 61 minutes later is stored.
	 */
	@Synchronized
	internal fun saveLocation(longitude: Double, latitude: Double, bearing: Float, speed: Float) {
		if (curLocation == null) {
			YoungUtil.YoungLog("当前curLocation == null")
			val location = Location()
			location.timestamp = System.currentTimeMillis()
			location.longitude = longitude
			location.latitude = latitude
			location.bearing = bearing
			location.speed = speed
			location.distance = 0f
			location.elapse = 0

			DaoUtil.getLocationDao().insert(location)
			curLocation = location
		} else {
			if (curLocation?.longitude != null && curLocation?.longitude == longitude) {
				if (curLocation?.latitude != null && curLocation?.latitude == latitude) return
			}

			val distanceLocation = DistanceUtil.getDistance(
				curLocation?.latitude!!,
				curLocation?.longitude!!,
				latitude,
				longitude
			)
			if (distanceLocation > 50) {
				if (Configurations.config(TaxiApp.instance()).gpsSwitch()) { //gps开关开启
					YoungUtil.YoungLog("当前位置坐标距离上一个点大于50，记录")
					val location = Location()
					location.timestamp = System.currentTimeMillis()
					location.longitude = longitude
					location.latitude = latitude
					location.bearing = bearing
					location.speed = speed
					val result = FloatArray(1)
					android.location.Location.distanceBetween(
						curLocation?.latitude!!,
						curLocation?.longitude!!,
						latitude,
						longitude,
						result
					)

					location.distance = result[0]
					location.elapse = location.timestamp!! - curLocation?.timestamp!!
					DaoUtil.getLocationDao().insert(location)
					curLocation = location
				} else { //gps开关关闭
					if ((System.currentTimeMillis() - curLocation?.timestamp!!) > 60 * 60 * 1000) { //1小时记录1次日志
						YoungUtil.YoungLog("gps开关关闭，每一个小时记录一次日志")
						val location = Location()
						location.timestamp = System.currentTimeMillis()
						location.longitude = longitude
						location.latitude = latitude
						location.bearing = bearing
						location.speed = speed
						val result = FloatArray(1)
						android.location.Location.distanceBetween(
							curLocation?.latitude!!,
							curLocation?.longitude!!,
							latitude,
							longitude,
							result
						)

						location.distance = result[0]
						location.elapse = location.timestamp!! - curLocation?.timestamp!!
						DaoUtil.getLocationDao().insert(location)
						curLocation = location
					}
				}
			}
		}
	}

	/**
	 * Returns false without a query when the region is not marked inside. Otherwise it deletes
	 * extra rows that share the region's ad id and reports whether any row exists.
	 */
	internal fun isHavePositionAdvertise(it: Regions): Boolean {
		if (it.isInRegion) {
			val list = DaoUtil.getAdvertise().queryBuilder()
				.where(AdvertiseDao.Properties.Ad_id.eq(it.regionAdId)).list()
			if (list.size > 1) {
				// keep the first entry, delete only the duplicates
				for (i in 1 until list.size) {
					DaoUtil.getAdvertise().delete(list[i])
					YoungUtil.YoungLog("线程冲突造成定点广告重复，删除多余的广告")
				}
			}else {
				YoungUtil.YoungLog("未发生线程冲突造成定点广告重复")
			}
			return list != null && list.isNotEmpty()
		}
		return false
	}

	//copy属性
	internal fun setAdvertiseByPosition(it: PositionAdvertise, regionID: String, longitude: Double, latitude: Double): Advertise {
		// Builds a new Advertise in which task_id becomes ad_id, the value matched against
		// regionAdId when the advert is later looked up or deleted. Fields not copied keep
		// whatever Advertise() sets.
		val advertise = Advertise()
		advertise.id = it.id
		advertise.media_url = it.media_url
		advertise.media_type = it.media_type
		advertise.belongTo = it.belongTo
		advertise.ad_id = it.task_id
		advertise.pathName = it.pathName
		advertise.duration = it.duration
		advertise.region_id = regionID
		advertise.longitude = longitude
		advertise.latitude = latitude
		YoungUtil.YoungLog("setAdvertiseByPosition adid：${advertise.ad_id}")
		return advertise
	}

	/**
	 * The IPlay callback shows the logo only when no advert is current, through playLogo.
	 */
	override fun setLogo() {
		playLogo()
	}
}
