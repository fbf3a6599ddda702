/*
 * Holds values under keys with an absolute expiry time, while one thread loops in run to expire
 * them. Every method locks the cache, and put and close call notifyAll so that a waiting run scans
 * again. On each pass run takes one due entry out of the table under the lock, then tells a
 * CachedObject value of its expiry after releasing the lock.
 */
package com.jalnotor.cid.cache;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A cache whose entries each expire at their own time. run() blocks and
 * expires the entries as their times come, until close() is called.
 * CachedObject values are told when they are added, removed and expired.
 */
public class DictionaryCache implements Cache{

  /** key -> Entry */
  private Hashtable table = new Hashtable();
  /** shortest wait between two expiry checks, in milliseconds */
  private long resolution;
  private boolean closed = false;

  public DictionaryCache(long resolution){
    this.resolution=resolution;
  }

  public synchronized Object get(Object key){
    Entry e = (Entry)table.get(key);
    return e == null ? null : e.value;
  }

  /**
   * Store value under key until millisFromNow have passed.
   * @return the value stored under key before, or null.
   */
  public synchronized Object put(Object key,Object value,long millisFromNow){
    // Expiry is absolute: with now at 10000 and millisFromNow 500 the entry is due at 10500, and a
    // zero or negative delay makes it due on run's next scan.
    Entry old = (Entry)table.put(key,new Entry(value,System.currentTimeMillis()+millisFromNow));
    if(value instanceof CachedObject)
      ((CachedObject)value).objectAdded(this,key);
    // Wakes a run that waits forever on an empty table, or until a later time, so that it sees
    // this entry.
    notifyAll();
    return old == null ? null : old.value;
  }

  public synchronized Object remove(Object key){
    Entry e = (Entry)table.remove(key);
    if(e == null)
      return null;
    if(e.value instanceof CachedObject)
      ((CachedObject)e.value).objectRemoved(this,key);
    return e.value;
  }

  /**
   * Expire entries as their times come, until close is called. An expired
   * entry is removed before its objectExpired is called.
   */
  public void run(){
    while(true){
      Object key = null;
      Entry due = null;
      synchronized(this){
        while(due == null){
          if(closed)
            return;
          long now = System.currentTimeMillis();
          long next = Long.MAX_VALUE;
          for(Enumeration e = table.keys(); e.hasMoreElements();){
            Object k = e.nextElement();
            Entry entry = (Entry)table.get(k);
            if(entry.expires <= now){
              key = k;
              due = entry;
              break;
            }
            next = Math.min(next,entry.expires);
          }
          if(due != null)
            table.remove(key);
          else{
            try{
              // Waits at least resolution milliseconds: with resolution 50 and the nearest entry
              // due in 3 ms it waits 50, so an expiry can lag by up to resolution.
              if(next == Long.MAX_VALUE)
                wait();
              else
                wait(Math.max(resolution,next-now));
            }
            catch(InterruptedException ex){
              return;
            }
          }
        }
      }
      // Called after the lock is released, so other threads' cache calls do not wait on the
      // callback.
      if(due.value instanceof CachedObject)
        ((CachedObject)due.value).objectExpired(this,key);
    }
  }

  /**
   * Ends run.
   */
  public synchronized void close(){
    closed = true;
    notifyAll();
  }

  static class Entry{
    Object value;
    long expires;

    Entry(Object value,long expires){
      this.value=value;
      this.expires=expires;
    }
  }
}
