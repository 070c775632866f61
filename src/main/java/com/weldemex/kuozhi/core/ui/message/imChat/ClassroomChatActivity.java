/*
 * Empties its in-memory message list when a CLEAR_CHAT_HISTORY event arrives on the main thread.
 */
package com.weldemex.kuozhi.core.ui.message.imChat;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassroomChatActivity extends BaseActivity {
    private final List<Object> messages = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearChatHistory(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.CLEAR_CHAT_HISTORY) {
            // Every registered instance receives the same event, so every open screen of this kind
            // is emptied by one post.
            messages.clear();
        }
    }
}
