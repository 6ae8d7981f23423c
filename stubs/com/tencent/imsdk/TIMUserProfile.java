// Stand-in for a Tencent IM user's profile (com.tencent.imsdk.TIMUserProfile).
package com.tencent.imsdk;

public class TIMUserProfile {
    private String nickName = "";

    public String getNickName() {
        return nickName;
    }
}
