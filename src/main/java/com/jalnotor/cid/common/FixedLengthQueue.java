package com.jalnotor.cid.common;

/**
 * Blocking, fixed-length, first-in-first-out queue of objects. Calling <i>push()</i> 
 * or <i>poke()</i> will block until there is room available in the queue.
 */

public class FixedLengthQueue extends Queue
{
	/** 
	 * Maximum length (number of elements) that this queue can hold, defined at 
	 * construction time.
	 */
	
	
	int maxlen;

	/** Constructs a new queue which has a maximum length of <i>maxlen</i>. */
	public FixedLengthQueue(int maxlen)
	{
		if(maxlen < 1)
			throw new IllegalArgumentException("Bad value for maxlen: " + maxlen);

		// maxlen is at least 1.
		this.maxlen = maxlen;
	}

   synchronized public void flush()
   {
	try {
			super.flush();
			return;
	} finally {
			// Flushing may free room for many blocked pushers, so all of them are woken.
			this.notifyAll();
	}
   }
	/** Pops the object at the front of the queue and wakes a thread waiting for room. */
	synchronized public Object pop() throws EmptyQueueException
	{
		try {
			return super.pop();
		} finally {
			// Being in finally, this wakes one blocked pusher even when super.pop throws.
			notify();
		}
	}

	/** Pushes the specified object onto the end of the queue. Blocks until room for the new element is made avilable. */
	synchronized public Object push(Object newObject) throws EmptyQueueException
	{
		// The loop rechecks after each wakeup, since room may be taken again first. Interrupts are
		// ignored, so this returns only once there is room.
		while(size() >= maxlen)
		{
			try { 
				wait(); 
			} catch(InterruptedException e) { 
				/* Ignored */ 
			}
		}
		return super.push(newObject);
	}

   synchronized public Object poke(Object newObject, int index)
	   throws ArrayIndexOutOfBoundsException
   {
	while(size() >= maxlen)
	{
	    try { 
		wait(); 
	    } catch(InterruptedException e) { 
		/* Ignored */ 
	    }
	}
	return super.poke(newObject, index);
   }

}
