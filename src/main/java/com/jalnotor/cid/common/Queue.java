/*
 * Keeps objects in first-in, first-out order in a Vector: push appends at the end, while peek and
 * pop read index 0, and pop also removes it. On an empty queue peek() and pop() throw
 * EmptyQueueException, while peek(pos), poke and prioritise work by index and let the Vector's
 * bounds errors through.
 */
package com.jalnotor.cid.common;

import java.util.Vector;

public class Queue
{
	Vector
		vector;

	/**
	 * Constructs a queue
	 */
	public Queue()
	{
		super();
		vector = new Vector();
	}

	public boolean isEmpty()
	{
		return vector.isEmpty();
	}

	public boolean empty()
	{
		return isEmpty();
	}

	public int size()
	{
		return vector.size();
	}

	public void flush()
	{
		vector.removeAllElements();
	}

	public synchronized Object peek()
	throws EmptyQueueException
	{
		// if there is no next object, throw an exception.

		if (isEmpty())
		{
			throw new EmptyQueueException();
		}
		return peek(0);
	}

	public synchronized Object peek(int pos)
	throws ArrayIndexOutOfBoundsException
	{
		return vector.elementAt(pos);
	}

	public synchronized Object pop()
	throws EmptyQueueException
	{
		if (empty())
		{
			throw new EmptyQueueException();
		}

		Object o = vector.elementAt(0);
		vector.removeElementAt(0);

		return o;
	}

	public synchronized Object push(Object o)
	throws EmptyQueueException
	{
		vector.addElement(o);

		return o;
	}

	public synchronized Object poke(Object o, int pos)
	throws ArrayIndexOutOfBoundsException
	{
		vector.insertElementAt(o, pos);
		return o;
	}

	public synchronized Object prioritise(int prev, int by)
	throws ArrayIndexOutOfBoundsException
	{
		// Clamps the target index to 0..size-1: with five elements, prev 3 and by 4 give min(7, 4)
		// = 4, the last slot; by -10 gives 0.
		int nw = Math.max(Math.min(prev + by, vector.size() - 1), 0);
		Object o = vector.elementAt(prev);

		if (nw == prev)
		{
			return o;
		}

		vector.removeElementAt(prev);
		vector.insertElementAt(o, nw);

		return o;
	}

	public String toString()
	{
		return vector.toString();
	}
}
