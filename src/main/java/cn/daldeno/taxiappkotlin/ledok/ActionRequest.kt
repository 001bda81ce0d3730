/*
 * Handles a JSON POST that carries a binding command. The body is read as a JSONObject, its
 * "jsonCommand" member is turned by Gson into a BindModel, the server address is normalized, and
 * ConnManger.mbindAccount decides the reply. Every outcome is answered with a small JSON body
 * holding a code and a message: 200 with "Success" only when binding returns true, otherwise 400
 * with "Failed". Requests carrying an Origin header get a bare 403 before the body is read.
 */
package cn.daldeno.taxiappkotlin.ledok

import android.util.Log
import cn.daldeno.taxiappkotlin.logic.network.ConnManger
import com.google.gson.Gson
import com.koushikdutta.async.http.body.AsyncHttpRequestBody
import com.koushikdutta.async.http.body.JSONObjectBody
import com.koushikdutta.async.http.body.StringBody
import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import com.koushikdutta.async.http.server.AsyncHttpServerResponse
import com.koushikdutta.async.http.server.HttpServerRequestCallback
import org.json.JSONException
import org.json.JSONObject

class ActionRequest: HttpServerRequestCallback {
    private val TAG = this.javaClass.simpleName
    override fun onRequest(request: AsyncHttpServerRequest, response: AsyncHttpServerResponse) {
        val gson = Gson()
        // A browser marks every cross-site POST with Origin; the provisioning tool sends none.
        if (request.headers.get("Origin") != null) {
            response.code(403).end()
            return
        }
        try {
            // A null result from getJSONFromReq makes the !! on the next line throw, which the
            // catch below turns into a 400.
            var obj: JSONObject? = getJSONFromReq(request)
            val actionName = obj!!.getString("action")
            val data = obj.toString()
            Log.i(TAG, "get POST: $data")
            if ("InvokeTaxiAppFunction" == actionName) {
                // jsonCommand may be a nested object or a string; toString yields its JSON text
                // either way, which Gson maps onto BindModel fields by name.
                val bindModel = gson.fromJson(obj["jsonCommand"].toString(), cn.daldeno.taxiappkotlin.logic.model.BindModel::class.java)
                Log.d(TAG, "listen: httpServer $bindModel")
                if (bindModel?.server != null && bindModel.server != "") {
                    bindModel.server = bindModel.server + "/"
                }
                // a given TLS address replaces the plain server address
                if (bindModel?.tlsServer != null && bindModel.tlsServer != "") {
                    bindModel.server = bindModel.tlsServer + "/"
                }
                // Only the boolean result of mbindAccount is used here; it picks between the 200
                // and 400 replies.
                if (ConnManger.mbindAccount(bindModel)) {
                    val map: MutableMap<String, Any> = HashMap()
                    map["code"] = 200
                    map["message"] = "Success"
                    response.code(200).send("application/json", gson.toJson(map))
                } else {
                    val map: MutableMap<String, Any> = HashMap()
                    map["code"] = 400
                    map["message"] = "Failed"
                    response.code(400).send("application/json", gson.toJson(map))
                }
            } else {
                response.code(400).send("application/json", gson.toJson(mapOf("code" to 400, "message" to "Failed")))
            }

        } catch (e: Exception) {
            // no body, not JSON, no action or no jsonCommand
            Log.i(TAG, "bad POST: ${e.message}")
            response.code(400).send("application/json", gson.toJson(mapOf("code" to 400, "message" to "Failed")))
        }

    }

    // Pulls the JSONObject from the body of an HTTP "POST" request
    private fun getJSONFromReq(req: AsyncHttpServerRequest?): JSONObject? {
        // Only JSONObjectBody and StringBody are read; any other body type, or a string that is
        // not valid JSON, leaves this null.
        var obj: JSONObject? = null
        val body = req!!.getBody<AsyncHttpRequestBody<*>>()
        if (body is JSONObjectBody) {
            obj = body.get()
        } else if (body is StringBody) {
            try {
                obj = JSONObject(body.get())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        return obj
    }
}
