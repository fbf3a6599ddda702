package com.jalnotor.cid.common;

/**
 * Binary semaphore. This is a convenience subclass of <i>BlockedSetSemaphore</i> with a maximum count of 1. See the 
 * <i>{@link Semaphore}</i> class a information regarding semaphores in general.
 */

public class BinarySemaphore extends BlockedSetSemaphore
{ 
	
	/** Create a new unnamed binary Semaphore. */
	public BinarySemaphore()
	{ }


	/** Create a new named binary Semaphore. */
	public BinarySemaphore (String name)
	{ 
		super(name);  
	}
	

/** SIGNAL this semaphore, unless it is already signalled. */
	
	public synchronized void SIGNAL()
	{ 
		// Signals arriving while the count is already 1 are dropped, so this method never raises
		// it above 1.
		if(S < 1)
		{
			super.SIGNAL ();
		}
	}

}
