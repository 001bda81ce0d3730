/*
 * The two states a ChangeStatus can report for a player.
 */
package cn.daldeno.taxiappkotlin.play

enum class PlayerStatus {
    START,
    STOP
}
