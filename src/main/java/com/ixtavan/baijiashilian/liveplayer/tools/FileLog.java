/*
 * Every log call goes straight to logcat and, while a writer is open, is also appended as one
 * timestamped line to a file in the app's files dir. All file state sits in one singleton guarded
 * by its own monitor: the static methods lock it explicitly and write is a synchronized instance
 * method, so they share one lock. Rotation happens inside write: once the file passes maxLength or
 * the writer is older than maxLong, the writer is closed and reopened without append, which
 * empties the file.
 */
package com.ixtavan.baijiashilian.liveplayer.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: every line goes to android.util.Log and, between start() and stop(), to a log
 * file in the app's files dir. The file starts afresh once it is longer or older than the limits.
 */
public class FileLog {
    private static final String TAG = "FileLog";
    private static final String FILE_NAME = "liveplayer.log";
    private static final FileLog instance = new FileLog();

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private File file;
    private Writer writer;
    /**
     * Time the current writer was opened, so rotation age counts from start or the last rotation,
     * not from when the file was created.
     */
    private long begun;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; rotation comes on the first write after the file has
     * grown past this.
     */
    private long maxLength = 10L * 1024 * 1024;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day of writer age.
     */
    private long maxLong = 24L * 60 * 60 * 1000;

    public static FileLog getInstance() {
        return instance;
    }

    /** Opens the log file for appending; a second start keeps the file already open. */
    public static void start(Context context) {
        synchronized (instance) {
            // After stop the writer is null again, so a later start reopens the same path in
            // append mode.
            if (instance.writer == null) {
                instance.file = new File(context.getFilesDir(), FILE_NAME);
                instance.open(true);
            }
        }
    }

    public static void stop() {
        synchronized (instance) {
            instance.close();
        }
    }

    public static void d(Class<?> cls, String tag, String msg) {
        Log.d(tag, msg);
        instance.write("D", cls, tag, msg);
    }

    public static void i(Class<?> cls, String tag, String msg) {
        Log.i(tag, msg);
        instance.write("I", cls, tag, msg);
    }

    public static void v(Class<?> cls, String tag, String msg) {
        Log.v(tag, msg);
        instance.write("V", cls, tag, msg);
    }

    public static void w(Class<?> cls, String tag, String msg) {
        Log.w(tag, msg);
        instance.write("W", cls, tag, msg);
    }

    public static void e(Class<?> cls, String tag, String msg) {
        Log.e(tag, msg);
        instance.write("E", cls, tag, msg);
    }

    public static void setMaxLogFileLength(long bytes) {
        synchronized (instance) {
            instance.maxLength = bytes;
        }
    }

    public static void setMaxLogFileLong(long millis) {
        synchronized (instance) {
            instance.maxLong = millis;
        }
    }

    /** The log file's path, or null before the first start. */
    public static String getLogFilePath() {
        synchronized (instance) {
            return instance.file == null ? null : instance.file.getPath();
        }
    }

    private synchronized void write(String level, Class<?> cls, String tag, String msg) {
        long now = System.currentTimeMillis();
        // The check runs before writing, so the file may hold one line past maxLength until the
        // next write rotates it.
        if (writer != null && (file.length() > maxLength || now - begun > maxLong)) {
            close();
            open(false);
        }
        // No writer means before start, after stop, or after a failed open; the line then goes to
        // logcat only.
        if (writer == null) {
            return;
        }
        try {
            writer.write(dateFormat.format(new Date(now)) + " " + level + "/" + tag + " ["
                    + cls.getSimpleName() + "] " + msg + "\n");
            // Flushing each line keeps the file current even if the process dies right after.
            writer.flush();
        } catch (IOException e) {
            Log.e(TAG, "write: " + e);
        }
    }

    private void open(boolean append) {
        try {
            // If this throws, writer stays null and begun is unchanged, so later writes fall back
            // to logcat only.
            writer = new FileWriter(file, append);
            begun = System.currentTimeMillis();
        } catch (IOException e) {
            Log.e(TAG, "open " + file + ": " + e);
        }
    }

    private void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
            writer = null;
        }
    }
}
