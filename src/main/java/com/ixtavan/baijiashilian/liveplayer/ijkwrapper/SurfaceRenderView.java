/*
 * Adapts a plain SurfaceView to IRenderView by handing out its own SurfaceHolder, so
 * bjyMediaPlayer can draw a stream's frames into it.
 */
package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** The SurfaceView that an ijk stream is shown in. */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    public SurfaceRenderView(Context context) {
        super(context);
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }
}
