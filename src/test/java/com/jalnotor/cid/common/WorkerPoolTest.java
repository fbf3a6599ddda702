/*
 * Tests WorkerPool growth and failure handling. Three blocking tasks must run at once on workers
 * whose names carry the pool name and the task label, and a fourth is refused once the limit is
 * reached. A task that throws must be logged under the general error category while its worker
 * goes on to serve the next task.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnotor.cid.event.SimpleAdaptable;
import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogEventManager;
import com.jalnotor.cid.log.LogListener;
import com.jalnotor.tta.common.GeneralLogPolicy;
import com.jalnotor.tta.server.log.JServerLogMessage;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class WorkerPoolTest {

    @Test(timeout = 10000)
    public void tasksRunTogetherOnWorkersThatGrowWithinTheLimit() throws Exception {
        // Starts with one worker and may grow to three; each task holds its worker until release
        // opens.
        WorkerPool pool = new WorkerPool(1, 3, "grow");
        final CountDownLatch running = new CountDownLatch(3), release = new CountDownLatch(1);
        final Vector<String> names = new Vector<String>();
        RunnableTask task = new RunnableTask() {
            public void run() {
                names.add(Thread.currentThread().getName());
                running.countDown();
                try { release.await(); } catch (InterruptedException e) { }
            }
        };
        // running reaches zero only when all three tasks run at once, which needs three workers.
        for (int i = 0; i < 3; i++) pool.runTask(task, "job" + i);
        assertTrue(running.await(5, TimeUnit.SECONDS));
        assertEquals(3, pool.numWorkersActive());
        for (int i = 0; i < 3; i++) {
            boolean labelled = false;
            // A name must be the pool name, Worker#, one digit, a colon and the task label, as in
            // grow Worker#2:job1.
            for (String name : names) labelled |= name.matches("grow Worker#\\d:job" + i);
            assertTrue(names.toString(), labelled);
        }
        try {
            // With all three workers busy, runTask with false is expected to throw
            // NoSuchElementException instead of adding a fourth worker.
            pool.runTask(task, false);
            fail("a fourth worker beyond the limit of 3");
        } catch (NoSuchElementException e) {
        }
        // The tasks are released first so stopAllThreads meets workers that are no longer blocked.
        release.countDown();
        pool.stopAllThreads();
    }

    @Test(timeout = 10000)
    public void aFailingTaskIsLoggedAndTheWorkerGoesOn() throws Exception {
        final ArrayBlockingQueue<LogEvent> logged = new ArrayBlockingQueue<LogEvent>(5);
        class Listener extends SimpleAdaptable implements LogListener {
            public void log(LogEvent event) { logged.add(event); }
            public void flushLogs() { }
        }
        // take later returns the first event logged to this category, expected to be the failure
        // report.
        LogEventManager.addLogListener(GeneralLogPolicy.CATEGORY + "/error", new Listener());
        final IllegalStateException broke = new IllegalStateException("task broke");
        final CountDownLatch next = new CountDownLatch(1);
        // A single worker, so the second task can only run if that worker outlived the first
        // task's exception.
        WorkerPool pool = new WorkerPool(1);
        pool.runTask(new RunnableTask() { public void run() { throw broke; } });
        pool.runTask(new RunnableTask() { public void run() { next.countDown(); } });
        assertTrue(next.await(5, TimeUnit.SECONDS));
        JServerLogMessage message = (JServerLogMessage) logged.take().getMessage();
        assertEquals("taskFailure", message.getField("event"));
        // The report must carry the very exception object the task threw.
        assertSame(broke, message.getField("java-exception"));
        pool.stopAllThreads();
    }
}
