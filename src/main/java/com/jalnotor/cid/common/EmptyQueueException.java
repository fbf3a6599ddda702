/*
 * Unchecked and without a message, so callers need not declare or catch it.
 */
package com.jalnotor.cid.common;

/**
 * Thrown when an object is asked of a queue that holds none.
 */
public class EmptyQueueException extends RuntimeException
	{
	public EmptyQueueException()
		{
		super();
		}
	}
