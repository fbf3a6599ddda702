/*
 * A thread group that owns one initial thread, made at construction inside this group and named
 * after it. Starting the group starts that thread, which runs whatever Runnable is set at that
 * moment.
 */
package com.jalnotor.cid.common;

public class RunnableThreadGroup extends ThreadGroup implements Runnable
	{

	Thread initialThread;
	Runnable runnable;

	public RunnableThreadGroup(String name)
		{
		this(name, (Runnable) null);
		}

	public RunnableThreadGroup(String name, Runnable r)
		{
		super(name);
		init(r);
		}

	public RunnableThreadGroup(ThreadGroup group, String name)
		{
		this(group, name, (Runnable) null);
		}

	public RunnableThreadGroup(ThreadGroup group, String name, Runnable r)
		{
		super(group, name);
		init(r);
		}

	void init(Runnable r)
		{
		runnable = r;
		initialThread = new Thread(this, (Runnable) this, getName());
		}

	public final void start()
		{
		getInitialThread().start();
		}

	public final Thread getInitialThread()
		{
		return initialThread;
		}

	public Runnable getRunnable()
		{
		return runnable;
		}

	public void setRunnable(Runnable runnable)
		{
		this.runnable = runnable;
		}

	/**
	 * The field is read only when the thread runs, so setRunnable before start takes effect; a
	 * null runnable lets the thread end at once.
	 */
	public void run()
		{
		if (runnable != null)
			runnable.run();
		}
	}
