package selnevik.vms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import selnevik.vms.log.LogUploader;

/**
 * Reads images stored on the device, scaled down by a sample size (2 = half width and height).
 */
public class BMPUtil {

    private static final String TAG = "BMPUtil";

    /**
     * The image stored as fileName in dir, or null when there is none.
     */
    public static Bitmap getBitmapFromPath(Context context, String fileName, int sampleSize, File dir) {
        if (dir == null || fileName == null) {
            return null;
        }
        return getBitmapFromPath(context, new File(dir, fileName).getAbsolutePath(), sampleSize);
    }

    /**
     * The image at path, or null when there is none or it can't be read.
     */
    public static Bitmap getBitmapFromPath(Context context, String path, int sampleSize) {
        if (path == null || path.trim().length() == 0 || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = Math.max(1, sampleSize);
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError | Exception e) {
            LogUploader.addLog(TAG, "getBitmapFromPath : " + e.getMessage());
            return null;
        }
    }
}
