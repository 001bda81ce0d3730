/*
 * Wraps one incoming command as a type string and an unparsed Gson JsonObject body, with plain
 * accessors for both.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import com.google.gson.JsonObject;

/**
 * 服务器下发的命令: type picks the handler, task is the command body, kept as a JSON tree so
 * task.toString() gives its JSON text back.
 */
public class BaseTask {
    private String type;
    private JsonObject task;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JsonObject getTask() {
        return task;
    }

    public void setTask(JsonObject task) {
        this.task = task;
    }

    /**
     * task prints as its compact JSON text, or as null when unset.
     */
    @Override
    public String toString() {
        return "BaseTask{" +
                "type='" + type + '\'' +
                ", task=" + task +
                '}';
    }
}
