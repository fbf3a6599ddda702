package com.jalnotor.cid.event;

/**
 * Pending work processing mechanism.
 * Control of timed events and the like.
 */
public interface PendingWork{

  /**
   * Shuts down the work processor.
   */
  public void close();

  /**
   * Any work pending under this label.
   */
  public boolean isWorkPending(Object label);

  /**
   * Add work using the specified label.
   *
   * @return the work previously under this label, or null.
   */
  public Runnable addWork(Object label, Runnable work, long time);

  /**
   * Remove work using the specified label.
   */
  public Runnable removeWork(Object label);

  /**
   * Run work now, then remove label.
   */
  public Runnable runWork(Object label);
}
