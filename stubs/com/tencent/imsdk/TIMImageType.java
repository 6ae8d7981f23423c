// Stand-in for Tencent IM's image sizes (com.tencent.imsdk.TIMImageType).
package com.tencent.imsdk;

public enum TIMImageType {Original, Large, Thumb}
