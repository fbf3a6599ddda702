package com.jalnotor.tta.soap.services.proxy.axis;

import java.io.IOException;

/**
 * Connection used to send messages through the Axis proxy.
 */

public interface IAxisProxyConnection {

	/**
	 * Callers here pass -1 for when, meaning no timeout (the transport's init message waits at most
	 * AxisProxyConnection.DEFAULT_TIMEOUT ms), and ignore the result.
	 */
	public boolean send(AxisMessageContext handler, long when) throws IOException;
	
	public void close() throws IOException;
}
