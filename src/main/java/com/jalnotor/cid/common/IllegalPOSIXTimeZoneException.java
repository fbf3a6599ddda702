/*
 * Invalid-argument exception for POSIX zone strings; its message reads "message (description)" and
 * getCode returns the code it was given.
 */
package com.jalnotor.cid.common;

/**
 * Thrown when a POSIX time zone description is not valid. The code tells which part is wrong.
 */
public class IllegalPOSIXTimeZoneException extends IllegalArgumentException
	{
	private int code;

	public IllegalPOSIXTimeZoneException(int code, String description, String message)
		{
		super(message + " (" + description + ")");
		this.code = code;
		}

	public int getCode()
		{
		return code;
		}
	}
