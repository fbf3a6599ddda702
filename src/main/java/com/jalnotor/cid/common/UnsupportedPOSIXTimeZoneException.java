/*
 * Unchecked exception for POSIX zone forms that are valid but not supported; its message reads
 * "message (description)" and getCode returns the given code.
 */
package com.jalnotor.cid.common;

/**
 * Thrown when a POSIX time zone description is valid but uses a form that POSIXTimeZone does not
 * support. The code tells which form.
 */
public class UnsupportedPOSIXTimeZoneException extends RuntimeException
	{
	private int code;

	public UnsupportedPOSIXTimeZoneException(int code, String description, String message)
		{
		super(message + " (" + description + ")");
		this.code = code;
		}

	public int getCode()
		{
		return code;
		}
	}
