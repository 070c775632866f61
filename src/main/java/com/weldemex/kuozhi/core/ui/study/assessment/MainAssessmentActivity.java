/*
 * Replaces the base hook with a posting-thread handler that flags reload on LOGIN_SUCCESS and
 * ignores every other type.
 */
package com.weldemex.kuozhi.core.ui.study.assessment;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class MainAssessmentActivity extends BaseActivity {
    private boolean reload;

    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            reload = true;
        }
    }
}
