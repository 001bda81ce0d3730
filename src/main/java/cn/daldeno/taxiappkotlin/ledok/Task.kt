/*
 * A program task: its id and the items it plays.
 */
package cn.daldeno.taxiappkotlin.ledok

data class Task(val taskId: String, val items: MutableList<Item>)
