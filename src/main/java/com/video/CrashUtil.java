/*
 * init installs one shared instance as the process-wide default uncaught-exception handler and
 * remembers the handler it replaces. On a crash, it writes the thread name and stack trace to a
 * time-stamped file and then passes the exception to that earlier handler.
 */
package com.video;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps an uncaught exception's stack trace in a log file under SmartSite/ on external storage,
 * then hands it on to the handler that was there before.
 */
public class CrashUtil implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashUtil";
    /**
     * Created eagerly at class load, so getInstance always returns the same handler.
     */
    private static final CrashUtil INSTANCE = new CrashUtil();

    private Thread.UncaughtExceptionHandler previous;

    public static CrashUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Checking for this makes a second init harmless; otherwise previous would point at this
        // handler and the chain would call itself without end.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/SmartSite");
        // With one-second resolution, two crashes in the same second share a name, and FileWriter
        // overwrites the earlier file.
        String name = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US).format(new Date());
        // If the directory cannot be made, no file is written, but the earlier handler still runs.
        if (dir.exists() || dir.mkdirs()) {
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + name + ".log")))) {
                out.println(thread.getName());
                throwable.printStackTrace(out);
            } catch (Exception e) {
                Log.e(TAG, "crash log not written", e);
            }
        }
        // With no earlier handler, the exception ends here.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
