/*
 * Keeps the Application in a volatile static so threads other than the one calling init see it;
 * get returns null before init.
 */
package com.zensavio.kurolibrary.activity;

import android.app.Application;

/**
 * @desp: 全局 Application，在 Application.onCreate 里 init
 */
public class AppGlobals {
    private static volatile Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application get() {
        return application;
    }
}
