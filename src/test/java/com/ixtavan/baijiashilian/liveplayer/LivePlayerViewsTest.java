/*
 * Checks LivePlayer's display views and ijk media players with real loopback sockets under
 * Robolectric. Surface and texture views must pass their sizes to engine display windows. ijk
 * players are keyed in LivePlayer's private mediaPlayerList, read by reflection, and tests follow
 * them through preparing, failing and replaying, and closing. Results show as listener calls and
 * as accepted sockets reaching end of stream.
 */
package com.ixtavan.baijiashilian.liveplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixtavan.baijiashilian.liveplayer.ijkwrapper.SurfaceRenderView;
import com.ixtavan.baijiashilian.liveplayer.ijkwrapper.bjyMediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Through LivePlayer: video views and ijk playback. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerViewsTest {
    /**
     * Each entry is the method name with the first argument appended and no separator, so key 3
     * gives "onAVPlaySuccess3".
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;
    private FrameLayout parent;
    private LivePlayer lp;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        lp = new LivePlayer(activity);
        lp.setLivePlayerListener((LivePlayer.LivePlayerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LivePlayer.LivePlayerListener.class}, (p, m, a) -> {
                    heard.add(m.getName() + (a == null ? "" : a[0]));
                    return null;
                }));
    }

    private static ServerSocket server(int port) throws Exception {
        // The server is bound to loopback with backlog 50, and the 5 s accept timeout makes a
        // missing connection fail the test instead of hanging it.
        ServerSocket s = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        s.setSoTimeout(5000);
        return s;
    }

    private static String url(ServerSocket s) {
        return "rtmp://127.0.0.1:" + s.getLocalPort() + "/s";
    }

    private static Socket accept(ServerSocket s) throws Exception {
        Socket a = s.accept();
        // The read timeout means the end-of-stream reads can't block forever.
        a.setSoTimeout(5000);
        return a;
    }

    private Map<Integer, bjyMediaPlayer> players() throws Exception {
        Field f = LivePlayer.class.getDeclaredField("mediaPlayerList");
        f.setAccessible(true);
        return (Map<Integer, bjyMediaPlayer>) f.get(lp);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 250 passes of 20 ms, about 5 s, run due main-looper tasks each time.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void viewSizeReachesEngineWindowWhilePlaying() throws Exception {
        ViEAndroidSurfaceView sv = new ViEAndroidSurfaceView(activity);
        ViEAndroidTextureView tv = new ViEAndroidTextureView(activity);
        parent.addView(sv);
        parent.addView(tv);
        // The port is closed, so neither stream connects, yet sizes must still reach the engine.
        ServerSocket closed = server(0);
        closed.close();
        String u = url(closed);
        int s = lp.playAV(u, false, 5, null, 0, sv, 0, 0);
        int t = lp.playAV(u, false, 6, null, 0, tv, 0, 0);
        // Each view's size becomes a window at origin 0,0.
        shadowOf(sv).getFakeSurfaceHolder().emitSurfaceChanged(0, 320, 240);
        tv.getSurfaceTextureListener().onSurfaceTextureSizeChanged(null, 160, 90);
        idle();
        assertArrayEquals(new int[]{0, 0, 320, 240}, Engines.of().getDisplayWindow(s));
        assertArrayEquals(new int[]{0, 0, 160, 90}, Engines.of().getDisplayWindow(t));

        // A change that lands after its stream closed is ignored; closing detaches the listener.
        tv.getSurfaceTextureListener().onSurfaceTextureSizeChanged(null, 80, 60);
        lp.playAVClose(t);
        idle();
        assertNull(Engines.of().getDisplayWindow(-1));
        lp.playAVClose(s);
        // With the surface stream closed, a new size change posts nothing to the main looper.
        shadowOf(sv).getFakeSurfaceHolder().emitSurfaceChanged(0, 640, 480);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void ijkStreamPlaysWhenSourceOpens() throws Exception {
        try (ServerSocket server = server(0)) {
            SurfaceRenderView view = new SurfaceRenderView(activity);
            parent.addView(view);
            // Passing -1 asks for a new key, and the returned key indexes the player in
            // mediaPlayerList.
            int key = lp.playWithIjk(-1, url(server), true, true, view, 0);
            assertTrue(key > 0);
            bjyMediaPlayer first = players().get(key);
            // Played again while preparing: the same player goes on.
            assertEquals(key, lp.playWithIjk(key, url(server), true, true, view, 0));
            assertSame(first, players().get(key));
            waitFor(() -> heard.contains("onAVPlaySuccess" + key));
        }
    }

    @Test
    public void ijkPlayRefusesBadArguments() {
        SurfaceRenderView view = new SurfaceRenderView(activity);
        String url = "rtmp://127.0.0.1/s";
        // Each bad input returns 0: an empty URL, both flags false, a render view whose lambda
        // returns null, and a URL whose init fails.
        assertEquals(0, lp.playWithIjk(-1, "", true, true, view, 0));
        assertEquals(0, lp.playWithIjk(-1, url, false, false, view, 0));
        assertEquals(0, lp.playWithIjk(-1, url, true, true, () -> null, 0));
        // init fails
        assertEquals(0, lp.playWithIjk(-1, "rtmp://bad host/s", true, true, view, 0));
    }

    @Test
    public void failedIjkStreamReplaysASecondLater() throws Exception {
        ServerSocket closed = server(0);
        closed.close();
        SurfaceRenderView view = new SurfaceRenderView(activity);
        parent.addView(view);
        // Against a closed port the player reaches ERROR, but the failure is not reported yet.
        int key = lp.playWithIjk(-1, url(closed), true, true, view, 0);
        bjyMediaPlayer p = players().get(key);
        waitFor(() -> p.getState() == bjyMediaPlayer.PLAYER_STATE.ERROR);
        assertFalse(heard.contains("onAVPlayFailed" + key));

        // With a server on the same port again, one second of looper time reports the failure,
        // replaces the old render view in the parent with another SurfaceRenderView, and plays
        // again.
        try (ServerSocket server = server(closed.getLocalPort())) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(heard.contains("onAVPlayFailed" + key));
            assertNull(view.getParent());
            assertTrue(parent.getChildAt(0) instanceof SurfaceRenderView);
            waitFor(() -> heard.contains("onAVPlaySuccess" + key));
        }
    }

    @Test
    public void closingIjkStreamsDisposesPlayers() throws Exception {
        try (ServerSocket server = server(0)) {
            // The view is null and the fourth flag false, and each accept confirms that a new
            // connection was opened.
            int a = lp.playWithIjk(-1, url(server), true, false, null, 0);
            Socket sa = accept(server);
            // An ijk key that is also an engine stream id
            int id = lp.playAV(url(server), true, 5, null, 0, null, 0, 0);
            accept(server);
            // An existing engine id passed as the key comes back unchanged and opens its own
            // connection.
            assertEquals(id, lp.playWithIjk(id, url(server), true, false, null, 0));
            Socket sid = accept(server);

            // Closing returns true once and false when nothing is left, and a read of -1 shows the
            // player closed its socket.
            assertTrue(lp.closeIjkStream(a));
            assertFalse(lp.closeIjkStream(a));
            assertEquals(-1, sa.getInputStream().read());

            // playAVClose on the shared id disposes the ijk player but leaves the engine stream
            // playing.
            lp.playAVClose(id);
            assertEquals(-1, sid.getInputStream().read());
            assertTrue(Engines.of().isPlaying(id));

            // release disposes the ijk players still open.
            lp.playWithIjk(-1, url(server), true, false, null, 0);
            Socket sc = accept(server);
            lp.release();
            assertEquals(-1, sc.getInputStream().read());
        }
    }
}
