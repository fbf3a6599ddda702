/*
 * Class loader that sends each name to findSystemClass and keeps the result in one table shared by
 * every instance, so later lookups of the same name skip that call.
 */
package com.jalnotor.cid.common;

import java.util.Hashtable;

public class SimpleClassLoader extends ClassLoader
	{
	static Hashtable cache = null;

	public SimpleClassLoader()
		{
		// Locking on the class stops two first constructors from each creating a table.
		synchronized (SimpleClassLoader.class)
			{
			if (cache == null)
				cache = new Hashtable();
			}
		}

	public Class loadClass(String name, boolean resolve) throws ClassNotFoundException
		{
		Class c = null;

		synchronized (cache)
			{
			c = (Class) cache.get(name);

			if (c == null)
				{
				c = findSystemClass(name);
				if (c == null)
					throw new ClassNotFoundException();
				cache.put(name, c);
				}
			}

		if (resolve)
			resolveClass(c);
		return c;
		}
	}
