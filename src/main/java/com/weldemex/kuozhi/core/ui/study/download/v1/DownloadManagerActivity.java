package com.weldemex.kuozhi.core.ui.study.download.v1;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

public class DownloadManagerActivity extends BaseActivity {

    @Subscribe
    public void getReceiveDeleteVideoCacheMessage(MessageEvent messageEvent) {
    }
}
