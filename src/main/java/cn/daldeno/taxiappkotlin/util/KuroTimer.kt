/*
 * A Timer whose thread is named KuroTimer, and a base class for its tasks.
 */
package cn.daldeno.taxiappkotlin.util

import java.util.Timer
import java.util.TimerTask

/**
 * @desp: 定时器及其任务
 */
class KuroTimer : Timer("KuroTimer")

abstract class KuroTimerTask : TimerTask()
