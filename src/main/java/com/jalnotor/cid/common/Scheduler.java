/*
 * Runs a Runnable again and again at times supplied by a Schedule. run() first asks the schedule
 * with a null last run, waits until each returned time, fires the work and asks again, and stops
 * once the schedule returns null. interrupt() and abort() from other threads cut the current wait
 * short.
 */
package com.jalnotor.cid.common;

import java.util.Date;

public class Scheduler implements Runnable
	{
	String name;
	Schedule schedule;
	Runnable runnable;
	Date nextRun = null;
	/**
	 * Copy of nextRun published under this lock for getNextRun; it keeps the last time set, even
	 * after the schedule has ended.
	 */
	Date nextKnownRun = null;
	boolean interrupted = false;
	boolean aborted = false;

	public Scheduler(Schedule schedule, Runnable runnable)
		{
		this(null, schedule, runnable);
		}

	public Scheduler(String name, Schedule schedule, Runnable runnable)
		{
		// Unnamed schedulers get sequential default names such as "Scheduler-1" and "Scheduler-2"
		// from a shared static counter.
		this.name = (name != null ? name : "Scheduler-" + nextNumber());
		this.schedule = schedule;
		this.runnable = runnable;
		}

	public String getName()
		{
		return name;
		}

	public void setName(String name)
		{
		this.name = name;
		}

	public Schedule getSchedule()
		{
		return schedule;
		}

	public void setSchedule(Schedule schedule)
		{
		this.schedule = schedule;
		}

	public Runnable getRunnable()
		{
		return runnable;
		}

	public void setRunnable(Runnable runnable)
		{
		this.runnable = runnable;
		}

	public synchronized Date getNextRun()
		{
		return nextKnownRun;
		}

	public void run()
		{
		nextRun = schedule.nextRun(runnable, nextRun);
		while (nextRun != null)
			{
			synchronized (this)
				{
				nextKnownRun = nextRun;
				while (!interrupted)
					{
					long wait = nextRun.getTime() - new Date().getTime();
					if (wait <= 0)
						break;
					try
						{
						// wait releases this monitor so interrupt() and abort() can enter and wake
						// it; the remaining time is recomputed after each wakeup, so an early
						// wakeup just waits again.
						wait(wait);
						}
				catch (InterruptedException e)
					{
					interrupted = true;
					}
				}
			}
			// fire the event
			if (!interrupted)
				runnable.run();

			// decide which last run to pass to the schedule
			if (interrupted && !aborted)
				;
			else
				nextRun = null;
			// After interrupt() the skipped time is passed as lastRun; after a completed run or
			// abort() null is passed, as on the first call. Both flags are cleared first so the
			// next wait starts fresh.
			aborted = false;
			interrupted = false;
			nextRun = schedule.nextRun(runnable, nextRun);
			}
		}

	public synchronized void interrupt()
		{
		interrupted = true;
		aborted = false;
		notifyAll();
		}

	public synchronized void abort()
		{
		interrupted = true;
		aborted = true;
		notifyAll();
		}

	private static int nextNumber = 1;

	private static synchronized int nextNumber()
		{
		return nextNumber++;
		}
	}
