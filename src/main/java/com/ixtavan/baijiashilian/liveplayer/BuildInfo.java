/*
 * Static getters that read the device board, the most preferred ABI, the SDK level and the release
 * string directly from android.os.Build on every call.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.os.Build;

/** The device facts the SDK logs at start, from android.os.Build. */
public class BuildInfo {
    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getCPUABI() {
        // Index 0 holds the ABI the device prefers most.
        return Build.SUPPORTED_ABIS[0];
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildRelease() {
        return Build.VERSION.RELEASE;
    }
}
