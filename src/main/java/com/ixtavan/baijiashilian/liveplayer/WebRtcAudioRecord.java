/*
 * Records 16 kHz mono PCM16 from the chosen source and feeds it to the engine in 320-byte reads on
 * its own thread. startRecording opens the record, attaches the effects chosen in
 * WebRtcAudioUtils, tells the static listener whether the open worked and starts the thread;
 * stopRecording ends the thread, frees the effects and closes the record. The source and listener
 * are static, so they apply to every instance from its next start.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Microphone capture for the engine: an AudioRecord on the chosen source (16 kHz mono PCM16)
 * whose read thread hands each 10 ms buffer to the engine, with the effects WebRtcAudioUtils
 * asks for where the device has them.
 */
public class WebRtcAudioRecord {
    private static final String TAG = "WebRtcAudioRecord";
    private static final int SAMPLE_RATE = 16000;
    /**
     * 16000 / 100 = 160 samples of 2 bytes: 320 bytes, or 10 ms.
     */
    private static final int FRAME_BYTES = SAMPLE_RATE / 100 * 2;

    public interface AudioDataLisenter {
        void onAudioDataError(boolean bFailed);
    }

    /**
     * Read only at the next startRecording.
     */
    private static volatile int audioSource = MediaRecorder.AudioSource.MIC;
    private static volatile AudioDataLisenter audioDataLisenter;

    private final RTCPlayer engine;
    private final List<AudioEffect> effects = new ArrayList<AudioEffect>();
    private AudioRecord audioRecord;
    private Thread readThread;
    private volatile boolean keepAlive;

    public static void setAudioSource(int source) {
        audioSource = source;
    }

    public static void setAudioDataLisenter(AudioDataLisenter lisenter) {
        audioDataLisenter = lisenter;
    }

    WebRtcAudioRecord(RTCPlayer engine) {
        this.engine = engine;
    }

    /** Opens and starts the record, reports whether it opened, and returns whether it records. */
    boolean startRecording() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(audioSource, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, FRAME_BYTES) * 2);
            // An uninitialized record is not started; the recording state check below then treats
            // it as failed.
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            FileLog.e(WebRtcAudioRecord.class, TAG, "open: " + e);
        }
        // One check covers a thrown constructor, an uninitialized record and a start that did not
        // take.
        if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            FileLog.e(WebRtcAudioRecord.class, TAG, "AudioRecord failed to open, source " + audioSource);
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            report(true);
            return false;
        }
        // Effects attach to the record's session, so they act only on this capture.
        applyEffects(audioRecord.getAudioSessionId());
        report(false);

        // The thread reads this local copy, not the field, which stopRecording clears after the
        // join.
        final AudioRecord record = audioRecord;
        // Set before the thread starts so its first loop check sees true.
        keepAlive = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[FRAME_BYTES];
                while (keepAlive) {
                    // A negative result is an error code and ends the thread; zero or a short read
                    // is still passed on.
                    int read = record.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        FileLog.e(WebRtcAudioRecord.class, TAG, "read failed: " + read);
                        break;
                    }
                    // The same array is reused on every read, so the engine must take the data
                    // before returning.
                    engine.onRecordedData(buffer, read);
                }
            }
        }, "AudioRecordThread");
        readThread.start();
        return true;
    }

    /**
     * Does nothing if recording never started or already stopped.
     */
    void stopRecording() {
        if (audioRecord == null) {
            return;
        }
        keepAlive = false;
        try {
            // Waits for the loop to see keepAlive false, so the record is not stopped while a read
            // is in use.
            readThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on closing the record.
            Thread.currentThread().interrupt();
        }
        // Effects are freed before the record whose session they belong to.
        for (AudioEffect effect : effects) {
            effect.release();
        }
        effects.clear();
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    private void applyEffects(int sessionId) {
        if (WebRtcAudioUtils.useAec && AcousticEchoCanceler.isAvailable()) {
            enable(AcousticEchoCanceler.create(sessionId));
        }
        if (WebRtcAudioUtils.useAgc && AutomaticGainControl.isAvailable()) {
            enable(AutomaticGainControl.create(sessionId));
        }
        if (WebRtcAudioUtils.useNs && NoiseSuppressor.isAvailable()) {
            enable(NoiseSuppressor.create(sessionId));
        }
    }

    private void enable(AudioEffect effect) {
        // create returns null when the effect cannot be made; that effect is then skipped.
        if (effect != null) {
            effect.setEnabled(true);
            effects.add(effect);
        }
    }

    private static void report(boolean failed) {
        // Read once into a local so a listener set to null between check and call cannot be
        // dereferenced.
        AudioDataLisenter lisenter = audioDataLisenter;
        if (lisenter != null) {
            lisenter.onAudioDataError(failed);
        }
    }
}
