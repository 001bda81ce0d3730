/*
 * Binds to a remote CardService over AIDL and keeps the resulting proxy in static fields that
 * every caller shares. bind starts an asynchronous bind, autoBind repeats it until the connection
 * callback has stored the proxy, and unBind releases the connection.
 */
package com.dordador.joey.aidlset;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * <p>文件描述： cardsystem服务设置 AIDL 服务的绑定类</p>
 */
public class CommunicationJoey {
    private static Context context;
    /**
     * Null until onServiceConnected fires, and set back to null by onServiceDisconnected.
     */
    private static CardService service;
    private static ServiceConnection conn;

    public static CardService bind(Context ctx) {
        // The context and connection are created only on the first call, or after a disconnect has
        // cleared conn, so later calls reuse the first Context they stored.
        if (conn == null) {
            context = ctx;
            conn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    System.out.println("Disconnected cardsystem aidl service");
                    service = null;
                    conn = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    System.out.println("Bind cardsystem aidl service success");
                    service = CardService.Stub.asInterface(iBinder);
                }
            };
        }
        Intent intent = new Intent("com.dordador.joey.aidlset.SettingsService");
        intent.setPackage("com.dordador.joey.cardsystem");
        // Binding is asynchronous, so the proxy returned on a first call is usually still null.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        return service;
    }

    public static CardService autoBind(Context context) {
        // Makes up to five tries with a one-second wait after each. If the connection arrives
        // during the second wait, the loop returns after about two seconds. Otherwise it gives up
        // after about five seconds and returns null.
        for (int i = 0; i < 5; i++) {
            bind(context);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }

            if (service != null) {
                break;
            }
        }
        return service;
    }

    public static void unBind() {
        try {
            if (conn != null) {
                context.unbindService(conn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
