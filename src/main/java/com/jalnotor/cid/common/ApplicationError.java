package com.jalnotor.cid.common;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * A class representing a serious application failure and its root cause. The root cause exception is an instance
 * of <i>Throwable</i> and accessed via <i>getRootCause()</i>. This class may be subclassed for application specific
 * runtime exceptions. 
 */

public class ApplicationError extends Error
{

  /*** The root cause exception. May be retrieved via <i>getRootCause()</i>. */
  
  protected Throwable rootCause = null;   // Root cause exception of this exception. Accessed via getRootCause()

  /**
   * Constructs a new ApplicationError.
   */
  
  public ApplicationError ()
  {
    super ();
  }

  /**
   * Constructs a new ApplicationError with <i>msg</i> as the detailed message, and no root cause.
   */
  
  public ApplicationError (String msg)
  {
    super(msg);
  }

  /** 
   * Constructs a new ApplicationError with the specified root cause and its message as the detailed message.
   */
  
  public ApplicationError (Throwable cause)
  {
    // The message is taken from the cause, so cause must be non-null here.
    this (cause.getMessage (), cause);
  }

  /**
   * Constructs a new ApplicationError which has <i>rootCause</i> as the root cause
   * exception and a detailed message <i>message</i>.
   */
  
  public ApplicationError(String message, Throwable rootCause)
  {
    this (message);
    // The cause is kept in this field, not passed to Error, so the printStackTrace overrides below
    // print it themselves.
    this.rootCause = rootCause;
  }

  /**
   * Returns the root cause exception of this Exception, or <i>null</i> if no root cause has been set. 
   */
  
  public Throwable getRootCause ()
  {
    return rootCause;
  }
    /** Override toString to pick up root cause exception */
    
  public String toString()
  {
    Throwable rootC = getRootCause();
    if(rootC == null)
      return super.toString();

    // This gives, for example, "X: msg[Root exception is Y: detail]".
    StringBuffer sb = new StringBuffer(super.toString());
    sb.append("[Root exception is ");
    sb.append(rootC.toString());
    sb.append("]");
    return sb.toString();
  }
    
    /** Override printStackTrace to print both stacks */
    
  public void printStackTrace()
  {
    printStackTrace(System.err);
  }
    
  public void printStackTrace(PrintStream ps)
  {
    // This error's own trace comes first, then a heading built from toString, then the root
    // cause's trace.
    super.printStackTrace(ps);
	
    if(getRootCause() == null)
      return;

    ps.println(toString() + ": Root exception is");
    getRootCause().printStackTrace(ps);
  }

  public void printStackTrace(PrintWriter pw)
  {
    super.printStackTrace(pw);
	
    if(getRootCause() == null)
      return;

    pw.println(toString() + ": Root exception is");
    getRootCause().printStackTrace(pw);
  }
    
}
