package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

/**
 * 日志文件列表的应答.
 */
public class QueryLogFile {
    private String id;
    private String task_id;
    private String type;
    private List<Files> fileList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Files> getFileList() {
        return fileList;
    }

    public void setFileList(List<Files> fileList) {
        this.fileList = fileList;
    }
}
