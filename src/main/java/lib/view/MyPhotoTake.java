/*
 * Starts the album picker or the camera for a page and turns the answer into a path to a file in
 * the app cache's photo folder. The page must forward its onActivityResult here; the request code
 * picks the branch, and the camera branch reads captureFile, which is set by the last photograph
 * call. Album picks are copied into a local file, while the camera writes its shot into the file
 * directly. Nothing reaches CallBack when the result isn't OK or no CallBack is set.
 */
package lib.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture for the page: from the album or from the camera. The page hands its
 * onActivityResult on to this class, which reports the picture's file through CallBack.
 */
public class MyPhotoTake {

    public interface CallBack {
        void onGalleryFinished(String file);

        void onCaptureFinished(String file);
    }

    /**
     * Request codes that tell the two results apart; a page's own request using the same codes
     * would be taken for a picture result.
     */
    private static final int REQUEST_ALBUM = 0x5101;
    private static final int REQUEST_CAMERA = 0x5102;
    private static final String AUTHORITY = "com.calverex.android.fileprovider";

    private final Activity activity;
    private CallBack callBack;
    private File captureFile;

    public MyPhotoTake(Activity activity) {
        this.activity = activity;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Opens the album to pick one picture. */
    public void album() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** Opens the camera, which writes the photo into a file of this app. */
    public void photograph() {
        captureFile = newFile("capture");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The camera gets a content Uri for the cache file, with temporary read and write
            // grants carried by the intent's flags.
            uri = FileProvider.getUriForFile(activity, AUTHORITY, captureFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, captureFile);
            // Here the grant is also given by name to each package that can handle the capture
            // intent.
            for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                activity.grantUriPermission(info.activityInfo.packageName, uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || callBack == null) {
            return;
        }
        // A pick with no data or no Uri is dropped without a callback.
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // The picked picture may live anywhere (a content provider); a copy gives a plain file.
            File file = newFile("album");
            try {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                // A provider may give no stream; then nothing is reported.
                if (in == null) {
                    return;
                }
                try {
                    copy(in, new FileOutputStream(file));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            callBack.onGalleryFinished(file.getAbsolutePath());
        } else if (requestCode == REQUEST_CAMERA && captureFile != null && captureFile.length() > 0) {
            callBack.onCaptureFinished(captureFile.getAbsolutePath());
        }
    }

    /** Writes the bitmap as a JPEG file and returns its path, or null when it cannot be written. */
    public String saveMyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = newFile("save");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Names files by prefix and the current milliseconds, creating the folder first; the same
     * prefix twice in one millisecond gives the same name.
     */
    private File newFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "photo");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Closes the output stream even when reading fails; the caller closes the input.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }
}
