package com.ixtavan.baijiashilian.liveplayer.ijkwrapper;

/** SKELETON */
public interface bjyMediaPlayerObserver {
    void onPrepared();
    void onError(int uid, int arg1, int extra);
}
