/*
 * Single-method contract: implementers provide setLogo, which takes and returns nothing.
 */
package cn.daldeno.taxiappkotlin.ui.play

interface IPlay {
    fun setLogo()
}
