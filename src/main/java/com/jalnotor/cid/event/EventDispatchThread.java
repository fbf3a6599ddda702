/*
 * Plain Thread subclass that passes group, target and name to Thread's constructor.
 */
package com.jalnotor.cid.event;

/**
 * A thread that works an event queue.
 */
public class EventDispatchThread extends Thread{

  public EventDispatchThread(ThreadGroup group,Runnable target,String name){
    super(group,target,name);
  }
}
