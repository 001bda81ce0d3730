/*
 * A reply carrying the standard task_id, id and type header plus two lists of ad id strings: all
 * ads on the card and the current play list.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

/**
 * 卡内所有广告与当前播放列表的应答.
 */
public class PlayAdvertiseModel extends SanleResponse {
    private List<String> ad_list;
    private List<String> current_play_list;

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
