package com.ixtavan.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.view.SurfaceView;

/** SKELETON */
public class CameraGLSurfaceView extends SurfaceView {
    public CameraGLSurfaceView(Context context) {
        super(context);
    }

    public void setHwCodecSupported(boolean supported) {}
    public void setBeautyLevel(int level) {}
}
