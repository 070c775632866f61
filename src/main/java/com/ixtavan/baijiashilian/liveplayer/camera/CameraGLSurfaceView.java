/*
 * SurfaceView target for the local camera preview; it only stores the hardware codec flag and
 * beauty level it is given.
 */
package com.ixtavan.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Local camera preview on a SurfaceView: VideoCapturerAndroid shows the camera preview in its
 * holder. The GL beauty renderer is not rebuilt: the view shows the plain camera preview and only
 * keeps the beauty level.
 */
public class CameraGLSurfaceView extends SurfaceView {
    /**
     * Stored only; nothing in this class reads it.
     */
    private boolean hwCodecSupported = false;
    private int beautyLevel = 0;

    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public void setHwCodecSupported(boolean supported) {
        hwCodecSupported = supported;
    }

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }
}
