package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogListener;
import com.jalnotor.cid.log.LogMessage;

import java.io.PrintWriter;

/**
 * Server specific extension of the CID LogEvent base class.
 * <p>
 * When the listener is a {@link JServerSink}, the attached
 * {@link JServerLogMessage} writes itself in the server's machine
 * readable format; other listeners use the base class behaviour.
 *
 * @see com.jalnotor.tta.server.log.JServerLogMessage
 */

public class JServerLogEvent extends LogEvent { 

  /**
   * Public constructor.
   *
   * @param source the object that generated the occurrence of the log message.
   * @param category the log message type.
   * @param jservermessage the log message.
   */
 public JServerLogEvent(Object source, String category,
			JServerLogMessage jservermessage){
	// The message may be null, as with the two-argument constructor.
	super(source,category,jservermessage);
  }

  /**
   * Public constructor.
   */
  public JServerLogEvent(Object source,String category){
	this(source,category,null);
   }
 
  // Used by copy() to build a copy of the event with another message.
  protected JServerLogEvent (JServerLogEvent jserverevent, LogMessage logmessage){ 
    super(jserverevent,logmessage);
  }

  /**  Writes the message to the location determined by the specific sink. 
   *   A JServerSink gets the JServerLogMessage format, any other sink
   *   the base class format.
   */
  public void writeLogMessage(LogListener sink,PrintWriter out) {
    // Writing to a JServerSink casts the message, so it requires the event to carry a non-null
    // JServerLogMessage. Other sinks get the base class format.
    if(sink instanceof com.jalnotor.tta.server.log.JServerSink)  {
      ((JServerLogMessage) getMessage()).writeLogMessage(this,(JServerSink)sink,out);	
      return;
   }
   super.writeLogMessage(sink,out);
  }

   /** Makes a copy of the log event, but assigns it a different log message */
  public  LogEvent copy(LogMessage newmsg)  {
    // Returns a JServerLogEvent, so the copy keeps the JServerSink specific formatting.
    return new JServerLogEvent(this,newmsg);
  }
}
