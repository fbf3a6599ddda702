/*
 * Covers three event-delivery parts. SimpleEventManager must hand an event to dispatch on its own
 * named worker thread. SimplePendingWork must run keyed work after its delay unless the work is
 * removed or run early. ManagedEventQueue must leave no monitor counted once all guarded events
 * are dispatched.
 */
package com.jalnotor.cid.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.EventListener;
import java.util.EventObject;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class EventTest {

    @Test(timeout = 5000)
    public void simpleEventManagerDeliversOnAWorkerThread() throws Exception {
        final ArrayBlockingQueue<String> got = new ArrayBlockingQueue<String>(1);
        // dispatch is overridden to record the source and the thread, so the test sees where
        // delivery happened.
        SimpleEventManager manager = new SimpleEventManager("deliver") {
            protected void dispatch(EventObject event, EventListener listener) {
                got.add(event.getSource() + " on " + Thread.currentThread().getName());
            }
        };
        manager.addEventListener(new EventListener() {});
        manager.fireEvent(new EventObject("hello"));
        // The worker's name is expected to hold index 0 and the manager's name in parentheses.
        assertEquals("hello on Event Worker Thread 0 (deliver)", got.take());
    }

    static class Flag implements Runnable {
        /**
         * Zero until run; volatile so the test thread sees the time the timer thread writes.
         */
        volatile long ranAt;
        public void run() { ranAt = System.currentTimeMillis(); }
    }

    @Test(timeout = 5000)
    public void pendingWorkRunsAtItsTimeUnlessRemovedOrRunNow() throws Exception {
        SimplePendingWork pending = new SimplePendingWork();
        // SimplePendingWork is itself the Runnable that runs due work; the daemon flag keeps this
        // thread from holding the JVM open.
        Thread timer = new Thread(pending);
        timer.setDaemon(true);
        timer.start();
        Flag due = new Flag(), removed = new Flag(), now = new Flag();
        long start = System.currentTimeMillis();
        // The first add of a key returns null.
        assertNull(pending.addWork("due", due, 200));
        pending.addWork("removed", removed, 100);
        pending.addWork("now", now, 60000);
        assertSame(removed, pending.removeWork("removed"));
        // The work must have run by the time runWork returns, after which the key is no longer
        // pending.
        assertSame(now, pending.runWork("now"));
        assertTrue(now.ranAt > 0);
        assertFalse(pending.isWorkPending("now"));
        while (due.ranAt == 0) Thread.sleep(10);
        // due must not run before its 200 ms delay.
        assertTrue(due.ranAt - start >= 200);
        // removed's 100 ms time has long passed by now, so a zero ranAt shows that removal
        // cancelled it.
        Thread.sleep(100);
        assertEquals(0, removed.ranAt);
        pending.close();
        // close must let the timer's run method return, or join would hang until the test timeout.
        timer.join();
    }

    @Test(timeout = 5000)
    public void drainedGuardedEventsLeaveNoMonitorsCounted() throws Exception {
        ManagedEventQueue queue = new ManagedEventQueue("drain", null);
        final CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            final Object monitor = new Object();
            // Each event has its own monitor; after all five dispatch, canAnyOtherThreadsRun must
            // find none still counted.
            queue.push(new AbstractEventDispatcher(new EventObject(this)) {
                public Object getMonitor() { return monitor; }
                public void dispatch() { done.countDown(); }
            });
        }
        assertTrue(done.await(3, TimeUnit.SECONDS));
        assertFalse(queue.canAnyOtherThreadsRun());
    }
}
