/*
 * Holds an advertisement as a type string paired with its Task.
 */
package cn.daldeno.taxiappkotlin.ledok

data class LedOkAdvertise(val type: String, val task: Task)
