package com.jalnotor.tta.soap.services.tomcat.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.tta.server.log.IErrorExplanation;
import com.jalnotor.tta.server.log.ILogPolicy;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

/**
 * General logging policy for Tomcat environments.
 * Produces {@link TomcatLogMessage}s and {@link TomcatLogEvent}s.
 */
public class TomcatLogPolicy implements ILogPolicy {

    // The log manager this policy will use to get things rolling.
    public static TomcatLogManager LOG_MANAGER = null;
    /**
     * Set before the manager is built, so a failed construction is never retried.
     */
    private static boolean createdLogManager = false;

    // Name of the filter file that the Log Manager will read
    public static String FILTER_FILE = "lorranix.log.filters.conf";


    // Dictionary of LogEvents
    Dictionary table;
    String categoryPrefix;
    /**
     * Two line separators, so an error explanation's toString leaves a blank line between problem,
     * impact and resolution.
     */
    String lineSeparator = System.getProperty("line.separator")+System.getProperty("line.separator");

    /**
     * Creates a new policy with the specified category for logging.
     *
     * @param category category name prefix
     */
    protected TomcatLogPolicy(String category) {
	categoryPrefix = category;
	table = new Hashtable(4);
	// Only the first policy constructed builds the shared manager; later policies reuse
	// LOG_MANAGER.
	if (LOG_MANAGER == null && !createdLogManager) {
	    createdLogManager = true;
	    // Reads tomcat.home/conf/lorranix.log.filters.conf. An unset tomcat.home gives a path
	    // starting with null.
	    File filterFile = new File(System.getProperty("tomcat.home") +
                                                      "/conf/", FILTER_FILE);
	    Reader reader = null;
	    boolean createdTmpLog =false;
	    try {
	    	reader = new FileReader(filterFile);
	    } catch (IOException e) {
		createdTmpLog = true;
	    	reader = new StringReader("*/*/*error:lorranix-error.log");
	    }
	    LOG_MANAGER = new TomcatLogManager(reader);
	    if (createdTmpLog) {
		// Reported only after LOG_MANAGER holds the manager built from the fallback filter.
		TomcatLoggingLogPolicy.POLICY.filterFileError();
	    }
	}
    }

    /**
     * Returns the event for the id, creating it under the policy category if needed.
     */
    public LogEvent getLogEvent(String id) {
	// Events are cached per id, so repeated calls return the same event. The category is
	// prefix/id; for example, tomcat/logging with error gives tomcat/logging/error.
	LogEvent event = (LogEvent)table.get(id);
	if (event == null) {
	    String category = categoryPrefix+"/"+id;
	    event = new TomcatLogEvent(this, category);
	    table.put(id, event);
	}
	return event;
    }

    /**
     * Returns an explanation object. The given object is returned as is.
     */
    protected Object getExplanation(Object string) {
	return string;
    }

  /**
   * Returns an error explanation object made of problem, impact and resolution.
   */
  protected Object getErrorExplanation(final Object problem, final Object impact, final Object resolution) {
	// The getters return simple strings. toString joins the raw objects with the blank-line
	// separator.
	return new IErrorExplanation() {
		public String getProblem() {
			return toSimpleString(problem);
		}
		public String getImpact() {
			return toSimpleString(impact);
		}
		public String getResolution() {
			return toSimpleString(resolution);
		}
		public String toString() {
			return problem + lineSeparator + impact + lineSeparator + resolution;
		}
	};
  }


    /**
     * Creates an empty log message.
     */
    protected TomcatLogMessage getMessage() {
	return new TomcatLogMessage();
    }

    /**
     * Creates an empty error log message.
     */
    protected TomcatLogMessage getErrorMessage() {
	return new TomcatLogMessage();
    }	

    /**
     * Creates a log message with string explanation.
     */
    protected TomcatLogMessage getMessage(String explanation) {
	return new TomcatLogMessage(getExplanation(explanation));
    }

    /**
     * Creates an error log message with an error explanation.
     */
    protected TomcatLogMessage getErrorMessage(String problem, String impact, String resolution) {
	return new TomcatLogMessage(getErrorExplanation(problem, impact, resolution));
    }

    /**
     * Converts an object a suitable format argument. If not a number,
     * string or date, then a string is produced and used.
     */
    public Object toFormatArgument(Object object) {
	// Numbers, strings and dates pass through unchanged so a formatter can apply its own
	// formatting. Anything else becomes text.
	if (object instanceof Number ||
        object instanceof String ||
        object instanceof Date) {
	    return object;
	}
	return toSimpleString(object);
    }

    /**
     * @return "null" if null, the result of foo.toString() if foo not null
     *         and not an array or vector, or {a;b;c} for arrays and vectors
     *         containing (a, b, c), or String image of stack trace for
     *         Throwable's.
     *
	 * @see #toString(Object)
     */
    public static String toSimpleString(Object o) {
		return toString(o, false);
    }

	/**
	 * @return "null" if null, the result of foo.toString() if foo not null
	 *         and not an array or vector, or {a;b;c} for arrays and vectors
	 *         containing (a, b, c), or String image of stack trace for
	 *         Throwable's.
    */
	public static String toString(Object o) {
		return toString(o, true);
	}

	/**
	 * @see #toString(Object) for documentation
	 */
	static String toString(Object o, boolean detailed) {
		if (o == null) {
			return "null";
		}
	
		else if (o instanceof Object[]) {
			Object[] array = (Object[])o;
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			for (int i=0; i < array.length; i++) {
				if (i > 0) {
					buffer.append(";");
				}
				buffer.append(toString(array[i]));
			}
			buffer.append("}");
			return buffer.toString();
		}
	
		else if (o instanceof Vector) {
			Vector vector = (Vector)o;
			StringBuffer buffer = new StringBuffer();
			buffer.append("{");
			for (int i=0; i < vector.size(); i++) {
				if (i > 0) {
					buffer.append(";");
				}
				buffer.append(toString(vector.elementAt(i)));
			}
			buffer.append("}");
			return buffer.toString();
		}
	
		else if (o instanceof Throwable) {
			// Return the stack trace.
			StringWriter stringWriter = new StringWriter();
			// Captures the stack trace as text instead of printing it.
			PrintWriter printWriter = new PrintWriter(stringWriter);
			((Throwable)o).printStackTrace(printWriter);
			printWriter.flush();
			return stringWriter.getBuffer().toString();
		}

		else {
			return o.toString();
		}
	}
}
