/*
 * Sets a reload flag when LOGIN_SUCCESS is posted while it is registered; the handler is not
 * sticky, so a login posted before registration is not seen.
 */
package com.weldemex.kuozhi.core.ui.order.confirm;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderActivity extends BaseActivity {
    private boolean reload;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.LOGIN_SUCCESS) {
            reload = true;
        }
    }
}
