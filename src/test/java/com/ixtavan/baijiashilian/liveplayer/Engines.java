package com.ixtavan.baijiashilian.liveplayer;

import java.lang.reflect.Field;

/** The engine that LivePlayer holds privately, for tests that read back what reached it. */
final class Engines {
    static RTCPlayer of() throws Exception {
        Field field = LivePlayer.class.getDeclaredField("rtcPlayer");
        field.setAccessible(true);
        return (RTCPlayer) field.get(null);
    }
}
