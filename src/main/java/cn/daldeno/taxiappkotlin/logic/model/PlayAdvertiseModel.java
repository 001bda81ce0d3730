package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

/**
 * 卡内所有广告与当前播放列表的应答.
 */
public class PlayAdvertiseModel {
    private String task_id;
    private String id;
    private String type;
    private List<String> ad_list;
    private List<String> current_play_list;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<String> ad_list) {
        this.ad_list = ad_list;
    }

    public List<String> getCurrent_play_list() {
        return current_play_list;
    }

    public void setCurrent_play_list(List<String> current_play_list) {
        this.current_play_list = current_play_list;
    }
}
