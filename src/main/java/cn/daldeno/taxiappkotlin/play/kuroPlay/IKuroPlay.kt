/*
 * Contract for a player that receives Advertise data and a loop flag, builds a child view per
 * material type, and is started with startPlay.
 */
package cn.daldeno.taxiappkotlin.play.kuroPlay

import android.view.View

import cn.daldeno.taxiappkotlin.logic.model.Advertise

interface IKuroPlay {
    //设置播放顺序
    fun setPlayOrder()

    //设置播放数据
    fun setPlayData(advertises: List<Advertise>)

    //设置是否循环播放
    fun setLoop(loop: Boolean)
    /**
     * @param type 物料的类型
     * @return 视图中的子view 对应不同的物料类型
     */
    fun createChildView(type: Int, url: String): View?

    //数据源发生改变的监听
    fun setDataChangeListener()
    interface onPlayChangeListener {
        fun onNext()
    }

    fun startPlay()
}
