package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.tools.ThresholdInfo;

import java.nio.ByteBuffer;

/** SKELETON */
public class RTCPlayer {
    public interface OnMessageHandler {
        void onMessage(int msgType, int streamid, int errorType, byte[] audiodata);
    }

    public RTCPlayer(Context context) {}
    public void create(Context context) {}
    public void destroy() {}
    public void setOnMessageHandler(OnMessageHandler handler) {}
    public static void setAudioCodec(int audioCodec) {}
    public static void setThresholdParams(ThresholdInfo info) {}
    public static void enableAndroidLog(int enable) {}
    public void captureAudioStart() {}
    public void captureAudioStop() {}
    public void captureAudioMute() {}
    public void captureAudioUnmute() {}
    public void captureVideoStart() {}
    public void captureVideoStop() {}
    public LivePlayerInfo getLivePlayInfo(int streamId) { return null; }
    public int getStreamVideoWidth(int streamId) { return 0; }
    public int getStreamVideoHeight(int streamId) { return 0; }
    public void onRecvVideoCapturedFrame(byte[] data, int length, long captureTimeNs, int compressedSize) {}
    public void onRecvVideoCapturedPacket(ByteBuffer payload, int length, long captureTimeNs, int frameType, int timeStamp, boolean blackFrame) {}
    public int playMediaStart(String url, int mediaType, int remoteUserId, String ip, int port, int bufferTime, int viewType, int offIndex) { return 0; }
    public void playMediaStop(int streamId) {}
    public void playSetBufferingTime(long timeInMS) {}
    public void playSetStreamBufferTime(long timeInMS, int streamId) {}
    public void playSetSwitchParams(int lagTms, int blockTms, int lowTms, int silentTms) {}
    public void playSetVideoDisplayMode(int remoteUserId, int mode) {}
    public void playSetVideoDisplayWindow(int streamId, View view, int left, int top, int width, int height) {}
    public int pushMediaStart(String url, int linkType, String saveFile) { return 0; }
    public void pushMediaStop(int streamId) {}
    public void setAECParameters(int aecMode, int aecParam0, int aecParam1) {}
    public void setAgcCompressdB(int totalNum, int activeSpeaker, int compressdB) {}
    public void setAudioPcmEnable(boolean enable) {}
    public void setLocalUserId(int userId) {}
    public void setOutputMute(int mute) {}
    public void setOutputVolumeScale(float scale) {}
    public void setStreamType(int streamId, int type) {}
    public void setVideoCaptureCapability(int width, int height, int maxFps, int bitrate, int keyFrameInterval) {}
    public void setVolumeLevel(float weight) {}
    /** Recorded PCM from WebRtcAudioRecord's read thread. */
    void onRecordedData(byte[] data, int length) {}
    /** Delivers one engine message to the handler, as the native side does. */
    public void postMessage(int msgType, int streamid, int errorType, byte[] audiodata) {}

    // State read back by the tests (package-private: no app code uses them).
    boolean isAudioCapturing() { return false; }
    boolean isAudioMuted() { return false; }
    boolean isVideoCapturing() { return false; }
    /** {width, height, maxFps, bitrate} as last set by setVideoCaptureCapability. */
    int[] getVideoCaptureCapability() { return null; }
    /** Frames and packets handed in while video capture was on. */
    int getVideoFrameCount() { return 0; }
    int getVideoPacketCount() { return 0; }
    float getOutputVolumeScale() { return 0; }
    boolean isOutputMuted() { return false; }
    View getDisplayView(int streamId) { return null; }
    /** {left, top, width, height} as last set by playSetVideoDisplayWindow. */
    int[] getDisplayWindow(int streamId) { return null; }
    Integer getDisplayMode(int remoteUserId) { return null; }
    boolean isPlaying(int streamId) { return false; }
    boolean isPushing(int streamId) { return false; }
}
