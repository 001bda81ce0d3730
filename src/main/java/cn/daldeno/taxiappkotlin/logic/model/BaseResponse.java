package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 服务器命令的应答头; field names are the JSON keys.
 */
public class BaseResponse {
    private String task_id;
    private String id;
    private String type;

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
}
