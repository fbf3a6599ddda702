package com.jalnotor.cid.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * EventListener that takes events and passes them on to the
 * listeners registered with it.
 */
public interface EventAdaptor extends EventListener{

  /**
   * Delivers the event.
   */
  void fireEvent(EventObject event);

  /**
   * Is this adaptor interested in receiving the event.
   */
  boolean isInterested(EventObject event);

  /**
   * Returns the adaptor that received the listener.
   */
  EventAdaptor addEventListener(ListenerInfo listenerInfo);

  void removeEventListener(ListenerInfo listenerInfo);

  boolean containsEventListener(ListenerInfo listenerInfo);

  /**
   * AdaptorAdaptor drops a child adaptor once this reports true.
   */
  boolean isEmpty();

}
