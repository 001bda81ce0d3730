/*
 * Extends the library's ApiResult with a mutable message string, initially empty.
 */
package cn.daldeno.taxiappkotlin.net

import com.zhouyou.http.model.ApiResult

class EasyHttpResult<T> : ApiResult<T>() {
    var message = ""
}
