package com.jalnotor.cid.event;

import com.jalnotor.cid.common.BlockedSetSemaphore;
import com.jalnotor.cid.common.Queue;
import com.jalnotor.cid.common.ReadWriteGuard;
import com.jalnotor.cid.common.Semaphore;
import com.jalnotor.cid.common.UniqueObjectKey;
import com.jalnotor.cid.common.util.CountTable;

import java.util.Vector;

/**
 * An Event Queue that manages it's own consuming threads.
 * This is utilized by EventManagers to accept, prioritize,
 * allocate threads to and finally execute event handler callbacks.
 */
public class ManagedEventQueue implements
  EventDispatcherQueue{

  /**
   * Cap on workers plus pending alerts used by setQueuePolicy when maxPushThreads is unset.
   */
  static final int DEFAULT_MAX_WORKERS_QUEUED = 100;

  static final String WORKER_LABEL = "Event Worker Thread ";
  static final String MONITOR_LABEL = "Event Alert Monitor Thread";
  static final String TIMEOUT_LABEL = "Event Timeout Monitor Thread ";
  static final String GROUP_LABEL = "Event Threads";

  public static final String SYSTEM_PROPERTIES_PREFIX="com.jalnotor.cid.event.";

  /** timeout per worker for guarded events */
  static final int TIMEOUT_CONSTANT =
    Integer.getInteger(SYSTEM_PROPERTIES_PREFIX + "timeoutConstant",
			  10000).intValue();

  /**
   * Counts a Worker from its construction until its run ends, not only while it is working.
   */
  int workerCount = 0;

  /** counter: never reset */
  int workerNum;

  String name;

  ThreadGroup threadGroup;

  /** queue of EventDispatcher to process */
  Queue dispatchQueue = new Queue();

  /** number of queued events per monitor */
  CountTable guardedMonitorsInQ = new CountTable();
  /**
   * Single count-table key shared by all dispatchers with a null monitor.
   */
  Object nonGuardedKey = new Object();

  /** set of which monitors are in use. */
  Vector guardedMonitorsRunning = new Vector();

  EventQueuePolicy policy = null;

  Semaphore notEmpty = null;
  Semaphore alert = null;

  /** for measuring timeouts of guarded events */
  PendingWork timeouts = null;

  boolean DEBUG_IGNORE_EVENTS = Boolean.getBoolean(SYSTEM_PROPERTIES_PREFIX
						   + "debug.ignore");
  boolean DEBUG_USE_FOREGROUND = Boolean.getBoolean(SYSTEM_PROPERTIES_PREFIX
						    + "debug.foreground");

  /**
   * @param labelBase the thread name will include this.
   * @param group the thread group that event threads will live inside.
   */
  public ManagedEventQueue(String labelBase, ThreadGroup group){
    // eventsPerThread defaults to 40 and sets how many runnable events each worker may have before
    // another is wanted.
    setQueuePolicy(Integer.getInteger(SYSTEM_PROPERTIES_PREFIX
				      + "eventsPerThread",
				      40).intValue());

    notEmpty = new BlockedSetSemaphore(label(labelBase,"Queue not empty"));
    alert = new BlockedSetSemaphore(label(labelBase,"Alert"));
    name = labelBase;

    // make the threads
    if(group == null)
      threadGroup =
        new ThreadGroup(label(GROUP_LABEL));
    else
      threadGroup =
        new ThreadGroup(group, label(GROUP_LABEL));
  }

  /**
   * Set only in startThreads; non-null means the timeout and monitor threads exist.
   */
  Thread monitorThread = null;

  synchronized void startThreads(){
    // push tests monitorThread without the lock, so this re-check under the lock keeps threads
    // from starting twice.
    if(monitorThread != null)
      return;	// already started

    // the timeout monitors
    SimplePendingWork r = new SimplePendingWork();
    // Assigned before any Worker runs, because the workers' dispatch policy schedules timeouts on
    // it.
    timeouts = r;
    Thread t = new Thread(threadGroup, r, label(TIMEOUT_LABEL));
    t.setDaemon(true);
    t.start();

    Worker w = new Worker();
    AlertMonitor m = new AlertMonitor(w);
    monitorThread = new Thread(threadGroup, m,
                               label(MONITOR_LABEL));
    monitorThread.setDaemon(true);
    // Runs at top priority so alerts for more workers are not delayed by busy workers.
    monitorThread.setPriority(Thread.MAX_PRIORITY);
    monitorThread.start();
  }

  public void push(final EventDispatcher disp){
    if(DEBUG_IGNORE_EVENTS)
      return;

    if(monitorThread == null)
      startThreads();

    // Asked once outside the queue lock; fireEvents asks again and must get the same object for
    // the count to be decremented on the same key.
    Object monitor = disp.getMonitor();

    // add to queue and increment number on the count
    boolean moreThreads;

    synchronized(dispatchQueue){
      // The ID is the push time, which toString reports.
      disp.setID(System.currentTimeMillis());
      dispatchQueue.push(disp);
      guardedMonitorsInQ.inc(getKeyFromMonitor(monitor));
      // Computed under the queue lock, so it matches the counts just updated.
      moreThreads = canAnyOtherThreadsRun();
    }

    // Runs only this dispatcher on the pushing thread; it also stays queued for the workers
    // signalled next.
    if(DEBUG_USE_FOREGROUND){
      fireEvents(new EventDispatchPolicy(){
        public void start(){}
        public void stop(){}
        public boolean accept(EventDispatcher d){
	  return d == disp;
        }
      });
    }

    notEmpty.SIGNAL(); // on the chance that a worker is waiting

    // alert the monitor if the policy wants another worker thread
    if(moreThreads){
      // more threads could run on this queue.
      if(policy.shouldAlert(numberOfThreadsThatCouldRun())){
	synchronized(alert){ // for possible alert arg
	  if(policy.shouldAlert(numberOfThreadsThatCouldRun())){
	    alert.SIGNAL();
	  }
	}
      }
    }
  }

  /**
   * HTML status report of the queue.
   */
  public String toString(){
    StringBuffer buffer = new StringBuffer();
    synchronized(dispatchQueue){
      int size = dispatchQueue.size();
      // Output is an HTML fragment of one list item per queued dispatcher, oldest first as the
      // queue orders them.
      buffer.append("Time now is "+System.currentTimeMillis());
      buffer.append("<br>Event queue size "+size+" : <ul>");
    for(int i=0;i<size;i++){
      buffer.append("<li>");
      EventDispatcher obj = (EventDispatcher) dispatchQueue.peek(i);
      buffer.append(obj.getID() + ": " + obj.toString());
    }
      buffer.append("</ul>");
    }
    return buffer.toString();
  }

  /**
   * Are there any more threads for working this queue,
   * assuming that there are some events in the queue to do work on.
   */
  final boolean canAnyOtherThreadsRun(){
    synchronized(dispatchQueue){
      // Any queued unguarded event can go to another worker.
      if(guardedMonitorsInQ.getint(nonGuardedKey) > 0)
        return true;

      int size = guardedMonitorsInQ.size();
      // Otherwise each distinct monitor key can take one thread: 2 workers, no pending alerts and
      // 3 keys gives true.
      if(workerCount+alert.value() < size)
	return true;
      else
        return false;
    }
  }

  /**
   * Got the number of threads that could run if required.
   * This is the ultimate number that will run if each thread
   * loops indefinitely.
   */
  private int numberOfThreadsThatCouldRun(){
    // Every unguarded event can run on its own thread, but each guarded monitor only on one.
    int nonGuardedCount = guardedMonitorsInQ.getint(nonGuardedKey);
    int size = guardedMonitorsInQ.size();
    if(nonGuardedCount > 0){
      size--;	// don't count the non-guarded key itself.
    }
    // 5 unguarded events with keys for non-guarded, m1 and m2 gives 5 + (3 - 1) = 7.
    return nonGuardedCount+size;
  }

  /**
   * Returns the count table key for a monitor.
   */
  private Object getKeyFromMonitor(Object m){
    // Each non-null monitor gets its own key; all null monitors share one.
    if(m == null){
      return nonGuardedKey;
    }
    else{
      return new UniqueObjectKey(m);
    }
  }

  /**
   * Fire events. Uses the policy to decide when to run events.
   */
  public void fireEvents(EventDispatchPolicy policy){
    // Called from outside the workers, so monitors that workers are running do not block this
    // caller.
    fireEvents(policy,true);
  }

  /**
   * Fire events. Uses the policy to decide when to run events.
   */
  public void fireEvents(EventDispatchPolicy policy,
                         boolean allowRunningMonitor){

    // Index in the queue of ev, kept for the re-check after the lock wait.
    int i = 0;
    EventDispatcher ev = null;
    ReadWriteGuard.Lock rl1 = null;

    // Monitor this call has claimed in guardedMonitorsRunning; at most one is held at a time.
    Object myMonitor = null;
    boolean foundNext = true;

    try{
      int index;

    OUTER_LOOP:
    for(;foundNext;){
      synchronized(dispatchQueue){
        foundNext = false;

        for(index=0;index<dispatchQueue.size();++index){
	  try{
	    ev=(EventDispatcher) dispatchQueue.peek(index);
	  }
	  catch(ArrayIndexOutOfBoundsException e){
	    // Treated as the queue having shrunk under this scan, which ends the whole run.
	    break OUTER_LOOP;
	  }
	  boolean blockedByGuardedEvent = true;
	  Object monitor = ev.getMonitor();

	  // An event is skipped only when its monitor is claimed by another caller and
	  // allowRunningMonitor is false, as it is for workers.
	  if(monitor == null
	     || !guardedMonitorsRunning.contains(monitor)
	     || myMonitor == monitor
	     || allowRunningMonitor)
	    blockedByGuardedEvent = false;

	  if(blockedByGuardedEvent == false && policy.accept(ev)){
	    // Switching to an event under another monitor releases the one held, so a caller never
	    // holds two.
	    if(myMonitor != null && monitor != myMonitor){
	      // only allow 1 monitor per use
              removeMonitorFromRunningList(myMonitor);
              myMonitor = null;
            }

            // got an item to do
            i = index;
            foundNext = true;

            // Claiming the monitor here keeps other workers from picking events under it while
            // this one waits for the lock.
            if(monitor != null && myMonitor != monitor){
              // update the monitor list to facilitate this new one
              guardedMonitorsRunning.addElement(monitor);
              myMonitor = monitor;
            }

            break;
	  }
	}
      }

      if(foundNext == false){
	// nothing runnable in the queue.
        break;
      }

      // At this point we are using i as the index to ev event.

      // Wait for the lock on the listener.
      rl1 = ev.waitForLock();

      // Re-query the queue for verification
      synchronized(dispatchQueue){
        // If ev is no longer at index i, the lock is freed and the scan restarts rather than
        // dispatching a moved or taken event.
        if(dispatchQueue.size() <= i ||
           dispatchQueue.peek(i)!=ev){
          // try again from the beginning, releasing the lock first
	  if(rl1 != null)
	    rl1.free();
	  rl1=null;
          continue;
        }

	// got it - get it out of the queue
	dispatchQueue.prioritise(i,-i);
	ev=(EventDispatcher) dispatchQueue.pop();
	Object key = getKeyFromMonitor(ev.getMonitor());
	// Key built from the monitor again, so getMonitor must return the object it gave at push.
	guardedMonitorsInQ.dec(key);
	// A key is kept only while events under it are queued, since keys are counted as monitors.
	if(guardedMonitorsInQ.getint(key) == 0)
	  guardedMonitorsInQ.remove(key);
      }

      try{
        // Execute the event action.
        policy.start();
        if(rl1==null){
          ev.dispatch();
        } else{
          // The monitor is taken before the read-write lock is freed, so exclusion holds for the
          // whole dispatch.
          synchronized((ev.getMonitor())){   // use the specified monitor.
	    rl1.free();
	    // Cleared so the finally blocks do not free the lock a second time.
	    rl1=null;
            ev.dispatch();
          }
        }
      }
      catch(Exception e){
	Thread t = Thread.currentThread();
        // A failing dispatch is handed to the thread group and the loop goes on with the next
        // event.
        t.getThreadGroup().uncaughtException(t,e);
      }
      finally{
        // stop is paired with every start, even when dispatch throws.
        policy.stop();
        if(rl1 != null)
          rl1.free();
      }
    }
    }
    finally{
      if(rl1 != null)
        rl1.free();
      // A claimed monitor is always released on exit, including by exception.
      if(myMonitor != null){
	removeMonitorFromRunningList(myMonitor);
        myMonitor = null;
      }
    }
  }

  private void removeMonitorFromRunningList(Object obj){
    synchronized(dispatchQueue){
      guardedMonitorsRunning.removeElement(obj);
    }
  }

  /**
   * Set a simple queue policy using max queue size
   * and max number of workers.
   */
  public void setQueuePolicy(final int maximumQueueSize,
			     final int maximumWorkersQueued){
    final EventQueuePolicy oldPolicy = policy;

    setQueuePolicy(new EventQueuePolicy(){

      /**
       * n is the number of threads that could run
       */
      public boolean shouldAlert(int n){
        // No alert once workers plus pending alerts reach the cap.
        if(workerCount+alert.value() >= maximumWorkersQueued){
          return false;
        }
        // With maximumQueueSize 40, 2 workers and no pending alerts, an alert is wanted when more
        // than 80 threads could run.
        return n > (workerCount+alert.value())*maximumQueueSize;
      }

      public int getTimeOut(){
        // A replaced policy's timeout is kept; otherwise it grows with the workers: 3 workers
        // times 10000 gives 30000.
        if(oldPolicy != null)
          return oldPolicy.getTimeOut();

        return (workerCount+alert.value())*TIMEOUT_CONSTANT;
      }
    });
  }

  /**
   * Set a simple queue policy using max queue size.
   * The number of threads comes from the maxPushThreads
   * system property, else a default of 100.
   */
  public void setQueuePolicy(final int maximumQueueSize){
    setQueuePolicy(maximumQueueSize,
      Integer.getInteger(SYSTEM_PROPERTIES_PREFIX
			 + "maxPushThreads",
			 DEFAULT_MAX_WORKERS_QUEUED).intValue());
  }

  public void setQueuePolicy(EventQueuePolicy policy){
    this.policy=policy;
  }

  static String label(String labelBase, String in){
    // label("q", "Alert") gives "Alert (q)".
    return(in+" ("+labelBase+")");
  }

  String label(String in){
    return label(name,in);
  }

  private synchronized int nextWorkerNumber(){return workerNum++;}

  synchronized void incrementWorkerCount(){++workerCount;}

  synchronized void decrementWorkerCount(){--workerCount;}

  //*******************************************************************
  // The actual worker thread
  //*******************************************************************

  class Worker implements Runnable{
    /**
     * Cleared by the alert monitor; checked only after fireEvents returns, so a stopping worker
     * finishes its current pass.
     */
    boolean continueFlag = true;
    int number;
    String timeoutLabel = null;

    public Worker(){
      number = nextWorkerNumber();
      timeoutLabel = "Timer " + String.valueOf(number);
      incrementWorkerCount();
    }

    /**
     * Creates the next worker.
     */
    public Worker copy(){
      return new Worker();
    }

    public int number(){
      return number;
    }

    public void run(){
      try{
	  // Accepts every event; start and stop bracket each dispatch with a timeout.
	  EventDispatchPolicy policy=new EventDispatchPolicy(){
            boolean haveTimedOut = false;

            public boolean accept(EventDispatcher e){
              return true;
            }

            public void start(){
              // Once a timeout has fired for this worker, no further timeouts are scheduled for
              // it.
              if(!haveTimedOut)
                {
		  // schedule a timeout that alerts the monitor
		  // if other threads could run
		  timeouts.addWork(timeoutLabel, new Runnable(){
                     public void run(){
                       synchronized(dispatchQueue){
                         // timeout!
                         if(canAnyOtherThreadsRun())
                           alert.SIGNAL();
                       }
                     }
                   },
                   ManagedEventQueue.this.policy.getTimeOut());
                }
              }

              public void stop(){
                // A null result means the timeout already ran; all timeouts of this worker share
                // one label, so a newer one replaces an older.
                if(timeouts.removeWork(timeoutLabel) == null){
		  // the timeout has already fired
                  haveTimedOut=true;
                }
              }
	    };

        while(true){
          // Blocks until a push or the alert monitor signals work.
          notEmpty.WAIT();
          fireEvents(policy,false);

          if(continueFlag == false){
            return;
          }
        }
      }
      catch(Exception e){
      }
      finally{
        timeouts.removeWork(timeoutLabel); // insurance
        decrementWorkerCount();
      }
    }
    public void stopEventLoop(){
      continueFlag = false;
    }
  }

  //*******************************************************************
  // The thread responsible for alerting and minimising threads
  //
  // If guardedMonitorsInQ is zero, then all EventDispatchers LOOK to
  // be NonGuarded EventListeners that want to be dispatched.
  // Otherwise, it is possible that they won't all actually be
  // able to run at the same time - I cannot tell from this metric alone.
  //********************************************************************

  class AlertMonitor implements Runnable{

    /**
     * Signalled when another worker thread is wanted.
     */
    Semaphore alert;

    Worker worker;

    boolean continueFlag = true;

    public AlertMonitor(Worker worker){
      this.worker = worker;
      this.alert = ManagedEventQueue.this.alert;
    }

    public void run(){
      while(continueFlag){
        // Starts the current worker, then waits for an alert before making the next one.
        Thread t = new EventDispatchThread(threadGroup,
					   worker,
					   label(WORKER_LABEL
                                                 + worker.number()));
        t.setDaemon(true);
        t.start();
	synchronized(alert){
	  // wait for an alert
	  alert.WAIT();
	  // The old worker keeps its thread until its next pass ends; the copy counts as a worker from
	  // here on.
	  worker.stopEventLoop(); // let it die when it has work to do
	  // start the next one working
	  worker = worker.copy();
	}
        // Wakes a waiting worker so the new one, or the one told to stop, gets to run.
        notEmpty.SIGNAL();
      }
    }
  }
}
