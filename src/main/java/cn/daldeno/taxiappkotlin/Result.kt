/*
 * Outcome of a network call: a nullable OkHttp response, or the exception raised.
 */
package cn.daldeno.taxiappkotlin

import okhttp3.Response

sealed class Result
{
    data class Success(val response: Response?) : Result()
    data class Error(val exception: Exception) : Result()

}
