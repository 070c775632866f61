/*
 * Lists a camera's supported preview sizes by opening it, reading its parameters and releasing it
 * at once.
 */
package com.ixtavan.baijiashilian.liveplayer.camera;

import android.hardware.Camera;

import com.ixtavan.baijiashilian.liveplayer.tools.FileLog;

import java.util.ArrayList;
import java.util.List;

/** The preview sizes a camera supports, read from its parameters. */
public class CameraEnumerationAndroid {
    private static final String TAG = "CameraEnumerationAndroid";

    /**
     * A width and height pair, also used by VideoCapturerAndroid for the size actually captured.
     */
    public static class CaptureFormat {
        public final int width;
        public final int height;

        public CaptureFormat(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Opens the camera briefly; a camera that cannot be opened (missing or in use) gives an empty list. */
    public static List<CaptureFormat> getSupportedFormats(int cameraId) {
        List<CaptureFormat> formats = new ArrayList<CaptureFormat>();
        Camera camera = null;
        try {
            // Fails while another user, including an open VideoCapturerAndroid, holds this camera.
            camera = Camera.open(cameraId);
            for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                formats.add(new CaptureFormat(size.width, size.height));
            }
        } catch (RuntimeException e) {
            FileLog.e(CameraEnumerationAndroid.class, TAG, "getSupportedFormats(" + cameraId + "): " + e);
        } finally {
            // Released in every case so the camera is free for the next open.
            if (camera != null) {
                camera.release();
            }
        }
        return formats;
    }
}
