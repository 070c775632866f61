package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;

/** SKELETON */
public class WebRtcAudioUtils {
    public static boolean hasPermission(Context context, String permission) { return false; }
    public static void setEffects(boolean aec, boolean ag, boolean ns, boolean avq) {}
}
