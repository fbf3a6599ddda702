package com.jalnotor.cid.event;

import com.jalnotor.cid.common.ReadWriteGuard;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Basic functionality of an Event Dispatcher.
 * This version use ReadWrite locks - other versions might choose to use
 * Semaphore locks.
 */
public abstract class GuardedEventDispatcher extends AbstractEventDispatcher{

  EventListener listener;

  public GuardedEventDispatcher(EventObject event,EventListener listener){
    super(event);
    this.listener=listener;
  }

  /**
   * Wait until the event target is ready to be mutated.
   * Delegates to the listener if it is a GuardedEventListener.
   */
  public ReadWriteGuard.Lock waitForLock(){
    // Listeners that do not implement GuardedEventListener get the defaults, a null lock and
    // monitor, and so are dispatched unguarded.
    if(listener instanceof GuardedEventListener)
      return ((GuardedEventListener) listener).waitForLock(getEvent());
    else
      return super.waitForLock();
  }

  /**
   * Must agree with waitForLock: a listener that returns a lock must also return a non-null
   * monitor for the same event.
   */
  public Object getMonitor(){
    if(listener instanceof GuardedEventListener)
      return ((GuardedEventListener) listener).getMonitor(getEvent());
    else
      return super.getMonitor();
  }
}
