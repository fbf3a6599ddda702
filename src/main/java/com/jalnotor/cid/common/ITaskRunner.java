/*
 * Declares four runTask overloads, taking an ITask alone or with an ordered flag, an owner name,
 * or an owner and a waiting flag.
 */
package com.jalnotor.cid.common;

public interface ITaskRunner
{
   int NORMAL_PRIORITY = 5;
   int LOW_PRIORITY = 3;
   int HIGH_PRIORITY = 7;

   public void runTask (ITask task, boolean ordered);

   public void runTask (ITask task, String taskOwner);
   public void runTask (ITask task, String taskOwner, boolean isWaiting);
   public void runTask (ITask task);

}
