// Stand-in for Tencent IM's message element (com.tencent.imsdk.TIMElem).
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
