/*
 * Static logging helper that writes messages to logcat, to text files in the external logs
 * directory, or to both. Two volatile flags control output: logcat output is on by default and
 * file output is off. addLog and addSpecialLog wrap the tag as "$ tag $ " and write to the main or
 * the special file. addGiftLog writes its file whatever the flags, and addCalraVikLog writes to
 * logcat and its file when either flag is on. Each file write opens the file in append mode,
 * writes one timestamped line and closes it. The add methods catch every Throwable, so a logging
 * failure does not reach the caller.
 */
package selnevik.vms.log;

import selnevik.vms.constants.VMSConstants;
import selnevik.vms.util.FileDirHandlingUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUploader {

    /**
     * Main log file name. setFileName replaces it with tag + "_debug_log.txt", so "orders" gives
     * "orders_debug_log.txt". The new name is used by appendLogToFile and clearLogFile from their
     * next call on.
     */
    private static volatile String logFileName = "vms2.0_debug_log.txt";
    private static final String TAG = "VMS_LogUploader";

    /**
     * The flag is volatile, so a change made through the synchronized setter on one thread is seen
     * by loggers on other threads.
     */
    private static volatile boolean isDDMSDebug = true;

    public static boolean isDDMSDebug() {
        return isDDMSDebug;
    }

    public static synchronized void setDDMSDebug(boolean isDebug) {
        isDDMSDebug = isDebug;
    }

    public static void setFileName(String tag) {
        logFileName = tag + "_debug_log.txt";
    }

    private static volatile boolean isFileDebug = false;

    public static boolean isFileDebug() {
        return isFileDebug;
    }

    public static synchronized void setFileDebug(boolean isDebug) {
        isFileDebug = isDebug;
    }

    /**
     * Logs the stack trace of the given throwable.
     *
     * @param tag log tag
     * @param ex  throwable to log
     */
    public static void addLog(String tag, Throwable ex) {
        try {
            // When ex is null or both flags are off, the method returns before the stack trace is
            // formatted.
            if (!(ex != null && (isDDMSDebug() || isFileDebug()))) {
                return;
            }

            // Delegates to the string overload, which applies the tag wrapping and the output
            // routing.
            addLog(tag, getStackTrace(ex));
        } catch (Throwable t) {
        }
    }

    public static void addLogYes(String tag, String yes, String fileName) {

    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        // The autoflushing PrintWriter collects the same text that printStackTrace prints,
        // including any "Caused by" sections.
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }


    public static void addLog(String tag, String logString) {
        try {
            if (!(logString != null && (isDDMSDebug || isFileDebug()))) {
                return;
            }
            // A null or blank tag falls back to TAG. For example, " Foo " becomes "$ Foo $ " and
            // null becomes "$ VMS_LogUploader $ ".
            String tag2 = tag == null ? TAG : tag.trim();

            tag2 = "$ " + (tag2.trim().length() == 0 ? TAG : tag2) + " $ ";


            if (isDDMSDebug()) {
                // Messages always go to logcat at ERROR priority, whatever their content.
                android.util.Log.e(tag2, logString);
            }
            if (isFileDebug()) {
                appendLogToFile(tag2, logString);
            }
        } catch (Throwable t) {
        }
    }


    /**
     * Works the same way as addLog(String, String), but the file output goes to APPLICATION_IDS +
     * "_special_log.txt" instead of the main file.
     */
    public static void addSpecialLog(String tag, String logString) {
        try {
            if (!(logString != null && (isDDMSDebug || isFileDebug()))) {
                return;
            }
            String tag2 = tag == null ? TAG : tag.trim();

            tag2 = "$ " + (tag2.trim().length() == 0 ? TAG : tag2) + " $ ";


            if (isDDMSDebug()) {
                android.util.Log.e(tag2, logString);
            }
            if (isFileDebug()) {
                appendLogToSpecialFile(tag2, logString);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Ignores both debug flags and never writes to logcat. Any non-null message is appended to the
     * gift file with its tag used as given.
     */
    public static void addGiftLog(String tag, String logString) {

        if (logString == null) {
            return;
        }
        try {
            appendLogToGiftFile(tag, logString);

        } catch (Throwable t) {
        }
    }

    /**
     * When either flag is on, writes to both logcat and the CalraVik file. The tag is used as
     * given, without the "$ " wrapping.
     */
    public static void addCalraVikLog(String tag, String logString) {

        try {
            if (!(logString != null && (isDDMSDebug || isFileDebug()))) {
                return;
            }
            // Both outputs are written when either flag is on. With only logcat output enabled,
            // the CalraVik file still receives the line.
            android.util.Log.e(tag, logString);
            appendLogToCalraVikFile(tag, logString);



        } catch (Throwable t) {
        }
    }

    private static void appendLogToCalraVikFile(String tag, String logString) {


        try {
            String logTimeStamp = getTimeStamp();
            // Line format is "[timestamp] " followed by the tag, the message and a newline. The
            // tag is placed straight before the message, so only the "$ tag $ " form puts a
            // separator between them.
            String finalText = "[" + logTimeStamp + "] " + tag + logString
                    + "\n";
            File file;

            File logsDir = FileDirHandlingUtil.getExtLogsDir();
            // When the logs directory is null or not writable, the line is dropped silently.
            if (logsDir != null && logsDir.canWrite()) {
                file = new File(logsDir, VMSConstants.APPLICATION_IDS + "_CalraVik_special_log.txt");

                FileWriter fileWriter = new FileWriter(file, true);
                BufferedWriter bufferWritter = new BufferedWriter(fileWriter);
                bufferWritter.append(finalText);
                // Closing flushes the buffered text and the underlying FileWriter. Each call
                // reopens the file, so nothing stays open between log lines.
                bufferWritter.close();
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "Could not write to the file "
                    + logFileName + ">> " + t.getMessage());
        }

    }
    private static void appendLogToGiftFile(String tag, String logString) {


        try {
            String logTimeStamp = getTimeStamp();
            String finalText = "[" + logTimeStamp + "] " + tag + logString
                    + "\n";
            File file;

            File logsDir = FileDirHandlingUtil.getExtLogsDir();
            if (logsDir != null && logsDir.canWrite()) {
                file = new File(logsDir, VMSConstants.APPLICATION_IDS + "_Gift_special_log.txt");

                FileWriter fileWriter = new FileWriter(file, true);
                BufferedWriter bufferWritter = new BufferedWriter(fileWriter);
                bufferWritter.append(finalText);
                bufferWritter.close();
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "Could not write to the file "
                    + logFileName + ">> " + t.getMessage());
        }

    }

    private static void appendLogToSpecialFile(String tag, String logString) {


        try {
            String logTimeStamp = getTimeStamp();
            String finalText = "[" + logTimeStamp + "] " + tag + logString
                    + "\n";
            File file;

            File logsDir = FileDirHandlingUtil.getExtLogsDir();
            if (logsDir != null && logsDir.canWrite()) {
                file = new File(logsDir, VMSConstants.APPLICATION_IDS + "_special_log.txt");

                FileWriter fileWriter = new FileWriter(file, true);
                BufferedWriter bufferWritter = new BufferedWriter(fileWriter);
                bufferWritter.append(finalText);
                bufferWritter.close();
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "Could not write to the file "
                    + logFileName + ">> " + t.getMessage());
        }

    }

    private static void appendLogToFile(String tag, String logString) {

        try {
            String logTimeStamp = getTimeStamp();
            String finalText = "[" + logTimeStamp + "] " + tag + logString
                    + "\n";
            File file;

            File logsDir = FileDirHandlingUtil.getExtLogsDir();
            if (logsDir != null && logsDir.canWrite()) {
                // logFileName is read on each call, so a setFileName change takes effect from the
                // next logged line.
                file = new File(logsDir, logFileName);

                FileWriter fileWriter = new FileWriter(file, true);
                BufferedWriter bufferWritter = new BufferedWriter(fileWriter);
                bufferWritter.append(finalText);
                bufferWritter.close();
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "Could not write to the file "
                    + logFileName + ">> " + t.getMessage());
        }

    }

    /**
     * Deletes the log file and creates an empty one in its place
     */
    public static void clearLogFile() {

        try {
            File logsDir = FileDirHandlingUtil.getExtLogsDir();
            if (logsDir != null && logsDir.canWrite()) {
                File file = new File(logsDir, logFileName);
                // The result of delete is ignored, so a missing file is fine. Opening a writer on
                // the name and closing it at once leaves an empty file.
                file.delete();

                file = new File(logsDir, logFileName);
                FileWriter fileWriter = new FileWriter(file, true);
                BufferedWriter bufferWritter = new BufferedWriter(fileWriter);
                bufferWritter.close();
            }
        } catch (Throwable t) {
            android.util.Log.e(TAG, "Could not write to the file "
                    + logFileName + ">> " + t.getMessage());
        }
    }

    /**
     * @return a string to indicate the log timeStamp
     */
    private static String getTimeStamp() {
        String timeStamp = "";
        try {
            // SimpleDateFormat keeps mutable state, so a new one is made per call instead of being
            // shared between logging threads. The pattern gives local time with milliseconds and a
            // numeric zone offset such as +0530.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZ"); // ISO 8601 format
            Date date = new Date();
            timeStamp = dateFormat.format(date);
        } catch (Throwable t) {
        }

        // When formatting fails, the GMT string of the current date is used. If that fails too,
        // the empty string is returned and the line starts with "[] ".
        if (timeStamp == null || timeStamp.length() == 0) {
            // Fall back to the GMT string of the current date
            try {
                timeStamp = new Date().toGMTString();
            } catch (Throwable t) {
            }
        }

        return timeStamp;
    }

}
