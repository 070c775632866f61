/*
 * Exercises LivePlayer against its RTC engine under Robolectric: creating and releasing a player,
 * pulling and pushing streams on loopback sockets, mapping engine messages to listener calls,
 * configuring through the static setParameter, and routing audio for headsets, Bluetooth and phone
 * calls. Engines reads the engine back and Calls records listener calls. Some checks meet
 * process-wide state, a static one-per-second report limit and static configuration, which tests
 * wait out or reset.
 */
package com.ixtavan.baijiashilian.liveplayer;

import static android.bluetooth.BluetoothAdapter.*;
import static android.media.AudioManager.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    private final Calls calls = new Calls();
    private LivePlayer player;

    @Before
    public void setUp() {
        player = new LivePlayer(app);
        player.setLivePlayerListener(calls.listener);
    }

    @After
    public void tearDown() {
        player.release();
    }

    private int play(String url, View view) {
        // The second argument is true exactly when no view is given, and 7 matches the number used
        // by the display-mode calls in playConnectsReportsAndCloses.
        return player.playAV(url, view == null, 7, null, 0, view, 0, 0);
    }

    @Test
    public void createSetsUpAndReleaseUndoes() throws Exception {
        // Construction alone creates the engine, sets communication mode with the speaker on,
        // registers two broadcast receivers and a phone-state listener, and writes a log that
        // names the SDK version.
        assertNotNull(Engines.of());
        assertEquals(MODE_IN_COMMUNICATION, audio.getMode());
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(2, shadowOf(app).getRegisteredReceivers().size());
        assertNotNull(shadowOf(phone).getListener());
        File log = new File(player.getLogFilePath());
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("AVSDK version"));

        // release undoes each of these.
        player.release();
        assertNull(Engines.of());
        assertEquals(MODE_NORMAL, audio.getMode());
        assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        // After release, the phone listener has no effect, so the speaker stays off when the call
        // state goes idle.
        audio.setSpeakerphoneOn(false);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(audio.isSpeakerphoneOn());
        // Nothing more is written to the log after release.
        long length = log.length();
        player.setLocalUserId(1);
        assertEquals(length, log.length());

        // A player built while a wired headset is plugged in leaves the speaker off, and tearDown
        // releases this second player.
        audio.setWiredHeadsetOn(true);
        setUp();
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void playConnectsReportsAndCloses() throws Exception {
        // Port 0 picks a free port, and the listening socket completes connections from its
        // backlog, so a connect can succeed without accept.
        try (ServerSocket server = new ServerSocket(0)) {
            String url = "rtmp://127.0.0.1:" + server.getLocalPort() + "/a";
            // The full-rect mode set for 7 beforehand is applied again when stream 7 starts,
            // overriding the mode 0 set on the engine directly.
            player.playDisplayFullRect(1, 7);
            Engines.of().playSetVideoDisplayMode(7, 0);
            int id = play(url, new ViEAndroidSurfaceView(app));
            assertEquals(1, (int) Engines.of().getDisplayMode(7)); // re-applied
            calls.await("onAVConnectSuccess[" + id + "]");
            calls.await("onAVPlaySuccess[" + id + "]");

            // Texture-view and audio-only streams get positive ids too, and 0 is no stream, so its
            // info is null.
            int texture = play(url, new ViEAndroidTextureView(app));
            int audioOnly = play(url, null);
            assertTrue(id > 0 && texture > 0 && audioOnly > 0);
            assertEquals(url, player.getStreamInfo(audioOnly).url);
            assertNull(player.getStreamInfo(0));
            player.playAVClose(id);
            // closeAllPullStream stops the streams that are still open.
            player.closeAllPullStream();
            assertFalse(Engines.of().isPlaying(id) || Engines.of().isPlaying(texture));
        }
    }

    @Test
    public void playFailsOnClosedPortAndBadArguments() throws Exception {
        int port;
        // The port is closed again before playing, so connecting to it is refused.
        try (ServerSocket server = new ServerSocket(0)) {
            port = server.getLocalPort();
        }
        Thread.sleep(1001); // the one-a-second limit is static: past tests' reports count
        calls.await("onAVConnectFailed[" + play("rtmp://127.0.0.1:" + port + "/a", null) + "]");
        // A null or empty URL and a plain TextureView, which is not the player's own view type,
        // return 0, while rtp without host and port returns -1.
        assertEquals(0, play(null, null));
        assertEquals(0, play("", null));
        assertEquals(0, play("rtmp://127.0.0.1/a", new TextureView(app)));
        assertEquals(-1, play("rtp://127.0.0.1/a", null));
    }

    @Test
    public void publishPushesAndCloses() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // A publish id is positive and the engine is pushing it at once, and connect success
            // follows.
            int id = player.publishAV("rtmp://127.0.0.1:" + server.getLocalPort() + "/p", 0, null);
            assertTrue(id > 0 && Engines.of().isPushing(id));
            calls.await("onAVConnectSuccess[" + id + "]");
            player.publishAVClose();
            assertFalse(Engines.of().isPushing(id) || player.isPublishing());
        }
        // An empty URL returns 0 and leaves nothing publishing.
        assertEquals(0, player.publishAV("", 0, null));
        assertFalse(player.isPublishing());
    }

    @Test
    public void engineMessagesReachListener() throws Exception {
        RTCPlayer engine = Engines.of();
        Thread.sleep(1001); // as above
        // Each kind is posted with its index as first argument, except speech level 20, which gets
        // 3; every post has second argument 2 and a one-byte payload.
        int[] kinds = {100, 110, 101, 20, 302, 301, 501, 500, 400, 200, 201, 202, 203, 101, 501, 500, 20};
        for (int i = 0; i < kinds.length; i++) {
            engine.postMessage(kinds[i], kinds[i] == 20 ? 3 : i, 2, new byte[]{5});
        }
        // The 17 posts give 13 calls, checked without waiting: the second 101, 501, 500 and 20
        // fall within a second of the first and are dropped. 110 passes the payload on, and 202
        // also passes the second argument.
        assertEquals(Arrays.asList("onAVConnectSuccess[0]", "onAVAudioData[[5]]", "onAVConnectFailed[2]",
                "onAVSpeechLevelReport[3]", "onOpenCameraFailed[false]", "onOpenAudioRecordFailed[true]",
                "onDownserverDisconnect[6]", "onUpserverDisconnect[7]", "onStreamVideoSizeChanged[8, 0, 0]",
                "onAVPlaySuccess[9]", "onAVPlayFailed[10]", "onAVPlayLag[11, 2]", "onAVPlaySwitch[12]"), calls.list);
        // After a second, those kinds are reported again.
        Thread.sleep(1001);
        engine.postMessage(101, 1, 0, null);
        engine.postMessage(20, 4, 0, null);
        assertEquals(Arrays.asList("onAVConnectFailed[1]", "onAVSpeechLevelReport[4]"), calls.list.subList(13, 15));

        // With camera permission, message 401 with second argument 0 applies the low video rate
        // (320x240 at 10 fps with 100000), and with 1 the bitrate moves off that value.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        engine.postMessage(401, 0, 0, null);
        assertArrayEquals(new int[]{320, 240, 10, 100000}, engine.getVideoCaptureCapability());
        engine.postMessage(401, 0, 1, null);
        assertNotEquals(100000, engine.getVideoCaptureCapability()[3]);
    }

    @Test
    public void setParameterSetsBufferTimesAndDefinitions() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Buffer defaults are seconds given as strings, so 1.5 gives an RTMP buffer of 1500 ms and
        // 0.3 gives an RTP buffer of 300 ms; the rtp play passes the host and port that the
        // refused one lacked.
        LivePlayer.setParameter(config("1.5", "0.3", 400, 300, 12, 150, 800, 600, 14, 250, 960, 720, 20, 900, 1, 1, 1, 1));
        assertEquals(1500, player.getStreamInfo(play("rtmp://127.0.0.1:1/a", null)).bufferTime);
        int rtp = player.playAV("rtp://127.0.0.1/a", true, 1, "127.0.0.1", 1, null, 0, 0);
        assertEquals(300, player.getStreamInfo(rtp).bufferTime);

        // With no definitions given, only the buffer defaults change, and 0 gives a 0 ms buffer.
        LivePlayer.setParameter(config("0", "0")); // no definitions: they stay
        assertEquals(0, player.getStreamInfo(play("rtmp://127.0.0.1:1/a", null)).bufferTime);
        // Definition 1 takes std's size and rate, 400x300 at 12 fps, and the engine gets bitrate
        // 200000.
        player.attachVideo();
        assertArrayEquals(new int[]{400, 300, 12, 200000}, Engines.of().getVideoCaptureCapability());
        player.detachVideo();
        // Definition 2 takes high's size and rate, 800x600 at 14 fps, with bitrate 300000.
        player.setCaptureVideoDefinition(2);
        player.attachVideo();
        assertArrayEquals(new int[]{800, 600, 14, 300000}, Engines.of().getVideoCaptureCapability());
        LivePlayer.setParameter(config("0", "0", new int[16])); // the defaults again, for later tests
        player.playSetBufferingTime(2000);
    }

    private static JSONObject config(String tcp, String udp, int... d) throws Exception {
        JSONObject formats = new JSONObject();
        // Values come in fours (width, height, fps, bitrate) naming std, high, 720p and 1080p in
        // turn, so d[4..7] is high. More than 16 values run past the names and throw, and an empty
        // d gives no formats.
        for (int i = 0; i < d.length; i += 4) {
            formats.put(new String[]{"std", "high", "720p", "1080p"}[i / 4], new JSONObject().put("width", d[i])
                    .put("height", d[i + 1]).put("frame_per_second", d[i + 2]).put("bitrate", d[i + 3]));
        }
        return new JSONObject().put("av", new JSONObject().put("buffer_tcp_default", tcp).put("buffer_udp_default", udp))
                .put("live_audio_codec", 1).put("live_definition", new JSONObject().put("4_3", formats));
    }

    @Test
    public void headsetBluetoothAndCallsRouteAudio() throws Exception {
        // A plugged wired headset turns the speaker off, and idling for 0 ms runs the tasks
        // already due.
        audio.setWiredHeadsetOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        idleMainLooper(0, MILLISECONDS);
        assertFalse(audio.isSpeakerphoneOn());
        // With only Bluetooth A2DP on, a plug broadcast leads within 2.5 s of looper time to
        // Bluetooth SCO on and audio mode 4.
        audio.setWiredHeadsetOn(false);
        audio.setBluetoothA2dpOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
        idleMainLooper(2500, MILLISECONDS);
        assertTrue(audio.isBluetoothScoOn() && audio.getMode() == 4);

        // A Bluetooth disconnect turns SCO off and the speaker back on.
        app.sendBroadcast(new Intent(ACTION_CONNECTION_STATE_CHANGED).putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED));
        idleMainLooper(0, MILLISECONDS);
        assertTrue(!audio.isBluetoothScoOn() && audio.isSpeakerphoneOn());

        // A ringing call mutes engine output, and a return to idle unmutes it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(Engines.of().isOutputMuted());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(Engines.of().isOutputMuted());
    }
}
