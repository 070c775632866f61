/*
 * Records every LivePlayerListener call as a string in a copy-on-write list and lets a test wait
 * until an expected string shows up. The proxy appends entries, and await polls the list while
 * running main-looper tasks.
 */
package com.ixtavan.baijiashilian.liveplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A LivePlayerListener recording each call as "name" or "name[args]". */
final class Calls {
    final List<String> list = new CopyOnWriteArrayList<String>();
    final LivePlayer.LivePlayerListener listener = (LivePlayer.LivePlayerListener) Proxy.newProxyInstance(
            Calls.class.getClassLoader(), new Class<?>[]{LivePlayer.LivePlayerListener.class}, (p, m, a) -> {
                // deepToString also prints arrays inside the arguments, so an int 4 gives
                // "name[4]" and a byte array {5} gives "name[[5]]".
                list.add(m.getName() + (a == null ? "" : Arrays.deepToString(a)));
                return null;
            });

    /** Waits up to 5 s for the call, idling the main looper. */
    void await(String call) throws InterruptedException {
        // 500 passes of 10 ms sleep give the 5 s bound, and idling delivers callbacks that were
        // posted to the main looper.
        for (int i = 0; i < 500 && !list.contains(call); i++) {
            idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(call + " not in " + list, list.contains(call));
    }
}
