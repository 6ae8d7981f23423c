// Stand-in for the Baidu face SDK's initialisation callback holder (obfuscated
// com.baidu.idl.face.platform.c): a.a() on success, a.a(code, message) on failure.
package com.baidu.idl.face.platform;

public class c {
    public interface a {
        void a();

        void a(int errorCode, String message);
    }
}
