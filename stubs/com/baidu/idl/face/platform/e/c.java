// Stand-in for a captured face image of the Baidu face SDK (obfuscated
// com.baidu.idl.face.platform.e.c): a() is the picture as base64 JPEG.
package com.baidu.idl.face.platform.e;

public class c {
    private final String base64;

    public c(String base64) {
        this.base64 = base64;
    }

    public String a() {
        return base64;
    }
}
