/*
 * Holds one play window of an advert: two day bounds and two time-of-day bounds as longs, tied to
 * the advert by advertiseId. It is Serializable with a fixed version id, and only plain getters
 * and setters act on it, with no check that a start precedes its end.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.io.Serializable;

/**
 * 广告播放时间段. date_* bound the days, day_* the time of day; advertiseId is the owning ad's id.
 */
public class TimeSpan implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable after compatible changes to the class instead
     * of failing on a computed id mismatch.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null, unlike the four primitive bounds, which default to 0.
     */
    private Long id;
    private String advertiseId;
    private long date_start;
    private long date_end;
    private long day_start;
    private long day_end;

    public TimeSpan(Long id, String advertiseId, long date_start, long date_end, long day_start, long day_end) {
        this.id = id;
        this.advertiseId = advertiseId;
        this.date_start = date_start;
        this.date_end = date_end;
        this.day_start = day_start;
        this.day_end = day_end;
    }

    /**
     * Leaves id and advertiseId null and all four bounds at 0.
     */
    public TimeSpan() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(String advertiseId) {
        this.advertiseId = advertiseId;
    }

    public long getDate_start() {
        return date_start;
    }

    public void setDate_start(long date_start) {
        this.date_start = date_start;
    }

    public long getDate_end() {
        return date_end;
    }

    public void setDate_end(long date_end) {
        this.date_end = date_end;
    }

    public long getDay_start() {
        return day_start;
    }

    public void setDay_start(long day_start) {
        this.day_start = day_start;
    }

    public long getDay_end() {
        return day_end;
    }

    public void setDay_end(long day_end) {
        this.day_end = day_end;
    }

    @Override
    public String toString() {
        // Omits id, so two spans that differ only in id print alike.
        return "TimeSpan{" +
                "advertiseId='" + advertiseId + '\'' +
                ", date_start=" + date_start +
                ", date_end=" + date_end +
                ", day_start=" + day_start +
                ", day_end=" + day_end +
                '}';
    }
}
