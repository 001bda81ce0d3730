/*
 * Carries a remove-position-advert command: task_id names the advert to remove, and id is kept
 * alongside it unchanged. Both are plain strings with no checks.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 下架定点广告命令; task_id is the ad's task_id.
 */
public class DeletePositionAdvertiseBean {
    private String task_id;
    private String id;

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
}
