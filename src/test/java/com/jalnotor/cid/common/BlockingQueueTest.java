/*
 * Checks that BlockingQueue wakes a thread blocked in removeFirst or addLast when another thread
 * changes the queue, and that toString prints a null element.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class BlockingQueueTest {
    /** The change is made while the waiter is held at the monitor, after it found the queue empty or full. */
    @Test(timeout = 2000)
    public void aChangeMadeWhileAWaiterIsBlockedWakesIt() throws Exception {
        final BlockingQueue q = new BlockingQueue(1);
        Thread consumer = new Thread() { public void run() { q.removeFirst(); } };
        synchronized (q) {
            consumer.start();
            while (consumer.getState() != Thread.State.BLOCKED) Thread.yield();
            q.addLast("x");
        }
        // A consumer still alive after 500 ms means the add never woke it.
        consumer.join(500);
        assertFalse("consumer missed the add", consumer.isAlive());
        // With capacity 1 the queue is now full, so the producer's addLast must wait for the room
        // the removal makes.
        q.addLast("y");
        Thread producer = new Thread() { public void run() { q.addLast("z"); } };
        synchronized (q) {
            producer.start();
            while (producer.getState() != Thread.State.BLOCKED) Thread.yield();
            q.removeFirst();
        }
        producer.join(500);
        assertFalse("producer missed the room", producer.isAlive());
        // z is the only element left, proving the producer's add went through.
        assertEquals("z", q.removeFirst());
    }

    @Test
    public void toStringShowsNull() {
        BlockingQueue q = new BlockingQueue(2);
        q.addLast(null);
        assertTrue(q.toString().endsWith("null\n"));
    }
}
