package com.jalnotor.tta.server.log;

import com.jalnotor.cid.common.URLCharacterEscaper;
import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;
import com.jalnotor.tta.common.config.BasicServerPolicy;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Server log message implementing the CID LogMessage interface with the FIELD constants.
 * <p>
 * Other classes in the server code base should use these constants
 * and add their own constants as needed. This will generate consistent log files for easy
 * filtering and analysis.
 * <p> Log messages should never contain localized text. Instead they should
 * contain a pattern and then one or more arguments.
 * <p> Generic field access is provided by methods such as: 
 * <li> {@link #setField(String,Object)} 
 * <li> {@link #getField(String)}. 
 * <br>Subclasses of JServerLogMessage
 * should provide additional methods for supplying the type safe information for more refined
 * message objects. Example of such methods:
 * <li> {@link #setExplanation(Object)} 
 * <li> {@link #getExplanation()}. 
 *
 * @see com.jalnotor.tta.server.log.JServerLogEvent
 */

 // JServerLogMessage is not final as we want to allow it to be extended to support
 // per command format requirements
public class JServerLogMessage implements FieldConstants, LogMessage {

  // This Dictionary holds all the Field/value
  // pairs generated for a message.
  private  Dictionary fields = new Hashtable();

  // Cached human readable form of the log message.
  private  String stringform = null;

  /**
   * Read once at class load. The "field.separator" property defaults to a tab and is used only by
   * toString(LogEvent).
   */
  private static String EOL = System.getProperty ("line.separator","\n");
  private static final String SEP = System.getProperty("field.separator","\t");
  private static String host = null;
  private static Integer pid = null;
  static private DateFormat defaultDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS",Locale.US);
  // Some systems do not provide millisecond resolution in the system time. To "help", we 
  // force the resulting time to always increase.  Here we initialize it from the system
  // time.
  private static long id = System.currentTimeMillis();

  //ERROR HEADERS
  private static String FATAL_ERROR_HEADER = "Sun Secure Global Desktop Software (4.2) FATAL ERROR:";
  private static String ERROR_HEADER = "Sun Secure Global Desktop Software (4.2) ERROR:";
  private static String WARNING_HEADER = "Sun Secure Global Desktop Software (4.2) WARNING:";




	  public  JServerLogMessage() { 

		long currentTime = System.currentTimeMillis();
		// host and pid are looked up on the first construction and then reused by every later
		// message.
		if( host==null) host=BasicServerPolicy.getBasicServerPolicy().getPeerDNSName();
		if(pid ==null)	pid=new Integer(BasicServerPolicy.getBasicServerPolicy().getBootstrapValues().getProcessID());
		setField(FIELD_THREAD,Thread.currentThread().getName());
		synchronized(defaultDateFormat){
			setField(FIELD_DATE, defaultDateFormat.format(new Date()));
		}
		setField(FIELD_LOCALHOST,host);
		setField(FIELD_PID,pid);
		// Save the system time in the log message.  This is used to guarantee the order of logged messages
		setField(FIELD_SYSTIME,new Long(currentTime));
		// Logged message times must be unique to refer to them.  The various System functions
		// for accessing date and time may not actually return unique values for all calls. No
		// two log messages can ever have the same PID and ID.
		synchronized(JServerLogMessage.class){
			// Held under the class lock so the read and update of id are one step across threads.
			// For example, with id at 1000, two messages at currentTime 1000 get 1001 and 1002. A
			// later message at 1005 gets 1005.
			id = ((currentTime<=id)?(id+1):currentTime);
			setField(FIELD_ID,new Long(id));
		}
	  }


	public JServerLogMessage(Object explanation) {
		// The explanation is stored as the info field; a null explanation leaves info unset.
		this();
		setExplanation(explanation);
	}

	public JServerLogMessage setExplanation(Object explanation) {
        return setField(FIELD_INFO,explanation);
    }


    public Object getExplanation() {
        return getField(FIELD_INFO);
    }



 /**
   *
   * Associates the field with the log message. To create cross-platform
   * log files, the key (field name) must remain the same, for all platforms, 
   * but the string representation of the contents may be different.
   * @param field the name for object being written to the log file
   * @param value the object being written to the log file
   */
  public  JServerLogMessage setField(String field,Object value){
    // Null values are dropped, since a Hashtable cannot hold them. Setting null therefore keeps
    // any earlier value for the field.
    if (value!=null){
       fields.put(field,value);
    }
    return this;
  }

  /**
   *
   * Retrieves a field from the log message. 
   * @param field the name for object being retrieved from the log message
   */
  public  Object getField(String field) {
     return fields.get(field);
  }

  /**
   *
   * The machine readable  form of the a log message. The entry contains a category, 
   * followed by a list of fields. Newline characters are automatically added to the output.
   * @param lse the log event
   * @param sink the log sink that requested the output
   */
  public void writeLogMessage(JServerLogEvent lse,JServerSink sink,PrintWriter out){

    // The line reads "category=<cat>" followed by ",key=value" per field. Fields come in Hashtable
    // order, not in the order they were set. Values are escaped for & , = CR LF so the line splits
    // unambiguously.
    out.print(FIELD_CATEGORY);
    out.print("=");
    // Write the String representation of the category to the stream.
    out.print(lse.getCategory());

    // Write each field Enumerated to the stream.
    for( Enumeration et=fields.keys(); et.hasMoreElements(); ) {
      String field = (String) et.nextElement();
      Object value =  fields.get(field);

      if(value instanceof Object[]){
		// an array of values append to the same field  
		// like field(attribute) => array of values (vendorclass)
		Object[] objs = (Object[])value;
      	String stuff; 
		String encodedStuff;
		for(int j=0; j <objs.length; j++){
         	stuff = LogPolicy.toSimpleString(objs[j]);
         	encodedStuff = URLCharacterEscaper.CHARACTER_ESCAPER.escape(stuff, "&,=\n\r");
		 	// The first element carries the ",key=" prefix; each later one is joined with '&'.
		 	if(j == 0){
				out.print(",");
        		out.print(field);
        		out.print("=");
		 		out.print(encodedStuff);
		 	}
			else{
				out.print("&");
				out.print(encodedStuff);
			}
	    }
		// Skip the single-value path below, which would write the array again as one value.
		continue;
      }

      	String stuff = LogPolicy.toSimpleString(value);
      	String encodedStuff = URLCharacterEscaper.CHARACTER_ESCAPER.escape(stuff, "&,=\n\r");
      	out.print(",");
      	out.print(field);
      	out.print("=");
      	out.print(encodedStuff);
    }//end of for loop
    // Ends the line with the writer's own line separator, not EOL.
    out.println();
  }


 /**
  * The String (human readable form as opposed to machine readable form) of
  * a log message.
  */
  public  String toString(){
    // Gives "null" when no info field was set.
    return String.valueOf(fields.get(FIELD_INFO));
  }

 /**
  * The String (human readable form as opposed to machine readable form) of
  * a log message.
  */
  public String toString(LogEvent logEvent){
		// The text is built once and cached. Fields set later, or a different event passed in, do
		// not change the result.
		if(stringform != null) return stringform;

		StringBuffer buf=new StringBuffer();
		String cat=logEvent.getCategory();
		buf.append(fields.get(FIELD_DATE)).append(SEP);
		buf.append("(pid ").append(fields.get(FIELD_PID)).append(")").append(SEP);
		buf.append(cat).append(SEP);
		// The header checks below must keep their order. "fatalerror" and "warningerror" both end
		// with "error", so testing for "error" first would give them the plain error header.
		buf.append("#").append(fields.get(FIELD_ID)).append(EOL);

		// additional headers for alerts
		if(cat.endsWith(ILogPolicy.LEVEL_FATALERROR)) 
			buf.append(FATAL_ERROR_HEADER).append(EOL).append(EOL);
		else if (cat.endsWith(ILogPolicy.LEVEL_WARNING))
			buf.append(WARNING_HEADER).append(EOL).append(EOL);
		else if (cat.endsWith(ILogPolicy.LEVEL_ERROR))
			buf.append(ERROR_HEADER).append(EOL).append(EOL);
		buf.append(fields.get(FIELD_INFO)).append(EOL);
		return stringform=buf.toString();
	}

}//end of JServerLogMessage class
