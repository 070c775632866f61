/*
 * Adds a list of picture-upload message bodies to its base question fragment and also inherits the
 * base's refresh subscriber, so both methods receive each MessageEvent.
 */
package com.weldemex.kuozhi.core.ui.study.tasks.testpaper;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EssayFragment extends QuestionTypeBaseFragment {
    private final List<String> pictures = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.UPLOAD_PICTURE) {
            // As with the other picture lists, a non-String body throws ClassCastException.
            pictures.add((String) messageEvent.getMessageBody());
        }
    }
}
