/*
 * Builds a plain-text crash record with the time, the device and an optional thread name, message
 * and stack trace. It stores the record as a file under the crash folder, then hands the same text
 * to the registered logger. write calls buildLog first, so the text exists even when no file can
 * be created. The logger is held in a volatile static field, so one setCrashLogger call replaces
 * it for all threads.
 */
package com.talvavia.snake.crash;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.talvavia.snake.FileContracts;
import com.talvavia.snake.app.SkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes crash records to the crash folder and hands each record's text to the registered logger.
 */
public final class CrashWriter {

    private static final String TAG = "CrashWriter";

    public interface ICrashLogger {
        void onCrashLog(String log);
    }

    /**
     * Null means no logger is set; write then only stores the file.
     */
    private static volatile ICrashLogger sCrashLogger;

    private CrashWriter() {
    }

    public static void setCrashLogger(ICrashLogger logger) {
        sCrashLogger = logger;
    }

    /**
     * Each null argument drops its own line; with all three null the record still has the time and
     * device lines.
     */
    public static String buildLog(Thread thread, Throwable throwable, String message) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
        if (thread != null) {
            pw.println("thread: " + thread.getName());
        }
        if (message != null) {
            pw.println("message: " + message);
        }
        if (throwable != null) {
            throwable.printStackTrace(pw);
        }
        pw.flush();
        return sw.toString();
    }

    /**
     * Writes one record named type_time.log and passes its text to the logger. Returns the file, or
     * null when it could not be written.
     */
    public static File write(String type, Thread thread, Throwable throwable, String message) {
        String log = buildLog(thread, throwable, message);
        File file = null;
        try {
            File dir = new File(crashFolder());
            // The folder is created on first use. If it neither exists nor can be made, no file is
            // written and file stays null, but the logger below still gets the text.
            if (dir.exists() || dir.mkdirs()) {
                // For example, a type of "java" gives java_<yyyyMMdd>_<HHmmss>_<SSS>.log. Two
                // writes of one type in the same millisecond get the same name, and the later one
                // overwrites the earlier.
                String name = type + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".log";
                file = new File(dir, name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(log.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "write crash log failed", e);
            // Any failure in the folder, name or write step makes write return null.
            file = null;
        }
        // The field is read once into a local, so a concurrent setCrashLogger(null) between the
        // check and the call cannot cause a NullPointerException.
        ICrashLogger logger = sCrashLogger;
        if (logger != null) {
            // An exception from the logger is logged and does not leave write; the file result is
            // returned unchanged.
            try {
                logger.onCrashLog(log);
            } catch (Throwable e) {
                Log.e(TAG, "crash logger failed", e);
            }
        }
        return file;
    }

    /**
     * FileContracts holds the folder once initFolder ran; before that the app's files dir is used.
     */
    static String crashFolder() {
        // A set BASE_FOLDER is taken as the sign that CRASH_BASE_FOLDER is set as well.
        if (FileContracts.BASE_FOLDER != null) {
            return FileContracts.CRASH_BASE_FOLDER;
        }
        Application app = SkApplication.getInstance();
        return app.getFilesDir().getAbsolutePath() + "/crash/";
    }
}
