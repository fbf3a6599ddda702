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
			// Returns when Persistence.remove notifies after the last object goes, or on
			// interrupt; the thread then ends.
			wait();
		}
		catch (InterruptedException ex)
		{
		}
	}

}
