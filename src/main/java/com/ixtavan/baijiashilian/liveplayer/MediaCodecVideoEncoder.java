/*
 * Turns NV21 camera frames into H.264 on the first hardware video/avc encoder found. initEncode
 * must succeed before encode is called, and release ends the codec. Each encode call converts the
 * frame to NV12, queues it if an input buffer is free at once, and then drains every output ready
 * so far. The codec config buffer is saved in codecConfig and prepended to each later key frame
 * before the callback gets it.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 encoding of the camera's NV21 preview frames on a hardware MediaCodec encoder. Each
 * encoded frame goes to OnFrameEncodeCompleteCallback; the codec config (SPS/PPS) is sent ahead
 * of every key frame.
 */
public class MediaCodecVideoEncoder {
    private static final String TAG = "MediaCodecVideoEncoder";
    private static final String H264_MIME = "video/avc";
    // Frame types handed to OnFrameEncodeCompleteCallback.
    static final int FRAME_TYPE_DELTA = 0;
    static final int FRAME_TYPE_KEY = 1;

    private final VideoCapturerAndroid.OnFrameEncodeCompleteCallback callback;
    private MediaCodec codec;
    private int ySize;
    private byte[] nv12;
    /**
     * Starts empty, so a key frame that arrives before any config buffer is sent with nothing
     * prepended.
     */
    private byte[] codecConfig = new byte[0];

    public static boolean isH264HwSupported() {
        return findHwEncoder() != null;
    }

    /** The name of the first hardware video/avc encoder, or null. */
    private static String findHwEncoder() {
        // REGULAR_CODECS lists only the codecs usable in normal playback and encoding; the first
        // match in list order wins.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            // From Android Q the codec reports hardware acceleration itself; before that, any
            // codec whose name does not start with the platform's software prefix is treated as
            // hardware.
            boolean hw = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    ? info.isHardwareAccelerated() : !info.getName().startsWith("OMX.google.");
            if (!info.isEncoder() || !hw) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(H264_MIME)) {
                    return info.getName();
                }
            }
        }
        return null;
    }

    MediaCodecVideoEncoder(VideoCapturerAndroid.OnFrameEncodeCompleteCallback callback) {
        this.callback = callback;
    }

    /** Starts the encoder for frames of this size; false when there is none or it fails to start. */
    boolean initEncode(int width, int height, int bitrate, int framerate) {
        String name = findHwEncoder();
        if (name == null) {
            return false;
        }
        MediaFormat format = MediaFormat.createVideoFormat(H264_MIME, width, height);
        // Semi-planar YUV420 is the NV12 layout that encode builds, so the codec reads the U,V
        // pairs in the order it expects.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        // One second between key frames, so a new viewer waits at most about a second for a
        // decodable frame with its SPS/PPS.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            codec = MediaCodec.createByCodecName(name);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException | RuntimeException e) {
            FileLog.e(MediaCodecVideoEncoder.class, TAG, "initEncode " + name + ": " + e);
            if (codec != null) {
                codec.release();
                codec = null;
            }
            return false;
        }
        ySize = width * height;
        // Y plane plus half again for interleaved chroma: 640x480 gives ySize 307200 and nv12
        // 460800 bytes, which must match the NV21 frame length.
        nv12 = new byte[ySize * 3 / 2];
        return true;
    }

    /** Encodes one NV21 frame (dropped when the codec has no free input buffer) and hands on the output. */
    void encode(byte[] nv21, long captureTimeNs) {
        // initEncode must have returned true first, since codec is used directly. Timeout 0 never
        // waits: with no free input buffer this frame is skipped, but the output drain below still
        // runs.
        int index = codec.dequeueInputBuffer(0);
        if (index >= 0) {
            // NV21 to NV12: the Y plane stays, each V,U pair becomes U,V.
            System.arraycopy(nv21, 0, nv12, 0, ySize);
            // Swaps bytes pairwise from the end of Y: with ySize 307200, nv21[307200]=V and
            // nv21[307201]=U become nv12[307200]=U and nv12[307201]=V.
            for (int i = ySize; i + 1 < nv12.length; i += 2) {
                nv12[i] = nv21[i + 1];
                nv12[i + 1] = nv21[i];
            }
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            input.put(nv12);
            // MediaCodec takes microseconds, so the nanosecond capture time is divided by 1000.
            codec.queueInputBuffer(index, 0, nv12.length, captureTimeNs / 1000, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out;
        // Drains without waiting until the codec has nothing more ready; one input can yield zero
        // or several outputs.
        while ((out = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (out < 0) {
                continue; // output format or buffers changed
            }
            ByteBuffer output = codec.getOutputBuffer(out);
            // Narrows the buffer to the valid bytes so the get or put below copies exactly
            // info.size bytes.
            output.position(info.offset).limit(info.offset + info.size);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // Each new config buffer replaces the previous one for all later key frames.
                codecConfig = new byte[info.size];
                output.get(codecConfig);
            } else {
                boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                // A direct buffer sized for config plus frame on key frames, frame only otherwise;
                // flip then makes it readable from position 0.
                ByteBuffer payload = ByteBuffer.allocateDirect((key ? codecConfig.length : 0) + info.size);
                if (key) {
                    payload.put(codecConfig);
                }
                payload.put(output);
                payload.flip();
                // Presentation time goes back to nanoseconds and also to milliseconds: 2500000 µs
                // gives 2500000000 ns and time_stamp 2500.
                callback.onFrameEncodeComplete(payload, info.presentationTimeUs * 1000,
                        key ? FRAME_TYPE_KEY : FRAME_TYPE_DELTA, (int) (info.presentationTimeUs / 1000));
            }
            // Every output buffer taken, including config, must be returned or the codec runs out
            // of output buffers.
            codec.releaseOutputBuffer(out, false);
        }
    }

    /**
     * Stops and frees the codec; after this the instance needs initEncode again before any encode.
     */
    void release() {
        codec.stop();
        codec.release();
        codec = null;
    }
}
