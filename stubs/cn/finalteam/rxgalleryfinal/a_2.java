// Stand-in for RxGalleryFinal's gallery (obfuscated cn.finalteam.rxgalleryfinal.a_2, not
// served): c() opens the system's picture picker (ACTION_PICK) through GalleryActivity, and the
// picked picture's file is handed to the handler given to a(e.c) as an e.a.d event.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.e.a.d;

public class a_2 {
    private final Context context;
    private cn.finalteam.rxgalleryfinal.e.c<d> handler;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** Pictures only: the only kind the stand-in's picker offers. */
    public a_2 a() {
        return this;
    }

    /** One picture at a time: the only mode the stand-in's picker has. */
    public a_2 b() {
        return this;
    }

    public a_2 a(cn.finalteam.rxgalleryfinal.b.d imageLoader) {
        return this;
    }

    public a_2 a(cn.finalteam.rxgalleryfinal.e.c<d> resultHandler) {
        handler = resultHandler;
        return this;
    }

    /** Opens the gallery. */
    public void c() {
        GalleryActivity.handler = handler;
        context.startActivity(new Intent(context, GalleryActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
