/*
 * Holds connection settings as mutable strings that each default to empty, so an instance can be
 * built without arguments and filled in later.
 */
package cn.daldeno.taxiappkotlin.logic.model

data class ConnectMessage(
    var countId: String = "",
    var taxiBaseUrl: String = "",
    var registerToken: String = "",
    var cardId: String= "",
    var appToken: String = "",
    var taxiServiceUrl: String = "",
    var logServiceUrl: String = "",
    var downloadUrl: String = "",
    var uploadDebugFileUrl: String = "",
    var taxiInfo: String =""
)
