package com.jalnotor.cid.event;

import com.jalnotor.cid.common.ReadWriteGuard;

import java.util.EventObject;

/**
 * Basic functionality of an Event Dispatcher.
 */
public abstract class AbstractEventDispatcher implements EventDispatcher{

  /**
   * Never reassigned, so getEvent and toString always see the event given at construction.
   */
  EventObject event;
  /**
   * Stays 0 until setID is called; ManagedEventQueue sets it to the push time.
   */
  long id;

  public AbstractEventDispatcher(EventObject event){
    this.event=event;
  }

  /**
   * Provides immediate access to the underlying event.
   */
  public EventObject getEvent(){
    return event;
  }

  public long getID(){
    return id;
  }

  /**
   * The action to carry out when the event arrives.
   * Subclasses should implement this method.
   */
  abstract public void dispatch();

  /**
   * Sets the ID for this event, used for sorting and servicing the event queue.
   */
  public void setID(long id){
    this.id=id;
  }

  /**
   * Wait until my listener is ready to be given an event.
   * This default implementation doesn't wait.
   * Subclasses should override this method to wait if appropriate.
   */
  public ReadWriteGuard.Lock waitForLock(){
    // A null lock makes ManagedEventQueue dispatch without waiting and without synchronizing on a
    // monitor.
    return null;
  }

  /**
   * Return the monitor on which to do the actual dispatch (after waitForLock).
   * This provides the caller with a mechanism to have mutual exclusion
   * over the entire delivery process, if necessary.
   * Note that the call to waitForLock does not actually have to involve
   * getting the lock on this object, although it invariably will.
   */
  public Object getMonitor(){
    // Null marks this dispatcher as unguarded: it is counted under the queue's shared non-guarded
    // key and is never held back by a monitor another worker is running.
    return null;
  }

  public String toString(){
    return event.toString();
  }
}
