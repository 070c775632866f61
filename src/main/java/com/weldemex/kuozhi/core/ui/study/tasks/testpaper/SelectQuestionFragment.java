/*
 * Flags the fragment for reload on a login-success message, delivered on the posting thread by the
 * default mode, and no sticky login is replayed at registration.
 */
package com.weldemex.kuozhi.core.ui.study.tasks.testpaper;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

public class SelectQuestionFragment extends QuestionTypeBaseFragment {
    private boolean reload;

    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            reload = true;
        }
    }
}
