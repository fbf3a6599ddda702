package com.jalnotor.cid.common;

/**
 * Be prepared to catch errors thrown during execution.
 */

public abstract class RunnableTask implements ITask
	{

	/**
	 * Receives an exception thrown by the task. This method exists so the
	 * task can shut down gracefully when an error or exception aborts
	 * execution. Does nothing by default.
	 * @param e the Throwable thrown by the task
	 */

	public void catchException(Throwable e)
		{
		}

	}
