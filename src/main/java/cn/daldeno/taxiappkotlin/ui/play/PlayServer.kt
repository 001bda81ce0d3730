/*
 * An unbound, sticky Android service that starts the LED OK servers once. The TCP server is built
 * and listens on a ThreadProcessor live thread with an IpAddressListener tied to it, while the
 * HTTP server starts listening on the calling thread; onDestroy stops all three.
 */
package cn.daldeno.taxiappkotlin.ui.play

import android.app.Service
import android.content.Intent
import android.os.IBinder
import cn.daldeno.taxiappkotlin.ledok.HttpServer
import cn.daldeno.taxiappkotlin.ledok.IpAddressListener
import cn.daldeno.taxiappkotlin.ledok.TaskSocketServer
import cn.daldeno.taxiappkotlin.ledok.ThreadProcessor
import cn.daldeno.taxiappkotlin.util.YoungUtil

/**
 * Runs the LED OK servers: the program transfer on TCP 3333 and the HTTP server on 3389.
 */
class PlayServer : Service() {
    private var taskSocketServer: TaskSocketServer? = null
    private var httpServer: HttpServer? = null
    private var ipAddressListener: IpAddressListener? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Using httpServer as the started flag makes repeated start commands reuse the running
        // servers instead of opening the ports again.
        if (httpServer == null) {
            YoungUtil.YoungLog("PlayServer 启动")
            ThreadProcessor.getInstance().addLiveThread {
                val server = TaskSocketServer(this, 3333)
                taskSocketServer = server
                ipAddressListener = IpAddressListener(this, server).apply { startListening() }
                server.listen()
            }
            httpServer = HttpServer().apply { listen() }
        }
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        ipAddressListener?.stopListening()
        // The null checks cover a socket server that its thread has not built yet.
        taskSocketServer?.destroy()
        httpServer?.server?.stop()
        super.onDestroy()
    }
}
