/*
 * Keeps the global logging service's category-to-listener subscriptions in step with a text log
 * filter. Each filter line of the form category:destination is parsed into a FilterMapping. A
 * destination is resolved to a bean lookup, an absolute file or a file under the log directory,
 * and one listener per destination text is shared through a pool. The new mapping is compared with
 * the current one in both directions, so only changed pairs are added to or removed from
 * LogEventManager. It then becomes current, and pooled listeners it no longer uses are dropped.
 * Parse and sink errors are queued and logged at the end, and a config change listener reruns the
 * whole update.
 */
package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.FileSink;
import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogEventManager;
import com.jalnotor.cid.log.LogListener;
import com.jalnotor.cid.log.LogMessage;
import com.jalnotor.tta.common.config.ConfigChangeEvent;
import com.jalnotor.tta.common.config.ConfigChangeListener;
import com.jalnotor.tta.common.config.ConfigException;
import com.jalnotor.tta.server.config.IServerPolicy;
import com.jalnotor.tta.server.server.JServerError;

import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * A class implementing logging policy by maintaining the
 * output and destination set for all log messages.
 * 
 */
public class LogManager {

    /**
     * Registered by the constructor on the server config, so each config change rebuilds the
     * filter from the policy and reapplies it through updateLogFilters.
     */
    private class ConfigUpdateListener implements ConfigChangeListener {

        public void configChanged(ConfigChangeEvent event) {
            try {
                updateLogFilters(new FilterReader(policy));
            } catch (IOException e) {
            }
        }
    }

    // logging specific constants
    public static final String JSERVER_LOG_FILE_SUFFIX = ".jsl";

    /**
     * Builds the filter reader from the policy; an IOException from creating it propagates out of
     * this constructor.
     */
    public LogManager(IServerPolicy policy) throws IOException, ConfigException {
        this(policy, new FilterReader(policy));
    }

    public LogManager(IServerPolicy policy, Reader filterReader)
            throws ConfigException {
        // policy must be set before updateLogFilters, which uses it for bean lookups and the log
        // directory. Field initializers have already run, so mappings already holds the fallback
        // mapping, or an empty one, for the first diff.
        this.policy = policy;

        updateLogFilters(filterReader);

        // Registered only after the initial filter is applied, so reloads start from the mapping
        // this constructor built.
        policy.getServerConfig().addConfigChangeListener(new ConfigUpdateListener());
    }

    // create and add listener if we need to
    private void updateLogFilters(Reader filterReader) {
        // Rebuilds the whole mapping from scratch on each call, so a line deleted from the filter
        // also removes its subscriptions.
        String categoryDescription;
        String filterLine;
        String destinationString;
        LogListener destination;

        // get and parse log filter list
        FilterMapping mapping = new FilterMapping();
        // Wrapping in LineNumberReader lets the missing-colon error report which line failed.
        LineNumberReader lReader = new LineNumberReader(filterReader);
        int ci;
        while (true) {
            try {
                // An unreadable filter aborts the update with JServerError before the current
                // mappings are touched.
                filterLine = lReader.readLine();
            } catch (IOException ioException) {
                throw new JServerError(ioException, true, true);
            }
            if (filterLine == null)
                break;
            // Only exactly empty lines are skipped; a line of spaces has no ':' and is queued as a
            // filter error.
            if (filterLine.equals("")) // Ignore blank lines
                continue;
            // Splits at the first colon, so the destination may contain further colons. For
            // example, " Server/Logging/Error : app.log" gives category "server/logging/error" and
            // destination "app.log"; the category is trimmed and lowercased, the destination only
            // trimmed.
            ci = filterLine.indexOf(':');
            if (ci >= 0) {
                categoryDescription = filterLine.substring(0, ci)
                        .trim().toLowerCase();
                destinationString = filterLine.substring(ci + 1)
                        .trim();
            } else {
                // Called after readLine, getLineNumber gives the 1-based number of the line just
                // read. The error is queued rather than logged, and the line is skipped.
                errors.addElement(LoggingLogPolicy.POLICY.filterErrorMessage(
                        new IOException("Missing ':' at line "
                                + lReader.getLineNumber()),
                        filterLine));
                continue;
            }

            // map the category to the corresponding destination(s)
            // and add a log listener for each new mapping.
            destination = (LogListener) listenerPool.get(destinationString);
            // A destination already pooled, from an earlier line or an earlier update, reuses the
            // same listener object, so the diff sees that pair as unchanged and does not register
            // it again.
            if (destination == null) // create sink
            {
                // A destination starting with "..." is a name in the naming context, like the
                // console and syslog bean locations. A naming failure skips just this line, while
                // a config failure aborts the update.
                if (destinationString.startsWith("...")) {
                    try {
                        destination = (LogListener) policy
                                .getInitialTFNContext().lookup(
                                        destinationString);
                    } catch (NamingException nE) {
                        errors.addElement(LoggingLogPolicy.POLICY
                                .beanLookupErrorMessage(nE,
                                        categoryDescription,
                                        destinationString));
                        continue;
                    } catch (ConfigException cE) {
                        throw new JServerError(cE, true, true);
                    }
                } else if (destinationString.startsWith(File.separator)) {
                    try {
                        // A destination starting with the platform file separator is used as an
                        // absolute path.
                        destination = makeFileSink(new File(destinationString));
                    } catch (IOException fE) {
                        errors.addElement(LoggingLogPolicy.POLICY
                                .fileCreationErrorMessage(fE,
                                        categoryDescription,
                                        destinationString));
                        continue;
                    }
                } else {
                    try {
                        // Any other destination is a file name resolved under the policy's log
                        // directory; for example, "app.jsl" becomes that directory joined with
                        // app.jsl.
                        destination = makeFileSink(
                        // filter entry is a file name:
                        // interpret relative to logging root
                                new File(policy.getLogDirectory(),
                                        destinationString));
                    } catch (IOException fE) {
                        errors.addElement(LoggingLogPolicy.POLICY
                                .fileCreationErrorMessage(fE,
                                        categoryDescription,
                                        destinationString));
                        continue;
                    }
                }

                // Only listeners that were created successfully reach the pool, because failed
                // lines continue before this point.
                listenerPool.put(destinationString, destination);
            }
            // Naming the same category and destination on two lines adds the listener only once.
            mapping.addMapping(categoryDescription, destination);
        }
        // Add new log listeners to the log file manager
        addListeners(mappings.diff(mapping));
        // Remove current obsolete log listeners from the log file manager
        removeListeners(mapping.diff(mappings));
        // Both diffs above must compare against the old mappings, so the swap comes after them.
        // Example: old {error:[A]} and new {error:[A,B], info:[C]} add error→B and info→C and
        // remove nothing; a later filter without B removes error→B.
        mappings = mapping;

        // Runs after the swap, so the pool is pruned against the new mappings.
        cleanListnerPool();

        // Errors are logged last, after the new sinks are subscribed, so a filter that routes the
        // error category already receives them.
        if (errors.size() != 0)
            logErrors();

    }

    /**
     * Clean out unused file sinks from the pool.
     */
    private void cleanListnerPool() {
        // Forgets pooled listeners that appear under no category of the current mappings, so a
        // later line naming the same destination creates a fresh sink.
        for (Enumeration e = listenerPool.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            LogListener sink = (LogListener) listenerPool.get(key);
            if (!mappings.containsListener(sink))
                listenerPool.remove(key);
        }

    }

    /**
     * Log messages for errors discovered while constructing the sink mapping.
     */
    private void logErrors() {
        // Drains the queued errors through LoggingLogPolicy's "error" event, whose category is
        // "server/logging/error".
        Enumeration e = errors.elements();
        while (e.hasMoreElements()) {
            LogMessage m = (LogMessage) e.nextElement();

            LogEvent event;

            event = LoggingLogPolicy.POLICY.getLogEvent("error");
            // When the event's test fails, the console and syslog sinks are subscribed to that
            // category first, so the message is still written somewhere.
            if (event.test()) {
                event.log(m);
            } else {
                // if no listener is set for a sink,
                // we'll use our own log sinks to output the errors.
                createConsoleSink();
                createSyslogSink();
                event.log(m);
            }
        }

        // clean up
        errors.removeAllElements();

    }

    /**
     * Create a console sink and add it to the error category.
     */
    private void createConsoleSink() {

        LogListener console;

        // Reuses a pooled console sink. Otherwise it looks up the console bean and falls back to a
        // new ConsoleSink when the name is not bound; a config failure aborts with JServerError.
        if (listenerPool
                .containsKey(consoleSinkLocation)) {
            console = (LogListener) listenerPool
                    .get(consoleSinkLocation);
        } else {
            try {
                console = (LogListener) policy.getInitialTFNContext().lookup(
                        consoleSinkLocation);
            } catch (NamingException nE) {
                console = new ConsoleSink();
            } catch (ConfigException cE) {
                throw new JServerError(cE, true, true);
            }
            listenerPool
                    .put(consoleSinkLocation,
                            console);
        }

        // Recording the pair keeps the console sink pooled at the next clean, and lets the next
        // filter update remove this subscription if the filter does not name it.
        mappings.addMapping("server/logging/error", console);

        LogEventManager.addLogListener("server/logging/error", console);
    }

    /**
     * Create a syslog sink.
     */
    private void createSyslogSink() {

        LogListener syslog;

        // Same lookup order as the console sink, but the syslog sink is subscribed without being
        // recorded in mappings.
        if (listenerPool
                .containsKey(syslogSinkLocation)) {
            syslog = (LogListener) listenerPool
                    .get(syslogSinkLocation);
        } else {
            try {
                syslog = (LogListener) policy.getInitialTFNContext().lookup(
                        syslogSinkLocation);
            } catch (NamingException nE) {
                syslog = new SyslogSink();
            } catch (ConfigException cE) {
                throw new JServerError(cE, true, true);
            }
            listenerPool.put(syslogSinkLocation,
                    syslog);
        }

        LogEventManager.addLogListener("server/logging/error", syslog);
    }

    /**
     * Add the given file as a destination for the given category.
     * 
     * @param file
     *            the destination file name
     * @param category
     *            the category to use the given destination for
     */
    public LogListener addListener(String file, String category)
            throws IOException {
        // The sink is subscribed directly and is neither pooled nor recorded in mappings, so
        // filter updates do not remove it; callers keep the returned listener for removeListener.
        FileSink sink = makeFileSink(new File(file));
        LogEventManager.addLogListener(category, sink);
        return sink;
    }

    /**
     * Remove the specified <category, LogListener> pair from the global
     * logging service.
     */
    public void removeListener(String category, LogListener listener) {
        LogEventManager.removeLogListener(category, listener);
    }

    /**
     * Adds a set of listeners to the logging system. This requires a
     * "listener2category" mapping in that we must register each listener with
     * the category service once for each category specified by the log policy.
     */
    private void addListeners(FilterMapping listeners) {
        Enumeration categories = listeners.getCategories();
        while (categories.hasMoreElements()) {
            String category = (String) categories.nextElement();
            Enumeration ll = listeners.getCategoryListeners(category);
            while (ll.hasMoreElements())
                LogEventManager.addLogListener(category,
                        (LogListener) ll.nextElement());
        }
    }

    /**
     * Remove all specified listener-to-category pairs from our subscriptions in
     * the global logging service.
     */
    private void removeListeners(FilterMapping listeners) {
        Enumeration categories = listeners.getCategories();
        while (categories.hasMoreElements()) {
            String category = (String) categories.nextElement();
            Enumeration ll = listeners.getCategoryListeners(category);
            while (ll.hasMoreElements())
                LogEventManager.removeLogListener(category,
                        (LogListener) ll.nextElement());
        }
    }

    /**
     * Only the file name is checked: names ending in .jsl get a JServerFileSinkImpl, everything
     * else an ArchivableFileSinkImpl.
     */
    FileSink makeFileSink(File file) throws IOException {
        if (file.getName().endsWith(JSERVER_LOG_FILE_SUFFIX))
            return new JServerFileSinkImpl(file);
        else
            return new ArchivableFileSinkImpl(file);
    }

    // A mapping between categories and a Vector of listeners.
    private static class FilterMapping {
        /**
         * Maps each category string to a Vector of its listeners.
         */
        Hashtable mappings;

        FilterMapping() {
            mappings = new Hashtable(2);
        }

        public int size() {
            return mappings.size();
        }

        /**
         * Appends the sink to the category's list unless an equal listener is already there.
         */
        public void addMapping(String category, LogListener sink) {

            if (mappings.containsKey(category)) {
                Vector listeners = (Vector) mappings.get(category);
                if (!listeners.contains(sink))
                    listeners.addElement(sink);
            } else {
                Vector listeners = new Vector(2);
                listeners.addElement(sink);
                this.mappings.put(category, listeners);
            }
        }

        /**
         * Replaces any existing list for the category with a copy of the enumerated listeners,
         * without checking for duplicates.
         */
        public void addMapping(String category, Enumeration listeners) {
            Vector ll = new Vector(2);
            while (listeners.hasMoreElements())
                ll.addElement(listeners.nextElement());
            this.mappings.put(category, ll);
        }

        public boolean containsListener(LogListener listener) {
            for (Enumeration e = mappings.elements(); e.hasMoreElements();) {
                Vector listeners = (Vector) e.nextElement();
                if (listeners.contains(listener))
                    return true;
            }
            return false;
        }

        public Enumeration getCategories() {
            return mappings.keys();
        }

        /**
         * The category must be present; for an absent one, get returns null and this throws
         * NullPointerException.
         */
        public Enumeration getCategoryListeners(String category) {
            return ((Vector) mappings.get(category)).elements();
        }

        /**
         * Compute and return the set of unique <category, LogListener> pairs
         * relative to the current FilterMapping.
         * 
         * @param filterMapping
         *            the second filter mapping
         * @return the unique <category, LogListener> pairs
         */
        public FilterMapping diff(FilterMapping filterMapping) {
            FilterMapping newMapping = new FilterMapping();
            Enumeration otherCategories = filterMapping.getCategories();
            while (otherCategories.hasMoreElements()) {
                String category = (String) otherCategories.nextElement();
                // A category found only in the other mapping contributes all its listeners, and a
                // shared category contributes only the listeners this one lacks. Categories found
                // only here are ignored, so a.diff(b) yields the pairs in b that are missing from
                // a.
                if (this.mappings.containsKey(category)) { // Found matching
                    // category
                    Vector localListeners = (Vector) this.mappings
                            .get(category);
                    Enumeration otherListeners = filterMapping
                            .getCategoryListeners(category);
                    while (otherListeners.hasMoreElements()) {
                        LogListener otherLL = (LogListener) otherListeners
                                .nextElement();
                        if (!localListeners.contains(otherLL))
                            newMapping.addMapping(category, otherLL);
                    }
                } else {
                    newMapping.addMapping(category,
                            filterMapping.getCategoryListeners(category));
                }
            }
            return newMapping;
        }

    }

    /**
     * Enumerates the pooled filter and fallback sinks, which excludes listeners added through
     * addListener.
     */
    public Enumeration getLogListeners() {
        return listenerPool.elements();
    }

    // fields
    IServerPolicy policy;

    /**
     * Destination text to listener, so repeated destinations share one sink across lines and
     * updates.
     */
    Hashtable listenerPool = new Hashtable(2);

    /**
     * Initialized before the constructor body runs. If setupFallbackErrorLogs has run, the first
     * update diffs against the fallback mapping and unsubscribes its "*error" console unless the
     * filter names it.
     */
    FilterMapping mappings = (defaultMapping == null) ? new FilterMapping()
            : defaultMapping;

    /**
     * Messages queued by updateLogFilters and emptied by logErrors at the end of each update.
     */
    private Vector errors = new Vector();

    private final String consoleSinkLocation = ".../_bean/com.jalnotor.tta.server.log.ConsoleSink";

    private final String syslogSinkLocation = ".../_bean/com.jalnotor.tta.server.log.SyslogSink";

    /**
     * Fallback mapping that sends all error categories to the console.
     */
    static FilterMapping defaultMapping = null;

    /**
     * Acts only on the first call; later calls find defaultMapping set and do nothing. The console
     * is subscribed to "*error" at once, and managers created afterwards start from this mapping.
     */
    public static synchronized void setupFallbackErrorLogs() {
        if (defaultMapping == null) {
            defaultMapping = new FilterMapping();
            String errorCategory = "*error";
            ConsoleSink console = new ConsoleSink();
            LogEventManager.addLogListener(errorCategory, console);
            defaultMapping.addMapping(errorCategory, console);
        }
    }
}
