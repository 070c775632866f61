/*
 * TextureView that reports its surface size to the render listener both when the texture first
 * becomes available and on each later size change. The listener is read at each event, so one set
 * after the texture is available only hears of later changes.
 */
package com.ixtavan.baijiashilian.liveplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.ixtavan.baijiashilian.liveplayer.render.LivePlayerVideoView;

/** A TextureView that shows an engine stream; its surface size changes go to the render listener. */
public class ViEAndroidTextureView extends TextureView implements LivePlayerVideoView {
    private VideoViewRenderListener renderListener;

    public ViEAndroidTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The first size arrives here, not through onSurfaceTextureSizeChanged, so it must
                // be reported too.
                report(width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                report(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // True lets the TextureView release the SurfaceTexture itself once it is
                // destroyed.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Shared by both events; does nothing until a listener is set.
     */
    private void report(int width, int height) {
        if (renderListener != null) {
            renderListener.onViewSizeChanged(this, width, height);
        }
    }

    @Override
    public void setVideoViewRenderListener(VideoViewRenderListener listener) {
        renderListener = listener;
    }
}
