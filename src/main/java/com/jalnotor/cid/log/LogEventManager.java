package com.jalnotor.cid.log;

import com.jalnotor.cid.common.FilterEnumeration;
import com.jalnotor.cid.common.Match;
import com.jalnotor.cid.event.EventAdaptor;
import com.jalnotor.cid.event.EventManager;
import com.jalnotor.cid.event.ListenerInfo;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Implementation of the EventManager for LogEvents.  This keeps track of
 * the categories created.
 *
 * @see EventManager
 * @see LogListener
 */
public class LogEventManager extends EventManager {
    private static LogEventManager globalLogEventManager = null;
    // queue policy limit passed to the managed event queue
    private final static int MAXIMUM_QUEUE_SIZE = 40;

    /**
     * Create a new LogEventManager. This constructor should not be
     * called directly. You should always use getEventManager() to
     * retrieve a unique instance of this object to guarantee that
     * everyone is communicating on the same log channel.
     */
    protected LogEventManager()
    {
	super("Logging",null/*default threadgroup*/);
        getManagedEventQueue().setQueuePolicy(MAXIMUM_QUEUE_SIZE);
    }

    public static synchronized LogEventManager getEventManager() {
	if(globalLogEventManager == null) {
	    globalLogEventManager = new LogEventManager();
	}
	return globalLogEventManager;
    }

    /**
     * Logs a text message under the given category.
     */
    public static void log(Object source, String category, String text) {
	LogEventManager
	  .getEventManager()
	  .fireEvent(new LogEvent(source, category, new StringMessage(text)));
    }

    /**
     * The null listener makes this only create or look up the category's adaptor, because
     * LogEventAdaptor ignores null listeners.
     */
    public static LogEventAdaptor registerCategory(String category) {
	return 
	  (LogEventAdaptor)
	  getEventManager().addEventListener(new LogListenerInfo(category,null));
    }

    /**
     * The wildcard is matched against the names of all registered categories, which are the table
     * keys.
     */
    public static Enumeration matchingCatgories(String wildcard) {
	return new FilterEnumeration(wildcard,getEventManager().getTable().keys());
    }

    /**
     * Adds the listener to every category matching the pattern, both the
     * categories registered now and those registered later.
     */
    public static void addLogListener(String pattern,LogListener l) {
	getEventManager().addEventListenerPattern(pattern,l);
    }

    public static void removeLogListener(String pattern,LogListener l) {
        getEventManager().removeEventListener(new LogListenerInfo(pattern,l));
    }

    public static LogEventAdaptor getLogEventAdaptor(String category) {
	return (LogEventAdaptor)getEventManager().getAdaptor(category);
    }

    public static Hashtable getLogEventAdaptorTable() {
	return getEventManager().getTable();
    }
    private Vector listenerPatterns = new Vector();
    /**
     * Existing categories are handled first. The pattern is then stored so that getEventAdaptor
     * adds l to any category created later.
     */
    protected void addEventListenerPattern(String pattern,LogListener l) {
	String match;
	// first add this pattern to all currently registered adaptors
	Enumeration e = matchingCatgories(pattern);
        while(e.hasMoreElements()) {
            match = (String)e.nextElement();
            addEventListener(new LogListenerInfo(match,l));
        }
	// then make sure we keep the pattern so we can check against any
	// new adaptors that show up.
	listenerPatterns.addElement(new PatternListenerPair(pattern,l));
    }

    /**
     * An event whose category has no adaptor is dropped. Events built through LogEvent's public
     * constructors register their category first.
     */
    public void fireEvent(EventObject event) {
	if(!(event instanceof LogEvent)) {
	    throw new IllegalArgumentException("Only LogEvents are understood.");
	}
	// just find the table adaptor and fire the event
	EventAdaptor a = (EventAdaptor)getTable().get(((LogEvent)event).getCategory());
	if(a != null) {
	    a.fireEvent(event);
	}
    }

    public void flushAllLogs() {
	flushAllLogs("*");
    }

    public void flushAllLogs(String pattern) {
	Hashtable table = getTable();
        synchronized(table) {
	    LogEventAdaptor adaptor;
	    Enumeration e = new FilterEnumeration(pattern,table.keys());
	    // stop when there are no more elements
	    while(e.hasMoreElements()) {
		// Every key in the table is expected to map to a LogEventAdaptor.
		adaptor = (LogEventAdaptor)table.get(e.nextElement());
		adaptor.flushLogs();
	    }
	}
    }

    /**
     * Creation happens under the table lock. A new adaptor receives the listeners of every stored
     * matching pattern before it appears in the table.
     */
    protected EventAdaptor getEventAdaptor(ListenerInfo listenerInfo) {
        synchronized(getTable()) {
            String category = ((LogListenerInfo)listenerInfo).category;
            LogEventAdaptor adaptor = (LogEventAdaptor)getTable().get(category);
            if(adaptor == null) {
                adaptor = new LogEventAdaptor(category,getEventDispatcherQueue());
                // add any interested patterns on this Adaptor.
                PatternListenerPair pattern;
                Enumeration e = listenerPatterns.elements();
                // stop when there are no more elements
                while(e.hasMoreElements()) {
                    pattern = (PatternListenerPair)e.nextElement();
                    if(pattern.match(category)) {
                        adaptor.addEventListener(new ListenerInfo(pattern.getListener()));
                    }
                }
                // don't forget to add this to the table.
                getTable().put(category,adaptor);
            }
            return adaptor;
        }
    }

    public void removeEventListener(ListenerInfo listenerInfo) {
	LogListener listener = (LogListener)listenerInfo.listener;
	// A plain ListenerInfo means the listener is removed everywhere: it is detached from all
	// adaptors and all of its patterns are forgotten. The enumeration restarts after each removal
	// because the vector shifts.
	if(!(listenerInfo instanceof LogListenerInfo)) {
	    // close the listenerPattern linked to this listener.
	    listener.detachAllAdaptors();
	    try {
		PatternListenerPair pattern;
		Enumeration e = listenerPatterns.elements();
		while(e.hasMoreElements()) {
		    pattern = (PatternListenerPair)e.nextElement();
		    if(pattern.getListener() == listenerInfo.listener) {
			listenerPatterns.removeElement(pattern);
			e = listenerPatterns.elements();
		    }
		}
            } catch(NoSuchElementException e) {
            }
	    return;
	}
	// A LogListenerInfo removes only the pattern equal to this category, with a null-safe compare.
	// The listener's other patterns are collected as still active.
	String category = ((LogListenerInfo)listenerInfo).category;
        synchronized(listenerPatterns) {
	    // go through every listenerPattern and look for any that have this
	    // category and listener.  If we find any that aren't an exact match
	    // then store the pattern in a vector so we can run through
	    // the adaptors and see if any need to keep a listener around
	    PatternListenerPair pattern;
	    Vector activePatterns = new Vector();
	    Enumeration e = listenerPatterns.elements();
	    while(e.hasMoreElements()) {
		pattern = (PatternListenerPair)e.nextElement();
		if(pattern.getListener() == listenerInfo.listener) {
		    if(pattern.getPattern() == category
		      || (category != null && category.equals(pattern.getPattern()))) {
			listenerPatterns.removeElement(pattern);
			e = listenerPatterns.elements();
			continue;
		    }
		    if(!activePatterns.contains(pattern.getPattern())) {
			activePatterns.addElement(pattern.getPattern());
		    }
		}
	    }
	    // check the adaptors to make sure they aren't matched by one of
	    // the "active" patterns we now know about.  If so then just
	    // leave this listener where it is.
	    Enumeration adaptorCategories = matchingCatgories(category);
	    nextAdaptor:
	    while(adaptorCategories.hasMoreElements()) {
	        String adaptorCategory = (String)adaptorCategories.nextElement();
                LogEventAdaptor adaptor = 
		    (LogEventAdaptor)getTable().get(adaptorCategory);
                if(adaptor == null) { 
                    continue;
                }
		for(int i = activePatterns.size()-1;i>=0;--i) {
		    if(Match.matchGlob(
		      (String)activePatterns.elementAt(i),adaptorCategory)) {
			continue nextAdaptor;
		    }
		}
	        adaptor.removeEventListener(listenerInfo);
	    }
        }
    }
}
