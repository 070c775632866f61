/*
 * SurfaceView that forwards each size change of its surface to the render listener, if one is set.
 * The holder callback is added in the constructor, so changes are watched from creation, but only
 * the listener set at the time of a change hears of it.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;

/** A SurfaceView that shows an engine stream; its surface size changes go to the render listener. */
public class ViEAndroidSurfaceView extends SurfaceView implements LivePlayerVideoView {
    private VideoViewRenderListener renderListener;

    public ViEAndroidSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // A change that comes before setVideoViewRenderListener is not reported again
                // later.
                if (renderListener != null) {
                    // The outer instance is passed so the listener knows which view changed.
                    renderListener.onViewSizeChanged(ViEAndroidSurfaceView.this, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @Override
    public void setVideoViewRenderListener(VideoViewRenderListener listener) {
        renderListener = listener;
    }
}
