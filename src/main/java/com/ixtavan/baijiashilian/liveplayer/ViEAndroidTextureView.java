package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.TextureView;

import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;

/** SKELETON */
public class ViEAndroidTextureView extends TextureView implements LivePlayerVideoView {
    public ViEAndroidTextureView(Context context) {
        super(context);
    }

    public void setVideoViewRenderListener(VideoViewRenderListener listener) {}
}
