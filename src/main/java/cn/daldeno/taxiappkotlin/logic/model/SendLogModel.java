/*
 * Carries an upload-log command: which file to send and the task id it belongs to; both are
 * unchecked strings and stay null until set.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 上传日志文件命令: name is a file name under the log directory.
 */
public class SendLogModel {
    private String name;
    private String task_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }
}
