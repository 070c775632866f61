/*
 * Contract for a video view that tells a registered listener its new width and height, passing
 * itself as the caller.
 */
package com.ixtavan.baijiashilian.liveplayer.render;

import android.view.View;

/** A view that shows a played stream and reports its surface size changes. */
public interface LivePlayerVideoView {
    interface VideoViewRenderListener {
        void onViewSizeChanged(View caller, int width, int height);
    }

    /** null detaches the listener. */
    void setVideoViewRenderListener(VideoViewRenderListener listener);
}
