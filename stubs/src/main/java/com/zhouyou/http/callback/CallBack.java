// Part of a small working replacement for the EasyHttp library: the result callback.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * Only onError and onSuccess are declared here; EasyHttp's CallBack also declares onStart and
 * onCompleted.
 */
public abstract class CallBack<T> {
    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
