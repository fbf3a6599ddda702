package com.jalnotor.cid.common;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Provides a way to take in multiple jobs and have a single thread
 * run them in order of desired execution time.
 */
public class MultipleJobRunner {
    /**
     * Pending jobs ordered by Job.compareTo, earliest time first. It is guarded by this object's
     * lock together with alarmedThreads.
     */
    private TreeSet<Job>        timeouts;
    private boolean             hangaround;
    private boolean             stopped;
    /**
     * Threads that currently have a pending job, used to allow at most one job per thread.
     */
    private ArrayList<Thread>   alarmedThreads;
    private Scheduler           scheduler;

    public MultipleJobRunner(boolean hangaround) {
        this.hangaround = hangaround;
        scheduler = new Scheduler(new MultipleSchedule(), new MultipleJobRunnable());
        timeouts = new TreeSet<Job>();
        alarmedThreads = new ArrayList<Thread>();
    }

    /**
     * Non-persistent version where thread dies when all waiting alarms have expired
     */
    public MultipleJobRunner() {
        this(false);
    }

    public Scheduler getScheduler() { return scheduler; }

    /**
     * Returns false and adds nothing when the thread already has a pending job.
     */
    public boolean addJob(long time, Thread thread, TimeoutableOperation.Completeable comp, Runnable op) {
        // only one pending job per thread
        Job job = new Job(time, thread, comp, op);
        synchronized (this) {
            if (alarmedThreads.contains(thread)) {
                return false;
            }
            alarmedThreads.add(thread);
            timeouts.add(job);
        }
        // nextRun reports timeouts.first(), so a newly added earlier job changes the answer the
        // scheduler needs.
        scheduler.interrupt();
        return true;
    }

    /**
     * Removes the first pending job whose completeable equals comp, and frees its thread. Does
     * nothing if none matches.
     */
    public void removeJob(TimeoutableOperation.Completeable comp) {
        boolean modified = false;
        synchronized (this) {
            Job headJob = null;
            Iterator it = timeouts.iterator();
            while (it.hasNext()) {
                Job j = (Job)it.next();
                if (j.getCompleteable().equals(comp)) {
                    headJob = j;
                    break;
                }
            }

            if (headJob != null) {
                timeouts.remove(headJob);
                modified = true;
                alarmedThreads.remove(headJob.getThread());
            }
        }
        if (modified) {
            scheduler.interrupt();
        }
    }

    public void stop() {
        // After this, nextRun returns null even when jobs are still pending.
        stopped = true;
        scheduler.interrupt();
    }

   /**
    * Pending job, ordered by time and then by thread.
    */
    private static class Job implements Comparable<Job> {
        long                time;
        Runnable            runnable;
        Thread              thread;
        TimeoutableOperation.Completeable   completeable;
        public Job(
            long time,
            Thread thread,
            TimeoutableOperation.Completeable comp,
            Runnable op
        ) {
            this.time = time;
            this.runnable = op;
            this.thread = thread;
            this.completeable = comp;
        }

        public long getTime() { return time; }
        public Runnable getRunnable() { return runnable; }
        public Thread getThread() { return thread; }
        public TimeoutableOperation.Completeable getCompleteable() { return completeable; }

        /**
         * Uses time and thread only, matching compareTo, so the TreeSet treats two jobs with the
         * same time and thread as one.
         */
        public boolean equals(Object obj) {
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            Job other = (Job)obj;
            if (time != other.getTime() || !thread.equals(other.getThread())) {
                return false;
            }

            return true;
        }

        /**
         * Job must not be used as a key in hash-based collections.
         */
        public int hashCode() {
            throw new UnsupportedOperationException();
        }

        public int compareTo(Job compareObject) {
            if (time < compareObject.getTime()) {
                return -1;
            }
            else if (time > compareObject.getTime()) {
                return 1;
            }
            else if (thread.equals(compareObject.getThread())) {
                return 0;
            }
            else {
                // Jobs of different threads due at the same time are ordered by thread hash code,
                // so both stay in the set.
                return thread.hashCode() < compareObject.getThread().hashCode() ? -1 : 1;
            }
        }
    }

    private class MultipleSchedule implements Schedule {
        /**
         * Returns null when stopped, or when nothing is pending and hangaround is off. Otherwise it
         * returns the earliest job time, or the far future when idle with hangaround.
         */
        public Date nextRun(Runnable task, Date lastRun) {
            if (stopped)
                return null;

            synchronized (MultipleJobRunner.this) {
                if (timeouts.size() > 0)
                    return new Date(timeouts.first().getTime());
            }

            if (hangaround)
                return new Date(Long.MAX_VALUE);
            else
                return null;
        }

        public void reset() {
        }
    };

   /**
    * Removes the earliest job under the lock, then runs it.
    */
    private class MultipleJobRunnable implements Runnable {
        public void run() {
            Job job;
            // A job removed after the scheduler woke may leave the set empty, or headed by a job
            // not yet due; then nothing runs and the scheduler asks nextRun again. The job is
            // removed and its thread freed under the lock, then run outside it, so the thread can
            // add another job meanwhile.
            synchronized (MultipleJobRunner.this) {
                if (timeouts.isEmpty() || timeouts.first().getTime() > System.currentTimeMillis())
                    return;
                job = timeouts.first();
                timeouts.remove(job);
                alarmedThreads.remove(job.getThread());
            }
            job.getRunnable().run();
        }
    };
}
