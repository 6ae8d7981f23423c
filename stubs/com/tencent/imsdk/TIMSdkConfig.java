// Stand-in for Tencent IM's SDK settings (com.tencent.imsdk.TIMSdkConfig). The application id
// names an account on Tencent's cloud, which the stand-in does not reach.
package com.tencent.imsdk;

public class TIMSdkConfig {
    public TIMSdkConfig(int sdkAppId) {
    }
}
