/*
 * Handles three message types: a sticky LOGIN_SUCCESS sets reload, FINISH_TASK adds its body to
 * finishedTasks, and BACK_STUDY stores its Boolean body.
 */
package com.weldemex.kuozhi.core.ui.study.course.v2.catalogue;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseFragment;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseCatalogueFragment extends BaseFragment {
    private boolean reload;
    /**
     * A set, so a task body posted twice is kept once, going by its equals and hashCode.
     */
    private final Set<Object> finishedTasks = new HashSet<>();
    private boolean backStudyVisible;

    /**
     * Sticky delivery hands each new instance the last stored sticky MessageEvent, and this
     * handler does not remove it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onReceiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            reload = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishTask(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.FINISH_TASK) {
            finishedTasks.add(messageEvent.getMessageBody());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackStudy(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.BACK_STUDY) {
            backStudyVisible = (Boolean) messageEvent.getMessageBody();
        }
    }
}
