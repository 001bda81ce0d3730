/*
 * Pairs an advertise type with whether its player starts or stops.
 */
package cn.daldeno.taxiappkotlin.play

import cn.daldeno.taxiappkotlin.ui.advertise.AdvertiseType

data class ChangeStatus(val type: AdvertiseType, val status: PlayerStatus)
