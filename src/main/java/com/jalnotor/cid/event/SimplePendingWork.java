/*
 * Holds runnables under caller-chosen keys in an expiring DictionaryCache, each wrapped in a
 * WorkItem. The work runs from the item's objectExpired callback while holding the write lock of a
 * guard shared by every item of this instance. runWork marks an item to run on removal and then
 * removes it, so objectRemoved runs it. removeWork removes an item without setting the mark, so it
 * never runs. run and close pass straight through to the cache.
 */
package com.jalnotor.cid.event;

import com.jalnotor.cid.cache.Cache;
import com.jalnotor.cid.cache.CachedObject;
import com.jalnotor.cid.cache.DictionaryCache;
import com.jalnotor.cid.common.ReadWriteGuard;

/**
 * Keeps keyed work items in an expiring cache.  A work item runs when its
 * entry expires, or right away through runWork; removeWork drops it
 * without running it.
 */
public class SimplePendingWork implements PendingWork,Runnable {
    /**
     * Entries are WorkItem wrappers; every public method that reads or changes it first locks this
     * object.
     */
    DictionaryCache dictionary;
    /**
     * One guard per instance, taken by all of its WorkItems when they run.
     */
    ReadWriteGuard guard = new ReadWriteGuard("SimplePendingWork"
        + " dispatcher guard");

    public SimplePendingWork() {
 	this.dictionary = new DictionaryCache(1L);
    }

    public void run() {
	this.dictionary.run();
    }

    public void close() {
 	this.dictionary.close();
    }

    public synchronized boolean isWorkPending(Object key) {
 	// True only while an entry for the key is held; after removeWork or runWork it returns false.
 	return null != dictionary.get(key);
    }

    public synchronized Runnable addWork(Object key, Runnable work,
        long milliseconds) {
        // put returns the entry previously under the key, so the caller gets back the replaced
        // runnable, or null when there was none.
        WorkItem item = (WorkItem)dictionary.put(key, new WorkItem(work), milliseconds);
        return item == null ? null : item.getWork();
    }

    public synchronized Runnable removeWork(Object key) {
        // The item's run-on-remove flag is still false here, so even if the cache reports the
        // removal, the work is not run.
        WorkItem item = (WorkItem)dictionary.remove(key);
        return item == null ? null : item.getWork();
    }

    public synchronized Runnable runWork(Object key) {
        // Also locking the cache keeps the lookup, the flag change and the removal together
        // against any other code synchronized on the cache.
        synchronized(dictionary) {
            WorkItem item = (WorkItem)dictionary.get(key);
            if(item == null) {
                return null;
            }
            // The flag must be set before remove so that, when the cache reports the removal
            // through objectRemoved, the work runs during that call.
            item.setShouldRunOnRemove();
            dictionary.remove(key);
            return item.getWork();
        }
    }

    class WorkItem implements CachedObject {
        Runnable work;
        boolean shouldRunOnRemove = false;
	public WorkItem(Runnable work) {
	    this.work = work;
	}
        public void setShouldRunOnRemove() {
            this.shouldRunOnRemove = true;
        }
        public Runnable getWork() {
            return work;
        }
        public void objectAdded(Cache cache, Object key) {
        }
        public void objectRemoved(Cache cache, Object key) {
            // Only runWork sets the flag, so a plain removal leaves the work unrun.
            if(shouldRunOnRemove) {
                objectExpired(cache,key);
            }
        }
	public void objectExpired(Cache cache, Object key) {
            ReadWriteGuard.Lock lock = null;
            try {
                // waitForWriteLock may block; if it throws, lock stays null, which is why the free
                // below is guarded.
                lock = guard.waitForWriteLock();
                try {
                    work.run();
                } catch(RuntimeException t) {
                    Thread thread = Thread.currentThread();
                    thread.getThreadGroup().uncaughtException(thread,t);
                }
            } finally {
                if(lock != null) { lock.free(); }
            }
	}
    }
}
