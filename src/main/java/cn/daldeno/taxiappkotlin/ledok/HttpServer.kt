/*
 * Starts an AsyncHttpServer on port 3389 that answers GET / with the plain text "Hello" and hands
 * every POST / to ActionRequest.
 */
package cn.daldeno.taxiappkotlin.ledok

import android.util.Log
import com.koushikdutta.async.http.server.AsyncHttpServer
import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.koushikdutta.async.http.server.HttpServerRequestCallback

class HttpServer {
    val TAG = this.javaClass.javaClass.kotlin.simpleName
    lateinit var server:AsyncHttpServer
    fun listen() {
        // Each call builds a new server and assigns the lateinit field, which stays unset until
        // listen() has run.
        server = AsyncHttpServer();
        server.get(
            "/",
            object : HttpServerRequestCallback {
                override fun onRequest(request: AsyncHttpServerRequest,
                                       resp: AsyncHttpServerResponse) {
                    resp.send("Hello")
                }
            }
        )
        // post action handler
        server.post("/", ActionRequest())
        server.listen(3389)
        Log.d(TAG, "run: httpServer start... listen 3389")
    }

}
