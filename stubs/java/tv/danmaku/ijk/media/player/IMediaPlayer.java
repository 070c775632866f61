package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's player interface (ijkplayer is not served): only the listener
 * interfaces and error codes that bjyMediaPlayer uses.
 */
public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;
    // The source could not be opened.
    int MEDIA_ERROR_IO = -1004;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
