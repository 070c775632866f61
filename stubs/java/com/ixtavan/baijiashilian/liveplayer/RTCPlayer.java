package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;
import com.ixtavan.baijiashilian.liveplayer.tools.ThresholdInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the native media engine behind libmediaplayer_live (its JNI side), which cannot be
 * had. It keeps the engine's state, connects play and push streams over TCP on its own thread,
 * records and plays out through WebRtcAudioRecord and WebRtcAudioTrack, and reports to the
 * message handler as the engine does. It decodes and encodes no media.
 */
public class RTCPlayer {
    private static final String TAG = "RTCPlayer";
    private static final int RTMP_DEFAULT_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int MEDIA_TYPE_AUDIO = 1;

    public interface OnMessageHandler {
        void onMessage(int msgType, int streamid, int errorType, byte[] audiodata);
    }

    /** What a play or push stream was started with, and its connection. */
    private static class Stream {
        final int id;
        final String url;
        final int mediaType;
        final int remoteUserId;
        volatile long bufferTime;
        volatile Socket socket;

        Stream(int id, String url, int mediaType, int remoteUserId, long bufferTime) {
            this.id = id;
            this.url = url;
            this.mediaType = mediaType;
            this.remoteUserId = remoteUserId;
            this.bufferTime = bufferTime;
        }
    }

    private static int audioCodec = 0;
    private static ThresholdInfo thresholdInfo = null;
    private static int androidLog = 0;

    private int nextStreamId = 1;
    private final Map<Integer, Stream> playStreams = new ConcurrentHashMap<Integer, Stream>();
    private final Map<Integer, Stream> pushStreams = new ConcurrentHashMap<Integer, Stream>();
    private final Map<Integer, View> displayViews = new ConcurrentHashMap<Integer, View>();
    private final Map<Integer, int[]> displayWindows = new ConcurrentHashMap<Integer, int[]>();
    private final Map<Integer, Integer> displayModes = new ConcurrentHashMap<Integer, Integer>();
    private volatile OnMessageHandler handler;
    private ExecutorService engineThread;

    private WebRtcAudioRecord audioRecord;
    private WebRtcAudioTrack audioTrack;
    private volatile boolean audioMuted = false;
    private volatile boolean videoCapturing = false;
    private int[] videoCapability = new int[4];
    private int videoKeyFrameInterval = 1;
    private volatile int videoFrames = 0;
    private volatile int videoPackets = 0;
    private float outputVolumeScale = 1.0f;
    private boolean outputMute = false;
    private long bufferingTime = 0;
    private int[] switchParams = new int[4];
    private int[] aecParameters = new int[3];
    private int[] agcCompress = new int[3];
    private boolean audioPcmEnable = false;
    private int localUserId = 0;
    private float volumeLevel = 1.0f;
    private final Map<Integer, Integer> streamTypes = new ConcurrentHashMap<Integer, Integer>();

    public RTCPlayer(Context context) {
    }

    public synchronized void create(Context context) {
        if (engineThread == null) {
            engineThread = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void destroy() {
        for (Integer id : playStreams.keySet()) {
            playMediaStop(id);
        }
        for (Integer id : pushStreams.keySet()) {
            pushMediaStop(id);
        }
        captureAudioStop();
        videoCapturing = false;
        stopPlayout();
        if (engineThread != null) {
            engineThread.shutdownNow();
            engineThread = null;
        }
    }

    public void setOnMessageHandler(OnMessageHandler handler) {
        this.handler = handler;
    }

    /** Delivers one engine message to the handler, on the calling thread, as the native side does. */
    public void postMessage(int msgType, int streamid, int errorType, byte[] audiodata) {
        OnMessageHandler h = handler;
        if (h != null) {
            h.onMessage(msgType, streamid, errorType, audiodata);
        }
    }

    public static void setAudioCodec(int codec) {
        audioCodec = codec;
    }

    public static void setThresholdParams(ThresholdInfo info) {
        thresholdInfo = info;
    }

    public static void enableAndroidLog(int enable) {
        androidLog = enable;
    }

    public synchronized int playMediaStart(String url, int mediaType, int remoteUserId, String ip, int port,
                                           int bufferTime, int viewType, int offIndex) {
        final Stream stream = new Stream(nextStreamId++, url, mediaType, remoteUserId, bufferTime);
        playStreams.put(stream.id, stream);
        if ((mediaType & MEDIA_TYPE_AUDIO) != 0) {
            startPlayout();
        }
        connect(stream, url.startsWith("rtmp://") ? null : ip, port, 100, 101, true);
        return stream.id;
    }

    public synchronized void playMediaStop(int streamId) {
        Stream stream = playStreams.remove(streamId);
        if (stream == null) {
            return;
        }
        close(stream);
        displayViews.remove(streamId);
        displayWindows.remove(streamId);
        for (Stream other : playStreams.values()) {
            if ((other.mediaType & MEDIA_TYPE_AUDIO) != 0) {
                return;
            }
        }
        stopPlayout();
    }

    public synchronized int pushMediaStart(String url, int linkType, String saveFile) {
        Stream stream = new Stream(nextStreamId++, url, 3, localUserId, bufferingTime);
        pushStreams.put(stream.id, stream);
        connect(stream, null, 0, 100, 500, false);
        return stream.id;
    }

    public synchronized void pushMediaStop(int streamId) {
        Stream stream = pushStreams.remove(streamId);
        if (stream != null) {
            close(stream);
        }
    }

    /**
     * Connects on the engine thread to the URL's host and port (rtmp's default port when it has
     * none), or to the given ip and port, and reports the outcome.
     */
    private void connect(final Stream stream, final String ip, final int port, final int okMsg, final int failMsg,
                         final boolean play) {
        engineThread.execute(new Runnable() {
            @Override
            public void run() {
                Socket socket = new Socket();
                try {
                    if (ip != null) {
                        socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
                    } else {
                        URI uri = URI.create(stream.url);
                        int uriPort = uri.getPort() == -1 ? RTMP_DEFAULT_PORT : uri.getPort();
                        socket.connect(new InetSocketAddress(uri.getHost(), uriPort), CONNECT_TIMEOUT_MS);
                    }
                } catch (IOException | IllegalArgumentException e) {
                    FileLog.w(RTCPlayer.class, TAG, "stream " + stream.id + " connect failed: " + e);
                    closeQuietly(socket);
                    postMessage(failMsg, stream.id, 0, null);
                    return;
                }
                stream.socket = socket;
                if (!(play ? playStreams : pushStreams).containsKey(stream.id)) {
                    closeQuietly(socket);
                    return;
                }
                postMessage(okMsg, stream.id, 0, null);
                if (play) {
                    postMessage(200, stream.id, 0, null);
                }
            }
        });
    }

    private void close(Stream stream) {
        Socket socket = stream.socket;
        if (socket != null) {
            closeQuietly(socket);
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            FileLog.w(RTCPlayer.class, TAG, "close: " + e);
        }
    }

    public LivePlayerInfo getLivePlayInfo(int streamId) {
        Stream stream = playStreams.get(streamId);
        if (stream == null) {
            stream = pushStreams.get(streamId);
        }
        return stream == null ? null : new LivePlayerInfo(stream.id, stream.url, stream.remoteUserId, stream.bufferTime);
    }

    /** Only the push stream's size is known: the engine decodes no remote video. */
    public int getStreamVideoWidth(int streamId) {
        return pushStreams.containsKey(streamId) ? videoCapability[0] : 0;
    }

    public int getStreamVideoHeight(int streamId) {
        return pushStreams.containsKey(streamId) ? videoCapability[1] : 0;
    }

    public void playSetBufferingTime(long timeInMS) {
        bufferingTime = timeInMS;
    }

    public void playSetStreamBufferTime(long timeInMS, int streamId) {
        Stream stream = playStreams.get(streamId);
        if (stream != null) {
            stream.bufferTime = timeInMS;
        }
    }

    public void playSetSwitchParams(int lagTms, int blockTms, int lowTms, int silentTms) {
        switchParams = new int[]{lagTms, blockTms, lowTms, silentTms};
    }

    public void playSetVideoDisplayMode(int remoteUserId, int mode) {
        displayModes.put(remoteUserId, mode);
    }

    public void playSetVideoDisplayWindow(int streamId, View view, int left, int top, int width, int height) {
        displayViews.put(streamId, view);
        displayWindows.put(streamId, new int[]{left, top, width, height});
    }

    public synchronized void captureAudioStart() {
        if (audioRecord == null) {
            audioRecord = new WebRtcAudioRecord(this);
            if (!audioRecord.startRecording()) {
                audioRecord = null;
            }
        }
    }

    public synchronized void captureAudioStop() {
        if (audioRecord != null) {
            audioRecord.stopRecording();
            audioRecord = null;
        }
        audioMuted = false;
    }

    public void captureAudioMute() {
        audioMuted = true;
    }

    public void captureAudioUnmute() {
        audioMuted = false;
    }

    /**
     * Recorded PCM16 from WebRtcAudioRecord's read thread: silenced while muted, then reported as
     * a speech level from 0 (silence) to 9 (full scale).
     */
    void onRecordedData(byte[] data, int length) {
        if (audioMuted) {
            Arrays.fill(data, 0, length, (byte) 0);
        }
        int peak = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
            peak = Math.max(peak, sample);
        }
        postMessage(20, peak * 9 / Short.MAX_VALUE, 0, null);
    }

    private synchronized void startPlayout() {
        if (audioTrack == null) {
            audioTrack = new WebRtcAudioTrack();
            if (!audioTrack.startPlayout()) {
                audioTrack = null;
            }
        }
    }

    private synchronized void stopPlayout() {
        if (audioTrack != null) {
            audioTrack.stopPlayout();
            audioTrack = null;
        }
    }

    public void captureVideoStart() {
        videoCapturing = true;
    }

    public void captureVideoStop() {
        videoCapturing = false;
    }

    public void setVideoCaptureCapability(int width, int height, int maxFps, int bitrate, int keyFrameInterval) {
        videoCapability = new int[]{width, height, maxFps, bitrate};
        videoKeyFrameInterval = keyFrameInterval;
    }

    public void onRecvVideoCapturedFrame(byte[] data, int length, long captureTimeNs, int compressedSize) {
        if (videoCapturing) {
            videoFrames++;
        }
    }

    public void onRecvVideoCapturedPacket(ByteBuffer payload, int length, long captureTimeNs, int frameType,
                                          int timeStamp, boolean blackFrame) {
        if (videoCapturing) {
            videoPackets++;
        }
    }

    public void setAECParameters(int aecMode, int aecParam0, int aecParam1) {
        aecParameters = new int[]{aecMode, aecParam0, aecParam1};
    }

    public void setAgcCompressdB(int totalNum, int activeSpeaker, int compressdB) {
        agcCompress = new int[]{totalNum, activeSpeaker, compressdB};
    }

    public void setAudioPcmEnable(boolean enable) {
        audioPcmEnable = enable;
    }

    public void setLocalUserId(int userId) {
        localUserId = userId;
    }

    public void setOutputMute(int mute) {
        outputMute = mute != 0;
    }

    public void setOutputVolumeScale(float scale) {
        outputVolumeScale = scale;
    }

    public void setStreamType(int streamId, int type) {
        streamTypes.put(streamId, type);
    }

    public void setVolumeLevel(float weight) {
        volumeLevel = weight;
    }

    // State read back by the tests (package-private: no app code uses them).
    boolean isAudioCapturing() {
        return audioRecord != null;
    }

    boolean isAudioMuted() {
        return audioMuted;
    }

    /** {width, height, maxFps, bitrate} as last set by setVideoCaptureCapability. */
    int[] getVideoCaptureCapability() {
        return videoCapability;
    }

    /** Frames and packets handed in while video capture was on. */
    int getVideoFrameCount() {
        return videoFrames;
    }

    int getVideoPacketCount() {
        return videoPackets;
    }

    float getOutputVolumeScale() {
        return outputVolumeScale;
    }

    boolean isOutputMuted() {
        return outputMute;
    }

    /** {left, top, width, height} as last set by playSetVideoDisplayWindow. */
    int[] getDisplayWindow(int streamId) {
        return displayWindows.get(streamId);
    }

    Integer getDisplayMode(int remoteUserId) {
        return displayModes.get(remoteUserId);
    }

    boolean isPlaying(int streamId) {
        return playStreams.containsKey(streamId);
    }

    boolean isPushing(int streamId) {
        return pushStreams.containsKey(streamId);
    }
}
