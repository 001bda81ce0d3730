/*
 * Acts as the source for a Single: on subscribe it parses jsonCommand with fastjson and emits the
 * resulting object, or emits the thrown exception as an error.
 */
package cn.daldeno.taxiappkotlin.aidl.localserver

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import net.sysolution.taxiapp.ITaxiListener

/**
 * Parses an excute call's JSON; a parse error goes to the observer's onError.
 */
class TaxiServiceAIDLExcuteSubscribe(
    private val listener: ITaxiListener,
    private val jsonCommand: String
) : SingleOnSubscribe<JSONObject> {
    override fun subscribe(emitter: SingleEmitter<JSONObject>) {
        try {
            // Runs on whatever scheduler the subscriber picks; exactly one of onSuccess or onError
            // fires.
            emitter.onSuccess(JSON.parseObject(jsonCommand))
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
