package com.ixtavan.baijiashilian.liveplayer;

/** SKELETON */
public class WebRtcAudioTrack {
    public static void setAudioPlayMode(int mode) {}
    public static void setStopPlay() {}

    boolean startPlayout() { return false; }
    void stopPlayout() {}
}
