package com.jalnotor.cid.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The ReflectionHelper performs common uses of reflection
 * since these are messy to use.
 */
public class ReflectionHelper
{

	/**
	 * Only static methods; no instances are made.
	 */
	private
	ReflectionHelper()
	{
	}

	public static Object
	invoke(Object obj, String methodName, Class[] argTypes, Object[] args)
	throws Exception
	{
		// getMethod finds public methods only, inherited ones included, and argTypes must match
		// the declared parameter types exactly. NoSuchMethodException goes to the caller.
		Method method = obj.getClass().getMethod(methodName, argTypes);
		try
		{
			return method.invoke(obj, args);
		}
		catch (InvocationTargetException e)
		{
			try
			{
				// An Exception thrown by the method reaches callers as itself. An Error fails the cast
				// and comes wrapped in a plain Exception that keeps it as the cause.
				throw (Exception)e.getTargetException();
			}
			catch (Exception ex)
			{
				if (ex == e.getTargetException())
					throw ex;
				throw new Exception(e.getTargetException());
			}
		}
	}
}
