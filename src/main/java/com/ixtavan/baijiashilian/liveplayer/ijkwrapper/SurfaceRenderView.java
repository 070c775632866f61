package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;
import android.view.SurfaceView;

/** SKELETON */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    public SurfaceRenderView(Context context) {
        super(context);
    }
}
