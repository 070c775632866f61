package com.weldemex.kuozhi.core.ui.base.standard;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** SKELETON */
public class BaseActivity extends android.app.Activity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    @Subscribe
    public void onCredentialExpired(MessageEvent messageEvent) {
    }
}
