package com.jalnotor.cid.event;

/**
 * A queue of event dispatchers waiting to be run.
 */
public interface EventDispatcherQueue{

  /**
   * Queue the dispatcher for delivery.
   */
  void push(EventDispatcher dispatcher);

  /**
   * Run the queued dispatchers that the policy accepts.
   */
  void fireEvents(EventDispatchPolicy policy);
}
