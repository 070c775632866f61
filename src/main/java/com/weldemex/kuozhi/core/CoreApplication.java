/*
 * Builds the default EventBus with the generated ESEventBusIndex before any screen registers.
 */
package com.weldemex.kuozhi.core;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's start: installs the generated subscriber index into the default bus, so screens
 * registering later are resolved through it instead of by reflection.
 */
public class CoreApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // installDefaultEventBus throws if the default bus already exists, so this must run before
        // any EventBus.getDefault call.
        EventBus.builder().addIndex(new ESEventBusIndex()).installDefaultEventBus();
    }
}
