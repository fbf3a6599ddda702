/*
 * Test task that prints a worker label, then sleeps for the given milliseconds.
 */
package com.jalnotor.cid.common;

class MyTestTask implements ITask
{
	String name;
	long time;
	
	public MyTestTask( String workerName, long workTime )
	{
	name = "Worker " + workerName + " running";
	time = workTime;
	}

	public void run()	
	{
		System.out.println( name );
		try {
			// An interruption only cuts the sleep short.
			Thread.sleep( time, 0 );
		} catch ( InterruptedException e ) { }
	}

	// ignore exception for this test
	public void catchException( Throwable t )
	{
	}
	
	}
