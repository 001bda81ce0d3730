/*
 * Reads the account_id string from the payload segment of a JWT, returning an empty string when
 * the claim is missing or is not a string.
 */
package cn.daldeno.taxiappkotlin.util

import android.util.Base64
import com.alibaba.fastjson.JSON

/**
 * app登录用户JWT
 */
fun checkAppToken(token: String): String {
    //拆分Token
    val split = token.split(".").toTypedArray()
    //JWT 第二个片段是我们保存用户信息的地方
    val bs = Base64.decode(split[1], Base64.URL_SAFE) // JWT 片段是 base64url 编码
    // The token must contain a dot and a base64url JSON payload; otherwise split[1], the decode or
    // the parse throws.
    val parseObject = JSON.parseObject(String(bs))
    val value = parseObject["account_id"]

    return if (value is String) {
        YoungUtil.YoungLog("accountId: $value")
         value
    } else ""
}
