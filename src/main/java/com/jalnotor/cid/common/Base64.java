/*
 * Static wrappers around java.util.Base64's basic encoder and decoder; decode throws
 * IllegalArgumentException on invalid text.
 */
package com.jalnotor.cid.common;

/**
 * Base64 with the standard alphabet and padding, without line breaks.
 */
public class Base64
	{
	private Base64()
		{
		}

	public static String encode(byte[] bytes)
		{
		return java.util.Base64.getEncoder().encodeToString(bytes);
		}

	public static byte[] decode(String text)
		{
		return java.util.Base64.getDecoder().decode(text);
		}
	}
