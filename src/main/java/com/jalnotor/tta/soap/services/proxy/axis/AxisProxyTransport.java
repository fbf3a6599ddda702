/*
 * Keeps one transport per host:port and, behind each, pools of AxisProxyConnection objects keyed
 * by SOAP action. The private constructor opens a first connection, sends a utility "init" request
 * and parses the reply for workerpool blocks. Each block yields connections sized from its
 * connections and threads values, registered under every action it names, and the GENERAL key
 * serves as the fallback pool. sendMessage looks up the pool for the full action, then the bean
 * action, then GENERAL, and tries each connection until one has a free monitor.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A proxy transport to opperate with the given axis message context
 * and cloud connections
 */
public class AxisProxyTransport
{
	/** The default queue size for messages (i.e. the number that the client has issued) */
	private static final int DEFAULT_QUEUE_SIZE = 7;

	/** Action prefix */
	private static final String ACTION_PREFIX = "urn:lorranix-";

	/** The general attribute */
	private static final String GENERAL = ACTION_PREFIX + "*";

	/** Default Authentication - SKID */
	private static final String DEFAULT_AUTHENTICATION = AxisConnectionAuthFactory.SKID;

	/** A collection of all the AXIS transports indexed by host:port combination */
	private static Hashtable sm_Transports = new Hashtable();

	/** The buffer to make up keys */
	private static StringBuffer sm_KeyBuffer = new StringBuffer();

	/** The port on which to connect */
	private int m_Port = -1;

	/** The host to connect to */
	private String m_Host = null;

	/** Authentication */
	private String m_Authentication = null;

	/** System of connections */
	// Map of Action => Array of connections
	private Hashtable m_Connections = new Hashtable();

	/**
	 * Return the one and only Axis transport object for this jvm.  NB.  This
	 * will throw an exception if there is more than one transport available
	 * (i.e. if someone ought to be using the host:port unique transport).
	 * @return the transport object
	 */
	public static AxisProxyTransport getInstance()
		throws java.lang.Exception
	{
		AxisProxyTransport aTransport = null;

		// Synch on the transports
		synchronized(sm_Transports)
		{
			// Exactly one transport must exist for the choice to be unambiguous; zero or several
			// throw.
			int size = sm_Transports.size();
			if (size == 1)
			{
				aTransport = (AxisProxyTransport)sm_Transports.elements().nextElement();
			}
			else
			{
				// Error if there isn't just one ...
				throw new java.lang.IllegalArgumentException("Method can only be used if there is exactly one transport object.  You have " + size);
			}
		}

		return aTransport;
	}

	/**
	 * Get the instance uniquely identified with the specified host
	 * and port.  NOTE: If there is no Axis transport for the combination
	 * an Axis transport is created - OK?
	 * @param host The host to which to connect
	 * @param port The port on which to connect
	 * @return the transport for this host:port combination
	 */
	public static AxisProxyTransport getInstance(String host, int port)
		throws java.lang.Exception
	{
		return getInstance(host, port, DEFAULT_AUTHENTICATION);
	}

	/**
	 * Get the instance uniquely identified with the specified host
	 * and port.  NOTE: If there is no Axis transport for the combination
	 * an Axis transport is created - OK?
	 * @param host The host to which to connect
	 * @param port The port on which to connect
	 * @return the transport for this host:port combination
	 */
	public static AxisProxyTransport getInstance(String host, int port, String authentication)
		throws java.lang.Exception
	{
		AxisProxyTransport aTransport = null;

		// makeKey is synchronized on the class because every call reuses the static sm_KeyBuffer.
		String key = makeKey(host, port);

		// Synch on the transports.
		synchronized(sm_Transports)
		{
			// Try and get the transport for this host:port combination
			aTransport = (AxisProxyTransport)sm_Transports.get(key);

			// Construction happens under the lock, including the init exchange, so concurrent
			// first callers for the same host:port share one transport. The first caller's
			// authentication is the one used, and later values are ignored.
			if (aTransport == null)
			{
				// Doesn't yet exist, so create one
				aTransport = new AxisProxyTransport(host, port, authentication);

				// And add it to the list so it can be retrieved by the host:port
				// combination.
				sm_Transports.put(key, aTransport);
			}
		}

		return aTransport;
	}

	/**
	 * Send the message off.  This will block forever until the message has been received.
	 * @param The message to be sent off
	 * @throws java.io.IOException if the action isn't recognised, or if it fails
	 * @see #sendMessage(AxisMessageContext, long)
	 */
	public void sendMessage(AxisMessageContext context)
		throws java.io.IOException
	{
		// Just wait for a timeout of -1 (i.e. forever till the response comes back)
		this.sendMessage(context, -1);
	}

	/**
	 * Send the message off.  This will time out after waiting the given time for
	 * the response from the cloud.
	 * @param The message to be sent off
	 * @param The timeout length in milliseconds, or a value <= 0 to wait forever.
	 * @throws java.io.IOException if the action isn't recognised, or if it fails
	 */
	public void sendMessage(AxisMessageContext context, long timeout)
		throws java.io.IOException
	{
		// Set sent to false
		boolean sent = false;

		// The most specific pool wins: the full action, then the bean action, then the GENERAL
		// pool, which the constructor always creates.
		AxisProxyConnection[] aConnections = (AxisProxyConnection[])m_Connections.get(context.getFullAction());
		if (aConnections == null)
		{
			aConnections = (AxisProxyConnection[])m_Connections.get(context.getBeanAction());
		}

		if (aConnections == null)
		{
			aConnections = (AxisProxyConnection[])m_Connections.get(GENERAL);
		}

		for (int elCount = 0; elCount < aConnections.length; elCount++)
		{
			// send returns false only when that connection has no free monitor; an IOException
			// from a connection propagates at once without trying the rest.
			if (aConnections[elCount].send(context, timeout))
			{
				sent = true;
				break;
			}
		}

		if (!sent)
		{
			// Reached only when every connection in the pool had all of its monitors in use.
			throw new IOException("Too many outstanding messages: please try again later");
		}
	}

	/**
	 * make a key to be used for storages in lookup table.
	 * An axis transport will be identified by a combination of host and port number.
	 * @param host the server name
	 * @param port port number of server
	 * @return the key
	 */
	private synchronized static String makeKey(String host, int port)
	{
		sm_KeyBuffer.setLength(0);
		sm_KeyBuffer.append(host);
		sm_KeyBuffer.append(":");
		sm_KeyBuffer.append(Integer.toString(port));
		return sm_KeyBuffer.toString();
	}

	/**
	 * Create a new Axis transport that will transport messages to the given
	 * host.  NOTE: Should probably limit instantiations to once per jvm,
	 * as there should only be connections set up once per jvm.
	 * @param host The host to which we are serving the requests
	 * @param port The port on which the client awaits the response
	 */
	private AxisProxyTransport(String host, int port, String authentication)
		throws java.io.IOException
	{
		// Store the items
		m_Host = host;
		m_Port = port;
		m_Authentication = authentication;

		String resultStr = null;

		// This connection carries the init exchange and is later reused as the first member of a
		// pool.
		AxisProxyConnection initialCon = new AxisProxyConnection(
				m_Host, m_Port, m_Authentication, DEFAULT_QUEUE_SIZE);

		try
		{
			Vector parameters = new Vector();
			// The init request goes to the utility action with no parameters, and the first
			// parameter of its reply is the text that openConnections parses.
			AxisMessageContext context = new AxisMessageContext("urn:lorranix-utility", "init", parameters);

			// Send the init message, waiting no longer than the default timeout
			initialCon.send(context, AxisProxyConnection.DEFAULT_TIMEOUT);

			// Find the response
			if (!context.isFault())
			{
				resultStr = context.getParameters().elementAt(0).toString();
			}
			else
			{
				System.out.println("INIT Fault");
			}
		}
		catch(Exception e)
		{
			// Errors are printed and resultStr stays null, which leads setupConnections to build
			// the fallback general pool.
			e.printStackTrace();
		}

		setupConnections(resultStr, initialCon);
	}

	/**
	 * Setup all of the necessary connections.
	 * @param resultStr The result string from the initial connection
	 * @param initialCon The connection set up for initialisation.
	 */
	private void setupConnections(String resultStr, AxisProxyConnection initialCon)
	{
		// Don't need a seperate queue for utility messages, so just open connections to the cloud
		// based on the piece of XML returned.
		if (!openConnections(resultStr, initialCon))
		{
			// No workerpool was usable, so make up a general set of connections now.
			int size = 10;
			// The fallback general pool holds ten connections: the init connection, the one
			// connection openConnections put under GENERAL, and eight new ones. It replaces that
			// single-entry array.
			AxisProxyConnection[] aConnections = new AxisProxyConnection[size];
			aConnections[0] = initialCon;
			// and the single general connection that openConnections made
			aConnections[1] = ((AxisProxyConnection[])m_Connections.get(GENERAL))[0];

			// Make up the remaining connections
			for (int i = 2; i < size; ++i)
			{
				aConnections[i] = new AxisProxyConnection(m_Host, m_Port, m_Authentication, DEFAULT_QUEUE_SIZE);
			}

			m_Connections.put(GENERAL, aConnections);
			return;
		}
	}

	/**
	 * Open all of the connections to the cloud server.
	 * @param inputString the XML from server obtained at initialisation.
	 * @param initialCon The connection set up for initialisation.
	 * @returns whether or not we connected
	 */
	private boolean openConnections(String inputString, AxisProxyConnection initialCon)
	{
		boolean con = false;

		String workerpooltagStart = "<obj name=\"workerpool\">";
		String workerpooltagEnd = "</obj>";

		// find_tag finds the start of the tag
		int result = 0;
		int start = 0;

		// while there are more "<obj>[.*?]</obj>" structures
		if (inputString != null)
		{
			// Each pass handles one workerpool block, and start is moved past it so that the next
			// indexOf finds the following block. A start tag with no end tag still moves start one
			// character on, so the loop always advances.
			while((result = inputString.indexOf(workerpooltagStart, start)) >= 0)
			{
				// Set the start to the start of the <obj in case <obj is empty
				start = result;
				start++;

				int end = -1;
				// search for the end of the tag
				if ((end = inputString.indexOf(workerpooltagEnd, start)) >= 0)
				{
					// Extract the connection information
					String tmp = inputString.substring(start + workerpooltagStart.length() - 1, end);

					// Try and make a connection from this string
					if (makeConnections(tmp, initialCon))
					{
						// We used this one, so make sure we don't use it again
						initialCon = null;
						// Only the first pool that succeeds receives the init connection; later
						// pools get new connections only.
						con = true;
					}

					// change the value of start to the end of the workerpool tag
					start = end + workerpooltagEnd.length();
				}
			}
		}

		// If there is no GENERAL queue yet, make one with a single new connection
		AxisProxyConnection[] aConnections = (AxisProxyConnection[])m_Connections.get(GENERAL);
		// A pool that names the action "*" is stored under GENERAL's key, and then no extra
		// connection is made here.
		if (aConnections == null)
		{
			aConnections = new AxisProxyConnection[1];
			aConnections[0] = new AxisProxyConnection(m_Host, m_Port, m_Authentication, DEFAULT_QUEUE_SIZE);
			m_Connections.put(GENERAL, aConnections);
		}
		return con;
	}

	/**
	 * Make all the connections returned by the server.
	 * @param inputString the XML from server obtained at initialisation.
	 * @param initialCon The connection set up for initialisation - which may be re-used.
	 * @return whether any connections were made
	 */
	private boolean makeConnections(String inputString, AxisProxyConnection initialCon)
	{
		boolean con = false;

		String connectionsStart = "<attr name=\"connections\">";
		String connectionsEnd = "</attr>";

		String threadsStart = "<attr name=\"threads\">";
		String threadsEnd = "</attr>";

		int cons = extractInt(inputString, connectionsStart, connectionsEnd, 0);

		// Failsafe - the max(connections,1)
		if (cons < 1)
		{
			cons = 1;
		}

		// Each pool gets three message slots per thread, spread over its connections. For example,
		// threads 10 and connections 4 give msgs 30 and workers 30/4+1 = 8 monitors per
		// connection. Missing values give cons 1 and workers 1.
		int msgs = extractInt(inputString, threadsStart, threadsEnd, 0) * 3;
		int workers = (msgs / cons) + 1; // +1 for non integer rounding buffer

		AxisProxyConnection[] aConnections = new AxisProxyConnection[cons];

		int elCount = 0;

		// Use the initial connection if possible
		if (initialCon != null)
		{
			aConnections[0] = initialCon;
			// The reused init connection gets a new free-monitor pool of the computed size.
			aConnections[0].setMessageQueue(workers);
			elCount++;
		}

		// Make any remaining connections.
		for (int i = elCount; i < cons; ++i)
		{
			aConnections[i] = new AxisProxyConnection(m_Host, m_Port, m_Authentication, workers);
		}

		// Spool off the remaining info
		assignConnections(inputString, aConnections);

		// We made some connections
		if (cons > 0)
		{
			// cons was raised to at least 1 above, so this always reports success.
			con = true;
		}
		return con;
	}

	/**
	 * Assign the actions to their relevant connections
	 * @param inputString the XML from server obtained at initialisation.
	 * @param aConnections the matching connections we've made.
	 */
	private void assignConnections(String inputString, AxisProxyConnection[] aConnections)
	{
		StringBuffer sb = new StringBuffer();

		String actionTagStart = "<attr name=\"action\">";
		String actionTagEnd = "</attr>";

		int result = 0;
		int start = 0;

		// Only the text of one workerpool block is searched here. An action that appears again in
		// a later block replaces the earlier mapping.
		while((result = inputString.indexOf(actionTagStart, start)) >= 0)
		{
			sb.setLength(0);
			sb.append(ACTION_PREFIX);

			// change result to the start of the tag value > 0 length
			result = result + 1;
			start = result;

			int end = -1;
			if((end = inputString.indexOf(actionTagEnd, result)) >= 0)
			{
				// The -1 offsets the earlier result + 1, leaving the text between the tags. For
				// example, an action value of "utility" is stored under "urn:lorranix-utility".
				String action = inputString.substring(result + actionTagStart.length() - 1, end);

				// We've got to put the PREFIX on as well
				sb.append(action);
				// All actions of a block map to the same array, so they draw from the same
				// connections.
				m_Connections.put(sb.toString(), aConnections);

				start = end + actionTagEnd.length();
			}
		}
	}

	/**
	 * Extract the integer between the given opening and closing tags.
	 * @return the value, or 0 if it couldn't be found or parsed
	 */
	private int extractInt(String searchStr, String openStr, String closeStr, int start)
	{
		int result = 0;
		int tempInt = 0;
		int end = 0;

		result = searchStr.indexOf(openStr, start);

		if(result >= 0)
		{
			result = result + 1;
			if((end = searchStr.indexOf(closeStr, result)) >= 0)
			{
				// Only the first occurrence at or after start is read, and a non-numeric value
				// leaves the result at 0.
				String tempStr = searchStr.substring(result + openStr.length() - 1, end);
				end++;

				try
				{
					tempInt = Integer.parseInt(tempStr);
				}
				catch (NumberFormatException nfe)
				{
				}
			}
		}
		return tempInt;
	}
}
