/*
 * Turns the telephony call-state ints into PHONESTATE values and forwards each to a single
 * listener, after logging the raw state through FileLog.
 */
package com.ixtavan.baijiashilian.liveplayer.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Hands the phone's call state changes on to a PhoneStateListener as a PHONESTATE. */
public class RtcPhoneListener extends android.telephony.PhoneStateListener {
    private static final String TAG = "RtcPhoneListener";

    public enum PHONESTATE {
        PHONE_STATE_HANGUP,
        PHONE_STATE_RINGING,
        PHONE_STATE_OFFHOOK
    }

    public interface PhoneStateListener {
        void onPhoneStateChanged(PHONESTATE state);
    }

    private final PhoneStateListener listener;

    public RtcPhoneListener(Context context, PhoneStateListener listener) {
        // The context is not kept. The listener must be non-null, since every known call state is
        // passed to it.
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        FileLog.d(RtcPhoneListener.class, TAG, "onCallStateChanged: " + state);
        switch (state) {
            // IDLE is reported as hang-up whether or not a call was active before.
            case TelephonyManager.CALL_STATE_IDLE:
                listener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_HANGUP);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                listener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_RINGING);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                listener.onPhoneStateChanged(PHONESTATE.PHONE_STATE_OFFHOOK);
                break;
            // Any state other than the three TelephonyManager constants is logged but not
            // forwarded.
            default:
                break;
        }
    }
}
