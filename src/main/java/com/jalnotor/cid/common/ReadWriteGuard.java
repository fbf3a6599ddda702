package com.jalnotor.cid.common;

import java.util.Vector;

/**
 * Implementation of a read/write guard: several threads may hold a read lock
 * at the same time, while a write lock is held by one thread only and keeps
 * out the readers.
 *
 * It is used like this:
 *
 * <blockquote><pre>
 *  ReadWriteGuard guard = new ReadWriteGuard("A Resource Description");
 *  
 *  void someReadMethod()
 *  {
 *      ReadWriteGuard.Lock lock = guard.waitForReadLock();
 *          // ReadWriteGuard will wait until write operations have completed
 *          
 *      try
 *      {
 *          // do some work, several read methods may also be active
 *          // at this point.
 *      }
 *      finally
 *      {
 *          lock.free();
 *              // The lock has to be freed in order that other operations
 *              // can proceed.
 *      }
 *  }
 *  
 *  void someWriteMethod()
 *  {
 *      ReadWriteGuard.Lock lock = guard.waitForWriteLock();
 *          // ReadWriteGuard will wait until all other lock holders have
 *          // completed.
 *          
 *      try
 *      {
 *          // do some work, no other readers / writers exist here
 *      }
 *      finally
 *      {
 *          lock.free();
 *      }
 *  }
 * </pre></blockquote>
 *
 * A thread that already holds a lock gets a lock doing nothing when it asks
 * again for a read lock, or for a write lock while holding a write lock. A
 * thread holding a read lock that asks for a write lock gives up its read
 * lock and takes it again when the write lock is freed.
 *
 * The guard supports locking modes, viz. normal, disabled and exclusive locking.
 *
 * In disabled mode, locking isn't used, the free() method does nothing.
 * This is used for objects which rely on whatever synchronisation is
 * already in place around them.
 *
 * Exclusive locking means that every read lock is taken as a write lock.
 */
public class ReadWriteGuard implements Lockable
{
	/**
	 * The constructor is private, so the three constants below are the only modes and can be
	 * compared with ==.
	 */
	public static final class Mode
	{
		private Mode()
		{
		}
	}

	/**
	 * When using this mode, the guard operates as a read/write guard, such
	 * that multiple read locks can be acquired, but only one write lock can
	 * be acquired.
	 */
	public static final Mode NORMAL_LOCKING = new Mode();

	/**
	 * In this mode requests for locks result in no locks actually being done.
	 * This is used where the object will be used for read or write
	 * operations, but they will always take place within the critical section
	 * of a containing ("parent") object.
	 */
	public static final Mode NO_LOCKING = new Mode();

	/**
	 * In this mode read locks are acquired as write locks, so only a single
	 * lock is held at a time.
	 */
	public static final Mode EXCLUSIVE_LOCKING = new Mode();


	Semaphore
		R,	// for readers
		W,	// for writers
		WGUARD;	// lets one writer at a time in

	//
	// ar: readers waiting or holding a lock
	// rr: readers let through
	// aw: writers waiting or holding a lock
	// ww: writers let through

	int
		ar = 0,
		rr = 0,
		aw = 0,
		ww = 0;

	Vector
		readLocks	= new Vector(),
		writeLocks	= new Vector();

	/**
	 * Constant for a null lock - this is used where someone re-enters the guard
	 */
	static final Lock DUMMY_LOCK	= new DummyLock();

	// the kind of locking used by this guard

	Mode mode;


	/**
	 * Constructs a new ReadWriteGuard with a generic name.
	 */
	public
	ReadWriteGuard()
	{
		this("ReadWriteGuard");
	}

	/**
	 * Constructs a new ReadWriteGuard with a specific name.
	 */
	public
	ReadWriteGuard(final String name)
	{
		this(name, NORMAL_LOCKING);
	}

	/**
	 * Constructs a new ReadWriteGuard with a specific name and locking mode.
	 */
	public
	ReadWriteGuard(final String name, Mode mode)
	{
		// Only WGUARD is created with a count of 1. R and W start at 0 and get one SIGNAL per
		// thread counted into rr or ww.
		this(mode,
			new BlockedSetSemaphore(name + ":R", 0),
			new BlockedSetSemaphore(name + ":W", 0),
			new BlockedSetSemaphore(name + ":WGUARD", 1));
	}

	/**
	 * Package-private so that other Semaphore implementations can be passed in.
	 */
	ReadWriteGuard(Mode mode, Semaphore R, Semaphore W, Semaphore WGUARD)
	{
		this.mode	= mode;
		this.R		= R;
		this.W		= W;
		this.WGUARD	= WGUARD;
	}

	/*
	 * static classes
	 */

	/**
	 * Dummy class simply returned in the case of the Guard won't be locked, i.e.
	 * the free() function should do nothing, not even throw an exception (to
	 * encourage its use in finally {} statements).
	 */
	static class DummyLock implements Lock
	{
		public final void free()
		{
		}
	}

	public interface Lock
	{
		/**
		 * This method should be called when the hold on a lock should be
		 * released. This MAY be called in the finalize() method. Two things:
		 *
		 * <ol>
		 * <li> It shouldn't throw an Exception, or you won't be able to use
		 * it in a finally () clause.
		 * <li> It should be safe to call, so check for being previously freed,
		 * and don't throw an illegal-state exception.
		 * </ol>
		 * @see		ReadWriteGuard.BaseLock
		 * @see		BaseLock
		 * @see		ReadWriteGuard.DummyLock
		 */
		void free()
		;
	}



	/**
	 * Acquires the guard for reads. If free() isn't called, it will be called
	 * by the finalize() function when the Lock is garbage collected.
	 *
	 * <p> This Lock should <b>never</b> be held in a static field! This would
	 * defeat garbage collection.
	 *
	 * Also, if a read or write lock is already being held by this thread then
	 * a null lock is returned, which does nothing (NOTHING!) when free()
	 * is called.
	 */
	public final Lock
	waitForReadLock()
	{
		// a NO_LOCKING ReadWriteGuard NEVER locks
		if (mode == NO_LOCKING)
		{
			return DUMMY_LOCK;
		}

		if (mode == EXCLUSIVE_LOCKING)
		{
			// Exclusive mode skips the re-entry check below. A thread already holding a lock,
			// which here is always a write lock, gets DUMMY_LOCK from waitForWriteLock.
			return waitForWriteLock();
		}

		final Thread thread = Thread.currentThread();

		synchronized (this)
		{
			// does this thread already have a read lock
			// (even if upgraded)

			if
			(
				readLocks.contains(thread)
			||
				writeLocks.contains(thread)
			)
			{
				// there is not need to make another lock
				return DUMMY_LOCK;
			}

			// A reader lets itself through only when no writer waits or holds. Otherwise
			// signalAfterWrite lets it through once aw is back to 0, so waiting writers go before
			// new readers.
			ar++;

			if (aw == 0)
			{
				rr++;
				R.SIGNAL();
			}
		}


		// Waiting outside the synchronized block leaves the guard's monitor free for the
		// signalAfter methods that let this thread through.
		R.WAIT();

		// The lock records the current thread when constructed, so a later free() from another
		// thread, such as the finalizer, still releases this thread's entry.
		BaseLock lock = new ReadLock();
		readLocks.addElement(thread);
		return lock;
	}

	/**
	 * Releases the read lock held by the thread, and lets the waiting writers
	 * through once no readers are left.
	 */
	protected final void
	signalAfterRead(final Thread thread)
	{
		synchronized (this)
		{
			readLocks.removeElement(thread);
			rr--;

			ar--;

			// Once no let-through readers remain, every writer counted in aw but not yet in ww is
			// signalled at once. WGUARD then lets them in one at a time.
			if (rr == 0)
			{
				while (ww < aw)
				{
					ww++;
					W.SIGNAL();
				}
			}
		}
	}


	public final Lock
	waitForWriteLock()
	{
		// a NO_LOCKING ReadWriteGuard NEVER locks
		if (mode == NO_LOCKING)
		{
			return DUMMY_LOCK;
		}

		final Thread thread = Thread.currentThread();
		BaseLock lock;
		synchronized (this)
		{
			// recursive writing needs no further lock
			if (writeLocks.contains(thread))
			{
				return DUMMY_LOCK;
			}

			// in this case we have had a read-lock previously, and
			// now we want a write-lock: give up the read lock, it is
			// taken again when the upgraded lock is freed
			if (readLocks.contains(thread))
			{
				// The read lock is given up before aw is raised. If this was the only reader, rr
				// reaches 0 and the check below lets this writer through.
				signalAfterRead(thread);
				lock = new UpgradedLock();
			}
			else
			{
				lock = new WriteLock();
			}

			aw++;

			if (rr == 0)
			{
				ww++;
				W.SIGNAL();
			}
		}


		// wait to be let through, then for the other writers to finish

		W.WAIT();
		// Several writers may be signalled together, so this second wait keeps them to one at a
		// time.
		WGUARD.WAIT();
		writeLocks.addElement(thread);

		return lock;
	}

	/**
	 * Releases the write lock held by the thread, and lets the waiting readers
	 * through once no writers are left.
	 */
	protected final void
	signalAfterWrite(final Thread thread)
	{
		// Signalled before the counts change, so the next writer already let through can enter.
		// Readers are only let through once aw reaches 0.
		WGUARD.SIGNAL();

		synchronized (this)
		{
			writeLocks.removeElement(thread);
			ww--;

			aw--;

			if (aw == 0)
			{
				while (rr < ar)
				{
					rr++;
					R.SIGNAL();
				}
			}
		}
	}

	/**
	 * The ReadWriteGuard will acquire a read lock, execute the procedure and
	 * free the lock, regardless of whether there was an exception or a return
	 * or anything.
	 */
	public final Object
	executeRead(final Procedure procedure)
	throws Exception
	{
		Lock lock = waitForReadLock();
		try
		{
			// Exceptions from the procedure propagate after the lock is freed.
			return procedure.execute();
		}
		finally
		{
			lock.free();
		}
	}

	/**
	 * The ReadWriteGuard will acquire a write lock, execute the procedure and
	 * free the lock, regardless of whether there was an exception or a return
	 * or anything.
	 */
	public final Object
	executeWrite(final Procedure procedure)
	throws Exception
	{
		Lock lock = waitForWriteLock();
		try
		{
			return procedure.execute();
		}
		finally
		{
			lock.free();
		}
	}

	/**
	 * The "with read lock held, do runnable" memo.
	 */

	public final void
	runRead(final Runnable runnable)
	{
		Lock lock = waitForReadLock();
		try
		{
			runnable.run();
		}
		finally
		{
			lock.free();
		}
	}

	/**
	 * The "with write lock held, do runnable" memo.
	 */
	public final void
	runWrite(final Runnable runnable)
	{
		Lock lock = waitForWriteLock();
		try
		{
			runnable.run();
		}
		finally
		{
			lock.free();
		}
	}

	/**
	 * The "with lock held, do runnable" memo, runs with the write lock held.
	 */
	public final void
	runWithLock(final Runnable runnable)
	{
		runWrite(runnable);
	}

	//////////////////////////////////////////////////////////////////////
	// Inner classes
	//////////////////////////////////////////////////////////////////////

	abstract
	class BaseLock implements Lock
	{
		Thread thread = Thread.currentThread();
		boolean freed = false;

		/*
		 * <p> This method has to be safe to call more than once, as it may
		 * be called by the finalize() method or explicitly.
		 */
		public final void
		free()
		{
			// Unsynchronized fast path. The check is repeated under the lock so that freeLock runs
			// at most once, even if free() races with finalize().
			if (freed)
			{
				return;
			}

			synchronized (this)
			{
				if (freed)
				{
					return;
				}
				freeLock();
				freed = true;
			}
		}

		/**
		 * Releases the hold on the guard, called once by free().
		 */
		protected abstract void
		freeLock()
		;

		/**
		 * Frees the lock when it is garbage collected.
		 */
		protected final void
		finalize()
		{
			// Releases the hold of a lock that was dropped without free(), once the lock is
			// garbage collected.
			free();
		}
	}

	/**
	 * Lock returned for a read lock.
	 */
	class ReadLock extends BaseLock
	{
		protected final void
		freeLock()
		{
			signalAfterRead(thread);
		}
	}

	/**
	 * Lock returned for a write lock.
	 */
	class WriteLock extends BaseLock
	{
		protected void
		freeLock()
		{
			signalAfterWrite(thread);
		}
	}

	class UpgradedLock extends WriteLock
	{
		protected final void
		freeLock()
		{
			super.freeLock();

			// take the read lock held before the upgrade again; the
			// original read lock frees it, so this one is marked freed
			BaseLock lock = (BaseLock)waitForReadLock();
			lock.freed = true;
		}
	}
}
