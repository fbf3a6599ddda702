/*
 * Abstract counting semaphore that holds a count S and an optional name. Subclasses define SIGNAL
 * and WAIT, and toString shows "name:count" when a name is set.
 */
package com.jalnotor.cid.common;

public abstract class Semaphore
	{
	protected int S;
	protected String name;

	public Semaphore()
		{
		this(null);
		name = super.toString();
		}

	public Semaphore(String name)
		{
		this(name, 0);
		}

	public Semaphore(String name, int i)
		{
		this.name = name;
		S = i;
		}

	public int value()
		{
		return S;
		}

	public abstract void SIGNAL();

	public abstract boolean WAIT();

	public String toString()
		{
		return name == null ? super.toString() : name + ":" + S;
		}
	}
