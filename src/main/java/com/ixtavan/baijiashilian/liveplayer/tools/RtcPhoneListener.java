package com.ixtavan.baijiashilian.liveplayer.tools;

import android.content.Context;

/** SKELETON */
public class RtcPhoneListener extends android.telephony.PhoneStateListener {
    public enum PHONESTATE {
        PHONE_STATE_HANGUP,
        PHONE_STATE_RINGING,
        PHONE_STATE_OFFHOOK
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(PHONESTATE state);
    }

    public RtcPhoneListener(Context context, PhoneStateListener listener) {}
}
