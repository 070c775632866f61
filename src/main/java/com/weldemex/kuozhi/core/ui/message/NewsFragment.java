/*
 * Flags reload on REFRESH_MESSAGE. Because the handler is sticky, a stored refresh message posted
 * before this fragment registered is delivered when it registers.
 */
package com.weldemex.kuozhi.core.ui.message;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment {
    private boolean reload;

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == MessageEvent.REFRESH_MESSAGE) {
            reload = true;
        }
    }
}
