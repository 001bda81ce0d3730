/*
 * Serializable description of an advertisement tied to regions and time spans. It holds ids, a
 * belongTo number, media type and URL, a task id, a local path name, a duration kept as a string,
 * and lists of Regions and TimeSpan objects.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.io.Serializable;
import java.util.List;

public class PositionAdvertise implements Serializable {
    /**
     * Fixed at 1; non-null regions and time_span lists are written with the object, so their
     * elements must be Serializable for writing to succeed.
     */
    private static final long serialVersionUID = 1L;
    private Long autoId;
    private String id;
    private int belongTo;
    private int media_type;
    private String media_url;
    private String task_id;
    private String pathName;
    private String duration;
    /**
     * These lists stay null unless their setters are called, because the constructor does not set
     * them.
     */
    private List<Regions> regions;
    private List<TimeSpan> time_span;

    public List<TimeSpan> getTime_span() {
        return time_span;
    }

    public void setTime_span(List<TimeSpan> time_span) {
        this.time_span = time_span;
    }

    /**
     * The region_ad_id argument is stored in task_id, and setTask_id takes a parameter with the
     * same name.
     */
    public PositionAdvertise(Long autoId, String id, int belongTo, int media_type, String media_url, String region_ad_id, String pathName, String duration) {
        this.autoId = autoId;
        this.id = id;
        this.belongTo = belongTo;
        this.media_type = media_type;
        this.media_url = media_url;
        this.task_id = region_ad_id;
        this.pathName = pathName;
        this.duration = duration;
    }

    public PositionAdvertise() {
    }

    @Override
    public String toString() {
        // Prints task_id under the label region_ad_id and leaves out regions and time_span, so two
        // instances that differ only in those lists print the same.
        return "PositionAdvertise{" +
                "autoId=" + autoId +
                ", id='" + id + '\'' +
                ", belongTo=" + belongTo +
                ", media_type=" + media_type +
                ", media_url='" + media_url + '\'' +
                ", region_ad_id='" + task_id + '\'' +
                ", pathName='" + pathName + '\'' +
                ", duration='" + duration + '\'' +
                '}';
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

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String region_ad_id) {
        this.task_id = region_ad_id;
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

    public List<Regions> getRegions() {
        return regions;
    }

    public void setRegions(List<Regions> regions) {
        this.regions = regions;
    }
}
