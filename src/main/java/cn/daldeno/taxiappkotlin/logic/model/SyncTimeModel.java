/*
 * Carries an int playback position and a Long delay for keeping playback in step; both start at
 * zero.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 同步播放的进度与延时
 */
public class SyncTimeModel {
    /**
     * 实时同步的视频播放进度
     */
    private int currentPosition = 0;
    /**
     * 延时时长
     */
    private Long delay = 0L;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public Long getDelay() {
        return delay;
    }

    /**
     * Accepts null, which replaces the 0L default and makes unboxing the result throw.
     */
    public void setDelay(Long delay) {
        this.delay = delay;
    }
}
