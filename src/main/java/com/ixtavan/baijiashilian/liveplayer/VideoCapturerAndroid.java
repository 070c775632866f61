package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.View;

import com.ixtavan.baijiashilian.liveplayer.camera.CameraEnumerationAndroid;

import java.nio.ByteBuffer;

/** SKELETON */
public class VideoCapturerAndroid {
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

    public VideoCapturerAndroid(CameraEventsHandler eventsHandler) {}
    public void setHwCodecSupported(boolean supported) {}
    public void setOnFrameEncodeCompleteCallback(OnFrameEncodeCompleteCallback callback) {}
    public void setOnFrameCapturedCallback(OnFrameCapturedCallback callback) {}
    public void setOnPortraitVideoSizeCallback(OnPortraitVideoSizeCallback callback) {}
    public void setOnLandscapeVideoSizeCallback(OnLandscapeVideoSizeCallback callback) {}
    public void setLocalPreview(View preview) {}
    public void setPortraitMode(int mode) {}
    public void setLandscapeMode(int mode) {}
    public void setSendBlackFrame(boolean sendBlackFrame) {}
    public void setDisplayMode(int mode) {}
    public void startCapture(int width, int height, int framerate, int bitrate, int beautyLevel, Context context) {}
    public void stopCapture() throws InterruptedException {}
    public CameraEnumerationAndroid.CaptureFormat getCaptureFormat() { return null; }
    public void switchCamera(CameraSwitchHandler switchHandler) {}
    public void release() {}
    public void setFlashLight(boolean on) {}
    public String getFlashMode() { return null; }
}
