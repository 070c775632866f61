/*
 * Drives LivePlayer's microphone path under Robolectric. A shadow source feeds every AudioRecord
 * constant loud samples, Calls records listener calls, and the engine is read back through
 * Engines. The tests cover attaching and detaching, a recorder that won't start, missing
 * permission, muting, and which audio stream playback uses in each audio mode. Each test builds a
 * new player, which tearDown releases.
 */
package com.ixtavan.baijiashilian.liveplayer;

import static android.media.AudioManager.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Application;
import android.media.AudioRecord;
import android.media.AudioTrack;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerAudioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Calls calls = new Calls();
    /**
     * Every AudioRecord the player builds, in creation order, so tests can check its source and
     * state; copy-on-write so the test thread can read it while adds happen elsewhere.
     */
    private final List<AudioRecord> records = new CopyOnWriteArrayList<AudioRecord>();
    private LivePlayer player;

    // An AudioRecord that cannot start
    @Implements(AudioRecord.class)
    public static class FailingAudioRecord {
        /**
         * Robolectric swaps in this native_start for tests that list the shadow, and returning -1
         * instead of success makes each start attempt fail.
         */
        @Implementation
        protected int native_start(int syncEvent, int sessionId) {
            return -1;
        }
    }

    @Before
    public void setUp() {
        // loud sound (level 4), 10 ms at a time
        ShadowAudioRecord.setSourceProvider(record -> {
            records.add(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int length, boolean blocking) {
                    // Every read fills the whole requested range and reports it all as read, and
                    // parking 5 ms per read paces the capture loop instead of letting it spin.
                    Arrays.fill(data, offset, offset + length, (byte) 0x40);
                    LockSupport.parkNanos(5000000);
                    return length;
                }
            };
        });
        // Granted here for every test; withoutPermissionNothingRecords revokes it before
        // attaching.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        player = new LivePlayer(app);
        player.setLivePlayerListener(calls.listener);
    }

    @After
    public void tearDown() {
        // release must cope with a player that the test already released, as
        // playedStreamPlaysOutOnChosenStream does.
        player.release();
    }

    @Test
    public void attachRecordsReportsAndDetachStops() throws Exception {
        // The recorder is expected to use source 5, so the later call with 8 must leave 5 in
        // place.
        player.setAudioSource(5);
        player.setAudioSource(8);
        player.attachAudio();
        RTCPlayer engine = Engines.of();
        calls.await("onOpenAudioRecordSuccess");
        calls.await("onAVSpeechLevelReport[4]");
        assertEquals(5, records.get(0).getAudioSource());
        // The check comes after 200 ms of main-looper time: while capturing, the playback output
        // scale drops to 0.3, and after detach it returns to 0.5.
        idleMainLooper(200, MILLISECONDS);
        assertEquals(0.3f, engine.getOutputVolumeScale(), 1e-6);

        player.detachAudio();
        // This is checked with no wait, so detach stops the recorder before it returns.
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, records.get(0).getRecordingState());
        idleMainLooper(200, MILLISECONDS);
        assertEquals(0.5f, engine.getOutputVolumeScale(), 1e-6);
    }

    @Test
    @Config(shadows = FailingAudioRecord.class)
    public void recordThatCannotOpenReportsFailure() throws Exception {
        player.attachAudio();
        // A recorder that cannot start is reported with false, and the engine must not be left
        // capturing.
        calls.await("onOpenAudioRecordFailed[false]");
        assertFalse(Engines.of().isAudioCapturing());
    }

    @Test
    public void withoutPermissionNothingRecords() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        player.attachAudio();
        // This is checked straight after attach: no recorder was built and no listener call was
        // made.
        assertTrue(records.isEmpty() && calls.list.isEmpty());
    }

    @Test
    public void muteSilencesWhileCapturing() throws Exception {
        player.attachAudio();
        calls.await("onAVSpeechLevelReport[4]");
        // While muted, the reported level falls to 0 even though the source still sends loud data.
        player.muteAudio();
        calls.await("onAVSpeechLevelReport[0]");
        // The list is cleared so the next await can't be met by level-4 reports from before the
        // mute.
        calls.list.clear();
        player.unmuteAudio();
        calls.await("onAVSpeechLevelReport[4]");
        player.detachAudio();
        // After detach, muting does not reach the engine.
        player.muteAudio();
        assertFalse(Engines.of().isAudioMuted());
    }

    @Test
    public void playedStreamPlaysOutOnChosenStream() throws Exception {
        // Mode 0 plays on the voice-call stream, and the track is already playing when playAV
        // returns, before any connection result.
        player.setAudioMode(0);
        int id = player.playAV("rtmp://127.0.0.1:1/a", true, 1, null, 0, null, 0, 0);
        AudioTrack track = WebRtcAudioTrack.getPlayingTrack();
        assertEquals(STREAM_VOICE_CALL, track.getAudioAttributes().getVolumeControlStream());
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        // Closing the stream stops its track.
        player.playAVClose(id);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());

        // Mode 1 puts new tracks on the music stream.
        player.setAudioMode(1);
        player.playAV("rtmp://127.0.0.1:1/a", true, 1, null, 0, null, 0, 0);
        track = WebRtcAudioTrack.getPlayingTrack();
        assertEquals(STREAM_MUSIC, track.getAudioAttributes().getVolumeControlStream());
        // release stops the track too, and tearDown then releases a second time.
        player.release();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
    }
}
