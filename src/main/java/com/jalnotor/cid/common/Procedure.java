/*
 * Deferred computation that returns an Object and may throw any Exception.
 */
package com.jalnotor.cid.common;

/**
 * A piece of work that returns a result and may throw.
 */
public interface Procedure
	{
	Object execute() throws Exception;
	}
