// Stand-in for RxGalleryFinal's result handler (obfuscated cn.finalteam.rxgalleryfinal.e.c): the
// caller's a(event) receives the picked result; an exception it throws is logged.
package cn.finalteam.rxgalleryfinal.e;

import android.util.Log;

public abstract class c<T> {

    protected abstract void a(T event) throws Exception;

    /** Hands a result to the caller's a(event). */
    public final void onEvent(T event) {
        try {
            a(event);
        } catch (Exception e) {
            Log.e("RxGalleryFinal", "result handler failed", e);
        }
    }
}
