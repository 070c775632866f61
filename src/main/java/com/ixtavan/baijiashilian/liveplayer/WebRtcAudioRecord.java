package com.ixtavan.baijiashilian.liveplayer;

/** SKELETON */
public class WebRtcAudioRecord {
    public interface AudioDataLisenter {
        void onAudioDataError(boolean bFailed);
    }

    public static void setAudioSource(int source) {}
    public static void setAudioDataLisenter(AudioDataLisenter lisenter) {}

    WebRtcAudioRecord(RTCPlayer engine) {}
    boolean startRecording() { return false; }
    void stopRecording() {}
}
