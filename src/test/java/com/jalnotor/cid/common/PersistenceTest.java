/*
 * Adds and at once removes objects from Persistence, then checks that its background thread, found
 * by name, ends rather than staying in wait.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class PersistenceTest {
    /** Each object goes while the test holds the runnable, mostly before its thread reaches wait. */
    @Test(timeout = 5000)
    public void removingRightAfterAddingEndsTheThread() throws Exception {
        for (int i = 0; i < 10; i++) {
            Object o = new Object();
            Persistence.add(o);
            // Holding this monitor keeps the thread from reaching wait until remove has run.
            synchronized (Persistence.runnable) {
                assertTrue(Persistence.remove(o));
            }
        }
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals(Persistence.THREAD_NAME)) {
                t.join(1000);
                assertFalse("thread left waiting", t.isAlive());
            }
    }
}
