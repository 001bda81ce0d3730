/*
 * Logs the stored token, then reports success with an empty string to the listener passed in.
 */
package cn.daldeno.taxiappkotlin.aidl.localserver;

import android.os.RemoteException;

import cn.daldeno.taxiappkotlin.util.YoungUtil;

import net.sysolution.taxiapp.ITaxiListener;

public class BindAccount extends PipeBase {
    private String accountIdToken;

    @Override
    public void execute(ITaxiListener callBack) {
        try {
            YoungUtil.YoungLog("BindAccount:" + this.accountIdToken);
            // Success is reported without any check; a RemoteException from the cross-process
            // callback is only printed, not rethrown.
            callBack.onSuccess("");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
