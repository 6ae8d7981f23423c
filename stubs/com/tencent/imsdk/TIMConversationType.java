// Stand-in for Tencent IM's conversation kinds (com.tencent.imsdk.TIMConversationType): one-to-one.
package com.tencent.imsdk;

public enum TIMConversationType {C2C}
