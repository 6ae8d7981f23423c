// Shim: the obfuscated name com.trello.rxlifecycle2.a.b of the real
// com.trello.rxlifecycle2.android.FragmentEvent (rxlifecycle-android 2.2.2).
package com.trello.rxlifecycle2.a;

import com.trello.rxlifecycle2.android.FragmentEvent;

public final class b {
    public static final FragmentEvent DESTROY = FragmentEvent.DESTROY;

    private b() {
    }
}
