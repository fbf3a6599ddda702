package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Jserver logging policy class. Defines the methods used to generate log
 * messages for JServer.
 * 
 */

public class LoggingLogPolicy extends LogPolicy {
    private LoggingLogPolicy() {
        // CATEGORY is a compile-time constant, so it is already "server/logging" here even though
        // POLICY is initialized first.
        super(CATEGORY);
    }

    public static final LoggingLogPolicy POLICY = new LoggingLogPolicy();

    public static final String CATEGORY = "server/logging";

    /**
     * Any RuntimeException, such as a missing bundle or key or a bad pattern, prints its stack
     * trace and yields a placeholder text.
     */
    private String l10n(String key, Object[] args) {
        try {
            String format = ResourceBundle.getBundle(
                    "com.jalnotor.tta.server.log.LoggingLogPolicyMessage").getString(key);
            return MessageFormat.format(format, args);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "<< localised message missing >>";
        }
    }

    /**
     * filterErrorEvent builds and returns a LogEvent with
     * explicitly defined LogMessageText.
     */
    public final LogEvent filterErrorEvent() {
        // All three error events of this policy are the same "error" event, category
        // "server/logging/error", to which LogManager attaches fallback sinks.
        return getLogEvent("error");
    }

    /**
     * filterErrorMessage builds and returns a LogMessage with explicitly
     * defined LogMessageText for Throwable, String.
     */
    public final LogMessage filterErrorMessage(Throwable e,
            String filter) {

        String problem = "Syntax error in the log filter - missing \":\".\n"
                + "The log filter was: " + LogPolicy.toString(filter) + " ";
        String impact = "Some log messages may not be written to the correct destination.";
        String resolution = "Run Array Manager and fix the log filter. "
                + "Log filters have the format:\n"
                + "component/subcomponent/severity:destination";
        Object explanation = getErrorExplanation(problem, impact, resolution);
        // ThreadDumpSink checks the "java-exception" field for an OutOfMemoryError.
        return getErrorMessage().setExplanation(explanation).setField(
                "event", "filterError").setField("java-exception",
                e).setField("log-filter", filter);
    }

    /**
     * filterError builds and logs a message with explicitly defined
     * LogMessageText.
     */
    public final void filterError(Throwable e, String filter) {
        LogEvent event = filterErrorEvent();
        // The message is built only when the event has a listener.
        if (event.test()) {
            event.log(filterErrorMessage(e, filter));
        }
    }

    /**
     * beanLookupErrorEvent builds and returns a LogEvent with explicitly
     * defined LogMessageText.
     */
    public final LogEvent beanLookupErrorEvent() {
        return getLogEvent("error");
    }

    /**
     * beanLookupErrorMessage builds and returns a LogMessage with explicitly
     * defined LogMessageText for Throwable, String, String.
     */
    public final LogMessage beanLookupErrorMessage(Throwable e,
            String category, String destination) {

        String problem = "Failed to look up a bean.\n" + "Category: "
                + LogPolicy.toString(category) + "\n" + "Destination: "
                + LogPolicy.toString(destination) + "\n" + "Exception was: "
                + LogPolicy.toString(e) + "";
        String impact = "Some log messages may not be written to the correct destination.";
        String resolution = "Run Array Manager and fix the log filter referring to the bean.";
        Object explanation = getErrorExplanation(problem, impact, resolution);
        return getErrorMessage().setExplanation(explanation).setField(
                "event", "beanLookupError").setField("java-exception",
                e).setField("log-category", category).setField(
                "log-sink", destination);
    }

    /**
     * beanLookupError builds and logs a message with explicitly defined
     * LogMessageText.
     */
    public final void beanLookupError(Throwable e, String category,
            String destination) {
        LogEvent event = beanLookupErrorEvent();
        if (event.test()) {
            event.log(beanLookupErrorMessage(e, category,
                    destination));
        }
    }

    /**
     * fileCreationErrorEvent builds and returns a LogEvent with explicitly
     * defined LogMessageText.
     */
    public final LogEvent fileCreationErrorEvent() {
        return getLogEvent("error");
    }

    /**
     * fileCreationErrorMessage builds and returns a LogMessage with explicitly
     * defined LogMessageText for Throwable, String, String.
     */
    public final LogMessage fileCreationErrorMessage(Throwable e,
            String category, String destination) {

        // Arguments follow the same order as for bean lookup errors.
        String problem = "Failed to create a log file.\n" + "Category: "
                + LogPolicy.toString(category) + "\n" + "Destination: "
                + LogPolicy.toString(destination) + "\n" + "Exception was: "
                + LogPolicy.toString(e) + "";
        String impact = "Some log messages may not be written to the correct destination.";
        String resolution = "Make sure there's enough free disk space.";
        Object explanation = getErrorExplanation(problem, impact, resolution);
        return getErrorMessage().setExplanation(explanation).setField(
                "event", "fileCreationError").setField(
                "java-exception", e)
                .setField("log-category", category).setField("log-sink",
                        destination);
    }

    /**
     * fileCreationError builds and logs a message with explicitly defined
     * LogMessageText.
     */
    public final void fileCreationError(Throwable e, String category,
            String destination) {
        LogEvent event = fileCreationErrorEvent();
        if (event.test()) {
            event.log(fileCreationErrorMessage(e, category,
                    destination));
        }
    }

}
