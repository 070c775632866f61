/*
 * Drives one android.hardware.Camera from open to close. startCapture opens the camera at the
 * supported size nearest the request, points its preview at the local preview view and, when
 * hardware encoding is on and starts, builds an encoder. Each preview frame then goes either
 * through the encoder or raw to OnFrameCapturedCallback, optionally replaced by a black frame. The
 * last request is kept so switchCamera can close and reopen on the next camera id, and callbacks
 * and the preview view must be set before startCapture to take effect on that open.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.camera.CameraEnumerationAndroid;
import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * Camera capture on android.hardware.Camera: opens the camera at the supported preview size
 * nearest the request, shows the preview in the local preview view and hands each NV21 preview
 * frame on, raw to OnFrameCapturedCallback or through the hardware H.264 encoder. It runs on the
 * calling thread; the camera calls back on that thread's looper.
 */
public class VideoCapturerAndroid {
    private static final String TAG = "VideoCapturerAndroid";

    public interface CameraEventsHandler {
        void onCameraError(int error, String description);
        void onCameraOpening(int cameraId);
        void onFirstFrameAvailable();
        void onCameraOpenFailed();
        void onCameraOpenSuccess();
        void onCameraClosed();
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);
    }

    public interface OnFrameEncodeCompleteCallback {
        void onFrameEncodeComplete(ByteBuffer payload, long captureTimeNs, int frameType, int time_stamp);
    }

    public interface OnFrameCapturedCallback {
        void onFrameCaptured(byte[] data, long captureTimeNs, int rotation, int compressed_size);
    }

    public interface OnPortraitVideoSizeCallback {
        void onPortraitVideoSize();
        void onResetCaptureFormat(CameraEnumerationAndroid.CaptureFormat captureFormat);
    }

    public interface OnLandscapeVideoSizeCallback {
        void onLandscapeVideoSize();
    }

    private final CameraEventsHandler eventsHandler;
    private boolean hwCodecSupported = false;
    private OnFrameEncodeCompleteCallback frameEncodeCompleteCallback;
    private OnFrameCapturedCallback frameCapturedCallback;
    private OnPortraitVideoSizeCallback portraitVideoSizeCallback;
    private OnLandscapeVideoSizeCallback landscapeVideoSizeCallback;
    private View localPreview;
    /**
     * Nonzero means portrait: rotation takes the sensor orientation and the portrait size callback
     * fires.
     */
    private int portraitMode = 0;
    /**
     * Nonzero, and portrait off, fires the landscape size callback after an open.
     */
    private int landscapeMode = 0;
    private boolean sendBlackFrame = false;
    private boolean flashOn = false;
    /**
     * Index passed to Camera.open; switchCamera cycles it.
     */
    private int cameraId = 0;
    private boolean frontCamera = false;
    // Package-private: tests deliver preview frames and errors through the open camera.
    Camera camera;
    private CameraEnumerationAndroid.CaptureFormat captureFormat;
    private MediaCodecVideoEncoder encoder;
    private int rotation = 0;
    /**
     * Set at the end of each successful start, cleared by the first preview frame.
     */
    private boolean firstFrame = false;
    /**
     * Cached black NV21 frame, rebuilt only when the frame length changes.
     */
    private byte[] blackFrame;
    // The last request, kept to reopen on switchCamera.
    private int width, height, framerate, bitrate;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // Reports only the first frame after each start, including after a camera switch.
            if (firstFrame) {
                firstFrame = false;
                eventsHandler.onFirstFrameAvailable();
            }
            // Taken on arrival in the callback, not at sensor exposure.
            long captureTimeNs = SystemClock.elapsedRealtimeNanos();
            if (sendBlackFrame) {
                // Swaps in a black frame of the same length, so the encoder or receiver sees no
                // change in size.
                data = blackFrame(data.length);
            }
            // While an encoder exists, raw frames are not handed to frameCapturedCallback.
            if (encoder != null) {
                encoder.encode(data, captureTimeNs);
            } else if (frameCapturedCallback != null) {
                // Raw frames carry the rotation chosen at open and a compressed size of 0.
                frameCapturedCallback.onFrameCaptured(data, captureTimeNs, rotation, 0);
            }
        }
    };

    private final Camera.ErrorCallback errorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera cam) {
            // Forwards every camera error; only the server died code gets its own text.
            eventsHandler.onCameraError(error, error == Camera.CAMERA_ERROR_SERVER_DIED
                    ? "Camera server died." : "Camera error: " + error);
        }
    };

    public VideoCapturerAndroid(CameraEventsHandler eventsHandler) {
        this.eventsHandler = eventsHandler;
    }

    public void setHwCodecSupported(boolean supported) {
        hwCodecSupported = supported;
    }

    public void setOnFrameEncodeCompleteCallback(OnFrameEncodeCompleteCallback callback) {
        frameEncodeCompleteCallback = callback;
    }

    public void setOnFrameCapturedCallback(OnFrameCapturedCallback callback) {
        frameCapturedCallback = callback;
    }

    public void setOnPortraitVideoSizeCallback(OnPortraitVideoSizeCallback callback) {
        portraitVideoSizeCallback = callback;
    }

    public void setOnLandscapeVideoSizeCallback(OnLandscapeVideoSizeCallback callback) {
        landscapeVideoSizeCallback = callback;
    }

    /** A CameraGLSurfaceView or CameraGLTextureView, used from the next start. */
    public void setLocalPreview(View preview) {
        localPreview = preview;
    }

    public void setPortraitMode(int mode) {
        portraitMode = mode;
    }

    public void setLandscapeMode(int mode) {
        landscapeMode = mode;
    }

    public void setSendBlackFrame(boolean sendBlackFrame) {
        this.sendBlackFrame = sendBlackFrame;
    }

    /** The mode scaled the GL beauty renderer's output, which is not rebuilt. */
    public void setDisplayMode(int mode) {
        // Only logs; the mode has no effect on capture.
        FileLog.d(VideoCapturerAndroid.class, TAG, "setDisplayMode " + mode);
    }

    /**
     * Opens the camera and starts its preview. The beauty level is kept by the preview view
     * (LivePlayer sets it there), so it and the context are not needed here.
     */
    public void startCapture(int width, int height, int framerate, int bitrate, int beautyLevel, Context context) {
        // Does nothing while a camera is open, so a second start keeps the first request.
        if (camera != null) {
            return;
        }
        // Saved before the open so switchCamera can repeat the same request even if this open
        // fails.
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.bitrate = bitrate;
        eventsHandler.onCameraOpening(cameraId);
        try {
            // Checked so an out-of-range id fails the same way as a failed open, through the catch
            // below.
            if (cameraId >= Camera.getNumberOfCameras()) {
                throw new RuntimeException("no camera " + cameraId);
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            frontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // In portrait the sensor's own orientation, such as 90 on many back cameras, goes with
            // each raw frame; otherwise 0.
            rotation = portraitMode != 0 ? info.orientation : 0;
            camera = Camera.open(cameraId);
            camera.setErrorCallback(errorCallback);
            Camera.Parameters parameters = camera.getParameters();
            captureFormat = nearestFormat(parameters.getSupportedPreviewSizes(), width, height);
            parameters.setPreviewSize(captureFormat.width, captureFormat.height);
            parameters.setPreviewFormat(ImageFormat.NV21);
            setFlashMode(parameters, flashOn);
            camera.setParameters(parameters);
            // With neither kind of view, no display is set and the preview still runs, feeding
            // only the callback.
            if (localPreview instanceof SurfaceView) {
                camera.setPreviewDisplay(((SurfaceView) localPreview).getHolder());
            } else if (localPreview instanceof TextureView) {
                camera.setPreviewTexture(((TextureView) localPreview).getSurfaceTexture());
            }
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            FileLog.e(VideoCapturerAndroid.class, TAG, "open camera " + cameraId + " failed: " + e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            eventsHandler.onCameraOpenFailed();
            return;
        }
        eventsHandler.onCameraOpenSuccess();
        // Lets the receiver adopt the size actually used, e.g. 1280x960 when 1280x720 was asked
        // for and is missing.
        if ((captureFormat.width != width || captureFormat.height != height) && portraitVideoSizeCallback != null) {
            portraitVideoSizeCallback.onResetCaptureFormat(captureFormat);
        }
        // Portrait takes priority; the landscape callback fires only when portrait mode is off.
        if (portraitMode != 0 && portraitVideoSizeCallback != null) {
            portraitVideoSizeCallback.onPortraitVideoSize();
        } else if (landscapeMode != 0 && landscapeVideoSizeCallback != null) {
            landscapeVideoSizeCallback.onLandscapeVideoSize();
        }
        // The encoder is sized to the actual capture format; if initEncode fails it is dropped and
        // frames go raw.
        if (hwCodecSupported) {
            encoder = new MediaCodecVideoEncoder(frameEncodeCompleteCallback);
            if (!encoder.initEncode(captureFormat.width, captureFormat.height, bitrate, framerate)) {
                encoder = null;
            }
        }
        // Set after preview start, which is fine since frames arrive on this thread's looper only
        // after this method returns.
        firstFrame = true;
    }

    /** The supported size nearest the request (smallest sum of width and height differences). */
    private static CameraEnumerationAndroid.CaptureFormat nearestFormat(List<Camera.Size> sizes, int width, int height) {
        // Starts from the first size; strict less-than keeps the earlier of equal distances.
        // Request 1280x720 with 1280x960 (240), 960x720 (320) and 1920x1080 (1000) picks 1280x960.
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        return new CameraEnumerationAndroid.CaptureFormat(best.width, best.height);
    }

    /** An NV21 black frame: Y 16, U and V 128. */
    private byte[] blackFrame(int length) {
        if (blackFrame == null || blackFrame.length != length) {
            // Uses the open capture size; for 640x480 bytes 0 to 307199 become 16 and 307200 to
            // 460799 become 128.
            int ySize = captureFormat.width * captureFormat.height;
            blackFrame = new byte[length];
            Arrays.fill(blackFrame, 0, ySize, (byte) 16);
            Arrays.fill(blackFrame, ySize, length, (byte) 128);
        }
        return blackFrame;
    }

    public void stopCapture() throws InterruptedException {
        closeCamera();
    }

    /**
     * No-op when nothing is open, so stop, release and switch can all call it freely.
     */
    private void closeCamera() {
        if (camera == null) {
            return;
        }
        // Callbacks are cleared before the preview stops, so no frame or error is delivered during
        // teardown.
        camera.setPreviewCallback(null);
        camera.setErrorCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        // The encoder is released only after the camera, so no frame can reach a released codec.
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        eventsHandler.onCameraClosed();
    }

    public CameraEnumerationAndroid.CaptureFormat getCaptureFormat() {
        return captureFormat;
    }

    /** While capturing, moves to the next camera with the same request. */
    public void switchCamera(CameraSwitchHandler switchHandler) {
        // Needs an open camera and at least two cameras; otherwise nothing changes and the handler
        // is not called.
        if (camera == null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        closeCamera();
        // Cycles through ids: with two cameras 0 goes to 1 and 1 back to 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        // Reopens with the saved request; the beauty level and context are not used by
        // startCapture.
        startCapture(width, height, framerate, bitrate, 0, null);
        // Called whether or not the reopen succeeded, with frontCamera set from the new camera's
        // info.
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(frontCamera);
        }
    }

    public void release() {
        closeCamera();
        // Dropping the view means a later start has no preview target until setLocalPreview is
        // called again.
        localPreview = null;
    }

    /** Torch on or off; kept for the next start, and applied at once to an open camera. */
    public void setFlashLight(boolean on) {
        // Remembered even with no camera open, and applied by startCapture on the next open.
        flashOn = on;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Parameters are written back only when the mode was accepted.
            if (setFlashMode(parameters, on)) {
                camera.setParameters(parameters);
            }
        }
    }

    /** Sets FLASH_MODE_TORCH or FLASH_MODE_OFF where the camera has it (a front camera often has no flash). */
    private static boolean setFlashMode(Camera.Parameters parameters, boolean on) {
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera has no flash at all; then nothing is set and false is
        // returned.
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        return true;
    }

    public String getFlashMode() {
        // Null when no camera is open.
        return camera == null ? null : camera.getParameters().getFlashMode();
    }
}
