/*
 * One shared instance is kept. init stores the context used to find the files directory and
 * remembers the default handler installed at that moment. uncaughtException first writes the log,
 * then forwards to that remembered handler. init does not install this handler itself, so init
 * must run before this instance is made the default, or the earlier handler is never captured and
 * crashes are not forwarded.
 */
package com.melvitia.iBeauty.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to crash/crash-<time>.log in the app's files directory, then hands
 * it to the handler that was installed before.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyCrashHandler";
    private static MyCrashHandler instance = new MyCrashHandler();

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return instance;
    }

    /**
     * Must run before any crash. With no context, getFilesDir throws inside the try below, so only
     * the Log line is written, and the exception is still forwarded.
     */
    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            defaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            dir.mkdirs();
            // Names have one-second resolution. FileWriter overwrites, so two crashes in the same
            // second leave only the later log.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            Log.e(TAG, "cannot write the crash log", e);
        }
        // Without a remembered handler, nothing happens here beyond the log file.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
