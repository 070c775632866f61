/*
 * Registers each fragment on the default bus from onCreate to onDestroy, with an empty main-thread
 * MessageEvent hook for subclasses.
 */
package com.weldemex.kuozhi.core.ui.base.standard;

import android.app.Fragment;
import android.os.Bundle;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** Base of the app's fragments: a subscriber of the default bus from onCreate to onDestroy. */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is tied to onCreate, not onStart, so a fragment that is stopped but not
        // destroyed still receives events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // Hook for subclasses; nothing to do here.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }
}
