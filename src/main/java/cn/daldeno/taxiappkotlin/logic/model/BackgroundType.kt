/*
 * Background type text and an is_logo flag, defaulting to empty and false.
 */
package cn.daldeno.taxiappkotlin.logic.model

data class BackgroundType(
    var background_type: String = "",
    var is_logo: Boolean = false
)
