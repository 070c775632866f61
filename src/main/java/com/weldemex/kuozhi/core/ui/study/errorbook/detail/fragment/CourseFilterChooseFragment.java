/*
 * Stores the filter of each ErrorBookFilterChooseEvent on the main thread. This onReceiveMessage
 * overloads the base hook rather than overriding it, so the base's MessageEvent subscription
 * stays.
 */
package com.weldemex.kuozhi.core.ui.study.errorbook.detail.fragment;

import com.weldemex.kuozhi.core.bean.event.ErrorBookFilterChooseEvent;
import com.weldemex.kuozhi.core.ui.base.standard.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseFilterChooseFragment extends BaseFragment {
    private String filter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ErrorBookFilterChooseEvent messageEvent) {
        filter = messageEvent.getFilter();
    }
}
