/*
 * At each test's application setup, clears EventBus's static defaultInstance through reflection,
 * so the next getDefault builds a new bus. If the field cannot be found or set, setup fails with
 * IllegalStateException.
 */
package com.weldemex.kuozhi.core;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts the app as a new process would, but Robolectric keeps EventBus's static
 * default between tests: this clears it before CoreApplication installs the index again.
 */
public class FreshEventBusPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
