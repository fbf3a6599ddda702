/*
 * A Runnable that also receives the Throwable that ended its run.
 */
package com.jalnotor.cid.common;

/**
 * A Runnable that is told of the exception or error that ended its run.
 */
public interface ITask extends Runnable
	{
	void catchException(Throwable t);
	}
