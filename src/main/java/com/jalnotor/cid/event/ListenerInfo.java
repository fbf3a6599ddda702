/*
 * Wraps a listener in a public mutable field, so it can travel to an adaptor for an add or a
 * remove.
 */
package com.jalnotor.cid.event;

import java.util.EventListener;

/**
 * Carries a listener to an adaptor when it is added or removed.
 * Adaptors compare the listener field, not the ListenerInfo itself.
 */
public class ListenerInfo{

  public EventListener listener;

  public ListenerInfo(EventListener listener){
    this.listener=listener;
  }
}
