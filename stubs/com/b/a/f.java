// Shim: the obfuscated name com.b.a.f of the Logger facade, handing on to the real
// com.orhanobut.logger.Logger (com.orhanobut:logger:2.2.0).
package com.b.a;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;

public final class f {
    private f() {
    }

    public static void a(LogAdapter adapter) {
        Logger.addLogAdapter(adapter);
    }

    public static void a(Object object) {
        Logger.d(object);
    }

    public static void a(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void b(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void c(String message, Object... args) {
        Logger.d(message, args);
    }
}
