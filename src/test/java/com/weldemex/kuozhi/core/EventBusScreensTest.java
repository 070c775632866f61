/*
 * Checks the app's EventBus wiring under Robolectric. First, every class listed in ESEventBusIndex
 * is compared against its own @Subscribe methods. Then real screens are built and MessageEvents
 * are posted to check sticky delivery, the credential-expired jump to login, per-kind handling,
 * posting-thread delivery and unregistration on destroy. The listed classes come from the index's
 * private map through read. post idles the main looper after each event, so main-thread deliveries
 * finish before the assertions.
 */
package com.weldemex.kuozhi.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;

import com.weldemex.kuozhi.core.bean.event.MessageEvent;
import com.weldemex.kuozhi.core.ui.message.imChat.CourseChatActivity;
import com.weldemex.kuozhi.core.ui.study.course.v2.CourseStudyActivity;
import com.weldemex.kuozhi.core.ui.study.tasks.homework.common.HWQuestionFragment;
import com.weldemex.kuozhi.core.ui.study.thread.DiscussDetailActivity;
import com.weldemex.kuozhi.core.ui.user.login.LoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberMethod;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EventBusScreensTest {
    /**
     * Reads a field declared on c itself, private or not; pass null as of for a static field. A
     * field inherited from a superclass is not found and throws NoSuchFieldException.
     */
    private static Object read(Class<?> c, String name, Object of) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    // Every class ESEventBusIndex lists.
    private static Iterable<Class<?>> listed() throws ReflectiveOperationException {
        // SUBSCRIBER_INDEX is static, hence the null target; its keys are the subscriber classes,
        // so the other tests iterate exactly the classes the index covers.
        return ((Map<Class<?>, ?>) read(ESEventBusIndex.class, "SUBSCRIBER_INDEX", null)).keySet();
    }

    private static void post(int kind, Object body) {
        EventBus.getDefault().post(new MessageEvent<>(body, kind));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void indexResolvesEveryHandlerAsDeclared() throws Exception {
        ESEventBusIndex index = new ESEventBusIndex();
        int classes = 0;
        for (Class<?> c : listed()) {
            SubscriberMethod[] methods = index.getSubscriberInfo(c).getSubscriberMethods();
            int declared = 0;
            // Only methods declared on c are counted, so the index entry for c must list exactly
            // c's own @Subscribe methods.
            for (Method m : c.getDeclaredMethods()) {
                declared += m.isAnnotationPresent(Subscribe.class) ? 1 : 0;
            }
            assertEquals(c.getName(), declared, methods.length);
            for (SubscriberMethod m : methods) {
                Method method = (Method) read(SubscriberMethod.class, "method", m);
                Subscribe s = method.getAnnotation(Subscribe.class);
                // Each handler must be public, and the thread mode, stickiness and priority the
                // index stores must equal the method's own annotation.
                assertTrue(method.toString(), Modifier.isPublic(method.getModifiers()));
                assertEquals(method.toString(), s.threadMode(), read(SubscriberMethod.class, "threadMode", m));
                assertEquals(method.toString(), s.sticky(), read(SubscriberMethod.class, "sticky", m));
                assertEquals(method.toString(), s.priority(), read(SubscriberMethod.class, "priority", m));
            }
            classes++;
        }
        // Exactly 32 subscriber classes are expected; adding or removing one changes this number.
        assertEquals(32, classes);
        // A class with no handlers, such as the application, has no entry and yields null.
        assertNull(index.getSubscriberInfo(CoreApplication.class));
    }

    @Test
    public void stickyLoginReachesScreensOnCreation() {
        // The event is posted before any screen exists, so only handlers subscribed for sticky
        // delivery receive it as they register.
        EventBus.getDefault().postSticky(new MessageEvent<>(MessageEvent.LOGIN_SUCCESS));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        ActivityController<DiscussDetailActivity> discuss = Robolectric.buildActivity(DiscussDetailActivity.class).setup();
        DiscussDetailActivity notSticky = discuss.get();
        ActivityController<CourseStudyActivity> course = Robolectric.buildActivity(CourseStudyActivity.class);
        // first is taken before setup, so a replacement during setup can be detected.
        CourseStudyActivity first = course.get();
        course.setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The discussion screen keeps its instance, so the sticky event did not act on it; the
        // course controller now holds a different instance, so the sticky event replaced that
        // screen.
        assertSame(notSticky, discuss.get());
        assertNotSame(first, course.get());
        // After these screens ran, no sticky MessageEvent is left on the bus.
        assertNull(EventBus.getDefault().getStickyEvent(MessageEvent.class));

        first = course.get();
        // A plain post of the same kind now replaces both screens, so the discussion screen does
        // handle LOGIN_SUCCESS, just not as a sticky event.
        post(MessageEvent.LOGIN_SUCCESS, null);
        assertNotSame(notSticky, discuss.get());
        assertNotSame(first, course.get());
    }

    @Test
    public void credentialExpiredOpensLoginFromAnyScreen() throws Exception {
        List<Activity> open = new ArrayList<>();
        for (Class<?> c : listed()) {
            if (Activity.class.isAssignableFrom(c)) {
                open.add(Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().get());
            }
        }
        post(MessageEvent.CREDENTIAL_EXPIRED, null);
        assertEquals(20, open.size());
        for (Activity a : open) {
            // After one post, each screen must have started LoginActivity and be finishing.
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void handlersActOnTheirOwnKindOnly() throws Exception {
        ActivityController<CourseStudyActivity> course = Robolectric.buildActivity(CourseStudyActivity.class).setup();
        CourseStudyActivity a = course.get();
        // Each kind carries its own body type: a Float rate and a Boolean visibility flag. The
        // last two kinds must neither recreate nor finish this screen.
        post(MessageEvent.SPEED_RATE, 1.5f);
        post(MessageEvent.BACK_STUDY, true);
        post(MessageEvent.UPLOAD_PICTURE, 2f);
        post(MessageEvent.FINISH_TASK, false);
        assertEquals(1.5f, a.getSpeedRate(), 0f);
        assertTrue(a.isBackStudyVisible());
        assertSame(a, course.get());
        assertFalse(a.isFinishing());

        // POSTING: runs on the posting thread, before the main looper is idled.
        Thread t = new Thread(() -> EventBus.getDefault().post(new MessageEvent<>(MessageEvent.CREDENTIAL_EXPIRED)));
        t.start();
        t.join();
        assertTrue(a.isFinishing());
    }

    @Test
    public void destroyedScreenReceivesNothing() {
        ActivityController<CourseChatActivity> chat = Robolectric.buildActivity(CourseChatActivity.class).setup();
        Fragment question = new HWQuestionFragment();
        // commitNow attaches the fragment at once, and the check that follows shows it is
        // registered by then.
        chat.get().getFragmentManager().beginTransaction().add(question, "q").commitNow();
        assertTrue(EventBus.getDefault().isRegistered(question));
        chat.destroy();
        post(MessageEvent.CREDENTIAL_EXPIRED, null);
        // After destroy, the screen and its fragment are off the bus, so the expired-credential
        // event starts no login.
        assertNull(shadowOf(chat.get()).getNextStartedActivity());
        assertFalse(EventBus.getDefault().isRegistered(question));
    }
}
