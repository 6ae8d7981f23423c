// Stand-in for Luban's image compressor (obfuscated top.zibin.luban.c, not served): each picture
// is decoded at a reduced size (longest side at most 1280 px) and written again as a JPEG with
// Bitmap.compress into the app's cache folder "luban". A file that can't be decoded as a picture
// is returned as it is.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class c {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();

    private c(Context context) {
        this.context = context;
    }

    /** Starts a compression job. */
    public static c a(Context context) {
        return new c(context);
    }

    /** Adds the pictures to compress. */
    public c a(List<String> picturePaths) {
        paths.addAll(picturePaths);
        return this;
    }

    /** Compresses the pictures on the calling thread; one file per picture, in order. */
    public List<File> a() throws IOException {
        File folder = new File(context.getCacheDir(), "luban");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        List<File> files = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            files.add(compress(paths.get(i), new File(folder, System.currentTimeMillis() + "_" + i + ".jpg")));
        }
        return files;
    }

    private static File compress(String path, File target) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
