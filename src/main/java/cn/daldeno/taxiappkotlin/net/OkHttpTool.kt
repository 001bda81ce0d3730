/*
 * Keeps one OkHttpClient, built on the first getInstance call through a synchronized lazy, and
 * hands that same client to every caller, ConnManger's registration included.
 */
package cn.daldeno.taxiappkotlin.net

import okhttp3.OkHttpClient

/**
 * Holds the one OkHttpClient the app's blocking log uploads share.
 */
class OkHttpTool private constructor() {
    private val client = OkHttpClient()

    fun getClient(): OkHttpClient = client

    companion object {
        private val tool by lazy { OkHttpTool() }

        @JvmStatic
        fun getInstance(): OkHttpTool = tool
    }
}
