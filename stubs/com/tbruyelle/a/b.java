// Stand-in for the obfuscated RxPermissions class com.tbruyelle.a.b: c(...) is request(...) of
// the RxPermissions stand-in beside it.
package com.tbruyelle.a;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

public class b extends RxPermissions {

    public b(Activity activity) {
        super(activity);
    }

    public Observable<Boolean> c(String... permissions) {
        return request(permissions);
    }
}
