/*
 * Collects the body of each DOWNLOAD_STATUS message into a set on the main thread.
 */
package com.weldemex.kuozhi.core.ui.study.download.v1;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadSelectActivity extends BaseActivity {
    private final Set<Object> cachedLessons = new HashSet<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.DOWNLOAD_STATUS) {
            // Duplicates collapse by equals, and a null body is added as a null entry, since
            // HashSet accepts null.
            cachedLessons.add(messageEvent.getMessageBody());
        }
    }
}
