package com.jalnotor.cid.common;

import java.util.Date;

/**
 * A null from nextRun ends the Scheduler's loop. A null lastRun means a first run or a previous
 * time the caller discarded.
 */
public interface Schedule
	{
	/**
	 * Return the next time after <i>lastRun</i> that this schedule
	 * will generate a call to the work's <i>run()</i> method.
	 * Will be called the first time with a <i>lastRun</i> of <code>null</code>.
	 * @param work the work to be executed.
	 * @param lastRun the previous run time, or <code>null</code>.
	 * @return the next time <i>work</i> should be run.
	 * A return of <code>null</code> will stop the schedule.
	 */
	public Date nextRun(Runnable work, Date lastRun);

	/**
	 * Reset this schedule.
	 */
	public void reset();
	}
