/*
 * Carries a set-background command: the usual task_id and id pair, plus the slot name in
 * background_type and the media reference in media_id, all as strings.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 设置车辆背景命令: background_type names the slot, media_id is the media's download url.
 */
public class BusInfo {
    private String task_id;
    private String id;
    /**
     * Nothing here checks this against a list of slots; any string, or null, is kept as given.
     */
    private String background_type;
    private String media_id;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackground_type() {
        return background_type;
    }

    public void setBackground_type(String background_type) {
        this.background_type = background_type;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }
}
