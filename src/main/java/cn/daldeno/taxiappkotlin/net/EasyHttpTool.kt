/*
 * Sends runtime-duration records, play logs and GPS data to the log service, each as a JSON POST
 * to logServiceUrl() plus an endpoint name with a Bearer appToken header. The string-payload
 * methods go through EasyHttp, and their callbacks only log the outcome. For stored runtime
 * records, sendRunTimeToServer() reads rows with IsUpload equal to 0 and starts one thread per row
 * that calls sendRunLogToServer. That method posts through the shared OkHttp client and blocks,
 * and on success it marks the row uploaded. The play-log list upload also blocks, and it deletes
 * the posted rows on success or sleeps a minute on failure.
 */
package cn.daldeno.taxiappkotlin.net

import android.util.Log
import cn.daldeno.taxiappkotlin.Configurations.config
import cn.daldeno.taxiappkotlin.NetworkChangeReceiver
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ext.logd
import cn.daldeno.taxiappkotlin.ext.loge
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.dao.RunTimeDataDao
import cn.daldeno.taxiappkotlin.logic.model.PlayLogger
import cn.daldeno.taxiappkotlin.logic.model.RunTimeData
import cn.daldeno.taxiappkotlin.logic.model.RuntimeJson
import cn.daldeno.taxiappkotlin.logic.network.ProcessingCommands
import com.google.gson.Gson
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.callback.SimpleCallBack
import com.zhouyou.http.exception.ApiException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object EasyHttpTool {
    val TAG = javaClass.simpleName
    //重发间隔
    private const val retryInterval = 60 * 1000L


    /**
     * 发送
     * runTime 的json字符串
     */
    fun sendRunTimeToServer(runtimeJson: String) {
        // Only logs and forwards; there is no database bookkeeping or retry loop on this path.
        logd("sendRunTimeToServer run")
        sendRuntimeToServerRequest(runtimeJson)
    }

    /**
     * 发送运行时长数据请求
     */
    fun sendRuntimeToServerRequest(runtimeJson: String) {
        Log.d(TAG, "sendRuntimeToServerRequest: ")
        val mediaType = "application/json;charset=UTF-8".toMediaTypeOrNull()
        val body = runtimeJson.toRequestBody(mediaType);
        // Failures here are only logged after the library's own retries (retryCount 5, retryDelay
        // 600), and the payload is not kept anywhere for a later resend.
        EasyHttp.post(config(TaxiApp.instance()).logServiceUrl() + "postRunningTimeLog")
            .readTimeOut(80 * 1000) //局部定义读超时
            .writeTimeOut(80 * 1000)
            .connectTimeout(80 * 1000)
            .headers("Authorization", "Bearer ${config(TaxiApp.instance()).appToken()}")
            .headers("Accept-Encoding", "gzip")
            .requestBody(body)
            .retryCount(5)
            .retryDelay(600)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    // e may be null, hence the safe call.
                    loge("上传运行时长失败：${e?.message}")

                }

                override fun onSuccess(t: String?) {
                    loge("上传运行时长成功：$t")
                }
            })
    }


    fun sendRunTimeToServer() {
        // Only rows still at IsUpload 0 are picked, and sendRunLogToServer sets 1 after a success
        // so later scans skip them.
        val sumTimeList: MutableList<RunTimeData>? = (DaoUtil.getRunTimeDao()
            .queryBuilder()
            .where(RunTimeDataDao.Properties.IsUpload.eq(0)).list())
        Log.d(TAG, "sendRunTimeToServer: 未提交的运行时长数量: ${sumTimeList?.size}")
        ///发送所有未提交的运行时长
        if (sumTimeList.isNullOrEmpty()) return
        // One thread per pending record, so N records run N concurrent upload loops; calling this
        // again before they finish starts another thread for any record still at 0.
        for (runTimeData: RunTimeData in sumTimeList) {
            Thread(object : Runnable {
                override fun run() {
                    //发送sumTimeList中的每一条json数据
                    //如果发送失败了就每60秒重发
                    //重发10次仍不成功，就在网络可用时每60秒继续重发，直到发送成功

                    var isSendSuccess = sendRunLogToServer(runTimeData)
                    // After a failed first try, up to 10 retries follow, each one followed by a
                    // 60,000 ms sleep even when it succeeds; e.g. a success on the third retry
                    // logs 重发次数3 and still waits a minute before the loop ends.
                    var count = 10 //保存重发次数
                    //发送失败了最多重发10次，每次间隔60秒
                    while (!isSendSuccess && count > 0) {
                        isSendSuccess = sendRunLogToServer(runTimeData)
                        Log.d(TAG, "sendRunTimeToServer: 重发次数${11 - count}")
                        if (isSendSuccess) {
                            Log.d(TAG, "sendRunTimeToServer: 发送成功 重发次数${11 - count}")
                        }
                        count--
                        //等待60秒再重发
                        Thread.sleep(retryInterval)
                    }
                    //发了10次后都不过
                    if (!isSendSuccess) {
                        //进入等待逻辑/
                        var isRunning = true
                        // This loop has no limit: each pass tries once only if
                        // NetworkChangeReceiver reports the network as available, then sleeps 60 s
                        // either way, including once more after the send succeeds, so the thread
                        // lives until a send succeeds.
                        while (isRunning) {
                            val available = NetworkChangeReceiver.isNetworkAvailable
                            Log.d(TAG, "sendRunTimeToServer: 重发网络$available")
                            if (available) {
                                //如果发送成功就结束等待
                                if (sendRunLogToServer(runTimeData)) {
                                    isRunning = false
                                    Log.d(
                                        TAG,
                                        "sendRunTimeToServer: 发送成功重发网络$available"
                                    )
                                }
                            }
                            Thread.sleep(retryInterval)
                        }
                    }
                    //发送成功

                    Log.d("EasyHttpTool", "sendRunTimeToServer: 运行日志发送成功${runTimeData.cardId}")
                }

            }).start()

        }
    }


    /**
     * 发送runTimeData到服务器，并且处理返回结果。
     * return 发送成功或者失败
     */
    fun sendRunLogToServer(runTimeData: RunTimeData): Boolean {
        // The !! checks throw a NullPointerException before the try block if either value is null,
        // so the exception reaches the caller instead of the method returning false.
        val runtimeJson = RuntimeJson(
            runTimeData.cardId,
            runTimeData.sumRuntime!!.toLong(),
            runTimeData.startRuntime!!.toLong()
        )
        val runtimeJsonStr = Gson().toJson(runtimeJson)

        logd("提交运行时长sendRunTimeToServer：$runtimeJsonStr")
        val mediaType = "application/json;charset=UTF-8".toMediaTypeOrNull()
        val body = runtimeJsonStr.toRequestBody(mediaType)


        val url = config(TaxiApp.instance()).logServiceUrl() + "postRunningTimeLog"
        try {
            val okhttpRequest = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer ${config(TaxiApp.instance()).appToken()}")
                .addHeader("Accept-Encoding", "gzip")
                .post(body)
                .build()
            // This is a blocking call on the client from OkHttpTool, so it has to run off the main
            // thread, as the worker threads in sendRunTimeToServer do.
            val response = OkHttpTool.getInstance().getClient().newCall(okhttpRequest).execute()
            logd("response code:" + response.code)
            // string() consumes the body for logging only; the result is decided by the status
            // code alone.
            logd("response body:" + response.body?.string())
            // isSuccessful covers HTTP 200–299; the body's content is not examined.
            if (response.isSuccessful) {
                loge("上传运行时长成功")
                //服务器返回成功则更新数据库中
                runTimeData.isUpload = 1
                // If this update throws, the catch returns false even though the server accepted
                // the record, and the calling loop sends it again.
                DaoUtil.getRunTimeDao().update(runTimeData)
                logd("将提交的runTimeData标记成已上传")
                //提交成功返回true
                return true
            } else {
                loge("上传运行时长失败")
                return false

            }
        } catch (e: Exception) {
            // Request building, network errors and database errors all end here as a plain false.
            loge("上传运行时长失败：${e.message}")
            //提交失败返回false
            return false
        }


    }

    /*
    * 提交点位日志到服务器
    * */
    fun sendPlayLogToServer(logJson: String) {
        // The string overload posts to postPlayerLogPlus and only logs the outcome, while the list
        // overload below posts to postPlayerLog and removes rows from the database.
        logd("提交日志摘要 $logJson")
        val mediaType = "application/json;charset=UTF-8".toMediaTypeOrNull()
        val body = logJson.toRequestBody(mediaType);


        EasyHttp.post(config(TaxiApp.instance()).logServiceUrl() + "postPlayerLogPlus")
            .readTimeOut(80 * 1000) //局部定义读超时
            .writeTimeOut(80 * 1000)
            .connectTimeout(80 * 1000)
            .headers("Authorization", "Bearer ${config(TaxiApp.instance()).appToken()}")
            .headers("Accept-Encoding", "gzip")
            .requestBody(body)
            .retryCount(5)
            .retryDelay(600)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    loge("上传日志摘要失败：${e?.message}")
                }

                override fun onSuccess(t: String?) {
                    loge("上传日志摘要成功 $t")
                }
            })
    }

    /**
     * 提交GPS数据到服务器
     */
    fun sendGPSToServer(gpsJson: String) {
        logd("提交GPS数据 $gpsJson")

        val mediaType = "application/json;charset=UTF-8".toMediaTypeOrNull()
        val body = gpsJson.toRequestBody(mediaType);


        // Unlike the other EasyHttp posts, this one sets syncRequest(true) and sends no
        // Accept-Encoding header.
        EasyHttp.post(config(TaxiApp.instance()).logServiceUrl() + "postGpsLocationLog")
            .readTimeOut(80 * 1000) //局部定义读超时
            .writeTimeOut(80 * 1000)
            .connectTimeout(80 * 1000)
            .headers("Authorization", "Bearer ${config(TaxiApp.instance()).appToken()}")
            .requestBody(body)
            .retryCount(5)
            .retryDelay(600)
            .syncRequest(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    loge("上传GPS数据失败：${e?.message}")
                }

                override fun onSuccess(t: String?) {
                    loge("上传GPS数据成功 $t")
                }
            })
    }

    /*
    * 提交真实日志，失败时等待1分钟
    * */
    fun sendPlayLogToServer(dbPlayerLogs: List<PlayLogger>) {

        // The whole list is serialized with the shared ProcessingCommands.gson as one JSON array
        // and sent in a single request.
        val json: String = ProcessingCommands.gson.toJson(dbPlayerLogs)
        logd("提交日志Json $json")

        val mediaType = "application/json;charset=UTF-8".toMediaTypeOrNull()
        val body = json.toRequestBody(mediaType)
        val url = config(TaxiApp.instance()).logServiceUrl() + "postPlayerLog"
        try {
            val okhttpRequest = Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer ${config(TaxiApp.instance()).appToken()}")
                .addHeader("Accept-Encoding", "gzip")

                .post(body)
                .build()
            // This blocks the calling thread, and failures below add a further minute of sleep.
            val response = OkHttpTool.getInstance().getClient().newCall(okhttpRequest).execute()
            logd("response code:" + response.code)
            logd("response body:" + response.body?.string())
            if (response.isSuccessful) {
                logd("上传日志成功 ")

                //提交成功后从数据库中删除
                DaoUtil.getPlayLogger().deleteInTx(dbPlayerLogs)
                logd("删除日志成功")
            } else {
                loge("上传日志失败")
                // The sleep only delays the return: nothing is resent here, and the rows remain in
                // the database for the caller to submit again.
                Thread.sleep(retryInterval)
            }
        } catch (e: Exception) {
            loge("提交失败Exception:${e.message}")
            // Exceptions get the same one-minute delay, and the records are likewise kept.
            Thread.sleep(retryInterval)
        }
    }
}
