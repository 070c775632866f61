package com.ixtavan.baijiashilian.liveplayer.camera;

import java.util.ArrayList;
import java.util.List;

/** SKELETON */
public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public final int width;
        public final int height;

        public CaptureFormat(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static List<CaptureFormat> getSupportedFormats(int cameraId) { return new ArrayList<CaptureFormat>(); }
}
