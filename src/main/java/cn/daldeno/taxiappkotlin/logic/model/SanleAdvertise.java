/*
 * Plain data holder for one advertisement media entry: its ids, task id, owner group, media type
 * and URL, stored file name, play duration, update time, play count, a flag for whether the play
 * has been counted, an extra URL and a list of play time windows. It holds no logic beyond
 * getters, setters and toString. The no-argument constructor leaves isCount at false and
 * play_numbers at 0. The field constructor sets every field except time_span, which stays null
 * until setTime_span is called.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

public class SanleAdvertise {

    /**
     * 自增id
     */
    private Long AutoId;
    /**
     * 集团广告id
     */
    private String id;
    /**
     * 任务id
     */
    private String task_id;

    /**
     * 媒体归属 宣传片、集团广告、三乐外包广告
     */
    private int belongTo;
    /**
     * 媒体类型
     * 1 图片
     * 2 视频
     */
    private int media_type;

    /**
     * 媒体地址
     */
    private String media_url;

    /**
     * 存储文件名
     */
    private String pathName;

    /**
     * 播放时长
     */
    private String duration;

    /**
     * 更新时间
     */
    private Long createAt;

    /**
     * 播放次数
     */
    private int play_numbers;
    //是否已经计算了播放次数，待上传日志
    private Boolean isCount=false;
    /**
     * 明雪卡礼 地址
     */
    private String mxkl_url;

    /**
     * 广告播放时间段
     */
    private List<TimeSpan> time_span;


    public SanleAdvertise() {
    }

    /**
     * Sets every field except time_span, which stays null. Passing null for isCount replaces the
     * false default, and getIsCount would then throw when it unboxes.
     */
    public SanleAdvertise(Long autoId, String id, String task_id, int belongTo, int media_type, String media_url, String pathName, String duration, Long createAt, int play_numbers, Boolean isCount, String mxkl_url) {
        AutoId = autoId;
        this.id = id;
        this.task_id = task_id;
        this.belongTo = belongTo;
        this.media_type = media_type;
        this.media_url = media_url;
        this.pathName = pathName;
        this.duration = duration;
        this.createAt = createAt;
        this.play_numbers = play_numbers;
        this.isCount = isCount;
        this.mxkl_url = mxkl_url;
    }

    /**
     * Plain int, so an entry built with the no-argument constructor reports 0 plays until this is
     * set.
     */
    public int getPlay_numbers() {
        return play_numbers;
    }

    public void setPlay_numbers(int play_numbers) {
        this.play_numbers = play_numbers;
    }

    public String getMxkl_url() {
        return mxkl_url;
    }

    public void setMxkl_url(String mxkl_url) {
        this.mxkl_url = mxkl_url;
    }

    public List<TimeSpan> getTime_span() {
        return time_span;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * object.
     */
    public void setTime_span(List<TimeSpan> time_span) {
        this.time_span = time_span;
    }

    public Long getAutoId() {
        return AutoId;
    }

    public void setAutoId(Long autoId) {
        AutoId = autoId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public int getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    /**
     * Includes every field, time_span too, which prints through the list's own toString, or "null"
     * when never set.
     */
    @Override
    public String toString() {
        return "SanleAdvertise{" +
                "AutoId=" + AutoId +
                ", id='" + id + '\'' +
                ", task_id='" + task_id + '\'' +
                ", belongTo=" + belongTo +
                ", media_type=" + media_type +
                ", media_url='" + media_url + '\'' +
                ", pathName='" + pathName + '\'' +
                ", duration='" + duration + '\'' +
                ", createAt=" + createAt +
                ", play_numbers=" + play_numbers +
                ", isCount=" + isCount +
                ", mxkl_url='" + mxkl_url + '\'' +
                ", time_span=" + time_span +
                '}';
    }

    /**
     * Returns a primitive boolean by unboxing the Boolean field, so a null stored through
     * setIsCount or the constructor makes this throw NullPointerException.
     */
    public boolean getIsCount() {
        return isCount;
    }

    /**
     * Takes a Boolean, so null is accepted here but breaks getIsCount later; pass true or false
     * only.
     */
    public void setIsCount(Boolean count) {
        isCount = count;
    }
}
