package com.jalnotor.cid.common;

/**
 * Escapes characters of a string so they can be written as part of a token, and turns the
 * escaped form back into the original string.
 */
public interface CharacterEscaper
	{
	/**
	 * Return str with every character of charsToEscape, and the escape character itself, escaped.
	 */
	String escape(String str, String charsToEscape);

	/**
	 * Return str with its escape sequences turned back into the characters they stand for.
	 */
	String unescape(String str);
	}
