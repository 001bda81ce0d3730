/*
 * Gson fills it from a POST's jsonCommand, and ActionRequest rewrites server afterwards.
 */
package cn.daldeno.taxiappkotlin.logic.model

data class BindModel(
    public val action: String,
    public val accountIdToken:String,
    public var server: String,
    public var tlsServer: String
)
