/*
 * Holds one log file name, set only by the constructor because there is no setter.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 日志文件名, one entry of QueryLogFile.fileList.
 */
public class Files {
    private String name;

    public Files(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
