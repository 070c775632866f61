/*
 * Keeps each activity registered on the default bus for its whole life, gives subclasses an empty
 * MessageEvent hook, and sends the user to login when CREDENTIAL_EXPIRED arrives.
 */
package com.weldemex.kuozhi.core.ui.base.standard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.user.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Base of the app's activities: a subscriber of the default bus from onCreate to onDestroy. */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same object registers twice, so subclasses must not register
        // again.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Hook for subclasses; nothing to do here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    // The session is gone: sign in again.
    @Subscribe
    public void onCredentialExpired(MessageEvent messageEvent) {
        // No thread mode is given, so this runs on the posting thread; every other type is
        // ignored.
        if (messageEvent.getType() == MessageEvent.CREDENTIAL_EXPIRED) {
            startActivity(new Intent(this, LoginActivity.class));
            // finish drops this screen so that back does not return to it.
            finish();
        }
    }
}
