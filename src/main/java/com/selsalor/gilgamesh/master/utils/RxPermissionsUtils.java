/*
 * Wraps an RxPermissions request so callers get a plain callback: consent() when the request's
 * Boolean result is true, and reject() otherwise.
 */
package com.selsalor.gilgamesh.master.utils;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class RxPermissionsUtils {
    public static void applyPermissions(RxPermissions rxPermissions, final OnClickPermissionsListener onClickPermissionsListener, String... permissions) {
        // request() emits a Boolean that is true only if all requested permissions are granted, so
        // one denial among several leads to reject().
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    // 已经获取权限
                    onClickPermissionsListener.consent();
                } else {
                    // 未获取权限
                    onClickPermissionsListener.reject();
                }
            }
        });
    }

    public interface OnClickPermissionsListener {
        void consent();

        void reject();
    }
}
