/*
 * A Vector whose elements are performed in index order when it is run or executed. Runnable
 * elements go through run and all other elements are cast to Procedure and executed.
 */
package com.jalnotor.cid.common;

import java.util.Vector;

public class RunnableVector extends Vector implements Runnable, Procedure
	{
	public RunnableVector()
		{
		super();
		}

	public RunnableVector(int initialCapacity)
		{
		super(initialCapacity);
		}

	public RunnableVector(int initialCapacity, int capacityIncrement)
		{
		super(initialCapacity, capacityIncrement);
		}

	public void run()
		{
		// Works on a clone, so elements added or removed during the pass do not change it.
		Vector v = (Vector) clone();
		for (int i = 0; i < v.size(); i++)
			{
			Object o = v.elementAt(i);
			if (o instanceof Runnable)
				((Runnable) o).run();
			else
				try
					{
					((Procedure) o).execute();
					}
			catch (RuntimeException e)
				{
				// Runtime exceptions end the pass, but checked ones from a Procedure are dropped
				// and the next element still runs; execute lets both stop the loop.
				throw e;
				}
			catch (Exception e)
				{
				}
			}
		}

	public Object execute() throws Exception
		{
		Vector v = (Vector) clone();
		for (int i = 0; i < v.size(); i++)
			{
			Object o = v.elementAt(i);
			if (o instanceof Runnable)
				((Runnable) o).run();
			else
				((Procedure) o).execute();
			}
		return null;
		}
	}
