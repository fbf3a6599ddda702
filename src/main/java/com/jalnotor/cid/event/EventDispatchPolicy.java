/*
 * Filter plus start and stop hooks that a caller hands to fireEvents to choose which dispatchers
 * run.
 */
package com.jalnotor.cid.event;

/**
 * Chooses which queued dispatchers a caller of fireEvents runs, and is told
 * when each dispatch starts and stops.
 */
public interface EventDispatchPolicy{

  void start();

  void stop();

  boolean accept(EventDispatcher dispatcher);
}
