/*
 * Routes every listener to one shared adaptor stored under the "*" key of the manager's table.
 * Firing an event through that adaptor pushes one dispatcher per listener onto the managed event
 * queue. When the queue runs a dispatcher, it calls the subclass's abstract dispatch with the
 * event and that single listener. Listeners are wrapped in ListenerInfo before being handed to the
 * superclass, and getEventAdaptor returns the same adaptor whatever listener it is asked about.
 */
package com.jalnotor.cid.event;

import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventObject;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A a simple implementation of the EventManager abstract class.
 * This does nothing more than create adaptors on demand that trivially
 * forward requests along to every listener it contains.
 *
 * @see EventManager
 */
public abstract class SimpleEventManager extends EventManager {
    public SimpleEventManager(String name) {
	this(name,null);
    }

    public SimpleEventManager(String name,ThreadGroup dispatchThreads) {
	super(name,dispatchThreads);
    }

    /**
     * The adaptor's addEventListener ignores a null listener and one already held, so repeated
     * adds leave a single entry.
     */
    public void addEventListener(EventListener e) {
        super.addEventListener(new ListenerInfo(e));
    }

    public void removeEventListener(EventListener e) {
        super.removeEventListener(new ListenerInfo(e));
    }

    /**
     * Subclasses deliver one event to one listener here; it is called when the queue runs a
     * dispatcher built in fireEvent, not during fireEvent itself.
     */
    protected abstract void dispatch(EventObject event,EventListener listener);

    /**
     * Accepts every event, since isInterested is always true; the listener set is shared by the
     * whole manager.
     */
    class SimpleEventAdaptor implements EventAdaptor {
	/**
	 * Add, remove and contains each synchronize on this vector before using it.
	 */
	Vector listeners = new Vector();
	public boolean isEmpty() {
	    return listeners.isEmpty();
	}
	public boolean isInterested(EventObject event) {
	    return true;
	}
	public EventAdaptor addEventListener(ListenerInfo listener) {
	    if(listener.listener == null) { return this; }
	    synchronized(listeners) {
		// Vector.contains compares with equals, so a listener equal to one already held is not
		// added a second time.
		if(!listeners.contains(listener.listener)) {
		    listeners.addElement(listener.listener);
		}
	    }
	    return this;
	}

	public void removeEventListener(ListenerInfo listener) {
	    synchronized(listeners) {
		if(listeners.contains(listener.listener)) {
		    listeners.removeElement(listener.listener);
		}
	    }
	}

	public boolean containsEventListener(ListenerInfo listener) {
	    synchronized(listeners) {
		return listeners.contains(listener.listener);
	    }
	}

	/**
	 * Queues one dispatcher per listener and stops when nextElement throws NoSuchElementException;
	 * with three listeners, three dispatchers carrying the same event are pushed.
	 */
	public void fireEvent(EventObject event) {
            Enumeration e = listeners.elements();
	    // stop when there are no more elements
	    while(true) {
		try {
		    // Declared final so the anonymous dispatcher below can capture this particular
		    // listener.
		    final EventListener listener = (EventListener)e.nextElement();
		    getManagedEventQueue().push(
		      new AbstractEventDispatcher(event) {
			  public void dispatch() {
			      // The qualified this reaches the outer manager's abstract dispatch rather than
			      // this anonymous class's own dispatch.
			      SimpleEventManager.this.dispatch(getEvent(),listener);
			  }
		      });
		} catch(NoSuchElementException ex) {
		    break;
		}
	    }
	}
    }

    /**
     * The argument is not consulted: one adaptor lives under "*" and is created on first use. The
     * lookup is repeated inside the table lock so that two threads racing on first use end up
     * sharing one adaptor.
     */
    protected EventAdaptor getEventAdaptor(ListenerInfo listener) {
	EventAdaptor adaptor = (EventAdaptor)getTable().get("*");
	if(adaptor == null) {
	    synchronized(getTable()) {
		adaptor = (EventAdaptor)getTable().get("*");
		if(adaptor == null) {
		    adaptor = new SimpleEventAdaptor();
		}
		getTable().put("*",adaptor);
	    }
	}
	return adaptor;
    }

}
