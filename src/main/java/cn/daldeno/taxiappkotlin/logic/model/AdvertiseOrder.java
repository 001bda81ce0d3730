/*
 * Carries a play-order command: task_id and id identify it, and advertise_order lists ad ids, with
 * the first in the list played first.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

/**
 * 广告播放顺序策略: the ad ids in play order.
 */
public class AdvertiseOrder {
    private String task_id;
    private String id;
    /**
     * Null when the key is absent from the input; the getter and setter share the list by
     * reference.
     */
    private List<String> advertise_order;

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

    public List<String> getAdvertise_order() {
        return advertise_order;
    }

    public void setAdvertise_order(List<String> advertise_order) {
        this.advertise_order = advertise_order;
    }
}
