package com.jalnotor.cid.common;

import java.util.Vector;

/**
 * A helper class for the persistence management, i.e. it ties up
 * references so that objects are kept regardless of whatever anyone else
 * does, including throwing away references to them.
 */
class PersistentRunnable implements Runnable
{

	Vector objects;
	Persistence persistence;

	PersistentRunnable(Persistence persistence)
	{
		this.persistence = persistence;
		objects = new Vector();
	}

	/**
	 * Waits until Persistence wakes the thread when no objects remain.
	 */
	public synchronized void run()
	{
		try
		{
			// Returns once Persistence.remove has let go of this runnable after the last object
			// goes, even before this wait began, or on interrupt; the thread then ends.
			while (Persistence.runnable == this)
				wait();
		}
		catch (InterruptedException ex)
		{
		}
	}

}
