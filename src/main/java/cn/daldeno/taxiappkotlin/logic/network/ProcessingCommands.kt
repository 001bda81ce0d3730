/*
 * Two JSON command dispatchers for the taxi advertising client route server tasks to handlers;
 * each handler decodes the nested task, updates local ad, schedule, region and configuration
 * state, and most send a reply. The greenDAO tables work together: an Advertise row drives
 * playback, the group or position record keeps its source data, and TimeSpan and Region rows are
 * linked by the ad's task_id or ad_id. Ad media lands in the program directory under a file named
 * after that id. Because the download helpers skip files that already exist, handlers must delete
 * stale media before calling them. The one shared state beyond Gson is the heartbeat watchdog
 * timer.
 */
package cn.daldeno.taxiappkotlin.logic.network

import cn.daldeno.kurotool.util.LogUtil
import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.R
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ext.loge
import cn.daldeno.taxiappkotlin.ext.logd
import cn.daldeno.taxiappkotlin.logic.Repository
import cn.daldeno.taxiappkotlin.logic.dao.AdvertiseDao
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.dao.PositionAdvertiseDao
import cn.daldeno.taxiappkotlin.logic.dao.RegionsDao
import cn.daldeno.taxiappkotlin.logic.dao.SanleAdvertiseDao
import cn.daldeno.taxiappkotlin.logic.dao.TimeSpanDao
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.AdvertiseOrder
import cn.daldeno.taxiappkotlin.logic.model.BaseResponse
import cn.daldeno.taxiappkotlin.logic.model.BaseTask
import cn.daldeno.taxiappkotlin.logic.model.BusInfo
import cn.daldeno.taxiappkotlin.logic.model.Container
import cn.daldeno.taxiappkotlin.logic.model.DeleteAdvertiseBean
import cn.daldeno.taxiappkotlin.logic.model.DeletePositionAdvertiseBean
import cn.daldeno.taxiappkotlin.logic.model.DeleteSanleAdvertiseBean
import cn.daldeno.taxiappkotlin.logic.model.Files
import cn.daldeno.taxiappkotlin.logic.model.OrderModel
import cn.daldeno.taxiappkotlin.logic.model.PlayAdvertiseModel
import cn.daldeno.taxiappkotlin.logic.model.PositionAdvertise
import cn.daldeno.taxiappkotlin.logic.model.QueryLogFile
import cn.daldeno.taxiappkotlin.logic.model.SanleAdvertise
import cn.daldeno.taxiappkotlin.logic.model.SanleResponse
import cn.daldeno.taxiappkotlin.logic.model.SendLogModel
import cn.daldeno.taxiappkotlin.logic.model.Switch
import cn.daldeno.taxiappkotlin.logic.model.SwitchAccount
import cn.daldeno.taxiappkotlin.play.RefreshPlayer
import cn.daldeno.taxiappkotlin.ui.advertise.AdvertiseType
import cn.daldeno.taxiappkotlin.util.YoungUtil

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zensavio.kurolibrary.execute.KuroExecutor
import com.zensavio.kurolibrary.file.KuroFileUtil

import java.io.File
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Stateless apart from beatTimer, so every handler can be called directly from whichever thread
 * delivers the socket message.
 */
object ProcessingCommands {

    /**
     * One Gson instance shared by all handlers for both decoding tasks and encoding replies.
     */
    val gson = Gson()
    /**
     * Holds the single pending heartbeat watchdog; beatCheck replaces it on every beat_reply, so
     * at most one is scheduled through this field.
     */
    var beatTimer: Timer? = null

    /**
     * Parses the outer envelope, then hands the nested task re-serialised with toString() to a
     * handler keyed by type; most handlers reply through WsManager with a copy of the type they
     * were given. Any exception from parsing or from a handler is caught here, formatted by
     * logException and logged, so a bad command never propagates to the caller and gets no reply.
     */
    fun executeBySanle(command: String) {
        YoungUtil.YoungLog("executeBySanle")
        try {
            val baseTask = gson.fromJson(command, BaseTask::class.java);
            YoungUtil.YoungLog("baskTask :" + baseTask.toString())
            // A command with no type is logged and dropped without any reply.
            if (baseTask.type != null) {
                when (baseTask.type) {
                    //更新打印日志开关命令
                    "update_player_log_switch" -> {
                        playLoggerSwitch(baseTask.task.toString(), baseTask.type!!)
                    }
                    //更新GPS日志开关命令
                    "update_gps_log_switch" -> {
                        gpsSwitch(baseTask.task.toString(), baseTask.type!!)
                    }
                    //定位返回信息
                    "add_regions_in_region_ad" -> {
                        putPositionResponse(baseTask.task.toString(), baseTask.type!!)
                    }
                    "place_region_ad" -> {
                        addPositionAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "delete_region_ad" -> {
                        deletePositionAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "place_group_ad" -> {
                        addSanleAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "offline_group_ad" -> {
                        deleteSanleAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "place_task_ad" -> {
                        addSanleAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "offline_task_ad" -> {
                        deleteSanleAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "time_to_disconnect" -> {
                        switchAccount(baseTask.task.toString(), baseTask.type!!)
                    }
                    "set_taxi_background" -> {
                        setBusInfo(baseTask.task.toString(), baseTask.type!!)
                    }
                    "beat_reply" -> {
                        beatCheck(baseTask.task.toString(), baseTask.type!!)
                    }
                    "get_log_file_list" -> {
                        getLogFilesAllName(baseTask.task.toString(), baseTask.type!!)
                    }
                    "uploadDebugFile" -> {
                        sendLogService(baseTask.task.toString(), baseTask.type!!)
                    }
                    "set_debug_mode" -> {
                        setLogWriteEnable(baseTask.task.toString(), baseTask.type!!)
                    }
                    "get_ad_list" -> {
                        sendAllAdvertiseInfo(baseTask.task.toString(), baseTask.type!!)
                    }
                    "set_advertise_order" -> {
                        setAdvertiseOrder(baseTask.task.toString(), baseTask.type!!)
                    }
                    "get_advertise_order" -> {
                        sendOrderInfo(baseTask.task.toString(), baseTask.type!!)
                    }
                    "clear_advertise_order" -> {
                        clearAdvertiseOrder(baseTask.task.toString(), baseTask.type!!)
                    }
                    "switch_taxi_account" -> {
                        responseSwitch(baseTask.task.toString(), baseTask.type!!)
                    }
                    else -> {
                        YoungUtil.YoungLog("三乐 未知命令")
                    }
                }
            } else {
                YoungUtil.YoungLog("三乐 无效命令")
            }

        } catch (e: Exception) {
            val sb = logException(e)
            YoungUtil.YoungLog("三乐长连接执行命令出现异常: $sb")
        }
    }

    /**
     * Decodes the same task twice, once as the generic reply envelope and once as the switch
     * payload. It persists the flag, immediately pushes a location when it is turned on, then
     * echoes the envelope with the type filled in.
     */
    private fun gpsSwitch(task: String, type: String) {//更新GPS日志开关命令
        val sanleBase = gson.fromJson(task, BaseResponse::class.java)
        val gpsSwitch = gson.fromJson(task, Switch::class.java)
        Configurations.config(TaxiApp.instance()).gpsSwitchSave(gpsSwitch.isTurn_on)
        // Only the on state triggers an immediate send; turning it off just stores the flag.
        if (gpsSwitch.isTurn_on) {
            ConnManger.sendLocation()
        }
        sanleBase.type = type
        val response = gson.toJson(sanleBase)
        WsManager.send(response)
    }

    /**
     * The second dispatcher: normal-ad and container commands here send no reply, while the
     * region-ad commands reuse the same handlers as executeBySanle and do reply. Exceptions are
     * caught and logged the same way.
     */
    fun executeByDordador(command: String) {
        YoungUtil.YoungLog("executeByDordador")
        try {
            val baseTask = gson.fromJson(command, BaseTask::class.java);
            YoungUtil.YoungLog("baskTask :" + baseTask.toString())
            if (baseTask.type != null) {
                when (baseTask.type) {
                    "add_position_ad" -> {
                        addNormalAdvertise(baseTask.task.toString())
                    }
                    "updateNormalAdvertise" -> {
                        updateNormalAdvertise(baseTask.task.toString())
                    }
                    "delete_position_ad" -> {
                        deleteNormalAdvertise(baseTask.task.toString())
                    }
                    "delete_ad_container" -> {
                        deleteContainer(baseTask.task.toString())
                    }
                    "add_ad_container" -> {
                        addContainer(baseTask.task.toString())
                    }
                    "add_regions_in_region_ad" -> {//定位返回信息
                        putPositionResponse(baseTask.task.toString(), baseTask.type!!)
                    }
                    "place_region_ad" -> {
                        addPositionAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "delete_region_ad" -> {
                        deletePositionAdvertise(baseTask.task.toString(), baseTask.type!!)
                    }
                    "switch_taxi_account" -> {
                        switchAccount(baseTask.task.toString(), baseTask.type!!)
                    }
                    else -> {
                        YoungUtil.YoungLog("熙讯 未知命令")
                    }
                }
            } else {
                YoungUtil.YoungLog("熙讯 无效命令")
            }

        } catch (e: Exception) {
            val sb = logException(e)
            YoungUtil.YoungLog("熙讯长连接执行命令出现异常: $sb")
        }
    }


    /**
     * Mirrors gpsSwitch for the player log flag: persist the flag, send the logger data at once
     * when enabled, then echo the envelope.
     */
    private fun playLoggerSwitch(task: String, type: String) {
        val sanleBase = gson.fromJson(task, BaseResponse::class.java)
        val loggerSwitch = gson.fromJson(task, Switch::class.java)
        Configurations.config(TaxiApp.instance()).loggerSwitchSave(loggerSwitch.isTurn_on)
        if (loggerSwitch.isTurn_on) {
            ConnManger.sendLogger()
        }
        sanleBase.type = type
        val response = gson.toJson(sanleBase)
        WsManager.send(response)
    }

    /**
     * Acts as a watchdog. Each beat_reply cancels the previous timer and starts a new one, so the
     * reconnect fires only after five minutes (5 × 60 × 1000 = 300000 ms) pass with no further
     * reply. No reply is sent for this command.
     */
    private fun beatCheck(task: String, type: String) {
        if (beatTimer != null) {
            YoungUtil.YoungLog("收到新的心跳应答，取消之前定时")
            beatTimer?.cancel()
            beatTimer?.purge()
            beatTimer = null
        }
        // A fresh Timer is needed each time because a cancelled java.util.Timer cannot schedule
        // new tasks.
        beatTimer = Timer()
        beatTimer?.schedule(object : TimerTask() {
            override fun run() {
                YoungUtil.YoungLog("长时间没新的心跳应答，断开连接重试重新连接")
                ConnManger.reconnect(1004, "长时间未收到心跳断开连接")
            }
        }, 5 * 60 * 1000)
    }

    /**
     * Reads back the order stored by setAdvertiseOrder and replies with its advertise_order list,
     * echoing task_id and id from the request.
     */
    private fun sendOrderInfo(task: String, type: String) {
        val sanleBase = gson.fromJson(task, BaseResponse::class.java)
        var orderList = listOf<String>()
        val ao = Configurations.config(TaxiApp.instance()).advertiseOrder()
        // clearAdvertiseOrder stores an empty string, which this check turns into an empty
        // advertise_order list in the reply instead of a parse attempt.
        if (ao.isNotEmpty()) {
            val advertiseOrder = Gson().fromJson<AdvertiseOrder>(ao, AdvertiseOrder::class.java)
            orderList = advertiseOrder.advertise_order
        }
        val orderModel = OrderModel()
        orderModel.task_id = sanleBase.task_id
        orderModel.id = sanleBase.id
        orderModel.type = type
        orderModel.advertise_order = orderList
        val response = gson.toJson(orderModel)
        WsManager.send(response)
    }

    /**
     * Replies with every stored ad id and the ids currently in the play list. Group ads come
     * first, ordered by createAt ascending, followed by position ads in the order the DAO loads
     * them.
     */
    private fun sendAllAdvertiseInfo(task: String, type: String) {
        val sanleBase = gson.fromJson(task, BaseResponse::class.java)
        val advertises = DaoUtil.getSanleAdvertise().loadAll()
        // Sorting sorts the loaded list in place; with zero or one entry there is nothing to
        // order.
        if (advertises.size > 1) {
            advertises.sortBy {
                it.createAt
            }
        }
        val allAdIds = ArrayList<String>()
        for (advertise in advertises) {
            allAdIds.add(advertise.task_id)
        }
        val positionAdvertises = DaoUtil.getPositionAdvertise().loadAll()
        for (positionAdvertise in positionAdvertises) {
            allAdIds.add(positionAdvertise.task_id)
        }

        // A null play list yields an empty current_play_list rather than an error.
        val playList = Repository.getTestPlayCircularList()
        val currentPlayList = ArrayList<String>()
        if (playList != null) {
            for (advertise in playList) {
                currentPlayList.add(advertise.ad_id)
            }
        }
        val playAdvertiseModel = PlayAdvertiseModel()
        playAdvertiseModel.task_id = sanleBase.task_id
        playAdvertiseModel.id = sanleBase.id
        playAdvertiseModel.type = type
        playAdvertiseModel.ad_list = allAdIds
        playAdvertiseModel.current_play_list = currentPlayList
        YoungUtil.YoungLog("当前卡内所有广告")
        val response = gson.toJson(playAdvertiseModel)
        WsManager.send(response)
    }

    /**
     * Persists the whole raw task JSON, so sendOrderInfo can later re-parse it as AdvertiseOrder.
     * The player is refreshed to pick up the new order before the acknowledgement goes out.
     */
    private fun setAdvertiseOrder(task: String, type: String) {
        // Parsing first means a malformed task throws before anything is saved, leaving the
        // previous order in place.
        val advertiseOrder = gson.fromJson(task, AdvertiseOrder::class.java)
        Configurations.config(TaxiApp.instance()).advertiseOrderSave(task)
        RefreshPlayer.refresh()
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = advertiseOrder.task_id
        sanleResponse.id = advertiseOrder.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }

    /**
     * Stores an empty string as the cleared order, refreshes the player and acknowledges; the task
     * is parsed only to echo its ids.
     */
    private fun clearAdvertiseOrder(task: String, type: String) {
        val advertiseOrder = gson.fromJson(task, AdvertiseOrder::class.java)
        Configurations.config(TaxiApp.instance()).advertiseOrderSave("")
        RefreshPlayer.refresh()
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = advertiseOrder.task_id
        sanleResponse.id = advertiseOrder.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }

    /**
     * Maps the background_type to a fixed file name and company constant, then downloads the
     * media. For example, "brake" downloads to the program directory file "turnStop" using the
     * HAOSHENG constant. Unknown types are logged, yet the acknowledgement below is still sent.
     */
    private fun setBusInfo(task: String, type: String) {
        val busInfo = gson.fromJson(task, BusInfo::class.java)
        when (busInfo.background_type) {
            "booked" -> {
                downloadBusInfo(busInfo.media_id, "booked", TaxiApp.MAIDIER)
            }
            "vacant" -> {
                downloadBusInfo(busInfo.media_id, "vacant", TaxiApp.MAIDIER)
            }
            "turn_left" -> {
                downloadBusInfo(busInfo.media_id, "turnLeft", TaxiApp.HAOSHENG)
            }
            "logo" -> {
                downloadBusInfo(busInfo.media_id, "logo", TaxiApp.DORDADOR)
            }
            "brake" -> {
                downloadBusInfo(busInfo.media_id, "turnStop", TaxiApp.HAOSHENG)
            }
            "hired" -> {
                downloadBusInfo(busInfo.media_id, "hired", TaxiApp.MAIDIER)
            }
            "route" -> {
                downloadBusInfo(busInfo.media_id, "busLicence", TaxiApp.HAOSHENG)
            }
            "turn_right" -> {
                downloadBusInfo(busInfo.media_id, "turnRight", TaxiApp.HAOSHENG)
            }
            "no_service" -> {
                downloadBusInfo(busInfo.media_id, "no_service", TaxiApp.MAIDIER)
            }
            else -> {
                YoungUtil.YoungLog("设置车辆信息 未知type")
            }
        }
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = busInfo.task_id
        sanleResponse.id = busInfo.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }

    /**
     * Reads the fields straight from a JsonObject. A missing turn_on, task_id or id makes the
     * chained access throw, which executeBySanle's catch logs, and no reply is sent.
     */
    private fun setLogWriteEnable(task: String, type: String) {
        val json = JsonParser().parse(task).asJsonObject
        val turnOn = json["turn_on"].asBoolean
        val taskId = json["task_id"].asString
        val id = json["id"].asString
        // The flag is persisted first and then applied to LogUtil, so the stored setting and the
        // live setting match.
        Configurations.config(TaxiApp.instance()).enableWriteLogSave(turnOn)
        LogUtil.setLogWriteEnable(turnOn)
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = taskId
        sanleResponse.id = id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }

    /**
     * Runs on KuroExecutor. It resolves the requested name inside files/log, copies it to a
     * sibling named "<name>&copy", and uploads that copy with the task_id. No reply goes through
     * WsManager here.
     */
    private fun sendLogService(task: String, type: String) {
        KuroExecutor.execute(Runnable {
            val sendLogModel = gson.fromJson(task, SendLogModel::class.java)

            val logDir = File(TaxiApp.instance().filesDir, "/log")
            val file = File(
                TaxiApp.instance().filesDir,
                "/log/${sendLogModel.name}"
            )
            val copyfile = File(
                TaxiApp.instance().filesDir,
                "/log/${sendLogModel.name}&copy"
            )
            // Both the source and the copy must resolve under the log directory. A name such as
            // "../x" canonicalises outside it and the request is dropped with a log line.
            if (!isInsideDir(logDir, file) || !isInsideDir(logDir, copyfile)) {
                YoungUtil.YoungLog("log文件不存在")
                return@Runnable
            }
            // The upload reads the copy, not the live log; if the copy does not exist afterwards,
            // nothing is uploaded.
            KuroFileUtil.copyFile(file, copyfile)
            if (copyfile.exists()) {
                ConnManger.sendLogToService(copyfile, sendLogModel.task_id)
            } else {
                YoungUtil.YoungLog("log文件不存在")
            }
        })
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the check.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        // The trailing separator keeps a sibling such as files/logs/a from matching files/log,
        // since "…/logs/a" does not start with "…/log/".
        val base = dir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(base)
    }

    /**
     * Background media always goes to the program directory under the fixed name chosen by
     * setBusInfo.
     */
    private fun downloadBusInfo(url: String, pathName: String, companyName: String) {
        YoungUtil.YoungLog("bus车辆信息下载 地址： $url, 地址$pathName")
        val program = File(TaxiApp.instance().filesDir, TaxiApp.instance().getString(R.string.dir_program))
        val dest = File(program, pathName)
        // Deleting any existing file first forces a fresh download for the new media_id.
        if (dest.exists()) {
            dest.delete()
        }
        downloadByCompany(url, dest.absolutePath, companyName)
    }


    /**
     * Acknowledges first and then asks ConnManger to switch to the given token and server URL, so
     * the reply is queued on the connection that was in use when the command arrived.
     */
    private fun switchAccount(task: String, type: String) {
        val switchAccount = gson.fromJson(task, SwitchAccount::class.java)
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = switchAccount.task_id
        sanleResponse.id = switchAccount.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
        YoungUtil.YoungLog("switchAccount info :" + switchAccount.toString())
        ConnManger.switchAccount(switchAccount.account_id_token, switchAccount.taxiServerURL)
    }

    /**
     * Only acknowledges the switch request; it does not call ConnManger.
     */
    private fun responseSwitch(task: String, type: String) {
        val switchAccount = gson.fromJson(task, SwitchAccount::class.java)
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = switchAccount.task_id
        sanleResponse.id = switchAccount.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }

    /**
     * Replies with the bare names of every entry in files/log, including the "&copy" files left by
     * sendLogService. The directory is created first when it is missing. The QueryLogFile is also
     * returned, though the dispatcher does not use it.
     */
    private fun getLogFilesAllName(task: String, type: String): QueryLogFile {
        val response = gson.fromJson(task, BaseResponse::class.java)
        val sourceDoc = TaxiApp.instance().filesDir

        val sourceFile = File(sourceDoc, "/log")
        if (!sourceFile.exists()) {
            sourceFile.mkdirs()
        }
        val queryLogFile = QueryLogFile()
        val logFileNames: ArrayList<Files> = ArrayList()
        for (listFile in sourceFile.listFiles()) {
            val name = listFile.name
            logFileNames.add(Files(name))
        }
        queryLogFile.id = response.id
        queryLogFile.task_id = response.task_id
        queryLogFile.type = type
        queryLogFile.fileList = logFileNames
        val queryLogFileJson = Gson().toJson(queryLogFile)
        YoungUtil.YoungLog("当前存放的log日志：$queryLogFileJson")
        WsManager.send(queryLogFileJson)
        return queryLogFile
    }

    /**
     * Finds the first stored position ad with the requested task_id and removes its record and
     * media file, its regions, its time spans and any Advertise row whose ad_id equals that
     * task_id, then refreshes the player.
     */
    private fun deletePositionAdvertise(task: String, type: String) {
        val advertises = DaoUtil.getPositionAdvertises()
        val deletePositionAdvertiseBean =
            gson.fromJson(task, DeletePositionAdvertiseBean::class.java)
        for (advertise in advertises) {
            if (advertise.task_id != deletePositionAdvertiseBean.task_id) {
                continue
            }
            deletePositionAdvertise(advertise)
            deleteRegions(advertise.task_id)
            deleteTimeSpan(advertise.task_id)
            DaoUtil.getAdvertise().queryBuilder().where(AdvertiseDao.Properties.Ad_id.eq(
                deletePositionAdvertiseBean.task_id
            ))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            RefreshPlayer.refresh()
            break
        }
        // The acknowledgement is sent whether or not a matching ad was found, so repeating the
        // delete just replies again.
        sendResponseToServer(
            deletePositionAdvertiseBean.task_id,
            deletePositionAdvertiseBean.id,
            type
        )
    }

    /**
     * Removes every TimeSpan linked by advertiseId; this works for both normal ads (ad_id) and
     * group or position ads (task_id) because those ids are written into advertiseId on insert.
     */
    private fun deleteTimeSpan(id: String?) {
        DaoUtil.getTimeSpan().queryBuilder()
            .where(TimeSpanDao.Properties.AdvertiseId.eq(id))
            .buildDelete()
            .executeDeleteWithoutDetachingEntities()
    }

    /**
     * Deletes all Region rows tagged with this region ad's task_id.
     */
    private fun deleteRegions(region_ad_id: String) {
        DaoUtil.getRegion().queryBuilder().where(RegionsDao.Properties.RegionAdId.eq(region_ad_id))
            .buildDelete().executeDeleteWithoutDetachingEntities()
    }

    /**
     * Inserts or updates a region-based ad keyed by task_id. Its media path is program/<task_id>
     * and belongTo is AREA. An existing entry is updated and its media re-fetched; a new one gets
     * its time spans and regions inserted, each tagged with the task_id. Either way the command is
     * acknowledged.
     */
    private fun addPositionAdvertise(task: String, type: String) {
        var insert = true
        val positionAdvertise = gson.fromJson(task, PositionAdvertise::class.java)
        val advertises = DaoUtil.getPositionAdvertises()
        for (r in positionAdvertise.regions) {
            LogUtil.i("name:" + r.id + ", lng:" + r.lng + ", lat:" + r.lat)
        }
        val program = File(
            TaxiApp.instance().filesDir,
            TaxiApp.instance().getString(R.string.dir_program)
        )
        val dest = File(program, positionAdvertise.task_id)
        positionAdvertise.belongTo = AdvertiseType.AREA.ordinal
        positionAdvertise.pathName = dest.path

        for (item in advertises) {
            if (positionAdvertise.task_id == item.task_id) {
                insert = false
                YoungUtil.YoungLog("更新一条定点广告")
                // updatePositionAdvertise deletes the old media file at the same path, so the
                // following downloadFile finds no file and always downloads again.
                updatePositionAdvertise(item, positionAdvertise)
                downloadFile(
                    positionAdvertise.media_url,
                    positionAdvertise.pathName,
                    item.task_id
                )
                break
            }
        }

        // On insert, the time spans and regions carry the task_id as their link, which
        // deletePositionAdvertise and updatePositionAdvertise later query by.
        if (insert) {
            DaoUtil.getPositionAdvertise().insert(positionAdvertise)
            YoungUtil.YoungLog("添加一条定点广告")
            for (span in positionAdvertise.time_span) {
                span.advertiseId = positionAdvertise.task_id
                DaoUtil.getTimeSpan().insert(span)
            }
            downloadFile(
                positionAdvertise.media_url,
                positionAdvertise.pathName,
                positionAdvertise.task_id
            )
            for (region in positionAdvertise.regions) {
                region.regionAdId = positionAdvertise.task_id
                DaoUtil.getRegion().insert(region)
            }
        }
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = positionAdvertise.task_id
        sanleResponse.id = positionAdvertise.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }

    private fun putPositionResponse(task: String, type: String) {
        YoungUtil.YoungLog("收到服务器应答")
    }

    /**
     * Builds and sends the standard acknowledgement carrying task id, request id and command type.
     */
    private fun sendResponseToServer(taskId: String?, id: String?, type: String) {
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = taskId
        sanleResponse.id = id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }

    /**
     * Removes the first stored normal ad whose ad_id matches, deletes its file and record through
     * deleteAdvertise, which also refreshes the player, then drops its time spans. Nothing is sent
     * back.
     */
    fun deleteNormalAdvertise(task: String) {
        val advertises = DaoUtil.getAdvertises()
        val deleteAdvertiseBean = gson.fromJson(task, DeleteAdvertiseBean::class.java)
        for (advertise in advertises) {
            if (advertise.ad_id == deleteAdvertiseBean.ad_id) {
                deleteAdvertise(advertise)
                deleteTimeSpan(advertise.ad_id)
                break
            }
        }
    }

    /**
     * Re-queries by task_id and deletes the media file before the record. greenDAO's unique()
     * returns null when no row matches, so a missing ad is skipped, and it throws if several rows
     * share the id.
     */
    private fun deletePositionAdvertise(positionAdvertise: PositionAdvertise) {
        val advertise = DaoUtil.getPositionAdvertise().queryBuilder()
            .where(PositionAdvertiseDao.Properties.Task_id.eq(positionAdvertise.task_id)).build()
            .unique()
        if (advertise != null) {
            val oldFile = File(advertise.pathName)
            if (oldFile.exists()) {
                oldFile.delete()
                YoungUtil.YoungLog("restructure删除素材成功")
            }
            DaoUtil.getPositionAdvertise().delete(advertise)
        }
    }

    /**
     * Deletes the stored Advertise with the target's ad_id and its media file, then refreshes the
     * player. An InterruptedException from the refresh is printed and swallowed; any other
     * exception propagates.
     */
    private fun deleteAdvertise(target: Advertise) {
        val advertise = DaoUtil.getAdvertise().queryBuilder()
            .where(AdvertiseDao.Properties.Ad_id.eq(target.ad_id)).build()
            .unique()
        if (advertise != null) {
            val oldFile = File(advertise.pathName)
            if (oldFile.exists()) {
                oldFile.delete()
                YoungUtil.YoungLog("restructure删除素材成功")
            }
            DaoUtil.getAdvertise().delete(advertise)
        }

        try {
            RefreshPlayer.refresh()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun updateNormalAdvertise(task: String) {

    }

    /**
     * Gives a normal ad its storage path program/<ad_id> and the NORMAL type, then hands it to
     * addAdvertise for the insert or update and the download.
     */
    private fun addNormalAdvertise(task: String) {
        val advertise = gson.fromJson(task, Advertise::class.java)
        val program =
            File(
                TaxiApp.instance().filesDir,
                TaxiApp.instance().getString(R.string.dir_program)
            )
        val dest = File(program, advertise.ad_id)
        advertise.belongTo = AdvertiseType.NORMAL.ordinal
        advertise.pathName = dest.path
        addAdvertise(advertise)
    }

    /**
     * Upserts into the Advertise table keyed by ad_id, the table the player reads. Both the update
     * and the insert paths choose the download route the same way: downloadFileSx when mxkl_url is
     * non-empty, otherwise downloadFile.
     */
    private fun addAdvertise(advertise: Advertise) {
        val advertises = DaoUtil.getAdvertises()
        var insert = true
        for (item in advertises) {
            if (advertise.ad_id == item.ad_id) {
                insert = false
                // updateAdvertise deletes the old file only when media_url changed. So with an
                // unchanged URL the download helper sees the file, refreshes and skips, while with
                // a new URL it downloads again.
                updateAdvertise(item, advertise)
                // The isDownloaded flag is read from the incoming object, not from the stored row.
                if (advertise.isDownloaded) {
                    YoungUtil.YoungLog("adid:" + advertise.ad_id + "，正在下载或者已经下载完成，不再添加下载任务")
                } else {
                    if (advertise.mxkl_url != null && advertise.mxkl_url.isNotEmpty()) {
                        downloadFileSx(advertise.mxkl_url, advertise.pathName, advertise.ad_id)
                    } else {
                        downloadFile(advertise.media_url, advertise.pathName, advertise.ad_id)
                    }
                }
                break
            }
        }

        if (insert) {
            DaoUtil.getAdvertise().insert(advertise)
            // Each time span is linked to the ad by ad_id before insertion, so deleteTimeSpan and
            // updateAdvertise can find it.
            for (span in advertise.time_Span) {
                span.advertiseId = advertise.ad_id
                DaoUtil.getTimeSpan().insert(span)
            }
            if (advertise.mxkl_url != null && advertise.mxkl_url.isNotEmpty()) {
                downloadFileSx(advertise.mxkl_url, advertise.pathName, advertise.ad_id)
            } else {
                downloadFile(advertise.media_url, advertise.pathName, advertise.ad_id)
            }
        }
    }

    /**
     * Stores a group or task ad and mirrors it into the Advertise table. When play_numbers is
     * above zero the ad becomes counted; for example, play_numbers 3 sets isCount true, while 0
     * leaves it as stored. The acknowledgement is sent on both paths.
     */
    private fun addSanleAdvertise(task: String, type: String) {
        val advertises = DaoUtil.getSanleAdvertises()
        val sanleAdvertise = gson.fromJson(task, SanleAdvertise::class.java)
        val program =
            File(
                TaxiApp.instance().filesDir,
                TaxiApp.instance().getString(R.string.dir_program)
            )
        val dest = File(program, sanleAdvertise.task_id)
        sanleAdvertise.belongTo = AdvertiseType.GROUP.ordinal
        sanleAdvertise.pathName = dest.path
        if (sanleAdvertise.play_numbers > 0) {
            sanleAdvertise.isCount = true
            logd("${sanleAdvertise.task_id}计次播放,该广告播放次数为${sanleAdvertise.play_numbers}")
        }
        var insert = true
        loge("mxkl_url：${sanleAdvertise.mxkl_url}")
        // For a task_id already present, the stored SanleAdvertise row is left as it is and only
        // the Advertise mirror is upserted.
        for (item in advertises) {
            if (sanleAdvertise.task_id == item.task_id) {
                insert = false
                sanleAdvertiseToAdvertise(sanleAdvertise)
                break
            }
        }

        if (insert) {
            DaoUtil.getSanleAdvertise().insert(sanleAdvertise)
            sanleAdvertiseToAdvertise(sanleAdvertise)
        }

        val sanleResponse = SanleResponse()
        sanleResponse.task_id = sanleAdvertise.task_id
        sanleResponse.id = sanleAdvertise.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)
    }


    /**
     * Copies the group ad into a new Advertise with task_id as ad_id and then upserts it through
     * addAdvertise. That mapping is why deleteSanleAdvertise removes Advertise rows by ad_id equal
     * to the task_id.
     */
    private fun sanleAdvertiseToAdvertise(sanleAdvertise: SanleAdvertise) {
        val advertise = Advertise()
        advertise.belongTo = sanleAdvertise.belongTo
        advertise.ad_id = sanleAdvertise.task_id
        advertise.id = sanleAdvertise.id
        advertise.media_type = sanleAdvertise.media_type
        advertise.media_url = sanleAdvertise.media_url
        advertise.pathName = sanleAdvertise.pathName
        advertise.duration = sanleAdvertise.duration
        advertise.createAt = sanleAdvertise.createAt
        advertise.play_numbers = sanleAdvertise.play_numbers
        advertise.isCount = sanleAdvertise.isCount
        advertise.mxkl_url = sanleAdvertise.mxkl_url
        // The time span list object is shared, so addAdvertise stamps advertiseId with the ad_id,
        // which here is the same task_id.
        advertise.time_Span = sanleAdvertise.time_span

        addAdvertise(advertise)
    }

    /**
     * Removes the mirrored Advertise rows first, then the group record and its media file, then
     * the time spans, and finally refreshes the player and acknowledges. A task_id that is already
     * gone is logged, but its spans are still cleared and the reply is still sent.
     */
    private fun deleteSanleAdvertise(task: String, type: String) {
        YoungUtil.YoungLog("准备下架三乐广告")
        val deleteBean = gson.fromJson(task, DeleteSanleAdvertiseBean::class.java)
        DaoUtil.getAdvertise().queryBuilder().where(AdvertiseDao.Properties.Ad_id.eq(deleteBean.task_id))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        YoungUtil.YoungLog("删除对应的广告：" + deleteBean.task_id)
        val deleteAdvertise =
            DaoUtil.getSanleAdvertise().queryBuilder()
                .where(SanleAdvertiseDao.Properties.Task_id.eq(deleteBean.task_id)).build()
                .unique()
        if (deleteAdvertise != null) {
            val oldFile = File(deleteAdvertise.pathName)
            if (oldFile.exists()) {
                oldFile.delete()
                YoungUtil.YoungLog("删除三乐素材成功")
            }
            DaoUtil.getSanleAdvertise().delete(deleteAdvertise)
        } else {
            YoungUtil.YoungLog("已经不存在广告:" + deleteBean.task_id + "，不再下坎")
        }
        DaoUtil.getTimeSpan().queryBuilder()
            .where(TimeSpanDao.Properties.AdvertiseId.eq(deleteBean.task_id))
            .buildDelete().executeDeleteWithoutDetachingEntities()

        try {
            RefreshPlayer.refresh()
        } catch (interrupted: InterruptedException) {
            YoungUtil.YoungLog(interrupted.message.toString())
        }
        val sanleResponse = SanleResponse()
        sanleResponse.task_id = deleteBean.task_id
        sanleResponse.id = deleteBean.id
        sanleResponse.type = type
        val response = gson.toJson(sanleResponse)
        WsManager.send(response)

        YoungUtil.YoungLog("下架三乐广告")
    }

    /**
     * Overwrites the media fields on the stored record, replaces all of its time spans with the
     * new list linked by task_id, and writes the record back with insertOrReplace.
     */
    private fun updateSanleAdvertise(
        old: SanleAdvertise,
        advertise: SanleAdvertise
    ): SanleAdvertise {
        old.media_type = advertise.media_type
        old.media_url = advertise.media_url
        val timeSpans = DaoUtil.getTimeSpan()
        val oldTimeSpanList = timeSpans.queryBuilder().where(TimeSpanDao.Properties.AdvertiseId.eq(old.task_id))
            .list()
        for (timeSpan in oldTimeSpanList) {
            timeSpans.delete(timeSpan)
        }
        for (timeSpan in advertise.time_span) {
            timeSpan.advertiseId = advertise.task_id
            timeSpans.insert(timeSpan)
        }
        DaoUtil.getSanleAdvertise().insertOrReplace(old)
        return old
    }

    /**
     * Clears the normal ads through DaoUtil and refreshes the player; the task content is not
     * read.
     */
    private fun deleteContainer(task: String) {
        DaoUtil.deleteAllNormalAdvertiseWeb()
        RefreshPlayer.refresh()
    }

    /**
     * Keeps at most one container: all existing rows are deleted before the new one is inserted.
     */
    private fun addContainer(task: String) {
        val container = gson.fromJson(task, Container::class.java)
        DaoUtil.getContainerDao().deleteAll()
        DaoUtil.getContainerDao().insert(container)
    }

    /**
     * An existing file at pathName means no download: the player is only refreshed. Otherwise a
     * single download is queued with a hold space of 50 × 1024 × 1024 = 52428800 bytes.
     */
    private fun downloadFile(url: String, pathName: String, adId: String) {
        YoungUtil.YoungLog("测试文件是否存在：${pathName} ,是否存在 ${File(pathName).exists()}")
        val file = File(pathName)
        if (file.exists()) {// 在本地有文件
            YoungUtil.YoungLog("本地存在，停止下载")
            RefreshPlayer.refresh()
        } else {
            // 准备下载
            YoungUtil.YoungLog("本地不存在，开始下载")
            JoeyDownloadManager.getInstance()
                .setHoldSpace(50 * 1024 * 1024)
                .downloadSingle(url, pathName, adId)
        }
    }

    /**
     * Same existence check and hold space as downloadFile, but queued through downloadSingleSx;
     * addAdvertise picks this route when mxkl_url is set.
     */
    fun downloadFileSx(url: String, pathName: String, adId: String) {
        YoungUtil.YoungLog("测试文件是否存在：${pathName} ,是否存在 ${File(pathName).exists()}")
        val file = File(pathName)
        if (file.exists()) {// 在本地有文件
            YoungUtil.YoungLog("本地存在，停止下载")
            RefreshPlayer.refresh()
        } else {
            // 准备下载
            YoungUtil.YoungLog("本地不存在，开始下载")
            JoeyDownloadManager.getInstance()
                .setHoldSpace(50 * 1024 * 1024)
                .downloadSingleSx(url, pathName, adId)
        }
    }


    /**
     * Unlike the other download helpers there is no existence check here; downloadBusInfo has
     * already deleted the target.
     */
    private fun downloadByCompany(url: String, pathName: String, companyName: String) {
        JoeyDownloadManager.getInstance()
            .setHoldSpace(50 * 1024 * 1024)
            .downloadByCompanyTest(url, pathName, companyName)

    }

    /**
     * Re-reads the stored row by ad_id, deletes the media file only when the URL changed, replaces
     * all time spans, then writes back the URL, path and media type. For example, re-sending an ad
     * with the same media_url keeps its file, so no second download happens.
     */
    private fun updateAdvertise(
        oldAdvertiseWeb: Advertise,
        newAdvertiseWeb: Advertise
    ) {
        val advertise = DaoUtil.getAdvertise().queryBuilder()
            .where(AdvertiseDao.Properties.Ad_id.eq(oldAdvertiseWeb.ad_id)).build().unique()
        if (advertise != null) {
            if (newAdvertiseWeb.media_url != oldAdvertiseWeb.media_url) {
                YoungUtil.YoungLog("素材更新，url变化，删除旧文件")
                val oldFile = File(advertise.pathName)
                if (oldFile.exists()) {
                    oldFile.delete()
                }
            } else {
                YoungUtil.YoungLog("素材更新，url不变，不删除旧文件")
            }
            val timeSpans = DaoUtil.getTimeSpan()
            val oldTimeSpanList =
                timeSpans.queryBuilder().where(TimeSpanDao.Properties.AdvertiseId.eq(advertise.ad_id)).list()
            for (timeSpan in oldTimeSpanList) {
                timeSpans.delete(timeSpan)
            }
            for (timeSpan in newAdvertiseWeb.time_Span) {
                timeSpan.advertiseId = newAdvertiseWeb.ad_id
                timeSpans.insert(timeSpan)
            }
            advertise.media_url = newAdvertiseWeb.media_url
            advertise.pathName = newAdvertiseWeb.pathName
            advertise.media_type = newAdvertiseWeb.media_type
            DaoUtil.getAdvertise().insertOrReplace(advertise)
            YoungUtil.YoungLog("restructure修改素材成功")
        } else {
            YoungUtil.YoungLog("restructure未找到更改素材")
        }
    }

    /**
     * Deletes the ad's regions, then its media file regardless of any URL change, and then its
     * time spans. It writes back the media fields and re-inserts the regions tagged with task_id.
     * If the stored row is not found, only the region deletion takes effect.
     */
    private fun updatePositionAdvertise(
        oldAdvertiseWeb: PositionAdvertise,
        newAdvertiseWeb: PositionAdvertise
    ) {
        DaoUtil.getRegion().queryBuilder()
            .where(RegionsDao.Properties.RegionAdId.eq(oldAdvertiseWeb.task_id))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        val advertise = DaoUtil.getPositionAdvertise()
            .queryBuilder()
            .where(PositionAdvertiseDao.Properties.Task_id.eq(oldAdvertiseWeb.task_id))
            .build()
            .unique()

        if (advertise != null) {
            val oldFile = File(advertise.pathName)
            if (oldFile.exists()) {
                oldFile.delete()
            }
            val timeSpans = DaoUtil.getTimeSpan()
            val oldTimeSpanList =
                timeSpans.queryBuilder().where(TimeSpanDao.Properties.AdvertiseId.eq(advertise.task_id)).list()
            for (timeSpan in oldTimeSpanList) {
                timeSpans.delete(timeSpan)
            }
            for (timeSpan in newAdvertiseWeb.time_span) {
                timeSpan.advertiseId = newAdvertiseWeb.task_id
                timeSpans.insert(timeSpan)
            }
            advertise.media_url = newAdvertiseWeb.media_url
            advertise.pathName = newAdvertiseWeb.pathName
            advertise.media_type = newAdvertiseWeb.media_type
            DaoUtil.getPositionAdvertise().insertOrReplace(advertise)
            for (region in newAdvertiseWeb.regions) {
                region.regionAdId = newAdvertiseWeb.task_id
                DaoUtil.getRegion().insertOrReplace(region)
            }
            YoungUtil.YoungLog("restructure修改素材成功")
        } else {
            YoungUtil.YoungLog("restructure未找到更改素材")
        }
    }

    /**
     * Formats an exception as readable text: its class, its message (a null message prints as
     * "null"), then one numbered block per stack frame. A trace with three frames produces blocks
     * numbered 1 to 3, each with class, method, file and line.
     */
    private fun logException(e: Exception): StringBuffer {
        val sb = StringBuffer()
        sb.append("异常类: " + e.javaClass.toString() + "\n")
        sb.append("异常信息: " + e.message.toString() + "\n\n")
        val stackElements = e.stackTrace
        for (i in stackElements.indices) {
            sb.append("****堆栈追踪 " + (i + 1).toString() + "\n")
            val element = e.stackTrace[i]
            sb.append("类名: " + element.className + "\n")
            sb.append("方法: " + element.methodName + "\n")
            sb.append("文件: " + element.fileName + "\n")
            sb.append("行数: " + element.lineNumber.toString() + "\n\n")
        }
        return sb
    }
}
