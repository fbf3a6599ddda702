package com.jalnotor.cid.common;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Return a string containing the SCO CPU, OS, and OS version.
 */
public class SCOArch
	{
	/**
	 * Computed once on first use; a null cpu means calcarch has not run.
	 */
	private static transient String cpu;
	private static transient String os;
	private static transient int major;
	private static transient int minor;

	private SCOArch()
		{
		}

	/**
	 * Return a string containing the SCO CPU, OS, and OS version.
	 * Major and minor version are each padded to at least two digits.
	 */
	public static String getSCOArch()
		{
		if (cpu == null)
			calcarch();
		// For example cpu "i3", os "nt" and version 4.0 give "i3nt0400".
		return cpu + os + (major < 10 ? "0" : "") + major + (minor < 10 ? "0" : "") + minor;
		}

	/**
	 * Return a string containing the CPU code. Will be one of the following:
	 * "sp" = SPARC<br>
	 * "i3" = Intel 386<br>
	 * "??" = unknown
	 */
	public static String getCPU()
		{
		if (cpu == null)
			calcarch();
		return cpu;
		}

	/**
	 * Return a string containing the OS code. Will be one of the following:
	 * "so" = Solaris<br>
	 * "nt" = Windows NT<br>
	 * "li" = Linux<br>
	 * "??" = unknown
	 */
	public static String getOS()
		{
		if (cpu == null)
			calcarch();
		return os;
		}

	/**
	 * Return the OS major version number.
	 */
	public static int getOSMajorVersion()
		{
		if (cpu == null)
			calcarch();
		return major;
		}

	/**
	 * Return the OS minor version number.
	 */
	public static int getOSMinorVersion()
		{
		if (cpu == null)
			calcarch();
		return minor;
		}

	static void calcarch()
		{
		// An arch this class does not know reports "??", e.g. "??li0600" for Linux on amd64.
		cpu = "??";
		String os_name = System.getProperty("os.name");
		String arch = System.getProperty("os.arch");
		String os_version = System.getProperty("os.version");
		if (os_name == null)
			os_name = "";
		if (arch == null)
			arch = "";
		if (os_version == null)
			os_version = "";

		// Solaris
		if (os_name.equalsIgnoreCase("Solaris"))
			{
			os = "so";
			if (arch.equalsIgnoreCase("sparc"))
				cpu = "sp";
			int[] vers = calcversion(os_version);

			major = vers[0];
			if (major == 2)
				major = 5; // report Solaris 2.x as 5.x
			if (vers.length > 1)
				minor = vers[1];
			// Keeps one digit, so a minor version of 10 reports as 1.
			while (minor > 9)
				minor /= 10;
			}
		// Windows NT
		else
		if (os_name.equalsIgnoreCase("Windows NT"))
			{
			os = "nt";
			if (arch.equalsIgnoreCase("x86"))
				cpu = "i3";
			int[] vers = calcversion(os_version);

			major = vers[0];
			if (vers.length > 1)
				minor = vers[1];
			}
		// Linux
		else
		if (os_name.equalsIgnoreCase("Linux"))
			{
			os = "li";
			if (arch.equalsIgnoreCase("x86"))
				cpu = "i3";
			int[] vers = calcversion(os_version);

			major = vers[0];
			if (vers.length > 1)
				minor = vers[1];
			}

		else
			{
			cpu = "??";
			os = "??";
			// An unknown OS reports "????0101".
			major = 1;
			minor = 1;
			}
		}

	/**
	 * Each dot-separated part has non-digits blanked and is trimmed. Parts that fail to parse are
	 * dropped, so "2.4.20-8smp" gives {2, 4} because "20 8" is not a number.
	 */
	static int[] calcversion(String os_version)
		{
		// convert the string to a set of integers
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(os_version, ".");
		while (st.hasMoreElements())
			try
				{
				char[] c = ((String) st.nextElement()).toCharArray();

				// remove all non-number characters
				for (int i = 0; i < c.length; i++)
					if (c[i] < '0' || c[i] > '9')
						c[i] = ' ';
				Integer num = new Integer(new String(c).trim());
				v.addElement(num);
				}
		catch (NoSuchElementException e)
			{
			}
		catch (NumberFormatException e)
			{
			}

		// now transfer them as integers
		int[] vers = new int[v.size()];
		for (int i = 0; i < vers.length; i++)
			vers[i] = ((Integer) v.elementAt(i)).intValue();
		return vers;
		}

	/**
	 * Test function which prints the results of <i>getSCOArch()</i>
	 */
	public static void main(String[] args)
		{
		System.out.println(getSCOArch());
		}
	}
