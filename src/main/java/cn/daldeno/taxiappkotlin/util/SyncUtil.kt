/*
 * Aligns ad playback by treating the time since midnight as repeating cycles of the playlist's
 * total duration, so players with the same list and clock switch ads together. The two getSyncTime
 * overloads, one for CircularList and one for List, return the moment the next cycle begins.
 * getSyncSingleTime instead finds the item playing now and returns the next index together with
 * the delay until it starts. gys and nGys compute a greatest common divisor that is only logged.
 */
package cn.daldeno.taxiappkotlin.util

import cn.daldeno.kurotool.datastructure.CircularList
import cn.daldeno.kurotool.util.TimeUtil
import cn.daldeno.taxiappkotlin.logic.model.Advertise
import cn.daldeno.taxiappkotlin.logic.model.SyncTimeModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 广告同步工具类
 */
object SyncUtil {
    var currentIndex = 0

    /**
     * 同步方式
     * 1、获取当天从 00:00 起已经过去的毫秒数
     * 2、累加广告列表的总时长
     * 3、用过去时间对总时长取余，得到本轮已经过去的时间
     * 4、总时长减去本轮已过去的时间即为到下一轮开始的延时
     */
    fun getSyncTime(circularList: CircularList<Advertise>?): Date {
        // Empty or null input returns the current time, so playback starts immediately.
        if (circularList == null || circularList.size() == 0) return Date()

        //根据list date  计算公约数
        var moduleBase = 0
        val listDate: MutableList<Int> = ArrayList()
        for (i in 0 until circularList.size()) {
            YoungUtil.YoungLog("getSyncTime index :" + i + " TID: " + Thread.currentThread().id)
            val advertise = circularList.getItem(i)
            val duration = advertise.duration
            // Durations are truncated to Int and combined directly with pastMillis, so they must
            // use its unit.
            moduleBase += duration.toInt()
            listDate.add(advertise.duration.toInt())
        }
        val gys = nGys(listDate, listDate.size) //获取资源列表的公约数
        return if (moduleBase > 0) {
            val currTime = System.currentTimeMillis() ///当前时间
            val pastMillis = TimeUtil.pastMillis(null, "00:00", currTime)
            YoungUtil.YoungLog("当前过去多少秒: $pastMillis，广告列表总时长 $moduleBase,公约数：$gys")
            // Example: a total of 30000 and pastMillis of 100000 give 100000 % 30000 = 10000 and a
            // delay of 20000. Exactly on a boundary the remainder is 0, so the delay is a full
            // 30000 and never zero.
            val delay = moduleBase - (pastMillis) % moduleBase
            YoungUtil.YoungLog("同步时间delay: $delay,日期:" + Date(currTime + delay))
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSS", Locale.getDefault())
            val format: String = simpleDateFormat.format(Date(currTime + delay))
            YoungUtil.YoungLog(format)
            Date(currTime + delay)
        } else {
            Date()
        }
    }

    /**
     * 同步方式
     * 1、获取当天从 00:00 起已经过去的毫秒数
     * 2、累加广告列表的总时长
     * 3、用过去时间对总时长取余，得到本轮已经过去的时间
     * 4、总时长减去本轮已过去的时间即为到下一轮开始的延时
     */
    fun getSyncTime(list: List<Advertise>?): Date {
        // Same computation as the CircularList overload, but indexing a plain List.
        if (list == null || list.size == 0) return Date()

        //根据list date  计算公约数
        var moduleBase = 0
        val listDate: MutableList<Int> = ArrayList()
        for (i in list.indices) {
            YoungUtil.YoungLog("getSyncTime index :" + i + " TID: " + Thread.currentThread().id)
            val advertise = list[i]
            val duration = advertise.duration
            moduleBase += duration.toInt()
            listDate.add(advertise.duration.toInt())
        }
        val gys = nGys(listDate, listDate.size) //获取资源列表的公约数
        return if (moduleBase > 0) {
            val currTime = System.currentTimeMillis() ///当前时间
            val pastMillis = TimeUtil.pastMillis(null, "00:00", currTime)
            YoungUtil.YoungLog("当前过去多少秒: $pastMillis，广告列表总时长 $moduleBase,公约数：$gys")
            val delay = moduleBase - (pastMillis) % moduleBase
            YoungUtil.YoungLog("同步时间delay: $delay,日期:" + Date(currTime + delay))
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSS", Locale.getDefault())
            val format: String = simpleDateFormat.format(Date(currTime + delay))
            YoungUtil.YoungLog(format)
            Date(currTime + delay)
        } else {
            Date()
        }
    }

    /**
     * 同步方法一：
     * 1、获取当天从 00:00 起已经过去的毫秒数
     * 2、获取时间的累加长度
     * 3、用过去时间对总时长取余，获取到的值就是（去掉了多余的时间）过去的时间
     * 4、迭代查找过去时间在哪个时间节点
     * 5、返回一个下一个播放位置和延时的模型数据
     */
    fun getSyncSingleTime(pastTime:Long, list: List<Advertise>?): SyncTimeModel {
        // The returned SyncTimeModel keeps its defaults when the list is empty or, below, when the
        // total duration is not positive.
        if (list == null || list.size == 0) return SyncTimeModel()

        var sumTime = 0
        var sum = 0
        val syncTimeModel = SyncTimeModel()
        for (i in list.indices) {
            YoungUtil.YoungLog("getSyncTime index :" + i + " TID: " + Thread.currentThread().id)
            val advertise = list[i]
            val duration = advertise.duration
            sumTime += duration.toInt()
        }
        if (sumTime > 0) {
            val curTime = System.currentTimeMillis() ///当前时间
            val pastMillis = TimeUtil.pastMillis(null, "00:00", curTime)
            YoungUtil.YoungLog("当前过去多少秒: $pastMillis，广告列表总时长 $sumTime")
            //过去的时间掉头
            val passModuleTime = pastMillis % sumTime
            for (i in list.indices) {
                YoungUtil.YoungLog("getSyncTime index :" + i + " TID: " + Thread.currentThread().id)
                val advertise = list[i]
                sum += advertise.duration.toInt()
                // The first item whose running end reaches that position is the one playing. In
                // the example the sum reaches 30000 at index 1, so the next position is 2 with a
                // delay of 5000.
                if (sum >= passModuleTime) {
                    var currentPos = i + 1 //下一个播放广告位置
                    val delay = sum -passModuleTime //之前的时间不算
                    // When the item playing is the last one, the next position wraps to 0.
                    if (currentPos >= list.size) {
                        YoungUtil.YoungLog("同步时当前播放广告位置大于列表长度，重置为0")
                        currentPos = 0
                    }
                    syncTimeModel.currentPosition = currentPos
                    syncTimeModel.delay = delay.toLong()
                    YoungUtil.YoungLog(
                        "同步时间为：" + syncTimeModel.delay + ",日期:" + Date(curTime + delay) +
                                " ，播放的位置：" + syncTimeModel.currentPosition + ",总时间：" + sum + ",过去的时间：" + passModuleTime
                    )


                    break
                }
            }
        } else {
            YoungUtil.YoungLog("节目所有时长为0 ，不做同步")
        }
        return syncTimeModel
    }



    //提取公约数方法
    fun gys(x: Int, y: Int): Int {
        // Euclid's algorithm, for example gys(12, 18) → gys(18, 12) → gys(12, 6) → gys(6, 0) = 6.
        return if (y == 0) x else gys(y, x % y)
    }

    //提取n个数公约数方法
    fun nGys(target: List<Int>, z: Int): Int {
        // Returns the GCD of the first z entries by recursing down to target[0]; z must be between
        // 1 and target's size.
        return if (z == 1) {
            target[0]
        } else gys(target[z - 1], nGys(target, z - 1))
    }
}
