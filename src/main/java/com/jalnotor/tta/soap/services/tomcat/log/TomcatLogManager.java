/*
 * Builds log routing from category:destination lines read from a reader at construction. Each
 * destination gets a FileSink listener, registered with LogEventManager for its category.
 * updateLogFilters parses the lines into a new FilterMapping and diffs it against the old one in
 * both directions. It adds listeners for new pairs, removes those for dropped pairs, then swaps
 * the mapping and prunes sinks no longer referenced. Parse and file errors collect in errors and
 * are logged through TomcatLoggingLogPolicy after the update. The pool is keyed by destination
 * text, so lines naming the same destination share one sink.
 */
package com.jalnotor.tta.soap.services.tomcat.log;

import com.jalnotor.cid.log.FileSink;
import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogEventManager;
import com.jalnotor.cid.log.LogListener;
import com.jalnotor.cid.log.LogMessage;

import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TomcatLogManager {

    // table of id's with log listeners
    private Hashtable listenerPool;
    // mapping between category and listener
    private FilterMapping mappings;

    /**
     * Holds LogMessage objects collected during parsing; logErrors empties it.
     */
    private Vector errors;

  /**
   * @param reader  a reader from where the log filters may be read
   */
  public TomcatLogManager(Reader reader) {
    // These fields must exist before updateLogFilters runs, because it reads all three.
    listenerPool = new Hashtable(2);
    mappings = new FilterMapping();
    errors = new Vector();
    // The current mapping starts empty, so the first update adds every parsed pair and removes
    // none.
    updateLogFilters(reader);
  }

    /**
     * Maps each category to a Vector of its listeners.
     */
    private static class FilterMapping {
	Hashtable mappings = new Hashtable(2);
	public int size() {
	    return mappings.size();
	}
	/**
	 * Adding a listener a category already has changes nothing.
	 */
	public void addMapping(String category, LogListener listener) {
	    if (mappings.containsKey(category)) {
		Vector listeners = (Vector)mappings.get(category);
		if (!listeners.contains(listener)) {
		    listeners.addElement(listener);
		}
	    } else {
		Vector listeners = new Vector(2);
		listeners.addElement(listener);
		mappings.put(category, listeners);
	    }
	}
	/**
	 * Replaces any existing list for the category, unlike the single-listener form.
	 */
	public void addMapping(String category, Enumeration listeners) {
	    Vector listenerList = new Vector(2);
	    while (listeners.hasMoreElements()) {
		listenerList.addElement(listeners.nextElement());
	    }
	    mappings.put(category, listenerList);
	}
	public boolean containsListener(LogListener listener) {
	    Enumeration vectors = mappings.elements();
	    while (vectors.hasMoreElements()) {
		Vector listenerList = (Vector)vectors.nextElement();
		if (listenerList.contains(listener)) {
		    return true;
		}
	    }
	    return false;
	}
	public Enumeration getCategories() {
	    return mappings.keys();
	}
	public Enumeration getCategoryListeners(String category) {
	    // An unknown category yields null here and throws NullPointerException. Callers pass only
	    // categories taken from getCategories.
	    return ((Vector)mappings.get(category)).elements();
	}
	/**
	 * Returns the pairs in other that are missing here. Example: this {a:[X]} and other {a:[X,Y],
	 * b:[Z]} give {a:[Y], b:[Z]}.
	 */
	public FilterMapping diff(FilterMapping other) {
	    FilterMapping result = new FilterMapping();
	    Enumeration categories = other.getCategories();
	    while (categories.hasMoreElements()) {
		String category = (String)categories.nextElement();
		if (mappings.containsKey(category)) {
		    Vector listeners = (Vector)mappings.get(category);
		    Enumeration otherListeners = other.getCategoryListeners(category);
		    while (otherListeners.hasMoreElements()) {
			LogListener otherListener = (LogListener)otherListeners.nextElement();
			if (!listeners.contains(otherListener)) {
			    result.addMapping(category, otherListener);
			}
		    }
		} else {
		    result.addMapping(category, other.getCategoryListeners(category));
		}
	    }
	    return result;
	}
    }

    // read in the log filters configuration file and refresh everything
    private void updateLogFilters(Reader r) {
	FilterMapping newmappings = new FilterMapping();
	LineNumberReader in = new LineNumberReader(r);
	while (true) {
	    String line = null;
	    try {
		line = in.readLine();
		if (line != null) {
		    line = line.trim();
		} else {
		    // Reading stops at end of input or on an IOException; the lines read so far are still
		    // applied.
		    break; // Normal exit
		}
	    } catch (IOException e) {
		break;
	    }
	    //check if empty line or if the line is a comment
	    if (line.equals("") || line.startsWith("#")) {
		continue;
	    }
	    // We have a possible category:destination mapping
	    int separator = line.indexOf(':');
	    if (separator < 0) {
		// The line is skipped and an error recorded with its line number.
		errors.addElement(TomcatLoggingLogPolicy.POLICY.filterErrorMessage(new IOException("Missing ':' at line "+in.getLineNumber()), line));
		continue;
	    }
	    String category = line.substring(0, separator).trim().toLowerCase();
	    String logfileid = line.substring(separator+1).trim();
	    LogListener listener = (LogListener)listenerPool.get(logfileid);
	    if (listener == null) {
		try {
		    // A destination starting with the file separator is used as an absolute path; any
		    // other is placed under getLogDirectory.
		    if (logfileid.startsWith(File.separator)) {
			listener = makeFileSink(new File(logfileid));
		    } else {
			listener = makeFileSink(new File(getLogDirectory(), logfileid));
		    }
		    // Keyed by the raw text, so "a.log" and an absolute path to the same file become
		    // separate sinks.
		    listenerPool.put(logfileid, listener);
		} catch (IOException e) {
		    // If the sink cannot be created, the pair is dropped and an error recorded.
		    errors.addElement(TomcatLoggingLogPolicy.POLICY.fileCreationErrorMessage(e,category,logfileid));
		    continue;
		}
	    }
	    newmappings.addMapping(category, listener);
	}
	// Both diffs are taken against the old mapping before it is replaced.
	addListeners(mappings.diff(newmappings));
	removeListeners(newmappings.diff(mappings));
	mappings = newmappings;
	// Runs after the swap, so only sinks used by the new mapping stay in the pool.
	cleanListnerPool();
	if (errors.size()!=0) { logErrors(); }
    }

    private void cleanListnerPool() {
	Enumeration keys = listenerPool.keys();
	while (keys.hasMoreElements()) {
	    Object key = keys.nextElement();
	    if (!mappings.containsListener((LogListener)listenerPool.get(key))) {
		listenerPool.remove(key);
	    }
	}
    }

    private void logErrors() {
	Enumeration error_iter = errors.elements();
	while (error_iter.hasMoreElements()) {
	    LogMessage error = (LogMessage)error_iter.nextElement();
	    // Each stored error goes to the "error" event when its test passes; the list is cleared
	    // either way.
	    LogEvent event = TomcatLoggingLogPolicy.POLICY.getLogEvent("error");
	    if (event.test()) {
		event.log(error);
	    }
	}
	errors.removeAllElements();
    }

    /**
     * Adds listeners by mapping
     */
    private void addListeners(FilterMapping diff) {
	Enumeration categories = diff.getCategories();
	while (categories.hasMoreElements()) {
	    String category = (String)categories.nextElement();
	    Enumeration listeners = diff.getCategoryListeners(category);
	    while (listeners.hasMoreElements()) {
		LogEventManager.addLogListener(category, (LogListener)listeners.nextElement());
	    }
	}
    }

    /**
     * Remove listeners by mapping
     */
    private void removeListeners(FilterMapping diff) {
	Enumeration categories = diff.getCategories();
	while (categories.hasMoreElements()) {
	    String category = (String)categories.nextElement();
	    Enumeration listeners = diff.getCategoryListeners(category);
	    while (listeners.hasMoreElements()) {
		LogEventManager.removeLogListener(category, (LogListener)listeners.nextElement());
	    }
	}
    }

    private FileSink makeFileSink(File f) throws IOException {
	return new FileSink(f);
    }

    /**
     * @return an enumeration of all the available log listeners
     */
    public Enumeration getLogListeners() {
	// Enumerates the live pool, which reflects the last update.
	return listenerPool.elements();
    }

    /**
     * @return the directory where logs are placed by default
     */
    public String getLogDirectory() {
	// An unset tomcat.home makes this "null" followed by the separator and "logs".
	return System.getProperty("tomcat.home") + System.getProperty("file.separator") + "logs";
    }
}
