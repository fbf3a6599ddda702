package com.jalnotor.cid.common;

/**
 * Semaphore which blocks on a <i>WAIT</i> until it is signalled and wakes a waiting thread on a <i>SIGNAL</i>. See the 
 * <i>{@link Semaphore}</i> class a information regarding semaphores in general.
 */

public class BlockedSetSemaphore extends Semaphore
{ 
   /**
    * This counts the threads inside WAIT, and SIGNAL skips notify when it is zero.
    */
   protected int setSize = 0;

	/** Create a new unnamed BlockedSetSemaphore. */
	public BlockedSetSemaphore()
	{ 
		super();  
		setSize = 0;
	}


	/** Create a new named BlockedSetSemaphore. */
	public BlockedSetSemaphore (String name)
	{ 
		super(name); 
		setSize = 0;
	}

	/** Create a new named BlockedSetSemaphore with the specified initial value. */
	public BlockedSetSemaphore (String name, int S)
	{ 
		super(name, S);  
		setSize = 0;
	}

	/** SIGNAL this semaphore, waking one waiting thread if there is any. */
   
	synchronized public void SIGNAL()
	{ 
		S++;
      if (setSize > 0) 
      {
         notify ();
         Thread.yield();
      }
	}


  /** Decrement this semaphore, blocking until it can be decremented. Always returns <i>true</i>. */

	synchronized public boolean WAIT()
	{ 
      setSize++;
      // The loop rechecks after waking because another thread may take the count first. Interrupts
      // are ignored, so WAIT returns only after a successful decrement.
      while (S < 1) 
      {
         try {
           wait(); 
         } catch (InterruptedException e) {
           /* Ignore Me. */
         }
      }
		S--;  
      setSize--;
      return true;
	}
}
