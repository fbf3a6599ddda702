package com.jalnotor.cid.common;

/**
 * This class provides an abstraction for simplified alarm functionality. An alarm is an important concept where a
 * a thread needs to be alerted after a predetermined amount of time has passed since some important event occured. For
 * example, if a thread makes an outbound request and expects a response within 10 seconds, then the thread may set
 * an alarm for 10 seconds and then proceed until either a response is received or the alarm expires. Once the alarm
 * expires, the thread should handle the situation in an attempt to correct it.  
 */
public class Alarm
{

  /**
   * Null until the first set, and replaced by every later set.
   */
  TimeoutableOperation.SimpleCompleteable completeable;
  long expiry;
  /**
   * Factory method which creates a new alarm and sets it to expire in <b>delta</b> miliseconds.
   * @param delta The amount of miliseconds from now when the alarm should expire. 
   * @return The newly created alarm that has been set.
   */
  public static Alarm setAlarm (long delta)
  {
    Alarm a = new Alarm ();
    a.set (delta);
    return a;
  }

  /**
   * Set the alarm effective the current time plus <b>delta</b> miliseconds. When the threshold time is reached it will
   * be considered to be <i>expired</i>. 
   * @param delta Number of miliseconds from the current time when this alarm should expire
   */
  
  synchronized public void set (long delta)
  {
    // The previous timeout is marked complete and dropped before the field is replaced, so it
    // does not stay pending and hold back the new one.
    cancel (); // Cancel an existing alarm
    completeable = TimeoutableOperation.initiateSimpleTimeout(delta);
    expiry = System.currentTimeMillis() + delta;
  }

  
  /**
   * Cancels the alarm.  
   */
  
  synchronized public void cancel ()
  {
    if (completeable != null)
    {
      completeable.setComplete(true);
      TimeoutableOperation.getGlobalTimeoutableOperation().removeTimeout(completeable);
    }
  }
  /**
   * Determines if the alarm is currently set or whether it's been cancelled or not.
   * @return <i>true</i> if the alarm is currently set and not expired or cancelled.
   */
  
  synchronized public boolean isSet ()
  {
    // False before the first set, after cancel, because cancel marks the current timeout
    // complete, and once the expiry time is reached.
    return (completeable != null) && (!completeable.isComplete()) && System.currentTimeMillis() < expiry;
  }

}
