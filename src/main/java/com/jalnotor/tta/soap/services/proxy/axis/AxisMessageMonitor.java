/*
 * Lets one thread wait for the response to a specific AxisMessageContext while another thread
 * delivers it. use binds a message and clears the received flag. notifyOfResponse hands over the
 * response only when its ID matches the bound message, then wakes all waiters. free and release
 * unbind the message. All methods synchronize on the monitor.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

/**
 * Monitor for the response to a message.  Simple boolean control mechanism
 * to encapsulate the notify/wait process.
 *
 */
public class AxisMessageMonitor {
	
	/*
	 * The message object that we are waiting on.
	 */ 
	private AxisMessageContext m_Message = null;
	private boolean            m_ResponseReceived = false;

    /**
     * Unique ID for the monitor.
     */
    private int                m_Id = 0;
	/**
	 * A class-wide counter from which each monitor takes a sequential ID under a class lock.
	 */
	private static int         sm_Id = 0;
	
	/**
	 * Public constructor.
	 */ 
	public AxisMessageMonitor() {
		synchronized(getClass()) {
			m_Id = sm_Id++;
		}
		free();
	}

    /**
     * Get the unique ID of the monitor.
     */
    public int getID() {
		return m_Id;
	}

	/**
	 * Cause the monitor to wait on the message.
	 */
	public synchronized AxisMessageMonitor use(AxisMessageContext message) {
		m_Message          = message;
		m_ResponseReceived = false;
		return this;
	}

	public synchronized void free() {
		if (m_Message != null) {
		}
		m_Message          = null;
		m_ResponseReceived = false;
	}

	/**
	 * Wait until the request has been responded too.
	 */
	public synchronized void waitForResponse() {
		waitForResponse(-1);
	}

	public synchronized void waitForResponse(long timeout) {
		try {
			if (!m_ResponseReceived) {
			    if (timeout > 0) {
					// A positive timeout waits only once, so it can return before any response
					// arrives. Callers check isResponseAvailable afterwards.
					wait(timeout);
				} else {
					// A zero or negative timeout loops until the flag is set, which guards against
					// spurious wakeups.
					while (!m_ResponseReceived) {
						wait();
					}
				}
			}
		} catch(InterruptedException e) {
			// The interrupt status is restored so callers can still see it after the wait ends
			// early.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Provide the additional details of the request and notify the
	 * requesting client.
	 */
	public synchronized boolean notifyOfResponse(int id, int len, String response) {
		if (m_Message != null) {
		}
		// Responses carrying another message's ID are refused with false, so the caller can offer
		// them elsewhere.
		if (m_Message != null && id == m_Message.getID()) {
			m_ResponseReceived = true;
			try {
				// Parse errors are dropped, so the flag is set and waiters wake even when
				// setResponse failed.
				m_Message.setResponse(response, len);
			} catch (Exception e) {
			}
			notifyAll();
			return true;
		}
		return false;
	}

	public synchronized boolean isResponseAvailable() {
		return m_ResponseReceived;
	}
	
	public synchronized void release() {
		free();
		notifyAll();
	}
	
}
