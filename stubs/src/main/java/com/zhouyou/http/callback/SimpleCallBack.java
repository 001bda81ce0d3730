// Part of a small working replacement for the EasyHttp library: the callback EasyHttpTool extends.
package com.zhouyou.http.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}
