/*
 * Drives LivePlayer's camera path under Robolectric with two fake cameras, ids 0 and 1. Tests
 * reach the private capturer and its Camera by reflection and push preview frames through the
 * shadow camera's preview callback. They compare the engine's capture capability (width, height,
 * frame rate, bitrate) with the chosen definition, portrait mode and video rate. They also cover
 * permission, camera errors, flash, black frames and a hardware encoder that turns frames into
 * packets.
 */
package com.ixtavan.baijiashilian.liveplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.media.MediaFormat;

import com.ixtavan.baijiashilian.liveplayer.camera.CameraEnumerationAndroid.CaptureFormat;
import com.ixtavan.baijiashilian.liveplayer.camera.CameraGLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerCameraTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    private LivePlayer player;

    @Before
    public void setUp() {
        // Two cameras give switchCamera a second one to open, and
        // cameraErrorRestartsAndOpenFailure clears them to force an open failure.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        player = newPlayer();
    }

    @After
    public void tearDown() {
        player.release();
    }

    private LivePlayer newPlayer() {
        LivePlayer p = new LivePlayer(app);
        // Only method names are recorded, so tests check which callbacks fired but not their
        // arguments.
        p.setLivePlayerListener((LivePlayer.LivePlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LivePlayer.LivePlayerListener.class}, (o, m, a) -> heard.add(m.getName())));
        return p;
    }

    private VideoCapturerAndroid cap() {
        // This is null until the player makes a capturer, which withoutPermissionNothingOpens
        // relies on.
        return ReflectionHelpers.getField(player, "videoCapturer");
    }

    private void frame() {
        CaptureFormat f = cap().getCaptureFormat();
        // The buffer holds one YUV 4:2:0 frame at the current capture size, so 320x240 gives
        // 320*240*3/2 = 115200 bytes.
        shadowOf(cap().camera).invokePreviewCallback(new byte[f.width * f.height * 3 / 2]);
    }

    private void assertCapability(int... expected) throws Exception {
        assertArrayEquals(expected, Engines.of().getVideoCaptureCapability());
    }

    @Test
    public void attachVideoFeedsEngine() throws Exception {
        CameraGLSurfaceView view = new CameraGLSurfaceView(app);
        player.setLocalPreview(view);
        player.attachVideo();
        assertTrue(heard.contains("onOpenCameraSuccess"));
        // The default definition captures 320x240 at 15 fps with bitrate 200000.
        assertCapability(320, 240, 15, 200000);
        Camera camera = cap().camera;
        // The camera previews onto the local view's surface holder.
        assertSame(view.getHolder(), shadowOf(camera).getPreviewDisplay());
        frame();
        frame();
        // Here, each preview frame counts as one engine frame.
        assertEquals(2, Engines.of().getVideoFrameCount());
        player.detachVideo();
        // Detaching releases the camera and drops the capturer's reference to it.
        assertTrue(shadowOf(camera).isReleased());
        assertNull(cap().camera);
    }

    @Test
    public void withoutPermissionNothingOpens() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        player.attachVideo();
        // Without CAMERA permission, no capturer is made and video is not marked attached.
        assertNull(cap());
        assertFalse(player.isVideoAttached());
    }

    @Test
    public void definitionFollowsCameraSizes() throws Exception {
        // Definition 2 gives 640x480 at 15 fps with bitrate 400000.
        player.setCaptureVideoDefinition(2);
        player.attachVideo();
        assertCapability(640, 480, 15, 400000);
        player.detachVideo();
        // The value 9 is not kept, and the getter then reports 1.
        player.setCaptureVideoDefinition(9);
        assertEquals(1, player.getCaptureVideoDefinition());
        // 1920x1080 is missing: the nearest size, 640x480, is captured and the engine told.
        player.setCaptureVideoDefinition(4);
        player.attachVideo();
        assertCapability(640, 480, 25, 2000000);
        player.detachVideo();
        Camera camera = Camera.open(0);
        // Once camera 0 lists 1280x720, setting definition 1 reads back as 3.
        shadowOf(camera.getParameters()).initSupportedPreviewSizes();
        shadowOf(camera.getParameters()).addSupportedPreviewSize(1280, 720);
        player.setCaptureVideoDefinition(1);
        assertEquals(3, player.getCaptureVideoDefinition());
        // In portrait the height stays and the width becomes three quarters of it, so 1280x720 is
        // sent as 540x720, here with 25 fps and 1000000.
        player.setPortraitMode(1);
        player.attachVideo();
        assertCapability(540, 720, 25, 1000000);
    }

    @Test
    public void videoRateAndPauseRestart() throws Exception {
        player.setCaptureVideoDefinition(2);
        player.attachVideo();
        // The low rate sends 320x240 at 10 fps with 100000 and also narrows the camera's own
        // capture to 320 wide.
        player.switchVideoRate(true);
        assertCapability(320, 240, 10, 100000);
        assertEquals(320, cap().getCaptureFormat().width);
        player.switchVideoRate(false);
        // Turning the low rate off restores definition 2's values.
        assertCapability(640, 480, 15, 400000);
        // onPause releases the camera, and onResume opens one again that feeds the engine.
        player.onPause();
        assertNull(cap().camera);
        player.onResume();
        frame();
        assertEquals(1, Engines.of().getVideoFrameCount());
    }

    @Test
    public void flashSwitchAndBlackFrames() throws Exception {
        shadowOf(Camera.open(1).getParameters()).setSupportedFlashModes("torch", "off");
        player.setFlashLightStatus(true); // makes the capturer before attachVideo: sizes still reach the engine
        // In portrait on the default 320x240, the height 240 is kept and the width becomes 240*3/4
        // = 180.
        player.setPortraitMode(1);
        player.setSendBlackFrame(true);
        player.attachVideo();
        assertCapability(180, 240, 15, 200000);
        // Switching opens camera 1 and applies the flash state set earlier, which is torch.
        player.switchCamera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals("torch", cap().getFlashMode());
        // Turning the light off sets the flash mode to off on the open camera.
        player.setFlashLightStatus(false);
        assertEquals("off", cap().getFlashMode());
        byte[][] sent = new byte[1][];
        // This replaces the capturer's frame callback so the test can hold the data sent, and the
        // one-slot array lets the lambda store it.
        cap().setOnFrameCapturedCallback((data, time, rotation, size) -> sent[0] = data);
        frame();
        // With black frames on, the output is black YUV (luma 16 at the start, chroma 128 at the
        // end) even though the camera delivered zeros.
        assertEquals(16, sent[0][0]);
        assertEquals((byte) 128, sent[0][sent[0].length - 1]);
    }

    @Test
    public void cameraErrorRestartsAndOpenFailure() {
        player.attachVideo();
        int restarts = 0;
        // Each pass fires the error callback the capturer set, with code 100, and a restart shows
        // up as a new Camera object; 12 errors give exactly 10 restarts.
        for (int i = 0; i < 12; i++) {
            Camera camera = cap().camera;
            ReflectionHelpers.<Camera.ErrorCallback>getField(camera, "mErrorCallback").onError(100, camera);
            restarts += cap().camera != camera ? 1 : 0;
        }
        assertEquals(10, restarts);
        player.detachVideo();
        // With no cameras listed, attaching reports onOpenCameraFailed.
        ShadowCamera.clearCameraInfo();
        player.attachVideo();
        assertTrue(heard.contains("onOpenCameraFailed"));
    }

    @Test
    public void hardwareEncoderSendsPackets() throws Exception {
        ShadowMediaCodecList.reset(); // the codec list was read by the player of setUp
        // Lists one hardware AVC encoder for 320x240 that accepts color format 21.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("hw.avc").setIsEncoder(true)
                .setIsHardwareAccelerated(true).setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                        .newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 320, 240))
                        .setIsEncoder(true).setColorFormats(new int[]{21}).build()).build());
        // The fake encoder copies input to output, and its 1 << 18 = 262144-byte buffers hold a
        // 115200-byte 320x240 frame.
        ShadowMediaCodec.addEncoder("hw.avc", new ShadowMediaCodec.CodecConfig(1 << 18, 1 << 18, (in, out) -> out.put(in)));
        // A new player is built so the added encoder is in the codec list it reads.
        player = newPlayer();
        player.attachVideo();
        frame();
        frame();
        // Both frames leave as encoded packets, and none reach the engine as raw frames.
        assertEquals(2, Engines.of().getVideoPacketCount());
        assertEquals(0, Engines.of().getVideoFrameCount());
    }
}
