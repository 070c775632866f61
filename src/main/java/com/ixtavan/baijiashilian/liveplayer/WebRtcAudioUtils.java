/*
 * Static switches for the audio effects WebRtcAudioRecord attaches at its next start, and a
 * permission check for this process.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/** Permission check and the audio effect choices that WebRtcAudioRecord applies. */
public class WebRtcAudioUtils {
    // Effects asked for: echo canceler, gain control, noise suppressor, and avq, which is only kept.
    static volatile boolean useAec = false;
    static volatile boolean useAgc = false;
    static volatile boolean useNs = false;
    static volatile boolean useAvq = false;

    public static boolean hasPermission(Context context, String permission) {
        // Checks against this process's pid and uid.
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Effects already attached to a running record are not changed; the new values apply from the
     * next startRecording.
     */
    public static void setEffects(boolean aec, boolean ag, boolean ns, boolean avq) {
        useAec = aec;
        useAgc = ag;
        useNs = ns;
        useAvq = avq;
    }
}
