package com.weldemex.kuozhi.core.ui.study.tasks.homework;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeworkActivity extends BaseActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAnswerMessage(MessageEvent messageEvent) {
    }
}
