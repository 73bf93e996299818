package selnevik.vms.util;

import java.io.File;

import selnevik.vms.core.ApplicationStartPoint;

/**
 * The app's folders on the device's storage.
 */
public class FileDirHandlingUtil {

    /**
     * The folder of the log files, made when missing; null when no storage can be had.
     */
    public static File getExtLogsDir() {
        File dir = ApplicationStartPoint.getAppContext().getExternalFilesDir("logs");
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
