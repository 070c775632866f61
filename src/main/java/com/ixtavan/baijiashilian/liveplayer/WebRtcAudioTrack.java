/*
 * Plays the engine's 16 kHz mono PCM16 audio through an AudioTrack on the stream chosen with
 * setAudioPlayMode. The last instance to start is kept in a static field under the class lock, so
 * setStopPlay can stop it from outside, and stopPlayout clears that field only when it still
 * points at the instance stopping.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

/**
 * The engine's audio output: an AudioTrack (16 kHz mono PCM16) on the voice call or the music
 * stream, as setAudioPlayMode chose before it started.
 */
public class WebRtcAudioTrack {
    private static final String TAG = "WebRtcAudioTrack";
    private static final int SAMPLE_RATE = 16000;

    /**
     * Read only by startPlayout, so a change affects the next track, not one already playing.
     */
    private static volatile int streamType = AudioManager.STREAM_VOICE_CALL;
    /**
     * Guarded by the class lock.
     */
    private static WebRtcAudioTrack playing;

    private AudioTrack audioTrack;

    /** 0 plays the next track on the voice call stream, 1 on the music stream. */
    public static void setAudioPlayMode(int mode) {
        // Values other than 0 and 1 leave the stream unchanged.
        if (mode == 0) {
            streamType = AudioManager.STREAM_VOICE_CALL;
        } else if (mode == 1) {
            streamType = AudioManager.STREAM_MUSIC;
        }
    }

    public static void setStopPlay() {
        WebRtcAudioTrack track;
        // The lock is held only to read the field; stopPlayout runs outside it, where it takes its
        // own locks.
        synchronized (WebRtcAudioTrack.class) {
            track = playing;
        }
        if (track != null) {
            track.stopPlayout();
        }
    }

    /** The AudioTrack now playing, or null (package-private: read back by tests). */
    static synchronized AudioTrack getPlayingTrack() {
        return playing == null ? null : playing.audioTrack;
    }

    boolean startPlayout() {
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            // Buffer at the platform minimum for this format.
            audioTrack = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
        } catch (IllegalArgumentException | IllegalStateException e) {
            FileLog.e(WebRtcAudioTrack.class, TAG, "startPlayout: " + e);
            if (audioTrack != null) {
                audioTrack.release();
                audioTrack = null;
            }
            return false;
        }
        // Published only after play succeeded, so a failed start never becomes the playing track.
        synchronized (WebRtcAudioTrack.class) {
            playing = this;
        }
        return true;
    }

    /**
     * Takes the instance lock, then the class lock; keep that order anywhere both are held.
     */
    synchronized void stopPlayout() {
        synchronized (WebRtcAudioTrack.class) {
            // A newer track started since must not be cleared by an older one stopping.
            if (playing == this) {
                playing = null;
            }
        }
        // A second stop finds audioTrack null and does nothing.
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
