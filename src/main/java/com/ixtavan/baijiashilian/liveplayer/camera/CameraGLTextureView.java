package com.ixtavan.baijiashilian.liveplayer.camera;

import android.content.Context;
import android.view.TextureView;

/** SKELETON */
public class CameraGLTextureView extends TextureView {
    public CameraGLTextureView(Context context) {
        super(context);
    }

    public void setHwCodecSupported(boolean supported) {}
    public void setBeautyLevel(int level) {}
}
