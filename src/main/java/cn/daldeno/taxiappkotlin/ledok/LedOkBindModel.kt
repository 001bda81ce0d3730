/*
 * Pairs a type string with the BindModel it applies to.
 */
package cn.daldeno.taxiappkotlin.ledok

import cn.daldeno.taxiappkotlin.logic.model.BindModel

data class LedOkBindModel(val _type: String, val bindModel: BindModel)
