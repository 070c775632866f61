/*
 * Recreates on a sticky LOGIN_SUCCESS and keeps two values set by bus messages, the BACK_STUDY
 * flag and the SPEED_RATE float, and exposes both through getters.
 */
package com.weldemex.kuozhi.core.ui.study.course.v2;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseStudyActivity extends BaseActivity {
    private boolean backStudyVisible;
    /**
     * Stays 1 until a SPEED_RATE message arrives; its body must then be a Float, so posting 1.5
     * boxes a Double and the cast throws.
     */
    private float speedRate = 1f;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            // Removed before recreate so the rebuilt screen does not loop on the same login.
            EventBus.getDefault().removeStickyEvent(messageEvent);
            recreate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackStudyVisible(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.BACK_STUDY) {
            backStudyVisible = (Boolean) messageEvent.getMessageBody();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSpeedRate(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.SPEED_RATE) {
            speedRate = (Float) messageEvent.getMessageBody();
        }
    }

    public float getSpeedRate() {
        return speedRate;
    }

    public boolean isBackStudyVisible() {
        return backStudyVisible;
    }
}
