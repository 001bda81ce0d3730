/*
 * Keeps a WebSocket connection to the configured service open and passes its text frames to
 * ProcessingCommands. initWebSocket builds a fresh client and request. Once onOpen stores the
 * socket, a heartbeat loop and an advertisement-report loop start, and each reschedules its own
 * timer. A failure, or a close of the current request, goes through tryReconnect, which stops all
 * timers and calls initWebSocket again after 10 s. The three timers and mRequest are shared state,
 * and stopConnect clears mRequest so that the close it starts is not treated as a drop.
 */
package cn.daldeno.taxiappkotlin.logic.network

import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.logic.dao.DaoUtil
import cn.daldeno.taxiappkotlin.logic.model.CurrentPlayAdvertises
import cn.daldeno.taxiappkotlin.logic.model.Order
import cn.daldeno.taxiappkotlin.util.KuroTimer
import cn.daldeno.taxiappkotlin.util.KuroTimerTask
import cn.daldeno.taxiappkotlin.util.YoungUtil
import cn.daldeno.taxiappkotlin.dordadorUtil.Dordador

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import okio.ByteString

object WsManager {
    /**
     * Each initWebSocket builds a new one, so its identity marks the current connection; onClosed
     * compares against it.
     */
    private  var mRequest: Request? = null
    private  var okHttpClient: OkHttpClient? = null
    /**
     * Written on OkHttp's callback thread in onOpen and read from timer tasks and callers, hence
     * volatile. It is null until the first open, and every send method throws while it is null.
     */
    @Volatile
    var mWebSocket: WebSocket? = null
    /**
     * Delays in milliseconds: 10 s before a reconnect, 30 s between heartbeats, and 10*60*1000 =
     * 600000 ms (10 minutes) between advertisement reports.
     */
    private  const val reconnectTime = 10000L
    private  const val heartbeatTime = 30000L
    private  const val sendCurrentAdvertiseTime = 10*60*1000L
    private var heartbeatContext = "beat"

    private var tryReconnectTimer: KuroTimer? = null
    private var beatTimer: KuroTimer? = null
    private var sendCurrentAdvertiseTimer: KuroTimer? = null


    private const val TAG = "WsManager"


    /*
    ** 重连的线程
    * */
    private val reconnectRunnable = Runnable {
        YoungUtil.YoungLog("Reconnecting with server......")
        initWebSocket()
    }

    fun initWebSocket() {
        okHttpClient = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .build()
        YoungUtil.YoungLog("长连接进行连接的token:******")
        // The URL is the configured service URL plus the app token as the auth_token query
        // parameter.
        mRequest = Request.Builder().url(Configurations.config(TaxiApp.instance()).taxiServiceUrl()
            + "?auth_token="
            + Configurations.config(TaxiApp.instance()).appToken()).build()
        okHttpClient!!.newWebSocket(mRequest!!, object : WebSocketListener() {
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                YoungUtil.YoungLog("onClosed connection closed : $reason")
                super.onClosed(webSocket, code, reason)
                // A socket that stopConnect closed, or that a later connect replaced, leaves the
                // timers alone.
                if (webSocket.request() !== mRequest) return
                if ( beatTimer!=null ){
                    beatTimer!!.cancel()
                    beatTimer!!.purge()
                    beatTimer=null
                }
                // A clean close by the server reconnects in 10 s, as a failure does.
                tryReconnect()
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                YoungUtil.YoungLog("onClosing connection closing :$reason")
                super.onClosing(webSocket, code, reason)
                // Answers the server's close so that onClosed follows; after our own close it does nothing.
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // Builds one log entry holding the exception class, its message and, for each
                // stack frame numbered from 1, its class, method, file and line.
                val sb = StringBuffer()
                sb.append("异常类: ${t.javaClass.toString()}\n")
                sb.append("异常信息: ${t.message}\n" + "\n")
                for (i in 0 until t.stackTrace.size) {
                    sb.append("****堆栈追踪 " + (i + 1) + "\n")
                    sb.append("类名: " +
                            t.stackTrace[i].className + "\n")
                    sb.append("方法: " +
                            t.stackTrace[i].methodName + "\n")
                    sb.append("文件: " +
                            t.stackTrace[i].fileName + "\n")
                    sb.append("行数: " +
                            t.stackTrace[i].lineNumber + "\n" + "\n")
                }
                YoungUtil.YoungLog("onFailure  connection failed :${sb.toString().trim()}")
                if ( response!=null ){
                    YoungUtil.YoungLog("onFailure  response message :${response.message}")
                }

                // Any failure, whether during the handshake or on an open socket, schedules a
                // reconnect after 10 s.
                tryReconnect()
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                YoungUtil.YoungLog("onMessage message received: $text")
                super.onMessage(webSocket, text)

                // The configured company picks the parser. DORDADOR uses executeByDordador, while
                // SANLE, HAOSHENG and MAIDIER all share executeBySanle; any other value is only
                // logged.
                when (Configurations.config(TaxiApp.instance()).company()) {
                    TaxiApp.DORDADOR -> {
                        ProcessingCommands.executeByDordador(text)
                    }
                    TaxiApp.SANLE -> {
                        ProcessingCommands.executeBySanle(text)

                    }
                    TaxiApp.HAOSHENG -> {
                        ProcessingCommands.executeBySanle(text)

                    }
                    TaxiApp.MAIDIER -> {
                        ProcessingCommands.executeBySanle(text)

                    }
                    else -> {
                        YoungUtil.YoungLog("未知公司的命令")
                    }
                }

            }

            // Binary frames get no handling beyond the base listener.
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                super.onMessage(webSocket, bytes)
            }

            override fun onOpen(webSocket: WebSocket, response: Response) {
                super.onOpen(webSocket, response)
                YoungUtil.YoungLog("onOpen: connecting is open")
                // The socket must be stored before the two sends below, because both throw while
                // mWebSocket is null. Each of those calls also starts its own repeating timer.
                mWebSocket = webSocket
                sendBeatData()
                sendCurrentAdvertise()
            }
        })
        // Each connect gets its own client, so its dispatcher executor is shut down once the
        // handshake call has been handed to it. After this it takes no further calls.
        okHttpClient!!.dispatcher.executorService.shutdown()
    }

    /**
     * 清除所有计时器
     * */
    @Synchronized
    internal fun stopAllTimer() {
        // This method and both send loops are synchronized on WsManager, so a timer is never
        // cancelled here while one of the loops is replacing it.
        if (tryReconnectTimer != null) {
            tryReconnectTimer!!.cancel()
            tryReconnectTimer!!.purge()
            tryReconnectTimer = null
        }

        if (beatTimer != null) {
            beatTimer!!.cancel()
            beatTimer!!.purge()
            beatTimer = null
        }

        if (sendCurrentAdvertiseTimer != null) {
            sendCurrentAdvertiseTimer!!.cancel()
            sendCurrentAdvertiseTimer!!.purge()
            sendCurrentAdvertiseTimer = null
        }
    }

    /**
     * 尝试重连
     * */
    internal fun tryReconnect() {
        YoungUtil.YoungLog("tryReconnect: ")
        // Clearing every timer first leaves a single pending reconnect even when failures arrive
        // in a row. It also halts the heartbeat and advertisement loops until the next onOpen
        // restarts them.
        stopAllTimer()
        tryReconnectTimer = KuroTimer()
        tryReconnectTimer!!.schedule(object : KuroTimerTask() {
            override fun run() {
                YoungUtil.YoungLog("Reconnecting with server......")
                initWebSocket()
            }
        }, reconnectTime)

    }

    fun send(msg: String) {
        YoungUtil.YoungLog("回复服务器 $msg")
        // Throws before the first onOpen, so callers must expect the exception.
        if (mWebSocket == null) {
            throw IllegalArgumentException("mWebSocket is null not send!")
        }
        mWebSocket!!.send(msg)
    }

    fun stopConnect(code: Int, msg: String) {
        stopAllTimer()
        mRequest = null // the close started here schedules no reconnect
        try {
            if (mWebSocket != null) {
                YoungUtil.YoungLog("stopConnect: $msg")
                // close returns false when the socket is already closing or closed. Any exception,
                // such as OkHttp rejecting an invalid close code, is logged instead of thrown.
                val close = mWebSocket!!.close(code, msg)
                YoungUtil.YoungLog("webSocket是否正常关闭：$close")
            }
        } catch (e: Throwable) {
            YoungUtil.YoungLog("断开连接异常：${e.message}")
        }
    }

    @Synchronized
    internal fun sendBeatData() {
        if (mWebSocket == null) {
            throw IllegalArgumentException("mWebSocket is null not send!")
        }
        // Sends first, then replaces any pending beat timer with one that calls this method again
        // after 30 s, so only one beat waits at a time.
        mWebSocket!!.send(heartbeatContext)

        // The card id goes only into the log, not into the frame; in test mode it comes from
        // TaxiApp.testCardid.
        var cardId = if (TaxiApp.isTest){
            TaxiApp.testCardid
        } else {
            Dordador.getCardId()
        }
        YoungUtil.YoungLog("heartbeat: $heartbeatContext , $cardId")
        if (beatTimer != null) {
            beatTimer!!.cancel()
            beatTimer!!.purge()
            beatTimer = null
        }
        beatTimer = KuroTimer()
        beatTimer!!.schedule(object : KuroTimerTask() {
            override fun run() {
                sendBeatData()
            }
        }, heartbeatTime)

    }

    //  连接打开后发送一次，之后每隔10分钟发送一次
    @Synchronized
    internal fun sendCurrentAdvertise() {
        // Collects the ad_id of every stored Order. For example, two orders with ids a and b give
        // the list [a, b], and an empty table still sends an empty list.
        val order: MutableList<Order> = DaoUtil.getOrderDao().loadAll()
        var advertiseId = arrayListOf<String>()

        for (item in order) {

            advertiseId.add(item.ad_id)
        }
        var currentPlayAdvertise = CurrentPlayAdvertises()
        currentPlayAdvertise.currentPlayAdvertise = advertiseId

        val currentAdvertises = Gson().toJson(currentPlayAdvertise)
        YoungUtil.YoungLog("当前在播放的广告： $currentAdvertises")
        if (mWebSocket == null) {
            throw IllegalArgumentException("mWebSocket is null not send!")
        }
        mWebSocket!!.send(currentAdvertises)

        // As with the heartbeat, the old timer is replaced, and the next report is scheduled
        // 600000 ms later.
        if (sendCurrentAdvertiseTimer != null) {
            sendCurrentAdvertiseTimer!!.cancel()
            sendCurrentAdvertiseTimer!!.purge()
            sendCurrentAdvertiseTimer = null
        }
        sendCurrentAdvertiseTimer = KuroTimer()
        sendCurrentAdvertiseTimer!!.schedule(object : KuroTimerTask() {
            override fun run() {
                sendCurrentAdvertise()
            }
        }, sendCurrentAdvertiseTime)

    }

}
