package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.SurfaceView;

import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;

/** SKELETON */
public class ViEAndroidSurfaceView extends SurfaceView implements LivePlayerVideoView {
    public ViEAndroidSurfaceView(Context context) {
        super(context);
    }

    public void setVideoViewRenderListener(VideoViewRenderListener listener) {}
}
