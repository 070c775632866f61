package com.ixtavan.baijiashilian.liveplayer.tools;

import android.content.Context;

/** SKELETON */
public class FileLog {
    public static FileLog getInstance() { return null; }
    public static void start(Context context) {}
    public static void stop() {}
    public static void d(Class<?> cls, String tag, String msg) {}
    public static void i(Class<?> cls, String tag, String msg) {}
    public static void v(Class<?> cls, String tag, String msg) {}
    public static void w(Class<?> cls, String tag, String msg) {}
    public static void e(Class<?> cls, String tag, String msg) {}
    public static void setMaxLogFileLength(long bytes) {}
    public static void setMaxLogFileLong(long millis) {}
    public static String getLogFilePath() { return null; }
}
