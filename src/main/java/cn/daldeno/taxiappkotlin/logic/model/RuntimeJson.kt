/*
 * Pairs a device ID with a runtime value and a creation time.
 */
package cn.daldeno.taxiappkotlin.logic.model

data class RuntimeJson(
    val device_id: String,
    val runtime: Long,
    val create_at: Long
)
