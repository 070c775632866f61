/*
 * Wraps one IjkMediaPlayer for one stream. AVParameters fixes the source, view and options; init
 * builds and configures the player and starts an asynchronous prepare; the prepared and error
 * listeners then move the state and forward to the observer. State runs from IDLE to CREATING once
 * init succeeds, then to PLAYING when the player is prepared or to ERROR on a player error, and
 * dispose always leaves STOPPED. enableMediaCodec must come before init, because its flag is read
 * only there, while the observer is read each time a callback fires.
 */
package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** One stream played through IjkMediaPlayer, known by its uid (the stream key). */
public class bjyMediaPlayer {
    private static final String TAG = "bjyMediaPlayer";

    public enum PLAYER_STATE {
        IDLE,
        CREATING,
        PLAYING,
        ERROR,
        STOPPED
    }

    public static class AVParameters {
        public int uid;
        public String url;
        public SurfaceRenderView view;
        public boolean enableAudio;
        public boolean enableVideo;
        public boolean isAutoClose;
        /**
         * Only stored here and changed by setMixedStreamDisplayMode; init hands none of it to the
         * player.
         */
        public int displayMode;
        /**
         * Read once by init and truncated to whole milliseconds, so 1500.9 becomes a buffer_ms
         * option of 1500.
         */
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

    /**
     * Held by reference, not copied, so the caller's AVParameters and this player share the same
     * displayMode.
     */
    private final AVParameters params;
    private IjkMediaPlayer player;
    /**
     * Starts as params.view and can be replaced later; null means the player gets no surface.
     */
    private IRenderView renderView;
    private boolean mediaCodec = false;
    private bjyMediaPlayerObserver observer;
    private PLAYER_STATE state = PLAYER_STATE.IDLE;

    public bjyMediaPlayer(AVParameters params) {
        this.params = params;
        this.renderView = params.view;
    }

    public void enableMediaCodec(boolean enable) {
        mediaCodec = enable;
    }

    public void setRenderView(IRenderView view) {
        renderView = view;
        // Before init there is no player, so the view is only stored and init applies it; after
        // init the new surface is applied at once.
        if (player != null) {
            player.setDisplay(display());
        }
    }

    public void setMixedStreamDisplayMode(int mode) {
        params.displayMode = mode;
    }

    /** Starts opening the source; false when the player cannot start. */
    public boolean init(Context context) {
        player = new IjkMediaPlayer();
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "mediacodec", mediaCodec ? 1 : 0);
        // an and vn are "no audio" and "no video" switches, so they take the inverse of the enable
        // flags: enableAudio true gives an=0.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "an", params.enableAudio ? 0 : 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vn", params.enableVideo ? 0 : 1);
        // The TCP buffer time, in milliseconds.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffer_ms", (long) params.buffer_tcp_default);
        player.setDisplay(display());
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // PLAYING is set before start and before the observer is told, so an observer
                // calling getState already sees PLAYING.
                state = PLAYER_STATE.PLAYING;
                player.start();
                if (observer != null) {
                    observer.onPrepared();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e(TAG, "player[uid=" + params.uid + "] error " + what + ", " + extra);
                state = PLAYER_STATE.ERROR;
                if (observer != null) {
                    observer.onError(params.uid, what, extra);
                }
                return true;
            }
        });
        try {
            player.setDataSource(params.url);
        } catch (IOException e) {
            Log.e(TAG, "Cannot open " + params.url + ": " + e);
            // A bad source releases the player at once, leaving player null and state STOPPED, and
            // init returns false.
            dispose();
            return false;
        }
        player.prepareAsync();
        // CREATING holds until the prepared or error callback moves the state on.
        state = PLAYER_STATE.CREATING;
        return true;
    }

    private SurfaceHolder display() {
        // With video disabled the holder is null even when a view is set.
        return params.enableVideo && renderView != null ? renderView.getSurfaceHolder() : null;
    }

    public void setObserver(bjyMediaPlayerObserver observer) {
        this.observer = observer;
    }

    public int getStreamId() {
        return params.uid;
    }

    public PLAYER_STATE getState() {
        return state;
    }

    public void dispose() {
        if (player != null) {
            // Nulling the field makes a second dispose release nothing and only set STOPPED again.
            player.release();
            player = null;
        }
        state = PLAYER_STATE.STOPPED;
    }
}
