package com.jalnotor.cid.event;

/**
 * Decides when a ManagedEventQueue wants another worker thread.
 */
public interface EventQueuePolicy{

  /**
   * @param threadsThatCouldRun the number of threads that could work the queue now.
   */
  boolean shouldAlert(int threadsThatCouldRun);

  /**
   * Milliseconds a guarded dispatch may take before another worker is wanted.
   */
  int getTimeOut();
}
