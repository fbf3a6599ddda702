/*
 * Interrupts a working thread when a Completeable it registered is still incomplete at a deadline.
 * initiateTimeout captures the calling thread and gives the job runner a job due at now plus
 * timeout, which interrupts that thread unless the completeable reports complete. executeProcedure
 * wraps a Procedure call in such a job and removes the job afterwards. The runner's Scheduler runs
 * on the daemon thread created by start. One lazily created, already started instance is shared
 * through getGlobalTimeoutableOperation and used by initiateSimpleTimeout.
 */
package com.jalnotor.cid.common;

import java.util.Date;

public class TimeoutableOperation {
  /**
   * Volatile and assigned only after start, so the unlocked check in the getter never hands out a
   * half-built or unstarted instance.
   */
  private static volatile TimeoutableOperation globalOp = null;

  public static TimeoutableOperation getGlobalTimeoutableOperation() {
    if (globalOp == null)
      synchronized (com.jalnotor.cid.common.TimeoutableOperation.class) {
        if (globalOp == null) {
          TimeoutableOperation op = new TimeoutableOperation();
          op.start();
          globalOp = op;
        }
      }
    return globalOp;
  }

  public static SimpleCompleteable initiateSimpleTimeout(long timeout)
  {
    // The caller owns the returned flag: unless it is set complete within timeout ms, the calling
    // thread is interrupted.
    SimpleCompleteable sc = new SimpleCompleteable();
    TimeoutableOperation.getGlobalTimeoutableOperation().initiateTimeout(sc, timeout);
    return sc;
  }


  /* ------------------------------------------------------------------------ */

  private MultipleJobRunner jobrunner;
  private long defaultTimeout;
  private Thread thread;

  public TimeoutableOperation() {
    this(20000);
  }
  public TimeoutableOperation(long defaultTimeout) {
    this.defaultTimeout = defaultTimeout;
    jobrunner = new MultipleJobRunner(true);
  }

  public Scheduler getScheduler() {
    return jobrunner.getScheduler();
  }

  public Object executeProcedure(Procedure procedure) throws Exception {
    return executeProcedure(procedure, defaultTimeout);
  }

  public Object executeProcedure(Procedure procedure, long timeout) throws Exception {
    SimpleCompleteable sc = new SimpleCompleteable();
    initiateTimeout(sc, timeout);
    try {
      return procedure.execute();
    } finally {
      // Runs even when execute throws, so the pending job is dropped: it neither interrupts this
      // thread later nor holds back the thread's next timeout.
      sc.setComplete(true);
      jobrunner.removeJob(sc);
    }
  }

  /** Drops the pending timeout of completeable, freeing its thread for another one. */
  void removeTimeout(Completeable completeable) {
    jobrunner.removeJob(completeable);
  }

  public void initiateTimeout(final Completeable completeable, long timeout) {
    // Captured here because the job runs on the scheduler thread, while the interrupt must reach
    // the thread that asked for the timeout.
    final Thread workingThread = Thread.currentThread();

    Date d = new Date();
    d.setTime(d.getTime() + timeout);

    jobrunner.addJob(d.getTime(), workingThread, completeable, new Runnable() {
      public void run() {
        if (!completeable.isComplete())
          workingThread.interrupt();
      }
    });
  }

  public synchronized void start() {
    if (thread == null) {
      thread = new Thread(getScheduler(), "Timeout thread");
      thread.setDaemon(true);
    }
    thread.start();
  }
  public void stop() {
    jobrunner.stop();
  }

  /* ------------------------------------------------------------------------ */

  public interface Completeable {
    public boolean isComplete();
  }

  public static class SimpleCompleteable implements Completeable {
    private volatile boolean complete = false;
    public boolean isComplete() {
      return complete;
    }
    public void setComplete(boolean complete) {
      this.complete = complete;
    }
  }
}
