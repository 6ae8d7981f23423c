// Stand-in for RxGalleryFinal's camera, media-scan and crop helpers (obfuscated
// cn.finalteam.rxgalleryfinal.b_2, not served). a(Activity) asks the system camera
// (ACTION_IMAGE_CAPTURE, request code 19001) to write a new picture into the file a, shared with
// it through the FileProvider "<package>.standin.fileprovider"; a(Activity, i.b) hands a to the
// media scanner; a(Activity, folder, path) writes the picture's centred square into the folder.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.g.i;

public class b_2 {
    private static final int TAKE_IMAGE_REQUEST_CODE = 19001;

    /** The file the last camera shot is written to. */
    public static File a;

    private static Context appContext;

    /** Opens the camera for a new picture. */
    public static void a(Activity activity) {
        appContext = activity.getApplicationContext();
        File folder = new File(activity.getFilesDir(), "camera");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Toast.makeText(activity, "cannot create " + folder, Toast.LENGTH_SHORT).show();
            return;
        }
        a = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".standin.fileprovider", a);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, TAKE_IMAGE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "no camera", Toast.LENGTH_SHORT).show();
        }
    }

    /** Hands the last shot to the media scanner; the listener gets its path on the main thread. */
    public static void a(Activity activity, final i.b listener) {
        MediaScannerConnection.scanFile(activity, new String[]{a.getPath()}, new String[]{"image/jpeg"},
                (path, uri) -> new Handler(Looper.getMainLooper()).post(() -> listener.a(new String[]{path})));
    }

    /** The folder cropped pictures go to. */
    public static String a() {
        return new File(appContext.getFilesDir(), "crop").getPath();
    }

    /** Writes the picture's centred square into the folder, off the main thread. */
    public static void a(Activity activity, final String folder, final String imagePath) {
        new Thread(() -> {
            Bitmap picture = BitmapFactory.decodeFile(imagePath);
            File target = new File(folder, "CROP_" + new File(imagePath).getName());
            if (picture == null || (!target.getParentFile().isDirectory() && !target.getParentFile().mkdirs())) {
                return;
            }
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                    (picture.getHeight() - side) / 2, side, side);
            try (OutputStream out = new FileOutputStream(target)) {
                square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                Log.e("RxGalleryFinal", "cannot write " + target, e);
            }
        }).start();
    }
}
