// Part of a small working replacement for the EasyHttp library: a failed request
// (code = HTTP status, or -1 when no answer came).
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    private final int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
