/*
 * Singleton log policy for the "common/general" category. It builds the task-failure event and its
 * error message, which carries problem, impact and resolution text with the exception attached.
 */
package com.jalnotor.tta.common;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;
import com.jalnotor.tta.server.log.LogPolicy;

/**
 * General logging policy class. Defines the log messages of the common
 * code, such as the tasks a WorkerPool runs.
 * 
 */

public class GeneralLogPolicy extends LogPolicy {
    private GeneralLogPolicy() {
        super(CATEGORY);
    }

    /**
     * CATEGORY is a compile-time constant, so it is already set when this initializer runs the
     * constructor, even though it is declared below.
     */
    public static final GeneralLogPolicy POLICY = new GeneralLogPolicy();

    public static final String CATEGORY = "common/general";

    /**
     * taskFailureEvent builds and returns a LogEvent with
     * explicitly defined LogMessageText.
     */
    public final LogEvent taskFailureEvent() {
        return getLogEvent("error");
    }

    /**
     * taskFailureMessage builds and returns a LogMessage with explicitly
     * defined LogMessageText for Exception.
     */
    public final LogMessage taskFailureMessage(Exception e) {

        String problem = "A task failed.\n" + "Exception was: "
                + LogPolicy.toString(e) + "";
        String impact = "The work of the task was not completed. The worker goes on with the next task.";
        String resolution = "Look at the exception to find out why the task failed.";
        Object explanation = getErrorExplanation(problem, impact, resolution);
        // Marks the message with event "taskFailure" and carries the exception object itself under
        // "java-exception".
        return getErrorMessage().setExplanation(explanation).setField(
                "event", "taskFailure").setField("java-exception", e);
    }

}
