package com.weldemex.kuozhi.core.ui.study.download.v1;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadSelectActivity extends BaseActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(MessageEvent messageEvent) {
    }
}
