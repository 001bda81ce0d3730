/*
 * Serializable record of one advertisement play. It holds the ad's id, type and media URL, its
 * region and container ids, begin, end and creation times, a duration, and a longitude and
 * latitude. Each value is set on its own through the constructor or setters. Nothing here derives
 * duration from the two play times or checks that end comes after begin.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.io.Serializable;

public class PlayLogger implements Serializable {
    /**
     * Kept at 1 so serialized records stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;
    //自增id
    private Long autoId;
    private int ad_type;
    private String ad_id;
    private String media_url;
    /**
     * The times and duration are primitive longs, so an unset one reads as 0, never null.
     */
    private long begin_play_ts;
    private long end_play_ts;
    private long created_at;
    private long duration;
    private String region_id;
    private String ad_container_id;
    /**
     * Longitude and latitude are boxed Doubles, so unlike the numeric fields above they can be
     * null, and unboxing a null one into a double throws.
     */
    private Double longitude;
    private Double latitude;


    public PlayLogger() {
    }

    /**
     * Arguments follow field declaration order; autoId and the coordinates may be null, while
     * ad_type and the four long values cannot.
     */
    public PlayLogger(Long autoId, int ad_type, String ad_id, String media_url, long begin_play_ts, long end_play_ts, long created_at, long duration, String region_id, String ad_container_id, Double longitude, Double latitude) {
        this.autoId = autoId;
        this.ad_type = ad_type;
        this.ad_id = ad_id;
        this.media_url = media_url;
        this.begin_play_ts = begin_play_ts;
        this.end_play_ts = end_play_ts;
        this.created_at = created_at;
        this.duration = duration;
        this.region_id = region_id;
        this.ad_container_id = ad_container_id;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getAd_type() {
        return ad_type;
    }

    public void setAd_type(int ad_type) {
        this.ad_type = ad_type;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public long getBegin_play_ts() {
        return begin_play_ts;
    }

    public void setBegin_play_ts(long begin_play_ts) {
        this.begin_play_ts = begin_play_ts;
    }

    public long getEnd_play_ts() {
        return end_play_ts;
    }

    public void setEnd_play_ts(long end_play_ts) {
        this.end_play_ts = end_play_ts;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMedia_url() {
        return media_url;
    }

    public void setMedia_url(String media_url) {
        this.media_url = media_url;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getAd_container_id() {
        return ad_container_id;
    }

    public void setAd_container_id(String ad_container_id) {
        this.ad_container_id = ad_container_id;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
}
