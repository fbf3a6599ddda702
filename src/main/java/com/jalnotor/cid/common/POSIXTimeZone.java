package com.jalnotor.cid.common;

import java.util.Calendar;
import java.util.Date;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This class takes POSIX time zone descriptions and uses a java.util.SimpleTimeZone to
 * do the actual work. The limitation here is that only the Mm.n.d day format is
 * supported for the daylight savings time rules.
 *
 * If you specify daylight savings without also specifying the date boundaries for the
 * savings then an UnsupportedPOSIXTimeZoneException will be thrown.
 *
 * @see java.util.TimeZone
 * @see java.util.SimpleTimeZone
 * @see java.util.GregorianCalendar
 */


public class POSIXTimeZone extends TimeZone
{
	/**
	 * All TimeZone queries delegate to this SimpleTimeZone. The constructor builds it as its last
	 * step, so it is null until the constructor has finished.
	 */
	protected TimeZone
			zone;

	/**
	 * We take each component of the POSIX time zone description separately
	 * as this simplifies its use later on
	 *
	 * Possible description parts are:
	 * <UL>
	 * <li> description <-- the POSIX format time zone description we were started from
	 * <li> std <-- the standard time zone code e.g. EST
	 * <li> stdOffset <-- the time west of GMT as a string, e.g. 5:00 for EST
	 * <li> dst <-- the daylight code for the timezone e.g. EDT
	 * <li> dstOffset <-- the time west of GMT when in dst as a string, e.g. 4 for EDT; empty when not given
	 * <li> start <-- the start date in the Mm.n.d form, e.g. M5.2.5 (5th month, 2nd week, day 5 of the week)
	 * <li> startTimePOSIX <-- when we start to use dst, stored as a string
	 * <li> end <-- etc
	 * <li> endTimePOSIX
	 * </UL>
	 *
	 *
	 * @see java.util.SimpleTimeZone#SimpleTimeZone
	 */

	private String
					description,
					std,
					stdOffset,
					dst,
					dstOffset,
					start,
					startTimePOSIX,
					end,
					endTimePOSIX;

	/**
	 * Offsets and switch times here are in milliseconds, as SimpleTimeZone takes them. rawOffset
	 * is stdOffset negated, as POSIX counts west of GMT; dstSavings is one hour unless dstOffset says.
	 */
	private int		rawOffset;
	private int		dstSavings = HOUR;
	private String	id;


	/**
	 * convertForSimpleTimeZone fills these only when dst is set; otherwise they all stay 0. Months
	 * are 0-based, a week of -1 means the last one in the month, and days of the week are Calendar
	 * constants.
	 */
	private int
					startMonth,
					startDay,
					startDayOfWeek,
					startTime,
					endMonth,
					endDay,
					endDayOfWeek,
					endTime;


	/**
	 * HOUR is 3,600,000 ms, so a switch time of "2" becomes 7,200,000.
	 */
	private static final int
					SECOND	= 1000,
					MINUTE	= SECOND * 60,
					HOUR	= MINUTE * 60;

	/**
	 * Constructs this POSIXTimeZone using the description
	 * description -- a valid POSIX description of a time zone
	 */
	public POSIXTimeZone(String descript)
	{

		// step one, check to see if this is an abbreviation

		description = confirmDescription(descript);

		// step two, parse the format (checking for validity)

		parseFormat(description);

		// step three, check to see that we haven't asked for dst but don't have a start and end date of dst

		if (dst != null)
		{
			// This check runs before checkForDefaultUsage because defaults are only given to the
			// switch times, never to the dates. "EST5EDT" stops here: it names dst but has no rule
			// part.
			if ((start == null) || (end == null))
			{
				throw new UnsupportedPOSIXTimeZoneException(2, description, "We can't support Time Zones that have daylight savings time, but don't specify the start and end dates.");
			}
		}

		// step four, check for fields of the time zone that take default values

		checkForDefaultUsage();

		// step five, convert the object into its Java equivalents.

		convertForSimpleTimeZone();


		// step six, make ourselves a new zone

		zone = new SimpleTimeZone(rawOffset, id, startMonth, startDay, startDayOfWeek, startTime,
			endMonth, endDay, endDayOfWeek, endTime, dstSavings);

	}


	/**
	* Follows the description through the TimeZones resource bundle for as long
	* as it is found there as a key, and returns the last value reached.
	*/

	private String confirmDescription(String desc)
	{
		// getBundle itself throws MissingResourceException out of the constructor when the bundle
		// cannot be found.
		ResourceBundle bundle = ResourceBundle.getBundle("com.jalnotor.cid.common.resources.TimeZones");
		String str = desc;

		// Each value found is tried again as a key, so chains of aliases resolve to their end. The
		// entries must not form a cycle, because the loop only stops on a missing key.
		do
		{

			try
			{
				str = bundle.getString(str);
			}
			catch (MissingResourceException ex)
			{
				return str;
			}

		} while (true);

	}


	/**
	 * Parses the format of the description.
	 */

	protected void parseFormat(String descript)
	{
		// the first character of the string cannot be a colon, we
		// recognise that this is the case and throw an exception.

		if (descript.startsWith(":"))
		{
			throw new UnsupportedPOSIXTimeZoneException(0, description, "This time zone description starts with a colon (:)");
		}

		// One buffer is reused for every field and cleared with setLength(0) between them.
		StringBuffer work = new StringBuffer();
		int i = 0;

		// extract the std, increment until we see a digit or + or -

		try
		{
			char c;

			// std is everything before the first digit or sign, e.g. "EST5EDT" gives std "EST" and
			// leaves "5EDT". Reaching the end of the string, an empty description included, raises
			// the index exception caught below.
			while (true)
			{
				c = descript.charAt(i);

				if (Character.isDigit(c) || (c == '-') || (c == '+'))
				{
					break;
				}

				if (c == ',')
				{
					throw new IllegalPOSIXTimeZoneException(0, description, "There is a comma ',' that shouldn't be here.");
				}

				work.append(c);
				i++;
			}

			descript = descript.substring(i);
		}
		catch (StringIndexOutOfBoundsException ex)
		{
			throw new IllegalPOSIXTimeZoneException(0, description, "This is an illegal POSIX time zone description as there isn't an offset to go with the standard time code");
		}

		std = work.toString();


		// parse stdOffset

		work.setLength(0);

		// Collects digits, signs and colons up to the first letter and skips anything else. If no
		// letter follows, descript keeps its value, so "5" equals stdOffset "5" and the check
		// below ends parsing with no dst.
		for (i = 0; i < descript.length(); i++)
		{
			char c = descript.charAt(i);

			// careful to allow for offsets in the format xx:yy:zz

			if (Character.isDigit(c) || (c == '-') || (c == '+') || (c == ':'))
			{
				work.append(c);
			}

			if (Character.isLetter(c))
			{
				descript = descript.substring(i);
				break;
			}
		}

		stdOffset = work.toString();


		// if the strings are equal then there is no daylight savings to describe

		work.setLength(0);

		if (descript.equals(stdOffset))
		{
			return;
		}

		// if there is no colon then we are safe, otherwise complain

		if (descript.startsWith(":"))
		{
			throw new UnsupportedPOSIXTimeZoneException(0, description, "This time zone description starts with a colon (:)");
		}

		// parse dst

		for (i = 0; i < descript.length(); i++)
		{
			char c = descript.charAt(i);

			if (Character.isDigit(c) || (c == '-') || (c == '+') || (c == ','))
			{
				descript = descript.substring(i);
				break;
			}

			work.append(c);
		}

		// dst runs up to the first digit, sign or comma. If there is none, descript is left as the
		// dst name itself, e.g. "EDT", and the next check returns with start and end still null.
		dst = work.toString();
		work.setLength(0);


		// if the strings are equal then there is no daylight savings offset to describe

		if (descript.equals(dst))
		{
			// no dstOffset is given, it takes its default later on

			return;
		}


		// parse dstOffset, check for format of leading comma to give dstOffset a default  of an hour

		if (!descript.startsWith(","))
		{

			// Stops at a letter or at the comma before the rule, e.g. "4,M3.2.0,M11.1.0" gives
			// dstOffset "4" and leaves ",M3.2.0,M11.1.0".
			for (i = 0; i < descript.length(); i++)
			{
				char c = descript.charAt(i);

				if (Character.isDigit(c) || (c == '-') || (c == '+') || (c == ':'))
				{
					work.append(c);
				}

				if (Character.isLetter(c) || (c == ','))
				{
					descript = descript.substring(i);
					break;
				}
			}
		}
		else
		{
			// A comma straight after the dst name means no offset was given, so dstOffset stays
			// empty and dst is one hour ahead. descript still starts with the comma, which the
			// tokenizer skips.
		}

		dstOffset = work.toString();
		work.setLength(0);


		if (descript.equals(dstOffset))
		{
			// see above for the detail
			return;
		}


		/**
		* We move around using a String tokeniser. If we don't find leading commas then we
		* are okay, otherwise we have null strings for fields that should take default values
		*/

		try
		{
			// Commas and whitespace both separate fields and empty fields are skipped, so a
			// leading comma is harmless. Only two fields are read and anything after the end rule
			// is ignored; a missing field gives error 4.
			StringTokenizer commaTokens = new StringTokenizer(descript, ", \t\n\r\f");
			String firstField = commaTokens.nextToken();
			int slashOffset;

			// Only the month.week.day form is accepted; any other rule form is rejected with error
			// 1.
			if (!firstField.startsWith("M"))
			{
				throw new UnsupportedPOSIXTimeZoneException(1, description, "We only support the 'Mm.n.d' format for start dates.");
			}

			// an optional '/' separates the switch time from the date

			if ((slashOffset = firstField.indexOf('/')) == -1)
			{
				// Without "/time" the switch happens at the default hour 2. "M3.2.0/3" instead
				// gives start "M3.2.0" and time "3".
				start = firstField;
				startTimePOSIX = "2";
			}
			else
			{
				start = firstField.substring(0, slashOffset);
				startTimePOSIX = firstField.substring(slashOffset + 1);
			}

			firstField = commaTokens.nextToken();

			if (!firstField.startsWith("M"))
			{
				throw new UnsupportedPOSIXTimeZoneException(1, description, "We only support the 'Mm.n.d' format for end dates.");
			}

			if ((slashOffset = firstField.indexOf('/')) == -1)
			{
				end = firstField;
				endTimePOSIX = "2";
			}
			else
			{
				end = firstField.substring(0, slashOffset);
				endTimePOSIX = firstField.substring(slashOffset + 1);
			}

		}
		catch (NoSuchElementException e)
		{
			 throw new IllegalPOSIXTimeZoneException(4, description, "The rule part of the description is invalid.");
		}
	}


	/**
	* Checks for fields that it would be prudent to add defaults to. We assume that we have
	* no dstOffset-related fields if we don't have any dst fields.
	*/


	private void checkForDefaultUsage()
	{

		// assume there is by default a 1 hour change in time when switching to dst

		if (dst != null)
		{
			if (dstOffset == null)
			{
				dstOffset = "";
			}
		}


		// assume that by default the switches happen at 02:00

		if ((start != null) && (startTimePOSIX == null))
		{
			startTimePOSIX = "2";
		}

		if ((end != null) && (endTimePOSIX == null))
		{
			endTimePOSIX = "2";
		}
	}



	/**
	* The SimpleTimeZone class allows us to use java to keep track of daylight savings time.
	* We convert the different strings here
	*/


	private void convertForSimpleTimeZone()
	{
		// The id is built from the parsed text, e.g. std "EST", stdOffset "5" and dst "EDT" give
		// "EST5EDT".
		rawOffset = -parseStringTime(stdOffset);

		if (dst != null)
		{

			// collect id

			id = new StringBuffer(std).append(stdOffset).append(dst).toString();

			// collect dst starting data

			int[] startdata = parseRuleDate(start);
			// parseRuleDate returns {month, week, day of week}, e.g. "M3.2.0" gives {2, 2,
			// Calendar.SUNDAY}.
			startMonth = startdata[0];
			startDay = startdata[1];
			startDayOfWeek = startdata[2];
			startTime = parseStringTime(startTimePOSIX);


			// collect dst ending data

			int[] enddata = parseRuleDate(end);
			endMonth = enddata[0];
			endDay = enddata[1];
			endDayOfWeek = enddata[2];
			endTime = parseStringTime(endTimePOSIX);

			// the saving is how much less west of GMT dst is than standard time
			if (dstOffset.length() > 0)
			{
				dstSavings = -parseStringTime(dstOffset) - rawOffset;
			}
		}
		else
		{
			// Without dst the start and end fields are left at 0 when they are passed to
			// SimpleTimeZone.
			id = new StringBuffer(std).append(stdOffset).toString();
		}

	}



	/**
	 * Returns an integer value in millis that represents the value of the POSIX string.
	 * String is passed in in the format hh:mm:ss
	 */

	private int parseStringTime(String aString)
	{
		int millis;
		int sign = aString.startsWith("-") ? -1 : 1;

		try
		{
			int firstColon = aString.indexOf(':');
			String temp;
			int value;


			// get hours, check if where there is no colon we are at the end of the string

			temp = aString.substring(0, (firstColon != -1) ? firstColon : (aString.length() - 1) == 0 ? 1 : aString.length());
			// Without a colon the whole string is the hour; the nested test yields the length
			// either way. An empty string gives "" and so error 5. Hours may be -24 to 24
			// inclusive, and a leading sign applies to the minutes and seconds as well.
			value = Integer.valueOf(temp).intValue();

			if ((value < -24) || (value > 24))
			{
				throw new IllegalPOSIXTimeZoneException(5, description, "The value of the hour field isn't between -24 and 24, it's - " + value);
			}

			// valid number of hours, create hour offset

			millis = value * HOUR;

			if (firstColon == -1)
			{
				return millis;
			}

			// found a colon, parse the minutes up to the next colon or the end

			int secondColon = aString.lastIndexOf(':');

			temp = aString.substring(firstColon + 1, (((secondColon != -1) && (secondColon != firstColon)) ? secondColon : aString.length()));
			value = Integer.valueOf(temp).intValue();

			if ((value < 0) || (value > 59))
			{
				throw new IllegalPOSIXTimeZoneException(5, description, "The value of the minute field isn't between 0 and 59, it's - " + value);
			}

			millis += sign * value * MINUTE;


			if ((secondColon == -1) || (secondColon == firstColon))
			{
				return millis;
			}


			// found second colon, parse the seconds after it

			value = Integer.valueOf(aString.substring(secondColon + 1)).intValue();

			if ((value < 0) || (value > 59))
			{
				throw new IllegalPOSIXTimeZoneException(5, description, "The value of the seconds field isn't between 0 and 59, it's - " + value);
			}

			millis += sign * value * SECOND;

		}
		catch (NumberFormatException ex)
		{
			// Empty or non-numeric parts, e.g. "2:", end here as error 5.
			throw new IllegalPOSIXTimeZoneException(5, description, ex.getMessage());
		}

		return millis;
	}


	/**
	 * Maps the POSIX day of week (0 is Sunday) to the Calendar constants.
	 */

	private static final int[]
		JAVA_DAY_OF_WEEK = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};


	/**
	 * Turns "Mm.n.d" into SimpleTimeZone rule values. parseFormat has already checked the leading
	 * "M", so it is dropped here unchecked. Extra dot-separated parts are ignored.
	 */
	private int[] parseRuleDate(String datestring)
	{
		int[] outData = new int[3];

		// first character is 'M'

		String work = datestring.substring(1);

		try
		{
			StringTokenizer t = new StringTokenizer(work, ".");
			int value;


			value = Integer.parseInt(t.nextToken());

			if ((value < 1) || (value > 12))
			{
				throw new IllegalPOSIXTimeZoneException(4, description, "This month " + value + ", is outside the allowed bounds of 1 <= m <= 12");
			}

			// SimpleTimeZone takes 0-based months, as Calendar does.
			outData[0] = value - 1;


			value = Integer.parseInt(t.nextToken());

			if ((value < 1) || (value > 5))
			{
				throw new IllegalPOSIXTimeZoneException(4, description, "This week " + value + ", is outside the allowed bounds of 1 <= m <= 5");
			}

			// Week 5 means the last such day of the month, which SimpleTimeZone expresses as -1.
			outData[1] = ((value == 5) ? -1 : value);


			// get day of week, java uses 1-7 for the day of Week constants


			value = Integer.parseInt(t.nextToken());

			if ((value < 0) || (value > 6))
			{
				throw new IllegalPOSIXTimeZoneException(4, description, "This day " + value + ", is outside the allowed bounds of 0 <= m <= 6");
			}

			// POSIX counts days 0 to 6 from Sunday, while Calendar uses 1 to 7.
			outData[2] = JAVA_DAY_OF_WEEK[value];

		}
		catch (NoSuchElementException ex)
		{
			throw new IllegalPOSIXTimeZoneException(4, description, "One of the date parts of the rule is illegal, it should be of the form Mm.n.d.");
		}
		catch (NumberFormatException ex)
		{
			throw new IllegalPOSIXTimeZoneException(4, description, ex.getMessage());
		}

		return outData;
	}


	public String toString()
	{
		// super.toString() gives Object's class name and hash code, since TimeZone does not
		// override it.
		return new StringBuffer().append(description).append(" ").append(super.toString()).toString();
	}


	public void setID(String ID)
	{
		// Changes only the id of the inner zone; getID reads it back from there.
		zone.setID(ID);
	}

	public String getID()
	{
		return zone.getID();
	}

	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds)
	{
		return zone.getOffset(era, year, month, day, dayOfWeek, milliseconds);
	}


	public int getRawOffset()
	{
		return zone.getRawOffset();
	}

	public int getDSTSavings()
	{
		return zone.getDSTSavings();
	}

	public boolean inDaylightTime(Date date)
	{
		return zone.inDaylightTime(date);
	}

	public void setRawOffset(int offsetMillis)
	{
		zone.setRawOffset(offsetMillis);
	}

	public boolean useDaylightTime()
	{
		return zone.useDaylightTime();
	}

}
