package com.jalnotor.cid.event;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Simple implementation of adaptors with just a notion of whether it's the
 * right one or not.
 */

public class SimpleAdaptable implements Adaptable{

  private Vector adaptors = new Vector();

  protected Vector getAdaptors(){return adaptors;}

  public void attachAdaptor(EventAdaptor adaptor){
    // The list is the lock, so adding and registering with the adaptor happen together.
    synchronized(adaptors){	// thread safe
      // The contains check keeps one adaptor from being attached twice and registering this
      // listener twice.
      if(!adaptors.contains(adaptor)){
        adaptors.addElement(adaptor);
        // A fresh ListenerInfo is made each time; AdaptorAdaptor matches removals through its
        // listener field, not by identity.
        adaptor.addEventListener(new ListenerInfo(this));
      }
    }
  }

  public void detachAdaptor(EventAdaptor adaptor){
    synchronized(adaptors){	// thread safe
      if(adaptors.contains(adaptor)){
        adaptors.removeElement(adaptor);
        adaptor.removeEventListener(new ListenerInfo(this));
      }
    }
  }

  public void detachAllAdaptors(){
    EventAdaptor adaptor = null;
    synchronized(adaptors){
      // enumerate a copy, since elements are removed while looping
      for(Enumeration e = ((Vector) adaptors.clone()).elements(); e.hasMoreElements();){
        adaptor = (EventAdaptor) e.nextElement();
        adaptors.removeElement(adaptor);
        // Adaptor calls run while the list lock is held, so an adaptor that calls back into this
        // object must not wait on another thread that needs that lock.
        adaptor.removeEventListener(new ListenerInfo(this));
      }
    }
  }
}
