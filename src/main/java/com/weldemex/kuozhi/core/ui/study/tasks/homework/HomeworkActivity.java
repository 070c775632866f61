/*
 * Collects the bodies of answer-change messages in arrival order on the main thread, once the
 * activity is subscribed on the EventBus, and ignores other MessageEvent types.
 */
package com.weldemex.kuozhi.core.ui.study.tasks.homework;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeworkActivity extends BaseActivity {
    private final List<Object> answers = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAnswerMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.CHANGE_ANSWER) {
            // Duplicates and null bodies are appended as they come, and nothing here removes
            // entries.
            answers.add(messageEvent.getMessageBody());
        }
    }
}
