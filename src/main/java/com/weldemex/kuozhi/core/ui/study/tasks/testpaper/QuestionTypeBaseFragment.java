/*
 * Holds one answer object for a test-paper question and clears it on the main thread when a
 * refresh-test-paper message arrives, and subclasses inherit this subscriber.
 */
package com.weldemex.kuozhi.core.ui.study.tasks.testpaper;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QuestionTypeBaseFragment extends BaseFragment {
    /**
     * In this class, only the refresh handler writes this field, and only to null.
     */
    private Object answer;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTestPaperMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.REFRESH_TEST_PAPER) {
            answer = null;
        }
    }
}
