package com.jalnotor.cid.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
* Helper methods for ReentrantReadWriteLock.
*
* getReadHoldCount is looked up via reflection, so this class still works
* on a runtime where that method does not exist (the count is then 0).
*/
public class RRWL16Methods {


    /**
     * Null when the runtime has no getReadHoldCount; every count then reads as 0.
     */
    private static Method getReadHoldCountMethod = null;

    static {
        try {
            final String rwlName = "java.util.concurrent.locks.ReentrantReadWriteLock";
            final Class  rwlClass  = Class.forName(rwlName);
            getReadHoldCountMethod = rwlClass.getMethod( "getReadHoldCount", (Class[])null );
        } catch ( ClassNotFoundException cnfe ) {
          // lock class not available
        } catch ( NoSuchMethodException nsme ) {
          // method not available on this runtime
        }
    }

    /**
     * Returns how many read holds the current thread has on rrwl, or 0 if the method is missing or
     * the call fails.
     */
    public static int getReadHoldCount( final ReentrantReadWriteLock rrwl ) {
       int readHoldCount = 0;
       if ( getReadHoldCountMethod != null ) {
          try {
             readHoldCount = ( (Integer)getReadHoldCountMethod.invoke( rrwl, (Object[])null ) ).intValue();
          } catch ( IllegalAccessException iae ) {
            // count stays 0
          } catch ( InvocationTargetException ite ) {
            // count stays 0
          }
       }
       return readHoldCount;
    }

    /**
    * Unlock the read-lock the given number of times. Return the WriteLock
    * so that it may be locked.
    */
    public static ReentrantReadWriteLock.WriteLock getWriteLock( final ReentrantReadWriteLock rrwl, int readCount ) {
        // A thread holding the read lock cannot acquire the write lock of a ReentrantReadWriteLock
        // and would block forever, so all its read holds are dropped first.
        if ( readCount > 0 ) {
         final ReentrantReadWriteLock.ReadLock readLock = rrwl.readLock();
         while(readCount-->0) { readLock.unlock(); }
        }
        return rrwl.writeLock();
    }

    /**
    * Lock the read-lock the given number of times, restoring the read
    * holds released by getWriteLock.
    */
    public static void freeWriteLock( final ReentrantReadWriteLock rrwl, int readCount ) {
        // Read holds may be taken while the write lock is held; the write lock is not released
        // here.
        if ( readCount > 0 ) {
           final ReentrantReadWriteLock.ReadLock readLock = rrwl.readLock();
           while(readCount-->0) { readLock.lock(); }
        }
    }


}
