package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;

/** SKELETON */
public class bjyMediaPlayer {
    public enum PLAYER_STATE {
        CREATING
    }

    public static class AVParameters {
        public int uid;
        public String url;
        public SurfaceRenderView view;
        public boolean enableAudio;
        public boolean enableVideo;
        public boolean isAutoClose;
        public int displayMode;
        public float buffer_tcp_default;

        public AVParameters(int uid, String url, SurfaceRenderView view, boolean enableAudio, boolean enableVideo,
                            boolean isAutoClose, int displayMode, float buffer_tcp_default) {
            this.uid = uid;
            this.url = url;
            this.view = view;
            this.enableAudio = enableAudio;
            this.enableVideo = enableVideo;
            this.isAutoClose = isAutoClose;
            this.displayMode = displayMode;
            this.buffer_tcp_default = buffer_tcp_default;
        }
    }

    public bjyMediaPlayer(AVParameters params) {}
    public void enableMediaCodec(boolean enable) {}
    public void setRenderView(IRenderView view) {}
    public void setMixedStreamDisplayMode(int mode) {}
    public boolean init(Context context) { return false; }
    public void setObserver(bjyMediaPlayerObserver observer) {}
    public int getStreamId() { return 0; }
    public PLAYER_STATE getState() { return null; }
    public void dispose() {}
}
