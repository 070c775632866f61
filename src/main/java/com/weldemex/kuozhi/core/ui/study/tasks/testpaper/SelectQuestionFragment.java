package com.weldemex.kuozhi.core.ui.study.tasks.testpaper;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;

public class SelectQuestionFragment extends QuestionTypeBaseFragment {

    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
