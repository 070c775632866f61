package com.weldemex.kuozhi.core;

import static org.junit.Assert.assertTrue;

import com.weldemex.kuozhi.core.ui.user.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsApplicationAndLauncher() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoreApplication);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity != null);
        assertTrue(com.ixtavan.baijiashilian.liveplayer.LivePlayer.kLinkTypeUDP == 1);
        new com.ixtavan.baijiashilian.liveplayer.LivePlayer(activity);
    }

    @Test
    public void startsAgain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoreApplication);
        Robolectric.buildActivity(LoginActivity.class).setup().get();
    }
}
