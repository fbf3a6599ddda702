/*
 * Routes listeners and events to sub-adaptors kept in a Hashtable. A subclass's getEventAdaptor
 * picks or creates the sub-adaptor for each listener. Adding and removing hold the table's lock.
 * Firing enumerates the table without that lock and passes each event to every interested
 * sub-adaptor. The queue field is only stored and exposed for subclasses.
 */
package com.jalnotor.cid.event;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.NoSuchElementException;

public abstract class AdaptorAdaptor implements EventAdaptor{
  private Hashtable adaptorTable=new Hashtable();
  private EventDispatcherQueue queue;

  /**
   * Get EventAdaptor corresponding to the listenerinfo.
   * This method will also add a listener to the EventAdaptor
   * if necessary. The EventAdaptor is returned.
   */
  protected abstract EventAdaptor getEventAdaptor(ListenerInfo listenerInfo);

  public EventAdaptor getAdaptor(String key){
    return (EventAdaptor) adaptorTable.get(key);
  }

  protected AdaptorAdaptor(EventDispatcherQueue queue){
    this.queue = queue;
  }

  public boolean isEmpty(){
    return adaptorTable.isEmpty();
  }

  public EventAdaptor addEventListener(ListenerInfo listenerInfo){
    synchronized(adaptorTable){
      return getEventAdaptor(listenerInfo).addEventListener(listenerInfo);
    }
  }

  public void fireEvent(EventObject event){
    EventAdaptor adaptor=null;
    try {
      Enumeration e = adaptorTable.elements();
      // The loop has no exit test. It ends when the exhausted enumeration throws
      // NoSuchElementException, which is caught below, so an empty table returns at once.
      while(true) {
        if((adaptor = (EventAdaptor)e.nextElement()).isInterested(event)){
          adaptor.fireEvent(event);
        }
      }
    }
    catch(NoSuchElementException e){
      return;
    }
  }

  public boolean isInterested(EventObject e){
    return true;
  }

  public void removeEventListener(ListenerInfo listenerInfo){
    synchronized(adaptorTable){
      // A listener that is itself a table key is removed directly, and no sub-adaptor is searched.
      if(listenerInfo.listener != null &&
              adaptorTable.remove(listenerInfo.listener) != null)
        return;

      // remove from main table and all sub-tables
      for(Enumeration e = adaptorTable.keys(); e.hasMoreElements();){
        Object key = e.nextElement();
        EventAdaptor adaptor = (EventAdaptor)
          adaptorTable.get(key);
        adaptor.removeEventListener(listenerInfo);
        if(adaptor == listenerInfo.listener
           || adaptor.isEmpty()){
          adaptorTable.remove(key);
          // Enumeration restarts after each removal instead of continuing over a changed table.
          // Adaptors already visited are visited again and get removeEventListener repeated.
          e = adaptorTable.keys();
        }
      }
    }
  }

  /* may not be efficient - but this is an OK-ish operation */

  public boolean containsEventListener(ListenerInfo listenerInfo){
    synchronized(adaptorTable){
      // search all adaptors in the adaptor table
      EventAdaptor adaptor;
      for(Enumeration e = adaptorTable.elements(); e.hasMoreElements();){
	adaptor = (EventAdaptor) e.nextElement();
        // Matches either an adaptor equal to the listener itself or one that holds the listener.
        if(adaptor.equals(listenerInfo.listener) ||
	   adaptor.containsEventListener(listenerInfo)) return true;
      }
      return false;
    }
  }

  public EventDispatcherQueue getEventDispatcherQueue(){
    return queue;
  }

  public void setEventDispatcherQueue(EventDispatcherQueue queue){
    this.queue=queue;
  }

  public Hashtable getTable(){
    return adaptorTable;
  }
}
