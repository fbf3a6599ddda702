/*
 * Lets a listener supply, per event, the lock to await and the dispatch monitor.
 */
package com.jalnotor.cid.event;

import com.jalnotor.cid.common.ReadWriteGuard;

import java.util.EventListener;
import java.util.EventObject;

public interface GuardedEventListener extends EventListener{
  public ReadWriteGuard.Lock waitForLock(EventObject event);
  public Object getMonitor(EventObject event);
}
