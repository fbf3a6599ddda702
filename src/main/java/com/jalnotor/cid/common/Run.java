package com.jalnotor.cid.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utility class for running a command.
 *
 * This utility interprets the run($ARG_1 $ARG_2 ... $ARG_N) command
 * and invokes the :main(String[]) method associated with the first
 * command argument. See main(String[]) for more information
 */
public class Run
	{

	/**
	 * Run the supplies arguments as a series of commands.
	 * This utility accepts a series of legal commands separated by the
	 * delimiter "--". Every command followed by "--" is started in its own
	 * thread; the last command runs in the calling thread. For example,
	 * <pre>
	 *   $ java Run com.performance.Compute 12 13 14 -- PrintLetters
	 * </pre>
	 * @param args the arguments
	 */
	public static void main(String[] args) throws Exception
		{
		// Splits args at each "--". For example "A 1 -- B 2" starts A with {"1"} on a new thread,
		// then runs B with {"2"} here.
		int start = 0;
		outer:
		while (start < args.length)
			{
			for (int i = start; i < args.length; i++)
				{
				if (args[i].equals("--"))
					{
					run(args, start, i - start, true);
					start = i + 1;
					continue outer;
					}
				}
			break;
			}
		// If args ends with "--", this segment is empty and nothing runs in the calling thread.
		run(args, start, args.length - start, false);
		}

	/**
	 * Run the specified command
	 * @param args the arguments
	 */
	public static void run(String[] args) throws Exception
		{
		run(args, 0, args.length, false);
		}

	private static void invoke(String name, String[] args) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException
		{
		Class cl = Class.forName(name);
		// Only a main declared by the class itself, taking String[], is found; an inherited main
		// is not.
		Method m = cl.getDeclaredMethod("main", new Class[]{args.getClass()});
		m.invoke(null, new Object[]{args});
		}

	private static void run(String[] args, int offs, int len, boolean bg) throws Exception
		{
		// Empty segments, such as "-- --", are skipped.
		if (len <= 0)
			{
			return;
		}
		final String classname = args[offs];
		final String[] arguments = new String[len - 1];
		System.arraycopy(args, offs + 1, arguments, 0, len - 1);
		if (!bg)
			try
				{
				invoke(classname, arguments);
				}
		catch (ClassNotFoundException e)
			{
			throw new IllegalArgumentException(e.toString());
			}
		catch (NoSuchMethodException e)
			{
			throw new IllegalArgumentException(e.toString());
			}
		catch (IllegalAccessException e)
			{
			throw new IllegalArgumentException(e.toString());
			}
		catch (InvocationTargetException e)
			{
			// Unwraps the failure so the caller sees the command's own exception.
			Throwable t = e.getTargetException();
			if (t instanceof Error)
				throw (Error) t;
			if (t instanceof Exception)
				throw (Exception) t;
			throw e;
			}
		else
			{
			Runnable r = new Runnable()
				{
				public void run()
					{
					try
						{
						invoke(classname, arguments);
						}
				catch (InvocationTargetException e)
					{
					// Failures in background commands are printed, never propagated.
					e.getTargetException().printStackTrace();
					}
			catch (Exception e)
				{
				e.printStackTrace();
				}
			}
			};
		(new Thread(r, classname)).start();
		}
	}

	}
