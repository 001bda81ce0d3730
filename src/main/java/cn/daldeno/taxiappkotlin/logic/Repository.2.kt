package cn.daldeno.taxiappkotlin.logic

import cn.daldeno.taxiappkotlin.logic.model.Advertise

/**
 * Top-level map, so every caller in the process shares it.
 */
val myListMap= mutableMapOf<Int, ArrayList<Advertise>>()
