/*
 * Callbacks through which a bjyMediaPlayer reports that its stream is prepared and playing, or has
 * failed.
 */
package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

/** What a bjyMediaPlayer reports, on the thread that created it. */
public interface bjyMediaPlayerObserver {
    void onPrepared();

    /** uid is the stream key the player was made with; arg1 and extra are the player's error codes. */
    void onError(int uid, int arg1, int extra);
}
