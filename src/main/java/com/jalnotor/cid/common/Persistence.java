package com.jalnotor.cid.common;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Holds references to objects so that they stay alive even when all other
 * references to them are lost.
 */
public class Persistence
{

	/**
	 * Non-null exactly while at least one object is held. Its vector keeps the strong references.
	 */
	static PersistentRunnable runnable = null;

	/**
	 * The name of the thread to use
	 */
	static String THREAD_NAME = "Persistence Thread";

	/**
	 * Adds a Persistent Object.
	 *
	 * @param object The object to make persistent.
	 */
	public static synchronized void add(Object object)
	{
		// Removing first keeps each object in the list at most once. If that empties the list, the
		// old thread is woken and a fresh runnable and thread are made below, e.g. when the only
		// object held is added again.
		remove(object);
		if (runnable == null)
		{
			/*
			 * The thread is only started when there is no runnable yet.
			 */
			runnable = new PersistentRunnable(new Persistence());
			Thread thread = new Thread(runnable, THREAD_NAME);
			/*
			 * A daemon thread doesn't keep the VM running by itself.
			 */
			thread.setDaemon(true);
			thread.start();
		}
		runnable.objects.addElement(object);
	}


    /**
	 * Removes a persistent object. Only kills the first instance of
	 * an object found in the persistence list.
	 *
	 * @param object The object whose persistence is to be removed.
	 * @return Boolean, true meaning that there was an instance found,
	 * false meaning that there wasn't.
	 */
	public static synchronized boolean remove(Object object)
	{
		boolean result = false;

		if (!(runnable == null || runnable.objects.isEmpty()))
		{
			// Matches by identity, not equals(), searching from the end.
			for (int i = runnable.objects.size() - 1; i >= 0; i--)
			{
				if ( runnable.objects.elementAt(i) == object )
				{
					runnable.objects.removeElementAt(i);
					result = true;
					break;
				}
			}
			if (runnable.objects.isEmpty())
			{
				// No objects are left, so wake the thread up so that it can
				// finish, and release the runnable to garbage collection.
				synchronized(runnable)
				{
					// notify needs the runnable's monitor, which wait() in run() has released.
					runnable.notify();
					runnable = null;
				}
			}
		}
		return result;
	}

	public static synchronized Enumeration elements()
	{
		Enumeration e;
		if (runnable != null && runnable.objects != null)
		{
			// Enumerates the live vector, not a copy, so later add or remove calls change what it
			// yields.
			e = runnable.objects.elements();
		}
		else
		{
			e = new Enumeration()
			{
				public boolean hasMoreElements()
				{
					return false;
				}
				public Object nextElement() throws NoSuchElementException
				{
					throw new NoSuchElementException();
				}
			};
		}
		return e;
	}

	private Persistence()
	{
	}

}
