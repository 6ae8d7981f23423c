/*
 * Passes the permission names to rxPermissions.d and, for every emitted result, calls exactly one
 * listener method chosen from the result's flags, then hands a message to f.a.
 */
package com.prirora.gilgamesh.master.utils;

import com.b.a.f;
import com.tbruyelle.a.a;
import com.tbruyelle.a.b;

import io.reactivex.functions.Consumer;

public class FateRxPermissionsUtils {

    public interface OnClickPermissionsListener {
        void consent();//同意
        void foreverReject();//永久拒绝
        void brevityReject();//简单拒绝
    }

    /**
     * Each permission in the varargs produces its own callback, so a multi-permission request can
     * trigger several listener calls.
     */
    public static void applyPermissions(b rxPermissions,
                                        OnClickPermissionsListener onClickPermissionsListener,
                                        String ... permissions) {
        rxPermissions
        .d(permissions)
        .subscribe(new Consumer<a>() {
            @Override
            public void accept(a permission) throws Exception {
                // Flag b is tested before c, so a result with b true always goes to consent; only
                // when b is false does c choose brevityReject over foreverReject.
                if (permission.b) {
                    // 同意
                    onClickPermissionsListener.consent();
                    f.a((Object) (permission.a + " is granted."));
                } else if(permission.c){
                    // 只是拒绝
                    onClickPermissionsListener.brevityReject();
                    f.a((Object) (permission.a + " is denied. More info should be provided."));
                } else {
                    // 永远拒绝
                    onClickPermissionsListener.foreverReject();
                    f.a((Object) (permission.a + " is denied."));
                }
            }
        });
    }

}
