/*
 * Adapts log events for exactly one category. It holds that category's LogListeners and, when a
 * matching event arrives while listening, pushes one guarded dispatcher per listener onto the
 * shared dispatcher queue. Each queued dispatcher later calls its listener's log. Adding or
 * removing a listener also attaches or detaches this adaptor on the listener through Adaptable.
 * flushLogs first asks the queue to fire the pending dispatchers its policy accepts, those holding
 * a LogEvent of this category, and then tells every listener to flush.
 */
package com.jalnotor.cid.log;

import com.jalnotor.cid.event.Adaptable;
import com.jalnotor.cid.event.EventAdaptor;
import com.jalnotor.cid.event.EventDispatchPolicy;
import com.jalnotor.cid.event.EventDispatcher;
import com.jalnotor.cid.event.EventDispatcherQueue;
import com.jalnotor.cid.event.GuardedEventDispatcher;
import com.jalnotor.cid.event.ListenerInfo;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Implementation of the EventAdaptor interface for Log events.
 */
public class LogEventAdaptor implements EventAdaptor {
    /**
     * Set through setListening; events are queued only while this is true and at least one
     * listener is held.
     */
    private boolean listening = true;
    private Vector listeners = new Vector();

    String category;
    EventDispatcherQueue queue;

    public LogEventAdaptor(String category, EventDispatcherQueue queue) {
	this.category = category;
	this.queue = queue;
    }

    public boolean isEmpty() {
	return listeners.isEmpty();
    }

    public boolean isListening() {
	// With listening true but no listeners, this returns false, so LogEvent.test skips building
	// messages for an empty category.
	return listening && listeners.size() > 0;
    }

    public synchronized void setListening(boolean value) {
	listening = value;
    }

    public EventAdaptor addEventListener(ListenerInfo listenerInfo) {
	if(listenerInfo.listener == null) { return this; }
	// Only LogListeners are accepted because fireEvent and flushLogs cast each element to
	// LogListener; the attach call below also requires the listener to be Adaptable.
	if(!(listenerInfo.listener instanceof LogListener)) {
	    throw new IllegalArgumentException("Only LogListeners"
	      + " are valid.");
	}
	synchronized(listeners) {
	    // A listener already present is neither re-added nor re-attached, so attachAdaptor happens
	    // once per listener for this adaptor.
	    if(!listeners.contains(listenerInfo.listener)) {
		listeners.addElement(listenerInfo.listener);
		((Adaptable)listenerInfo.listener).attachAdaptor(this);
	    }
	}
	return this;
    }

    public void removeEventListener(ListenerInfo listenerInfo) {
	synchronized(listeners) {
	    // Only a listener actually held is detached; removing an absent one does nothing.
	    if(listeners.contains(listenerInfo.listener)) {
		listeners.removeElement(listenerInfo.listener);
		((Adaptable)listenerInfo.listener).detachAdaptor(this);
	    }
	}
    }

    public boolean containsEventListener(ListenerInfo listenerInfo) {
	synchronized(listeners) {
	    return listeners.contains(listenerInfo.listener);
	}
    }

    public void flushLogs() {
	// filter the dispatch queue so that we only are notified of log 
        // events that might be interesting.
	EventDispatchPolicy policy =
	new EventDispatchPolicy() {
	    public void start() {}
	    public void stop() {}
	    // Accepts only dispatchers whose event is a LogEvent with a category equal to this
	    // adaptor's; any other event is rejected.
	    public boolean accept(EventDispatcher dispatcher) {
		EventObject event = dispatcher.getEvent();
		if(!(event instanceof LogEvent)) {
		    return false;
		}
		LogEvent logEvent = (LogEvent)event;
		return isInterested(logEvent.getCategory());
	    }
	};
	// Done before the listener flush below, so dispatchers for this category are handed to the
	// queue first.
	queue.fireEvents(policy);

        // Every listener is flushed, even when nothing of this category was queued.
        Enumeration e = listeners.elements();
	// stop when there are no more elements
	while(true) {
	    try {
		((LogListener)e.nextElement()).flushLogs();
	    } catch(NoSuchElementException ex) {
		break;
	    }
	}
    }

    public void log(LogEvent event) {
	// Goes through fireEvent, so the listening and category checks still apply.
	fireEvent(event);
    }

    public String getCategory() {
	return category;
    }

    public boolean isInterested(EventObject event) {
	return
	  event instanceof LogEvent
	  && isInterested(((LogEvent)event).getCategory());
    }

    public boolean isInterested(String category) {
	// Exact, case-sensitive comparison; wildcard patterns are resolved by the manager when
	// listeners are added, not here.
	return this.category.equals(category);
    }

    public void fireEvent(EventObject event) {
	// verify that we really want to log this message.
	if(!isListening()) { return; }

	// verify we got a log event.
	if(!(event instanceof LogEvent)) { return; }

	// verify we're supposed to handle this event
	String category = ((LogEvent)event).getCategory();
	// An event of another category is dropped; for example, an adaptor for "net" ignores an event
	// whose category is "net.io".
	if(!isInterested(category)) { return; }

	// push the event onto the dispatcher
        LogEvent logEvent = (LogEvent)event;
        Enumeration e = listeners.elements();
	// stop when there are no more elements
	while(true) {
	    try {
                LogListener listener = (LogListener)e.nextElement();
                // Each listener gets its own dispatcher, so two listeners give two queue entries
                // for the same event.
                queue.push(new EventDispatcherImpl(listener,logEvent));
	    } catch(NoSuchElementException ex) {
		break;
	    }
	}
    }

    /**
     * Hands the event and listener to GuardedEventDispatcher; dispatch calls the listener's log
     * directly, and toString names both the listener and the event.
     */
    class EventDispatcherImpl extends GuardedEventDispatcher {
        LogListener listener;
        LogEvent event;
        public EventDispatcherImpl(LogListener listener,LogEvent event) {
            super(event,listener);
            this.listener = listener;
            this.event = event;
        }
        public void dispatch() {
            listener.log(event);
        }
        public String toString() {
            return listener.toString() + " - " + event.toString();
        }
    }
}
