/*
 * Flags reload on LOGIN_SUCCESS and collects FINISH_TASK bodies into a set. Both handlers are
 * sticky, so a stored event of either type arrives at registration.
 */
package com.weldemex.kuozhi.core.ui.study.task.catalog;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseFragment;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseTasksFragment extends BaseFragment {
    private boolean reload;
    private final Set<Object> finishedTasks = new HashSet<>();

    /**
     * EventBus keeps one sticky event per class, so at registration both handlers receive the same
     * stored MessageEvent and at most one of them acts on it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onReceiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            reload = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFinishTask(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.FINISH_TASK) {
            finishedTasks.add(messageEvent.getMessageBody());
        }
    }
}
