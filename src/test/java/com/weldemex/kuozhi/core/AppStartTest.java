/*
 * Boots the app under Robolectric and checks the chain a device start goes through. The manifest's
 * application must be CoreApplication, with a default EventBus built on one subscriber index. The
 * package's launch intent must resolve to LoginActivity. A LOGIN_SUCCESS event posted on that bus
 * must finish the login screen with RESULT_OK.
 */
package com.weldemex.kuozhi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.user.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a device would: the application from the manifest, then its launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsWithTheIndexedBusAndLaunchesLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CoreApplication);
        // EventBus.toString reports how many indexes the bus was built with, so this fails if the
        // default bus has no index or more than one.
        assertTrue(EventBus.getDefault().toString().contains("indexCount=1"));

        assertEquals("com.weldemex.kuozhi.core", app.getPackageName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        EventBus.getDefault().post(new MessageEvent<Object>(MessageEvent.LOGIN_SUCCESS));
        // Idling runs anything EventBus queued on the main looper before the finish and result are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
