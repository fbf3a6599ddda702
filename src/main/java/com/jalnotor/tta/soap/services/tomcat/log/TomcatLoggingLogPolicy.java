package com.jalnotor.tta.soap.services.tomcat.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;
import com.jalnotor.tta.server.log.LogPolicy;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Logging policy for the tomcat/logging category, its errors and events.
 */

public class TomcatLoggingLogPolicy extends TomcatLogPolicy {

	/**
	 * Global log policy
	 */
	public final static TomcatLoggingLogPolicy POLICY = new TomcatLoggingLogPolicy();
	
	/**
	 * This is a compile-time constant, so it is already set when the POLICY initializer above
	 * passes it to the constructor.
	 */
	public final static String CATEGORY = "tomcat/logging";

	/**
	 * Private, so POLICY is the only instance.
	 */
	private TomcatLoggingLogPolicy() {
		super(CATEGORY);
	}


	/**
	 * Fetches a message from a resource bundle and formats it with the arguments
	 */
	private String l10n(String id, Object[] args) {
		// Any runtime failure, such as a missing bundle or key, is printed and replaced by
		// placeholder text instead of being thrown.
		try {
		        String pattern = ResourceBundle.getBundle("com.jalnotor.tta.soap.services.tomcat.log.TomcatLoggingLogPolicyMessage").getString(id);
		        return MessageFormat.format(pattern, args);
		} catch (RuntimeException e) {
			e.printStackTrace();
			return "<< localised message missing >>";
		}
	}

	/**
	 * Creates a filterError log event.
	 */
	public final LogEvent filterErrorEvent() {
		// All three error kinds share the event id error, so enabling that event enables all of
		// them.
		return getLogEvent("error");
	}

	/**
	 * Creates a filterError log message.
	 * @param e Throwable the exception that occurred during filter parsing
	 * @param filter String the filter string that made the error occur
	 */
	public final LogMessage filterErrorMessage(java.lang.Throwable e, java.lang.String filter) {
		// setField drops nulls, so a null exception or filter leaves its field absent.
		return getErrorMessage().setExplanation(
		getErrorExplanation(
                    "Syntax error in the log filter - missing \":\".\nThe log filter was: "+LogPolicy.toString(filter)+" ",
                    "Some log messages may not be written to the correct destination.",
                    "Modify the log filter in file tomcat.home/conf/TomcatLogPolicy.conf \nand restart Tomcat to correct."))
			.setField("event", "filterError")
			.setField("java-exception", e)
			.setField("log-filter", filter);
	}

	/**
		Logs a filterError event if the event is enabled
	*/
	public final void filterError(java.lang.Throwable e, java.lang.String filter) {
	    LogEvent event = filterErrorEvent();
	    // The message is built only when the event is enabled.
	    if (event.test()) {
		event.log( filterErrorMessage(e,filter) );
	    }
	}

	/**
	 * Creates a filterFileError log event.
	 */
	public final LogEvent filterFileErrorEvent() {
		return getLogEvent("error");
	}

	/**
	 * Creates a filterFileError log message.
	 */
	public final LogMessage filterFileErrorMessage() {
		// Used when the filter file could not be opened and the fallback filter is in force.
		return getErrorMessage().setExplanation(
		getErrorExplanation(
                    "The file $tomcat_home/conf/lorranix.log.filters.conf is missing.",
                    "Only error log messages will be logged to the file $tomcat_home/logs/lorranix-error.log",
                    "Create the file $tomcat_home/conf/lorranix.log.filters.conf. Leave it empty if\n"+
                     "you want logging turned off, or add logging filters as necessary. Then re-start Tomcat."))
			.setField("event", "filterFileError");
	}

	/**
		Logs a filterFileError event if the event is enabled
	*/
	public final void filterFileError() {
	    LogEvent event = filterFileErrorEvent();
	    if (event.test()) {
		event.log( filterFileErrorMessage() );
	    }
	}

	/**
	 * Creates a fileCreationError log event.
	 */
	public final LogEvent fileCreationErrorEvent() {
		return getLogEvent("error");
	}

	/**
	 * Creates a fileCreationError log message.
	 */
	public final LogMessage fileCreationErrorMessage(java.lang.Throwable e, java.lang.String category, java.lang.String fileName) {
		// Category, destination and exception appear in the problem text and are also kept as
		// separate fields.
		return getErrorMessage().setExplanation(
		getErrorExplanation(

                    "Failed to create a log file.\nCategory: "+LogPolicy.toString(category)+"\nDestination: "+LogPolicy.toString(fileName)+"\nException was: "+LogPolicy.toString(e)+"",
                    "Some log messages may not be written to the correct destination.",
                    "Make sure there's enough free disk space."))
			.setField("event", "fileCreationError")
			.setField("java-exception", e)
			.setField("log-category", category)
			.setField("log-sink", fileName);
	}

	/**
		Logs a fileCreationError event if the event is enabled
	*/
	public final void fileCreationError(java.lang.Throwable e, java.lang.String category, java.lang.String fileName) {
	    LogEvent event = fileCreationErrorEvent();
	    if (event.test()) {
		event.log( fileCreationErrorMessage(e,category,fileName) );
	    }
	}

}
