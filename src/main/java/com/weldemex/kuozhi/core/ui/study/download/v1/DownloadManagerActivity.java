/*
 * Drops a lesson body from its cached set when DELETE_VIDEO_CACHE is posted; the handler runs on
 * the posting thread.
 */
package com.weldemex.kuozhi.core.ui.study.download.v1;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class DownloadManagerActivity extends BaseActivity {
    private final Set<Object> cachedLessons = new HashSet<>();

    @Subscribe
    public void getReceiveDeleteVideoCacheMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.DELETE_VIDEO_CACHE) {
            // Removal goes by the body's equals; a body not in the set leaves it unchanged.
            cachedLessons.remove(messageEvent.getMessageBody());
        }
    }
}
