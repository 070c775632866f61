/*
 * Keeps the body of the latest LIVE_CLOUD_UPDATE_PLAYER message and of the latest
 * LIVE_CLOUD_REPLAY message, each handled on the main thread.
 */
package com.weldemex.kuozhi.core.ui.study.download.v2;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCacheManagerActivity extends BaseActivity {
    private Object updatePlayerLesson;
    private Object replayedLesson;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveCloudUpdatePlayerMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LIVE_CLOUD_UPDATE_PLAYER) {
            // Each message overwrites the last; a message built with the type-only constructor
            // stores null.
            updatePlayerLesson = messageEvent.getMessageBody();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveCloudReplayMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LIVE_CLOUD_REPLAY) {
            // Both handlers take every MessageEvent, so each checks the type and ignores the
            // other's messages.
            replayedLesson = messageEvent.getMessageBody();
        }
    }
}
