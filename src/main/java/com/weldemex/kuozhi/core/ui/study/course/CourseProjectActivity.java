/*
 * Recreates on a sticky LOGIN_SUCCESS and keeps the Boolean body of BACK_STUDY messages in
 * backStudyVisible.
 */
package com.weldemex.kuozhi.core.ui.study.course;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseProjectActivity extends BaseActivity {
    private boolean backStudyVisible;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            // Removing it before recreate keeps the new instance from receiving the same login
            // again, and it also hides the event from sticky subscribers that register later.
            EventBus.getDefault().removeStickyEvent(messageEvent);
            recreate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackStudyVisible(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.BACK_STUDY) {
            // The body must be a Boolean; null or another type throws when cast or unboxed.
            backStudyVisible = (Boolean) messageEvent.getMessageBody();
        }
    }
}
