package com.weldemex.kuozhi.core.ui.study.task.catalog;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseTasksFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onFinishTask(MessageEvent messageEvent) {
    }
}
