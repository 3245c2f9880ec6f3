package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBus2Test {
    static class Ping {
        final String text;

        Ping(String text) {
            this.text = text;
        }
    }

    static class SpecialPing extends Ping {
        SpecialPing(String text) {
            super(text);
        }
    }

    /** One subscriber per annotation: each records what it got, and on which thread. */
    public static class Recorder {
        final List<String> got = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        void record(String who, Ping ping) {
            got.add(who + ":" + ping.text);
            threads.add(Thread.currentThread());
        }
    }

    public static class WithSubscribe extends Recorder {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(Ping ping) {
            record("Subscribe", ping);
        }
    }

    public static class WithEventSubscriber extends Recorder {
        @EventSubscriber(threadMode = ThreadMode.MAIN, sticky = true)
        public void onEvent(Ping ping) {
            record("EventSubscriber", ping);
        }
    }

    public static class WithEventHandler extends Recorder {
        @EventHandler
        public void onEvent(Ping ping) {
            record("EventHandler", ping);
        }
    }

    public static class WithGreenrobot extends Recorder {
        @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(Ping ping) {
            record("greenrobot", ping);
        }
    }

    public static class InBackground extends Recorder {
        final CountDownLatch latch = new CountDownLatch(1);

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public void onEvent(Ping ping) {
            record("background", ping);
            latch.countDown();
        }
    }

    public static class Base extends Recorder {
        @EventSubscriber(threadMode = ThreadMode.MAIN)
        public void onEvent(Ping ping) {
            record("base", ping);
        }

        @Subscribe
        public void onSpecial(SpecialPing ping) {
            record("baseSpecial", ping);
        }
    }

    public static class Derived extends Base {
        @Subscribe(threadMode = ThreadMode.MAIN)
        @Override
        public void onEvent(Ping ping) {
            record("derived", ping);
        }
    }

    public static class Broken {
        @Subscribe
        void notPublic(Ping ping) {
        }
    }

    public static class Nothing {
        public void onEvent(Ping ping) {
        }
    }

    private final EventBus2 bus = new EventBus2();

    @After
    public void tearDown() {
        EventBus2.getDefault().removeAllStickyEvents();
    }

    @Test
    public void everyNameGivesTheOneBus() {
        EventBus2 one = EventBus2.getDefault();
        assertSame(one, EventBus2.getInstance());
        assertSame(one, EventBus.getDefault());
        assertSame(one, EventHub.getDefault());
        assertSame(one, EventDispatcher.getDefault());
        assertSame(one.delegate(), org.greenrobot.eventbus.EventBus.getDefault());
    }

    @Test
    public void allFourAnnotationsReceivePosts() {
        Recorder[] subscribers = {new WithSubscribe(), new WithEventSubscriber(), new WithEventHandler(), new WithGreenrobot()};
        for (Recorder subscriber : subscribers) {
            bus.register(subscriber);
            assertTrue(bus.isRegistered(subscriber));
        }
        bus.post(new Ping("a"));
        bus.postEvent(new SpecialPing("b"));
        assertEquals(List.of("Subscribe:a", "Subscribe:b"), subscribers[0].got);
        assertEquals(List.of("EventSubscriber:a", "EventSubscriber:b"), subscribers[1].got);
        assertEquals(List.of("EventHandler:a", "EventHandler:b"), subscribers[2].got);
        assertEquals(List.of("greenrobot:a", "greenrobot:b"), subscribers[3].got);

        bus.unregister(subscribers[0]);
        assertFalse(bus.isRegistered(subscribers[0]));
        bus.post(new Ping("c"));
        assertEquals(2, subscribers[0].got.size());
        assertEquals(3, subscribers[1].got.size());
    }

    @Test
    public void postsThroughGreenrobotsDefaultReachTheAppsSubscribers() {
        WithSubscribe subscriber = new WithSubscribe();
        EventBus2.getDefault().register(subscriber);
        try {
            org.greenrobot.eventbus.EventBus.getDefault().post(new Ping("x"));
            EventDispatcher.getDefault().post(new Ping("y"));
            assertEquals(List.of("Subscribe:x", "Subscribe:y"), subscriber.got);
        } finally {
            EventBus2.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void mainSubscribersRunOnTheMainLooperWhenPostedElsewhere() throws Exception {
        WithSubscribe subscriber = new WithSubscribe();
        bus.register(subscriber);
        Thread poster = new Thread(() -> bus.post(new Ping("from background")));
        poster.start();
        poster.join();
        // the main looper is paused: nothing delivered until it runs
        assertTrue(subscriber.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Subscribe:from background"), subscriber.got);
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
    }

    @Test
    public void backgroundSubscribersRunOffTheMainThread() throws Exception {
        InBackground subscriber = new InBackground();
        bus.register(subscriber);
        bus.post(new Ping("p"));
        assertTrue(subscriber.latch.await(5, TimeUnit.SECONDS));
        assertNotEquals(Looper.getMainLooper().getThread(), subscriber.threads.get(0));
    }

    @Test
    public void stickyEventsReachLaterSubscribers() {
        bus.postSticky(new Ping("sticky"));
        WithEventSubscriber sticky = new WithEventSubscriber();
        WithSubscribe notSticky = new WithSubscribe();
        bus.register(sticky);
        bus.register(notSticky);
        assertEquals(List.of("EventSubscriber:sticky"), sticky.got);
        assertTrue(notSticky.got.isEmpty());

        Ping kept = bus.getStickyEvent(Ping.class);
        assertEquals("sticky", kept.text);
        assertFalse(bus.removeStickyEvent(new Ping("other")));
        assertTrue(bus.removeStickyEvent(kept));
        assertNull(bus.getStickyEvent(Ping.class));

        bus.postSticky(new Ping("again"));
        assertEquals("again", bus.removeSticky(Ping.class).text);
        assertNull(bus.removeStickyEvent(Ping.class));
    }

    @Test
    public void anOverridingSubscriberIsCalledOnce() {
        Derived derived = new Derived();
        bus.register(derived);
        bus.post(new SpecialPing("s"));
        // the subscribers of the event's own class first, then those of its superclass
        assertEquals(List.of("baseSpecial:s", "derived:s"), derived.got);
    }

    @Test
    public void misfitSubscribersAreRefused() {
        assertThrows(EventBusException.class, () -> bus.register(new Broken()));
        assertThrows(EventBusException.class, () -> bus.register(new Nothing()));
    }

    @Test
    public void theMainActivityIntentIsTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = EventBus2.getDefault().getMainActivityIntent(app);
        assertEquals(app.getPackageName(), intent.getPackage() != null ? intent.getPackage() : intent.getComponent().getPackageName());
    }
}
