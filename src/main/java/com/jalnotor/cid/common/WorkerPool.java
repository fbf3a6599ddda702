package com.jalnotor.cid.common;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.tta.common.GeneralLogPolicy;

import java.util.NoSuchElementException;

/**
 * Creates a Thread Pool with individual worker Threads to run Tasks.
 */
public class WorkerPool implements ITaskRunner {
	/**
	 * Not referenced by any code in this class; the defaults used here come from the constructor
	 * arguments.
	 */
	public static final int MIN_WORKER = 10;
	public static final int MAX_WORKER = 100;
	public static final int NUM_WORKER_TO_CREATE = 4;

	// poolGroup contains the pool daemon and the workerGroup;
	// workerGroup contains the worker threads and caps their priority
	private ThreadGroup poolGroup, workerGroup;
	private int numThreadsActive;
	private PoolDaemon poolDaemon;
	private WorkerList readyWorkers;
	private int lastWorkerNumber = 0; /* The largest number used in a name */
	private String poolName;

	// the following five Vars comprise the parameters of this
	// worker pool
	protected int minWorkers, maxWorkers, minFreeWorkers, maxFreeWorkers,
		numWorkersToCreate; 

	/*
	 * Creates a pool with a fixed number of workers.
	 * @param numWorkers The minimum and maximum number of workers for this pool.
	 */

	public WorkerPool(int numWorkers) {
		this(numWorkers, numWorkers, "Default");
	}

	/*
	 * Creates a pool named "Default".
	 * @param minWorkers The minimum number of workers for this pool.
	 * @param maxWorkers The maximum number of workers for this pool.
	 */
	public WorkerPool(int minWorkers, int maxWorkers) {
		this(minWorkers, maxWorkers, "Default");
	}

	/*
	 * Creates a named pool.
	 * @param minWorkers The minimum number of workers for this pool.
	 * @param maxWorkers The maximum number of workers for this pool.
	 * @param poolName A textual name for this particular threadpool.
	 */
	public WorkerPool(int minWorkers, int maxWorkers, String poolName) {
		// Free-worker limits default to the worker limits, so the daemon tops up whenever fewer
		// than minWorkers workers are ready.
		this(minWorkers, maxWorkers, minWorkers, maxWorkers, 
			 NUM_WORKER_TO_CREATE, poolName);
	}

	/*
	 * Creates the pool, starts minWorkers workers and the pool daemon.
	 * @param minWorkers The minimum number of workers for this pool.
	 * @param maxWorkers The maximum number of workers for this pool.
	 * @param minFreeWorkers The minimum number of unused workers
	 *			sitting around waiting
	 * @param maxFreeWorkers The maximum number of unused workers kept
	 * @param numWorkersToCreate How many workers the daemon creates at once
	 * @param poolName A textual name for this particular threadpool.
	 */
	public WorkerPool(int minWorkers, int maxWorkers, 
					  int minFreeWorkers, int maxFreeWorkers,
					  int numWorkersToCreate, String poolName)
	{
		this.minWorkers = minWorkers;
		this.maxWorkers = maxWorkers;
		this.minFreeWorkers = minFreeWorkers;
		this.maxFreeWorkers = maxFreeWorkers;
		this.numWorkersToCreate = numWorkersToCreate;
		this.poolName = poolName;

		poolGroup = new ThreadGroup("poolGroup " + poolName);
		workerGroup = new ThreadGroup(poolGroup, "workerGroup "+ poolName);
		// Worker threads in this group cannot be raised above NORM_PRIORITY + 2.
		workerGroup.setMaxPriority(Thread.NORM_PRIORITY + 2);

		// The ready list is a fixed array of maxWorkers slots, so it never holds more than
		// maxWorkers ready workers at once.
		readyWorkers = new WorkerList(maxWorkers);

		// These first workers are made before the daemon exists; each one is counted in
		// numThreadsActive by createWorker.
		for (int i=0;i<minWorkers;i++)						
			readyWorkers.add(createWorker());

		// The daemon starts in its own constructor, so it is already running when this constructor
		// returns.
		poolDaemon = new PoolDaemon(this, poolGroup, poolName);
	} /* WorkerPool() */

	/**
	 * Runs the ITask in the Pool.
	 * @param runMe The task to run.
	 * @param canWait If true, waits for a free worker when none is ready.
	 * This method will accept an ITask and run it once a thread is
	 * available.
	 */
	public final void runTask(ITask runMe, boolean canWait) {
		runTask(runMe, null, canWait);
	} /* runTask() */

	/**
	 * Runs the ITask in the Pool.
	 * @param runMe The task to run.
	 * If no worker is ready it will wait until one is available for the task.
	 */
	public final void runTask(ITask runMe) {
		runTask(runMe, null, true);
	} /* runTask() */

	/**
	 * Runs the ITask in the Pool.
	 * @param runMe The task to run.
	 * @param runInfo A description of what is running
	 * @param canWait If no worker is ready, waits if true.
	 * This method will accept an ITask and run it once a thread is
	 * available.
	 */
	public final void runTask(ITask runMe, String runInfo, boolean canWait) {
		// Blocks when no worker is ready and canWait is true; throws NoSuchElementException when
		// canWait is false.
		Worker worker = getWorker(canWait);
		// The name is set before the task so the thread shows runInfo while running; the worker
		// restores its original name afterwards.
		if (runInfo != null)
		  worker.setName(runInfo);
		worker.setTask(runMe);
		return;
	} /* runTask() */

	/**
	 * Runs the ITask in the Pool.
	 * @param runMe The task to run 
	 * @param runInfo A description of what is running
	 */
	public final void runTask(ITask runMe, String runInfo) {
	  runTask(runMe,runInfo,true);
	} /* runTask() */

	/**
	 * Returns num threads that are busy running.
	 * @return The number of live workers that are not waiting in the
	 * ready list.
	 */
	public int numWorkersActive() {
		// numThreadsActive counts every live worker, ready or busy; for example 12 live and 5
		// ready gives 7 busy.
		return numThreadsActive - readyWorkers.size();
	}

	/**
	 * Stop all running threads in this pool (the pool daemon and all worker 
	 * threads).
	 */
	public final void stopAllThreads() {
		// stop pool daemon 
		poolDaemon.stopThread();

		// get the workers individually and stop each one
		ThreadGroup tgs[] = new ThreadGroup[ workerGroup.activeGroupCount() ];
		// Each Worker is a child group of workerGroup, so enumerating subgroups finds the workers;
		// the cast assumes no other subgroups are there.
		int ngroups = workerGroup.enumerate(tgs);

		for(int i=0; i < ngroups; i++) {
			Worker worker = (Worker)tgs[i];
			// Only clears the worker's run flag; a worker that is running a task finishes it
			// first.
			worker.stopThread();
		}	

		// throw away all available worker objects
		readyWorkers.clear();
	}			

	// these accessors allow the pool to be tuned at runtime

	/*
	 * Gets the minimum number of free workers.
	 * If the number of free workers go below this threshold then
	 * more workers are created.
	 */
	public final int getMinFreeWorkers() 
	{
		return minFreeWorkers;
	}

	public final void setMinFreeWorkers(int minFreeWorkers) 
	{
		this.minFreeWorkers = minFreeWorkers;
	}

	public final int getMaxFreeWorkers() 
	{
		return maxFreeWorkers;
	}

	public final void setMaxFreeWorkers(int maxFreeWorkers) 
	{
		this.maxFreeWorkers = maxFreeWorkers;
	}

	public final int getMaxTasks() {
		return maxWorkers;
	}

	public final int getNumWorkersToCreate() {
		return numWorkersToCreate;
	}

	public final void setNumWorkersToCreate(int workers) {
		numWorkersToCreate = workers;
	}

	/* This obtains a new worker, it increases the numThreadsActive counter
	 * and sets the last used worker number */
	private Worker createWorker() {
		// Post-increment, so the first worker of a pool named "Default" is "Default Worker#0".
		Worker worker = new Worker(this, workerGroup,
									poolName + " Worker#" + lastWorkerNumber++);


		// Same lock the worker threads use when they decrement the counter on exit.
		synchronized(this) {
			numThreadsActive++;
		}
		
		return worker;
	}

	private Worker getWorker(boolean canWait) {
		// notify needs the daemon's monitor; this wakes it early from its timed wait when ready
		// workers drop below minFreeWorkers.
		synchronized(poolDaemon) {
		    if ( readyWorkers.size() < minFreeWorkers )
				poolDaemon.notify();
		}

		synchronized (readyWorkers) {
		    // When the list is empty and canWait is true, remove() waits on this same monitor,
		    // which releases it so returnWorker and the daemon can add.
		    if (readyWorkers.size() > 0)
				return readyWorkers.remove();
		    else
				return waitForWorker(canWait);
		}
	}

	private void returnWorker(Worker worker) {
		synchronized (readyWorkers) {
		    readyWorkers.add(worker);
		}
	}

	/**
	 * With canWait false an empty ready list is reported as NoSuchElementException instead of
	 * blocking.
	 */
	private Worker waitForWorker(boolean canWait) {
		if (canWait)
		    return readyWorkers.remove();

		throw new NoSuchElementException("The maximum number of workers has been reached.");
	}

	/*
	 * @return The number of free workers available
	 */
	private final int size() {
		return readyWorkers.size();
	}

	// this subclass does the actual work.  See the WorkerPool class
	// for more details.
	private static class Worker extends RunnableThreadGroup {

		// the thread pool that we're going to be a part of
		private final WorkerPool pool;

		// this thread is the one does the actual work
		private Thread workerThread;

		// should we be running
		boolean shouldRun;

		// contains the next assignment
		ITask task;

		// contains the originally assigned name
		private String origName;

		// builds a new worker, creates a thread and starts it running
		Worker(WorkerPool pool, ThreadGroup poolTG, String name) 
		{
			// Each worker is its own thread group under workerGroup, with one thread that runs
			// run().
			super(poolTG, name);

			this.pool = pool;
			this.shouldRun = true;
			this.task=null;

			// the initial thread of this thread group does the work
			this.workerThread = super.getInitialThread();
			this.workerThread.setPriority(Thread.NORM_PRIORITY);

			this.origName = name;
			setDaemon(true);
			// The thread starts before the constructor returns; with no task set it goes straight
			// to waiting.
			super.start();
		}

		// should run until our shouldRun gets shut off.
		public void run() 
		{
			try {
				LogEvent logOnFailure = GeneralLogPolicy.POLICY.taskFailureEvent();
				
				while (shouldRun ) {
					if ( this.task != null ) {
						// execute the task, clear ourselves and put
						// ourself back into the pool of threads
						try {
							task.run();
						}
						catch (Exception e) {
							// Exceptions from a task are logged and the worker carries on; an
							// Error leaves the loop and reaches uncaughtException.
							if(logOnFailure.test()) {
								logOnFailure.log(GeneralLogPolicy.POLICY.taskFailureMessage(e));
							}
						}
						
						// Cleared before returning to the ready list, otherwise a task handed over
						// right after the return would be wiped out.
						this.task = null;

						// With more than maxFreeWorkers ready, this worker exits instead of
						// rejoining the list and is never reused.
						if (this.pool.readyWorkers.size() > pool.maxFreeWorkers) {
							// if there is an excess of worker threads, shut
							// this thread down.  numThreadsActive gets
							// decremented in the finally block.
							return;
						}
						else {
							// cleanup and return the thread to be reused
							setName(null);
							pool.returnWorker(this);
						}
					}
					else {
						// wait until notify is called by
						// someone who has a task for us to perform
						synchronized(this) {
							try {
								// Checked under the lock that setTask holds, so a task set between
								// the outer check and wait() is not missed.
								if (this.task == null)
									wait();
							}
							catch (InterruptedException e) {
							}
						}
					}
				}
			} 
			finally {
				// Runs on every exit: stop, excess shutdown or an escaping Error.
				synchronized (pool) {
					pool.numThreadsActive--;
				}
			}
		} /* run */

		/*
		 * The thread name method allows for the name of the
		 * thread to change temporarily such that we will be able to
		 * see what is running
		 */
		public void setName(String newName) {
			// A null name restores the original name; otherwise the result looks like "Default
			// Worker#3:load".
			if (newName == null)
			  this.workerThread.setName(origName);
			else
			  this.workerThread.setName(origName + ":" + newName);
		} /* setName() */

		// hands a worker failure to the task, then relays it up to the ThreadGroup
		public void uncaughtException(Thread failedThread, 
									  Throwable failure) {
			// Only failures of this worker's own thread, other than ThreadDeath, are handed to the
			// task; the rest go straight to the group.
			boolean isWorkerException = (failedThread == this.workerThread) && !(failure instanceof ThreadDeath);

			if ( ! isWorkerException ) {
				super.uncaughtException(failedThread, failure);
				return;
			}

			// store locals
			ITask saveTask = this.task;

			this.task = null;

			if (failedThread == workerThread)
				workerThread = null;

			// The group handler still runs if catchException itself throws.
			try {
				if (saveTask != null)
					saveTask.catchException(failure);
			} finally {
				super.uncaughtException(failedThread, failure);
			}
		}

		synchronized void setTask(ITask task) 
		{
			// Synchronized so notify() holds the monitor the waiting worker thread uses.
			this.task = task;
			notify();
		}

		synchronized void stopThread() {
			// Does not interrupt; a task in progress runs to completion before the flag is seen.
			this.shouldRun = false;

			notify();		
		}
	}

	// this is the object that runs the task of creating the right number
	// of worker threads
	private static class PoolDaemon extends Thread {

		private final WorkerPool pool;
		private boolean shouldRun;

		PoolDaemon(WorkerPool pool, ThreadGroup group, String poolName) {
			super(group, poolName + " poolDaemon");
			this.pool = pool;
			shouldRun = true;
			setDaemon(true);
			setPriority(NORM_PRIORITY);

			start();
		}

		// keeps enough free worker threads ready so that new tasks
		// don't have to wait for a thread to be created
		public void run() {
			while (shouldRun) {
				if ( pool.size() < pool.minFreeWorkers ) {

					// May be stale by the time workers are made, so each creation is checked again
					// below. For example max 100 with 97 active and 4 to create makes 3.
					int numCanMake = pool.maxWorkers - pool.numThreadsActive;

					int makeMe = Math.min(pool.numWorkersToCreate, numCanMake);

					for (int i=0;i<makeMe;i++)
					{
						boolean canMake = false;

						Worker worker = null;

						synchronized (pool) {
							if (pool.numThreadsActive < pool.maxWorkers)
								canMake = true;
						}
						if (canMake) {
							worker = pool.createWorker();
						}
						
						if (worker != null) {
							synchronized (pool.readyWorkers) {
								pool.readyWorkers.add(worker);
							}
						}
					}
				}
				synchronized(this)
				{
					// Waits only when enough workers are free or the pool is full; otherwise it
					// loops and creates more at once.
					if (pool.size() >= pool.minFreeWorkers || pool.numThreadsActive >= pool.maxWorkers) {
					  try {
					    // The timeout bounds how long a stop request or a missed notify goes
					    // unnoticed: about 10 seconds.
					    wait(10000);
					  }
					  catch (InterruptedException e)
					    {
					    }
					}
				} /* synchronized() */
			} /* while()*/
		} /* run() */

		void stopThread()
		{
			// Nothing notifies here, so the daemon exits only after its current wait ends.
			this.shouldRun = false;
		} /* stopThread() */
		
	} /* PoolDaemon */


	// just an auxiliary object to contain the list of ready worker threads.
	// Everything put in here is ready for some work.
	private class WorkerList {
		/**
		 * Used as a stack: the most recently returned worker is handed out first.
		 */
		private Worker[] list;
		private int size;
		private int numThreadsWaiting;

		WorkerList(int size) {
			this.list = new Worker[size];
			this.size = 0;
			this.numThreadsWaiting = 0;
		} /* WorkerList() */

		/**
		 * Blocks while empty; interrupts are swallowed and the wait resumes.
		 */
		synchronized Worker remove() {
			while (this.size == 0) {
				// Counting waiters lets add() skip notify when nobody is blocked.
				this.numThreadsWaiting++;

				try { wait(); }
				catch (InterruptedException e) {/* do nothing */}

				this.numThreadsWaiting--;
			}

			size--;

			Worker w = list[size];

			// Nulling the slot stops the list from keeping a handed-out worker reachable.
			list[size] = null;

			return w;
		}

		synchronized void add(Worker e) {
			list[size++] = e;
			// One notify per add, since each add makes exactly one worker available.
			if (numThreadsWaiting > 0)
				notify();
		}

		final synchronized void clear() {
			for(int i=0; i < size; i++)
				list[i] = null;

			size  = 0;
		}

		final boolean isThreadsWaiting() {
			return this.numThreadsWaiting > 0;
		}

		final int size() {
			return size;
		} /* size() */
	}
}
