/*
 * A reply with the standard header plus a list of Files, each holding one log file name.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

/**
 * 日志文件列表的应答.
 */
public class QueryLogFile extends SanleResponse {
    private List<Files> fileList;

    public List<Files> getFileList() {
        return fileList;
    }

    public void setFileList(List<Files> fileList) {
        this.fileList = fileList;
    }
}
