package cn.daldeno.taxiappkotlin.logic.model

/**
 * 连接回复
 *
 */

data class ConnResponse(var operation: String, var message: String)
