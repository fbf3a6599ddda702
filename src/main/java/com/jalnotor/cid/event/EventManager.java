package com.jalnotor.cid.event;

/**
 * Class that can be inherited by any event generator, or contained.
 * This insulates a class that fires events from the internal mechanics
 * of event delivery.
 */
public abstract class EventManager extends AdaptorAdaptor{

  /**
   * Read only in the constructor, so changing it later leaves existing managers unaffected.
   */
  static ThreadGroup defaultThreadGroup = null;

  ManagedEventQueue queueManager;

  /**
   * @param labelBase the thread name will include this.
   * @param group the thread group that event threads will live inside.
   */
  protected EventManager(String labelBase, ThreadGroup group){
    // The queue needs labelBase and group, which are only usable after super(), so null is passed
    // and replaced at once.
    super(null);
    // When both this and the default are null, ManagedEventQueue creates its group under the
    // current thread's group.
    if(group == null)
      group = defaultThreadGroup;
    queueManager = new ManagedEventQueue(labelBase, group);
    super.setEventDispatcherQueue(queueManager);
  }

  public ManagedEventQueue getManagedEventQueue(){
    return queueManager;
  }

  public static ThreadGroup getDefaultThreadGroup(){
    return defaultThreadGroup;
  }

  /**
   * @param defaultThreadGroup all new EventManagers will set their
   *        defaultThreadGroup to this group if the thread group given
   *        at the constructor is null.
   */
  public static void setDefaultThreadGroup(ThreadGroup defaultThreadGroup){
    EventManager.defaultThreadGroup=defaultThreadGroup;
  }

  /**
   * Fire events.
   */
  public void fireEvents(EventDispatchPolicy policy){
    // Runs queued events on the calling thread, with monitors already held by workers not blocking
    // it.
    queueManager.fireEvents(policy);
  }
}
