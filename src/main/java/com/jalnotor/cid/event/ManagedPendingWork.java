/*
 * Schedules timed work through SimplePendingWork, but wraps each Runnable in a WorkQueuer. When
 * its time comes, the work is pushed onto the given queue as a dispatcher instead of running on
 * the timer thread. The add, remove and run methods unwrap their results, so callers get back
 * their own Runnable.
 */
package com.jalnotor.cid.event;

import java.util.EventObject;

/**
 * Simple pending work processor that does work on the queue passed to it.
 */
public class ManagedPendingWork extends SimplePendingWork{

  EventDispatcherQueue queue;

  public ManagedPendingWork(EventDispatcherQueue queue){
    this.queue = queue;
  }

  public synchronized Runnable addWork(Object label, Runnable work, long delay){
    WorkQueuer old = (WorkQueuer)
      super.addWork(label,new WorkQueuer(work),delay);
    // Null means nothing was scheduled under this label. Otherwise the caller's original Runnable
    // is returned, not the wrapper.
    if(old == null)
      return null;
    return old.getWork();
  }

  public synchronized Runnable removeWork(Object label){
    WorkQueuer old = (WorkQueuer)
      super.removeWork(label);
    if(old == null)
      return null;
    return old.getWork();
  }

  public Runnable runWork(Object label){
    WorkQueuer old = (WorkQueuer) super.runWork(label);
    if(old == null)
      return null;
    return old.getWork();
  }

  class WorkQueuer implements Runnable{
    Runnable work;

    public WorkQueuer(Runnable work){
      this.work = work;
    }

    public Runnable getWork(){
      return work;
    }

    public void run(){
      // push into single exec queue
      EventObject event = new EventObject(work);
      EventDispatcher dispatch;
      // Guarded work gets a dispatcher whose lock and monitor come from the work itself. Other
      // work gets null lock and monitor, so the queue counts it under the non-guarded key.
      if (work instanceof GuardedEventListener) {
        class GuardedWorkDispatcher extends GuardedEventDispatcher {
          public GuardedWorkDispatcher(EventObject event,GuardedEventListener listener){
            super(event,listener);
          }
          public void dispatch(){
            work.run();
          }
        }
        GuardedEventListener listener = (GuardedEventListener) work;
        dispatch = new GuardedWorkDispatcher(event,listener);
      }
      else {
        class WorkDispatcher extends AbstractEventDispatcher {
          public WorkDispatcher(EventObject event){
            super(event);
          }
          public void dispatch(){
            work.run();
          }
        }
        dispatch = new WorkDispatcher(event);
      }

      queue.push(dispatch);
    }
  }
}
