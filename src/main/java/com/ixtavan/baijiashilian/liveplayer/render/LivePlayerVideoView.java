package com.ixtavan.baijiashilian.liveplayer.render;

import android.view.View;

/** SKELETON */
public interface LivePlayerVideoView {
    interface VideoViewRenderListener {
        void onViewSizeChanged(View caller, int width, int height);
    }
}
