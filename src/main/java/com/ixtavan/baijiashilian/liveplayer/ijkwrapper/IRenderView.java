/*
 * Supplies the SurfaceHolder that a player draws video frames into.
 */
package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

import android.view.SurfaceHolder;

/** A view that bjyMediaPlayer shows video in. */
public interface IRenderView {
    SurfaceHolder getSurfaceHolder();
}
