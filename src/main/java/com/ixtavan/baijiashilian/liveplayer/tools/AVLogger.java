/*
 * Logs a throwable's full stack trace at error level, but only while the flag is on.
 */
package com.ixtavan.baijiashilian.liveplayer.tools;

import android.util.Log;

/** Error logging that is off until setLogEnable(true). */
public class AVLogger {
    /**
     * volatile, so a switch made on one thread reaches logging calls on every other thread.
     */
    private static volatile boolean logEnable = false;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void e(String tag, Throwable t) {
        if (logEnable) {
            Log.e(tag, Log.getStackTraceString(t));
        }
    }
}
