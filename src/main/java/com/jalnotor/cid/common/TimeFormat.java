/*
 * Formats a millisecond count as a duration. The count is split into days, hours, minutes, seconds
 * and milliseconds, which are filled into a MessageFormat pattern looked up by style name in a
 * locale's resource bundle.
 */
package com.jalnotor.cid.common;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.ResourceBundle;

public class TimeFormat extends Format
	{
	String pattern;
	Locale locale;

	public TimeFormat()
		{
		this(Locale.getDefault());
		}

	public TimeFormat(Locale locale)
		{
		this("short", locale);
		}

	public TimeFormat(String style)
		{
		this(style, Locale.getDefault());
		}

	public TimeFormat(String style, Locale locale)
		{
		// The style ("short" by default) is a key in the bundle; a missing bundle or key makes
		// construction throw MissingResourceException.
		pattern = ResourceBundle.getBundle("com.jalnotor.cid.common.resources.TimeFormat", locale).getString(style);
		this.locale = locale;
		}

	static public String format(long time)
		{
		return (new TimeFormat()).format(new Long(time));
		}

	static public String format(long time, Locale locale)
		{
		return (new TimeFormat(locale)).format(new Long(time));
		}

	public StringBuffer format(Object o, StringBuffer sb, FieldPosition ignore)
		{
		if (!(o instanceof Number))
			throw new IllegalArgumentException("Cannot format given Object as a time");
		// Fills MessageFormat arguments 0 to 4 with milliseconds, seconds, minutes, hours and
		// days. For 90061001: mil 1, t 90061; sec 1, t 1501; min 1, t 25; hr 1, day 1.
		long t = ((Number) o).longValue();
		Long mil = new Long(t % 1000L); t /= 1000L;
		Long sec = new Long(t % 60L); t /= 60L;
		Long min = new Long(t % 60L); t /= 60L;
		Long hr = new Long(t % 24L); t /= 24L;
		Long day = new Long(t);
		Object args[] =
		{
			mil, sec, min, hr, day
		};
		return sb.append(new MessageFormat(pattern, locale).format(args));
		}

	public Object parseObject(String source, ParsePosition pos)
		{
		return null;
		}
	}
