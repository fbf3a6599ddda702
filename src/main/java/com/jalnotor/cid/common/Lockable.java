/*
 * Runs the given work while holding the implementer's lock.
 */
package com.jalnotor.cid.common;

/**
 * Something that can run a piece of work while holding its lock.
 */
public interface Lockable
	{
	void runWithLock(Runnable runnable);
	}
