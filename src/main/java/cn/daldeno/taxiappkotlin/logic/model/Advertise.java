/*
 * Holds one playable advert: its identifiers, where its media comes from and the stored file name,
 * its play length, download and counted-play state, an optional position and its time spans. The
 * full constructor takes every stored field except time_Span, which must be attached separately
 * through setTime_Span. All fields are plain values with getters and setters. The only guarded
 * setter is setCreateAt, which ignores null.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

/**
 * 播放用的广告实体类. time_Span is not a column; its rows live in the TimeSpan table, keyed by ad_id.
 */
public class Advertise {

    //自增id
    private Long autoId;
    /**
     * id and ad_id are separate strings; nothing in this class relates them.
     */
    private String id;
    //广告id
    private String ad_id;
    //媒体归属，AdvertiseType的序号
    private int belongTo;
    //媒体类型
    private int media_type;
    private String media_url;
    //存储文件名
    private String pathName;
    //播放时长，毫秒数的字符串
    private String duration;
    //创建时间，毫秒
    private Long createAt = System.currentTimeMillis();
    //是否是播放列表的最后一个
    private boolean isLast;
    //广告播放时间段
    private List<TimeSpan> time_Span;
    /**
     * region_id, longitude and latitude locate a position-bound advert. longitude and latitude
     * default to 0.0, which is also a valid coordinate, so nothing here marks an advert as having
     * no position.
     */
    private String region_id;
    private double longitude;
    private double latitude;
    /**
     * isDownloaded and isDownloading are independent flags; nothing in this class stops both from
     * being true.
     */
    private boolean isDownloaded;
    private boolean isDownloading;
    //是否计次播放
    private boolean isCount;
    //剩余播放次数
    private int play_numbers;
    private String mxkl_url;

    /**
     * Leaves createAt at the construction time and every other field at its Java default: null, 0
     * or false.
     */
    public Advertise() {
    }

    /**
     * Unlike setCreateAt, this assigns createAt directly, so a null argument clears the time set
     * by the field initializer. time_Span stays null.
     */
    public Advertise(Long autoId, String id, String ad_id, int belongTo, int media_type, String media_url,
            String pathName, String duration, Long createAt, boolean isLast, String region_id, double longitude,
            double latitude, boolean isDownloaded, boolean isDownloading, boolean isCount, int play_numbers,
            String mxkl_url) {
        this.autoId = autoId;
        this.id = id;
        this.ad_id = ad_id;
        this.belongTo = belongTo;
        this.media_type = media_type;
        this.media_url = media_url;
        this.pathName = pathName;
        this.duration = duration;
        this.createAt = createAt;
        this.isLast = isLast;
        this.region_id = region_id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.isDownloaded = isDownloaded;
        this.isDownloading = isDownloading;
        this.isCount = isCount;
        this.play_numbers = play_numbers;
        this.mxkl_url = mxkl_url;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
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

    /**
     * Milliseconds held as text, so callers must parse it. It may be null or non-numeric; this
     * class does not check.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Null only if the full constructor was given null; setCreateAt never stores null.
     */
    public Long getCreateAt() {
        return createAt;
    }

    /**
     * A null (e.g. copied from a SanleAdvertise the server sent without createAt) keeps the
     * creation time.
     */
    public void setCreateAt(Long createAt) {
        if (createAt != null) {
            this.createAt = createAt;
        }
    }

    public boolean getIsLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public List<TimeSpan> getTime_Span() {
        return time_Span;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getTime_Span.
     */
    public void setTime_Span(List<TimeSpan> time_Span) {
        this.time_Span = time_Span;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public boolean getIsDownloading() {
        return isDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        this.isDownloading = isDownloading;
    }

    /**
     * isCount only marks counted play; the remaining count is kept in play_numbers.
     */
    public boolean getIsCount() {
        return isCount;
    }

    public void setIsCount(boolean isCount) {
        this.isCount = isCount;
    }

    public int getPlay_numbers() {
        return play_numbers;
    }

    /**
     * Any int is accepted; nothing here ties play_numbers to isCount or stops it going below zero.
     */
    public void setPlay_numbers(int play_numbers) {
        this.play_numbers = play_numbers;
    }

    public String getMxkl_url() {
        return mxkl_url;
    }

    public void setMxkl_url(String mxkl_url) {
        this.mxkl_url = mxkl_url;
    }

    /**
     * Prints every field, including time_Span, which renders through the list's toString and each
     * TimeSpan's toString.
     */
    @Override
    public String toString() {
        return "Advertise{" +
                "autoId=" + autoId +
                ", id='" + id + '\'' +
                ", ad_id='" + ad_id + '\'' +
                ", belongTo=" + belongTo +
                ", media_type=" + media_type +
                ", media_url='" + media_url + '\'' +
                ", pathName='" + pathName + '\'' +
                ", duration='" + duration + '\'' +
                ", createAt=" + createAt +
                ", isLast=" + isLast +
                ", time_Span=" + time_Span +
                ", region_id='" + region_id + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", isDownloaded=" + isDownloaded +
                ", isDownloading=" + isDownloading +
                ", isCount=" + isCount +
                ", play_numbers=" + play_numbers +
                ", mxkl_url='" + mxkl_url + '\'' +
                '}';
    }
}
