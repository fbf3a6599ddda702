package com.jalnotor.cid.common;

public class RunnableProcedure implements Runnable, Procedure
	{
	Procedure procedure = this;

	public RunnableProcedure()
		{
		}

	public RunnableProcedure(Procedure procedure)
		{
		this.procedure = procedure;
		}

	/**
	 * Checked exceptions from execute() are rethrown wrapped in a RuntimeException, and runtime
	 * exceptions propagate.
	 */
	public final void run()
		{
		try
			{
			procedure.execute();
			}
		catch (RuntimeException e)
			{
			throw e;
			}
		catch (Exception e)
			{
			throw new RuntimeException(e);
			}
		}

	public Object execute() throws Exception
		{
		if (procedure == this)
			throw new IllegalArgumentException("No procedure provided.");
		return procedure.execute();
		}
	}
