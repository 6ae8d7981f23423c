// Part of the RxGalleryFinal stand-in: a screen without a view that asks the system's picture
// picker for one picture and hands its file to the waiting handler. A picture given as a
// content Uri without a readable file path is copied into the cache folder "gallery" first.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.e.a.d;

public class GalleryActivity extends Activity {
    private static final int PICK = 19002;

    static cn.finalteam.rxgalleryfinal.e.c<d> handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null
                && handler != null) {
            try {
                handler.onEvent(new d(new MediaBean(filePath(data.getData()))));
            } catch (IOException e) {
                Log.e("RxGalleryFinal", "cannot read the picked picture", e);
            }
        }
        handler = null;
        finish();
    }

    private String filePath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        }
        File folder = new File(getCacheDir(), "gallery");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        String extension = "image/png".equals(getContentResolver().getType(uri)) ? ".png" : ".jpg";
        File copy = new File(folder, System.currentTimeMillis() + extension);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("no content at " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }
}
