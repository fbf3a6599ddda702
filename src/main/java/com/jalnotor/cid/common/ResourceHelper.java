package com.jalnotor.cid.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Class which maintains cached resources
 */
public abstract class ResourceHelper
{

	/**
	 *  Hashtable that stores all the resource bundles for all the files
	 */
	private Hashtable resourceBundleTable = new Hashtable();

	/**
	 *  File system path separator
	 */
	protected static String SP = File.separator;

	/**
	 *  Name of key required to look up the name of the bundle in the bundle
	 */
	public static String BUNDLE_KEY = "bundle.key";

	/**
	 *  Returns vector of filenames which contain resources. Has to be
	 *  implemented by a subclass
	 *
	 *  @return     Vector of Strings containing file names
	 */
	protected abstract Vector getResourceList();

	/**
	 *  Return the bundle key names
	 *
	 *  @return     Enumeration of keys of resource bundle keys
	 */
	protected synchronized Enumeration getResourceBundleKeys()
	{
		// Keys are the BUNDLE_KEY values read from each bundle, not the paths returned by
		// getResourceList().
		return resourceBundleTable.keys();
	}

	/**
	 *  Returns all the keys in a resource bundle
	 *
	 *  @param  bundle  Name of bundle
	 *  @return         Enumeration of the keys in a  particular bundle
	 */
	protected Enumeration getKeysInBundle(String bundle)
	{
		// Returns null, not an empty enumeration, when no bundle is registered under that name.
		ResourceBundle rb = (ResourceBundle) resourceBundleTable.get(bundle);
		if (rb == null)
			return null;
		return rb.getKeys();
	}

	/**
	 *  Method which loads all the resources for speedy lookups
	 */
	protected synchronized void loadAllResources()
	{
		// Replaces the table instead of clearing it, so bundles that no longer appear in the list
		// are dropped.
		resourceBundleTable = new Hashtable();
		Vector list = getResourceList();
		for (Enumeration e = list.elements(); e.hasMoreElements();)
		{
			String path = (String) e.nextElement();
			loadResource(path);
		}
	}

	/**
	 *  Load resources from a single file into hashtable.
	 *
	 *  @param  path  Path to class/file from which resource will be loaded
	 */
	protected synchronized boolean loadResource(String path)
	{
		ResourceBundle rb = null;

		/* first, attempt to get a binary class bundle */
		try
		{
			// Looks the name up as a bundle base name through the class path.
			rb = ResourceBundle.getBundle(path);
		}
		catch (MissingResourceException mre)
		{
		}

		/* then attempt to get a plain text properties file */
		try (FileInputStream in = new FileInputStream(path))
		{
			// A readable file at the same path replaces any bundle found above, because rb is
			// overwritten.
			rb = new PropertyResourceBundle(in);
		}
		catch (MissingResourceException mre)
		{
		}
		catch (IOException ioe)
		{
		}

		/* if we failed through getting a bundle, ignore the resource file */
		if (rb == null)
			return false;

		/* get the key name for the bundle which is stored in the bundle */
		String keyname = rb.containsKey(BUNDLE_KEY) ? rb.getString(BUNDLE_KEY) : null;
		if (keyname == null)
			return false;

		/* finally, remember the loaded bundle and remember if by the key name */
		resourceBundleTable.put(keyname, rb);

		// The bundle is stored under its own BUNDLE_KEY value, so a later file with the same value
		// replaces an earlier one.
		return true;
	}

	/**
	 *  Static utility function which converts a path to the convention the
	 *  file system uses to distinguish one level in the path to another. UNIX
	 *  file systems use "/" while DOS Windows file systems use "\". A path
	 *  which already contains the file system separator is returned unchanged;
	 *  otherwise all backslashes are converted to forward slashes or all
	 *  forward slashes to backslashes.
	 *
	 *  @param  path            Path string to convert
	 *  @return file            The converted path string
	 *
	 *  Example:
	 *
	 *    fixSlashes("shapes/circle/color/red") => "shapes\\circle\\color\\red" on NT
	 */
	public static String fixSlashes(String path)
	{
		// A path already holding the native separator is returned as is, even if it also holds the
		// other slash. On "/" systems "a\\b" becomes "a/b".
		if (path.indexOf(SP) >= 0)
			return path;
		if (SP.equals("/"))
			return path.replace('\\', '/');
		return path.replace('/', '\\');
	}

	/**
	 *  Get a resource whose name is resource_name and whose value is an object.
	 *  The resource is found in the ResourceBundle specified by the bundle_name.
	 *  NULL is returned if the resource cannot be found.
	 *
	 *  @param  bundlename  The bundle the resource name belongs to
	 *  @param  keyname     The resource name
	 *  @return             The object
	 */
	public Object getResourceObject(String bundlename, String keyname)
	{
		Object value = null;

		/* acquire the resource bundle for the key */
		ResourceBundle rb = null;
		// Only the table lookup is locked, because loadAllResources swaps the table under the same
		// lock; the bundle is read outside it.
		synchronized (this)
		{
			rb = (ResourceBundle) resourceBundleTable.get(bundlename);
		}
		if (rb == null)
			return null;

		/* now get the key from the bundles */
		try
		{
			value = rb.getObject(keyname);
		}
		catch (MissingResourceException e)
		{
			return null;
		}

		return value;
	}

	/**
	 *  Get a resource whose name is resource_name and whose value is a string.
	 *  The resource is found in the ResourceBundle specified by the bundle_name.
	 *  NULL is returned if the resource cannot be found.
	 *
	 *  @param  bundlename  The bundle the resource name belongs to
	 *  @param  keyname     The resource name
	 *  @return             The string
	 */
	public String getResourceString(String bundlename, String keyname)
	{
		String value = null;
		try
		{
			// A value of another type gives null, the same as a missing key.
			value = (String) getResourceObject(bundlename, keyname);
		}
		catch (ClassCastException e)
		{
			return null;
		}
		return value;
	}

	/**
	 *  Return a resource string array from a string that contains tokens
	 *  separated by a comma (,). Empty tokens are skipped and each token is
	 *  trimmed.
	 *
	 *  @param  bundlename  The bundle the resource name belongs to
	 *  @param  keyname     The resource name
	 *  @return             String array of tokens
	 *
	 *  Exception : NullPointerException Keyword not found
	 */
	public String[] getResourceStringArray(String bundlename, String keyname)
	{
		String[] tokens = null;
		String r = null;

		r = getResourceString(bundlename, keyname);
		// Whitespace-only tokens become empty strings after trimming. For example "a,,b , c" gives
		// {"a", "b", "c"}.
		StringTokenizer st = new StringTokenizer(r, ",");
		tokens = new String[st.countTokens()];

		int count = 0;
		while (st.hasMoreTokens())
			tokens[count++] = st.nextToken().trim();

		return tokens;
	}
}
