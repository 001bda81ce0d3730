/*
 * Display states for the sub screen, matching BusCallback's signal methods.
 */
package cn.daldeno.taxiappkotlin.ui.broadcaskReceiver

enum class SubScreenType {
    NORMAL_BUS,
    TURN_LEFT,
    TURN_RIGHT,
    TURN_STOP,
    VACANT,
    HIRED,
    BOOKED,
    NO_SERVICE
}
