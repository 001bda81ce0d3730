// A small working replacement for the EasyHttp library: only the POST calls EasyHttpTool makes,
// done with OkHttp.
package com.zhouyou.http;

import com.zhouyou.http.callback.CallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class EasyHttp {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private EasyHttp() {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static final class PostRequest {
        private final OkHttpClient.Builder client = CLIENT.newBuilder();
        private final Request.Builder request;
        private RequestBody body = RequestBody.create(new byte[0], null);
        private int retryCount;
        private int retryDelay;
        private boolean sync;

        PostRequest(String url) {
            request = new Request.Builder().url(url);
        }

        public PostRequest readTimeOut(long ms) {
            client.readTimeout(ms, TimeUnit.MILLISECONDS);
            return this;
        }

        public PostRequest writeTimeOut(long ms) {
            client.writeTimeout(ms, TimeUnit.MILLISECONDS);
            return this;
        }

        public PostRequest connectTimeout(long ms) {
            client.connectTimeout(ms, TimeUnit.MILLISECONDS);
            return this;
        }

        public PostRequest headers(String name, String value) {
            request.header(name, value);
            return this;
        }

        public PostRequest requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public PostRequest retryCount(int count) {
            retryCount = count;
            return this;
        }

        public PostRequest retryDelay(int ms) {
            retryDelay = ms;
            return this;
        }

        public PostRequest syncRequest(boolean sync) {
            this.sync = sync;
            return this;
        }

        /** Runs the POST (on a new thread unless syncRequest(true)); the body is handed over as a String. */
        public <T> void execute(CallBack<T> callBack) {
            // Callbacks run on the new thread, or on the caller's thread when sync is set. They
            // are never moved to the Android main thread as EasyHttp's RxJava path does. Unlike
            // EasyHttp, execute returns nothing here, so a call can't be cancelled.
            if (sync) run(callBack);
            else new Thread(() -> run(callBack)).start();
        }

        @SuppressWarnings("unchecked")
        private <T> void run(CallBack<T> callBack) {
            OkHttpClient http = client.build();
            Request req = request.post(body).build();
            ApiException error = null;
            for (int i = 0; i <= retryCount; i++) {
                if (i > 0) {
                    try {
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                try (Response response = http.newCall(req).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        callBack.onSuccess((T) text);
                        return;
                    }
                    error = new ApiException("HTTP " + response.code() + " " + text, response.code());
                } catch (Exception e) {
                    error = new ApiException(e.getMessage(), -1);
                }
            }
            callBack.onError(error);
        }
    }
}
