// Stand-in for Tencent IM's callback without a value (com.tencent.imsdk.TIMCallBack), answering
// login and logout.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
