package com.jalnotor.cid.event;

import com.jalnotor.cid.common.ReadWriteGuard;

import java.util.EventObject;

public interface EventDispatcher{

  /**
   * Provides immediate access to the underlying event.
   */
  public EventObject getEvent();

  /**
   * The action to carry out when the event arrives.
   * Subclasses should implement this method.
   */
  public void dispatch();

  /**
   * In ManagedEventQueue this is the time the dispatcher was pushed.
   */
  public long getID();

  /**
   * Sets the ID, used for sorting and servicing the event queue.
   */
  public void setID(long id);

  /**
   * Wait until my listener is ready to be given an event.
   * This might wait on either a read or write type lock, although a common
   * technique is to simply place a read lock on the listener.
   */
  public ReadWriteGuard.Lock waitForLock();

  /**
   * Return the monitor on which to do the actual dispatch (after waitForLock).
   * This provides the caller with a mechanism to have mutual exclusion
   * over the entire delivery process, if necessary.
   * This is important since in some instances the name of the lock to wait for
   * will not be the same as the object (monitor) on which to hold the
   * actual lock while the dispatch is being done.
   */
  public Object getMonitor();
}
