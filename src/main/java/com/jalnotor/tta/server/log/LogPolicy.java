/*
 * Creates and caches log events under a category prefix, and builds the messages and explanations
 * logged through them. getLogEvent returns one event per name, categorised as prefix/name, and
 * keeps it in the table for reuse. Error explanations bundle a problem, an impact and a
 * resolution. The static toString family renders values such as arrays, vectors, exceptions and
 * network addresses as text for those messages.
 */
package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.tta.common.config.BasicServerPolicy;
import com.jalnotor.tta.server.config.ServerPolicy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

public class LogPolicy implements ILogPolicy {
    String categoryPrefix;
    String lineSeparator;
    Dictionary table;

    protected LogPolicy(String categoryPrefix) {
        // Holds two line separators, so an explanation's toString leaves a blank line between
        // problem, impact and resolution.
        this.lineSeparator = System.getProperty("line.separator")
                + System.getProperty("line.separator");
        this.categoryPrefix = categoryPrefix;
        this.table = new Hashtable(3);
    }

    /**
     * returns a log event of a given name. If the event does not exist then it
     * will be created.
     */
    public LogEvent getLogEvent(String name) {

        LogEvent previous = (LogEvent) table.get(name);
        if (previous == null) {
            // Created on first request and then cached by name. For example, prefix
            // "server/logging" and name "error" give category "server/logging/error", which
            // LogManager uses for its own errors.
            String category = categoryPrefix + "/" + name;
            previous = new JServerLogEvent(this, category);
            table.put(name, previous);
        }

        return previous;
    }

    protected Object getExplanation(Object explanation) {
        return explanation;
    }

    protected Object getErrorExplanation(final Object problem,
            final Object impact, final Object resolution) {
        // The anonymous explanation captures the three values. Each getter renders its value with
        // toSimpleString, while toString joins them by plain string concatenation.
        return new IErrorExplanation() {
            public String getProblem() {
                return LogPolicy.toSimpleString(problem);
            }

            public String getImpact() {
                return LogPolicy.toSimpleString(impact);
            }

            public String getResolution() {
                return LogPolicy.toSimpleString(resolution);
            }

            public String toString() {
                return problem + lineSeparator + impact + lineSeparator
                        + resolution;
            }
        };
    }

    protected JServerLogMessage getMessage() {
        return new JServerLogMessage();
    }

    protected JServerLogMessage getErrorMessage() {
        return new JServerLogMessage();
    }

    protected JServerLogMessage getMessage(String explanation) {
        return new JServerLogMessage(getExplanation(explanation));
    }

    protected JServerLogMessage getErrorMessage(String problem, String impact,
            String resolution) {
        return new JServerLogMessage(getErrorExplanation(problem, impact,
                resolution));
    }

    public Object toFormatArgument(Object field) {
        // Numbers, strings and dates pass through unchanged so a formatter can still apply its own
        // number and date patterns; anything else is turned into text first.
        return (field instanceof Number || field instanceof String || field instanceof Date) ? field
                : LogPolicy.toSimpleString(field);
    }

    public static String toSimpleString(Object field) {
        return toString(field, false);
    }

    public static String toString(Object field) {
        return toString(field, true);
    }

    /**
     * returns a string representation of an arbitrary object.
     * 
     * @param field
     *            the object to convert to a string
     */
    static String toString(Object field, boolean allFields) {

        String result;

        if (field == null) {
            result = "null";
        } else if (field instanceof Object[]) {

            // Arrays and Vectors render as {a;b;c}, with each element converted recursively
            // through toString. For example, a nested array with a null gives {1;{x;y};null}, and
            // an empty one gives {}.
            StringBuffer list = new StringBuffer();
            Object[] fields = (Object[]) field;
            int counter;

            list.append("{");
            for (counter = 0; counter < fields.length; counter++) {
                if (counter > 0) {
                    list.append(";");
                }
                list.append(LogPolicy.toString(fields[counter]));
            }

            list.append("}");
            result = list.toString();

        } else if (field instanceof Vector) {

            StringBuffer list = new StringBuffer();
            Vector fields = (Vector) field;
            int counter;

            list.append("{");
            for (counter = 0; counter < fields.size(); counter++) {
                if (counter > 0) {
                    list.append(";");
                }
                list.append(LogPolicy.toString(fields.elementAt(counter)));
            }

            list.append("}");
            result = list.toString();

        } else if (field instanceof Throwable) {
            // A Throwable renders as its full stack trace text.
            Throwable thr = (Throwable) field;
            StringWriter strWriter = new StringWriter();
            PrintWriter pW = new PrintWriter(strWriter);

            thr.printStackTrace(pW);
            pW.flush();

            result = strWriter.getBuffer().toString();
        } else if (field instanceof InetAddress) {
            BasicServerPolicy instance = BasicServerPolicy
                    .getBasicServerPolicy();
            // The checks short-circuit in order, so the server policy is asked about DNS only once
            // config is loaded and the process is a server. In every other case the numeric
            // address is logged without a name lookup.
            if (!BasicServerPolicy.isConfigLoaded() || !instance.isServer()
                    || !ServerPolicy.getServerPolicy().doDNSForLogging()) {
                result = ((InetAddress) field).getHostAddress();
            } else {
                result = ((InetAddress) field).getHostName();
                // we want to do the DNS lookup, so the host name is logged
            }
    
        } else {
            result = field.toString();
        }

        return result;
    }

}
