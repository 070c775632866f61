/*
 * Recreates the activity on a sticky LOGIN_SUCCESS, which covers a login posted before the screen
 * registered.
 */
package com.weldemex.kuozhi.core.ui.study.itembank.exercises.unjoin;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemBankExerciseActivity extends BaseActivity {

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            // Removal before recreate stops the new instance from getting the same event at
            // registration and looping.
            EventBus.getDefault().removeStickyEvent(messageEvent);
            recreate();
        }
    }
}
