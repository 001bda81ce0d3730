/*
 * Callback that receives a screen's new width and height.
 */
package cn.daldeno.taxiappkotlin.dordadorUtil

interface OnScreenSizeListener {
    fun onSizeChanged(width: Int, height: Int)
}
