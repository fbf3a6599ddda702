/*
 * Multiplexes SOAP requests and responses over one authenticated socket. Callers write packets
 * from send and then block on a message monitor. A reader thread (run) parses each response's
 * headers and reads its body, then hands the body to the monitor registered under the response's
 * Message-Id. initialise starts that thread before the socket is open, so run first blocks in
 * waitForConnection until openConnection, or a failure, calls notifyOfConnection. Monitors move
 * between a free pool and a table keyed by message id, which caps how many requests can be
 * outstanding at once. Packets over 1024 bytes are deflated behind an extra header block, and
 * inflatePacket reverses this when one arrives.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import com.jalnotor.tta.soap.services.proxy.IMessageHeaders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * A connection into the cloud server, to facilitate the asynchronous sending
 * and receiving of SOAP messages.
 */
public class AxisProxyConnection
	implements Runnable, IAxisProxyConnection, IMessageHeaders
{
	/** The size of the reading buffer */
	private static final int INITIAL_BUFFERSIZE = 16384;

	/** The text needed to initialise the connection to the cloud SOAP engine */
	private static final String INIT_STRING = "POST\r\n";

	/** The empty line that ends the headers */
	private static final String HEADER_END = "\r\n\r\n";

	/**
	 * Header lines put in front of a deflated packet; deflatePacket then appends the
	 * Inflated-Length line, the Content-Length line and the blank line.
	 */
	private static final String COMP_HEADER =
		"POST\r\n" +
		"Transfer-Encoding: deflate\r\n" +
		"Accept-Encoding: deflate, *\r\n";

	/** The header prefix giving the length of the packet before compression */
	private static final String INFLATED_STRING = "Inflated-Length: ";

	/** Compress packet if it's bigger size in bytes */
	private static final int COMPRESS_IF_BIGGER = 1024;

	/** The extra size taken up by the headers of a compressed packet */
	private static final int ADDITIONAL_HEADER =
		COMP_HEADER.length() + INFLATED_STRING.length() +
		"Content-Length".length() + 20;

	/** The UTF8 encoding label */
	private static final String UTF8 = "UTF8";

	/** The default timeout, in milliseconds, for a reply that must not be waited on forever */
	static final int DEFAULT_TIMEOUT = 1000 * 90;

	/** A static counter for connection id's */
	private static int sm_Id = 0;

	/** The id of this connection */
	private int m_Id;

	/** The socket for the cloud connection */
	private Socket m_Socket = null;

	/** The output stream for the socket connection */
	private BufferedOutputStream m_Output = null;

	/** The input stream for the socket connection */
	private BufferedInputStream m_Input = null;

	/** The host to connect to */
	private String m_Host = null;

	/** The port on which to connect */
	private int m_Port = -1;

	/** Authentication */
	private String m_Authentication = null;

	/** The input thread running for this connection */
	private Thread m_Thread;

	/** Flag to stop the input thread */
	private boolean m_ShouldRun;

	/** Flag to indicate if we've connected or not */
	private boolean m_HaveConnected;

	/** A collection of message monitors */
	private Vector m_FreeMonitors;

	/** A collection of message monitors */
	private Hashtable m_UsedMonitors;

	/** Buffer for reading the headers */
	private StringBuffer m_HeaderBuffer;

	/** Buffer for reading content */
	private byte[] m_ContentBuffer;

	/** Length of the content of the current message */
	private int m_ContentLength;

	/** Length of packet before compression */
	private int m_UnCompressedLength;

	/**
	 * Construct the new connection into the cloud.
	 * @param	host	The host to connect to
	 * @param	port	The port to connect to
	 */
	public AxisProxyConnection(String host, int port,
						  String authentication, int queueSize)
	{
		// Synchronising on the class object stops increments of the shared counter from racing
		// when connections are built on several threads, so each connection gets a distinct id for
		// its log lines.
		synchronized(getClass())
		{
			m_Id = sm_Id++;
		}

		m_Host = host;
		m_Port = port;
		m_Authentication = authentication;
		m_UsedMonitors = new Hashtable();
		// Fills the free pool with queueSize monitors; a queueSize of 0 leaves the pool empty, and
		// then every send returns false.
		setMessageQueue(queueSize);

		// new buffer for reading data
		m_HeaderBuffer = new StringBuffer();

		// zero serialised length until we know that the packet is compressed
		m_UnCompressedLength = 0;

		// initially make 16k
		m_ContentBuffer = new byte[INITIAL_BUFFERSIZE];

		// connect
		try
		{
			// A failure is only logged, and the object is still returned with m_ShouldRun false,
			// so the next send calls initialise again before writing.
			initialise();
		}
		catch (Exception e)
		{
			System.out.println("Failed to create connection " + m_Id +
								", " + e.getMessage());
		}
	}

	/**
	 * Close this connection.
	 */
	public void close() throws java.io.IOException
	{
		// Clearing the flag ends the reader loop after its current pass and makes the next send
		// reopen the connection.
		m_ShouldRun = false;

		if (m_Input != null)
		{
			m_Input.close();
			m_Input = null;
		}

		if (m_Output != null)
		{
			m_Output.close();
			m_Output = null;
		}

		if (m_Socket != null)
		{
			m_Socket.close();
			m_Socket = null;
		}
	}

	/**
	 * Send the message to the cloud, and wait for a response.
	 * @param	context	The message context
	 * @throws java.io.IOException if the connection fails
	 */
	public boolean send(AxisMessageContext context, long timeout)
		throws java.io.IOException
	{
		AxisMessageMonitor monitor = null;

		// try and reopen?
		if (!m_ShouldRun)
		{
			try
			{
				// A closed or never-opened connection is reopened here, which also starts a fresh
				// reader thread; any failure reaches the caller as an IOException.
				initialise();
			}
			catch (Exception e)
			{
				System.out.println("ID(" + m_Id + ") failed to re-open for message " + context.getID());
				throw new IOException("Failed to reopen connection to " + m_Host + ":" + m_Port);
			}
		}

		try
		{
			// Get a monitor
			monitor = getMonitor(context.getID());

			// And if we didn't get one, don't do anything.
			if (monitor != null)
			{
				// Observe the context
				monitor.use(context);

				// Add headers / envelope
				byte[] packet = null;

				// Is the message big enough to compress it
				if (context.getContentLength() > COMPRESS_IF_BIGGER)
				{
					// deflatePacket returns null unless compression saves more than the extra
					// header costs, and then the raw data is sent below. For example, a 2000-byte
					// payload that deflates to 600 bytes is sent compressed, because 600 plus the
					// 114-byte ADDITIONAL_HEADER is under 2000.
					packet = deflatePacket(context.getRawData());
				}

				// send uncompressed if it is small or compressing didn't pay off
				if (packet == null)
				{
					packet = context.getRawData();
				}

				// Send the message
				synchronized(m_Output)
				{
					// Holding the output stream's lock stops packets from concurrent senders
					// interleaving on the socket, and the flush pushes the whole packet out before
					// this thread starts waiting.
					m_Output.write(packet, 0, packet.length);
					m_Output.flush();
				}

				// Now, we wait.
				// If we got the notify before the 'wait', it still comes out
				// of the wait call, return after the timeout ...
				monitor.waitForResponse(timeout);

				// Free the monitor
				freeMonitor(monitor, context.getID());
			}
		}
		catch (Exception e)
		{
			// The monitor goes back to the free pool on any failure, so a failed write or wait
			// does not shrink the pool for good.
			if (monitor != null)
			{
				freeMonitor(monitor, context.getID());
			}

			if (e instanceof IOException)
			{
				throw (IOException)e;
			}

			// Any other exception is wrapped, and only its message is kept.
			throw new IOException(e.getMessage());
		}

		// False means no free monitor was available and nothing was written; AxisProxyTransport
		// then tries the next connection in its pool.
		return (monitor != null);
	}

	/**
	 * The read thread - reads packets from the socket, looks for the
	 * correct message monitor and tells it of the response and notifies
	 * it's thread.
	 */
	public void run()
	{
		// wait for connection to occur
		waitForConnection();

		// loop till flag gone
		while(m_ShouldRun)
		{
			// read headers & content, remove old headers if encrypted
			try
			{
	 			// check the length & id of packet
				int msgId = readMessage();

				String content = null;
				try
				{
					// For a compressed packet, inflatePacket has already overwritten
					// m_ContentLength with the inner body's length, so exactly the decoded body is
					// converted here.
					content = new String(m_ContentBuffer, 0, m_ContentLength, UTF8);
				}
				catch (UnsupportedEncodingException uee)
				{
					// not sure what we can do - just convert to default locale.
					System.out.println("ID(" + m_Id + "), UTF8 encoding not supported.");
					content = new String(m_ContentBuffer, 0, m_ContentLength);
				}

				// Look for a monitor for this message id
				AxisMessageMonitor monitor = findMonitor(msgId);
				if (monitor != null)
				{
					// Notify the message of the response
					monitor.notifyOfResponse(msgId, m_ContentLength, content);
				}
				else
				{
					// A response whose id has no registered monitor is logged and dropped, for
					// example one that arrives after its sender stopped waiting and freed the
					// monitor.
					System.out.println("Unable to find monitor for MID: " + msgId);
					System.out.println("Response: " + content);
				}
			}
			catch(EOFException eofe)
			{
				// stop and clean up
				System.out.println("ID(" + m_Id + "), EOFException.");

				// close and clean up
				try
				{
					// close clears m_ShouldRun, so the loop exits after this pass and the thread
					// ends; a later send starts a new thread.
					close();
				}
				catch (IOException e)
				{
				}
			}
			catch(IOException ioe)
			{
				// We should deal with this better.
				System.out.println("ID(" + m_Id + "), exception reading message: " +
					ioe.getMessage());

				// close and clean up
				try
				{
					close();
				}
				catch (IOException e)
				{
					System.out.println("ID(" + m_Id + "), exception closing connection: " +
									e.getMessage());
				}
			}
		}
	}

	/**
	 * Set the number of messages that this connection can handle.
	 * @param queueSize the new capacity.
	 */
	protected void setMessageQueue(int queueSize)
	{
		// Create the vectors
		m_FreeMonitors = new Vector(queueSize);

		// Make up the correct size monitor vector
		for (int i = 0; i < queueSize; ++i)
		{
			// The free vector is replaced rather than extended, so monitors created by an earlier
			// call are no longer in the free pool.
			AxisMessageMonitor monitor = new AxisMessageMonitor();
			m_FreeMonitors.addElement(monitor);
		}
	}

	/**
	 * Asynchronously initialise this connection, including the authentication.
	 */
	private void initialise()
		throws java.lang.Exception
	{
		// haven't connected at all yet
		m_HaveConnected = false;

		// Start the thread
		m_Thread = new Thread(this);
		// The thread starts before the socket exists and blocks in waitForConnection.
		// m_HaveConnected was cleared first, so on a reopen it waits for this attempt and not for
		// the previous one.
		m_Thread.start();

		// sort out IO
		try
		{
			openConnection();
			authenticateSOAPTextStream();
		}
		catch(Exception e)
		{
			// Releasing the reader with m_ShouldRun false lets it leave run without reading, and
			// the next send tries to reopen.
			m_ShouldRun = false;
			notifyOfConnection();
			throw e;
		}
	}

	/**
	 * Open the connection ready for authentication against our server.
	 */
	private void openConnection()
		throws java.lang.Exception
	{
		// The connect blocks, and an unreachable host throws straight out to initialise.
		m_Socket = new Socket(m_Host, m_Port);

		// Create the in & out stream readers / writers
		m_Input = new BufferedInputStream(m_Socket.getInputStream());
		m_Output = new BufferedOutputStream(m_Socket.getOutputStream());

		// Free to go
		m_ShouldRun = true;
		// m_ShouldRun must be set before the notify so that the woken reader enters its loop.
		notifyOfConnection();
	}

	/**
	 * Authentication routine for SOAP over Text Stream.
	 */
	private void authenticateSOAPTextStream()
		throws java.lang.Exception
	{
		// send the "POST" line
		m_Output.write(INIT_STRING.getBytes(), 0, INIT_STRING.length());
		// INIT_STRING is plain ASCII, so its character length equals the number of bytes written.
		m_Output.flush();

		// use an authenticator to do the rest and carry out the handshake
		AxisConnectionAuthFactory factory = new AxisConnectionAuthFactory(this);
		// The authenticator is chosen by the m_Authentication name and is given this connection to
		// run its handshake over.
		factory.getConnectionAuthenticator(m_Authentication).startAuthenticationHandShake();
	}

 	/**
 	 * Read line from the input stream
 	 * @return the line
 	 * @throws IOException if the connection fails
 	 */
 	private String readLine(StringBuffer lineBuf)
		throws java.io.IOException
	{
		// read loop vars
		int c = 0;
		// The buffer is reused for every line. The returned line keeps its closing '\n' and any
		// '\r', which parseHeader's tokenizer treats as whitespace.
		lineBuf.setLength(0);

		do
		{
			// read a character
			c = m_Input.read();

			// so we know when the response complete
			if (c == -1)
			{
				// End of stream, whether mid-line or between messages, surfaces as EOFException,
				// which run handles by closing the connection.
				throw new EOFException();
			}

			// add char to buffer
			lineBuf.append((char)c);
		}
		while((c != '\n') && (c != -1));

		return lineBuf.toString();
	}

	/**
	 * Check buffer size for head/content and expand if needed
	 * @param newSize new buffer size
	 */
	private void sizeContentBuffer(int newSize)
	{
		// The buffer only ever grows, so its length can exceed the current message; readers must
		// bound their reads by m_ContentLength.
		if (m_ContentBuffer.length < newSize)
		{
			m_ContentBuffer = new byte[newSize];
		}
	}

	/**
	 * Process response message
	 * @return the message id found in the headers
	 * @throws IOException if end of stream is reached
	 */
	private int readMessage()
		throws java.io.IOException
	{
		int msgId = -1;

		// and at least one line ??
		boolean have_a_line = false;

		// Reset the m_ContentLength to zero at the start of the routine
		m_ContentLength = 0;

		// reset this var so we can test if it has been used
		m_UnCompressedLength = 0;

		// >>>>>>>>>>>>>>>>>>>>>
		// read headers
		do
		{
			// Headers are read until a Content-Length with a positive value appears, so that
			// header must be the last one before the blank line: the single readLine after the
			// loop consumes exactly one line. A Content-Length of 0, or one with no value, keeps
			// the loop reading.
			String currentLine = readLine(m_HeaderBuffer);
			if (currentLine != null)
			{
				have_a_line = true;

				int id = parseHeader(currentLine);
				if (id != -1)
				{
					msgId = id;
				}
			}
		} while (m_ContentLength == 0);

		// check whether if anything received
		if (m_ContentLength == 0)
		{
			if (have_a_line)
			{
				throw new IOException("No content in response");
			}

			throw new EOFException("EOF on connection");
		}

		// read in an empty line
		readLine(m_HeaderBuffer);

		// reset the contentBuffer to be a new buffer of suitable size
		sizeContentBuffer(m_ContentLength);

		// >>>>>>>>>>>>>>>>>>>>>
		// read content
		int offset = 0;
		// read can return fewer bytes than asked for, so the loop runs until the whole
		// Content-Length has arrived. For example, 5000 bytes arriving as 4096 and then 904 take
		// two passes.
		int remainingChars = m_ContentLength;

		do
		{
			int read = m_Input.read(m_ContentBuffer, offset, remainingChars);

			if(read == -1)
			{
				System.out.println("Connection gone");
				throw new IOException("Connection gone");
			}

			offset += read;
			remainingChars -= read;
		} while(remainingChars > 0);

		// if compressed then uncompress data back into m_ContentBuffer
		if (m_UnCompressedLength > 0)
		{
			// Here the body is a deflate stream. inflatePacket replaces the buffer contents and
			// m_ContentLength with the inner body. Its message id comes from the inner headers and
			// replaces the outer one, and it is -1 if the inner headers have none.
			msgId = inflatePacket();
		}

		return msgId;
	}

	/**
	 * Parse the header.
	 * @param header the header line
	 * @return the message id if this is the message id header, otherwise -1
	 */
	private int parseHeader(String header)
		throws java.io.IOException
	{
		int msgId = -1;

		// The default delimiters split on spaces, tabs, CR and LF, so "Content-Length: 512\r\n"
		// yields "Content-Length:" and then "512".
		StringTokenizer st = new StringTokenizer(header);

		if (st.countTokens() == 0)
		{
			// no headers, just the body
			return msgId;
		}

		String headerName = st.nextToken();

		if ((headerName != null) && headerName.endsWith(":"))
		{
			// The trailing colon is stripped so the name can be compared case-insensitively with
			// the known headers below.
			headerName = headerName.substring(0, headerName.length() - 1);
		}

		if ("Inflated-Length".equalsIgnoreCase(headerName))
		{
			// readMessage takes any positive value to mean the body is deflated, and inflatePacket
			// uses it as the size of its output buffer.
			m_UnCompressedLength = Integer.parseInt(st.nextToken());
			if (m_UnCompressedLength < 0)
			{
				throw new IOException("Invalid Inflated-Length: " + m_UnCompressedLength);
			}
		}
		else if ("Message-Id".equalsIgnoreCase(headerName))
		{
			msgId = Integer.parseInt(st.nextToken());
		}
		else if ("Content-Length".equalsIgnoreCase(headerName))
		{
			// message content for UTF8 have been encoded already, just read it!
			try
			{
				// A missing or non-numeric value leaves m_ContentLength unchanged, which is 0 in
				// the outer header loop, so reading goes on.
				m_ContentLength = Integer.parseInt(st.nextToken());
			}
			catch (NumberFormatException | java.util.NoSuchElementException nfe)
			{
				// if the contentlength token is empty then this is the end of the headers
				// and there is no message to read...
			}

			if (m_ContentLength < 0)
			{
				throw new IOException("Invalid Content-Length: " + m_ContentLength);
			}
		}

		return msgId;
	}

	/**
	 * Wait for the connection to someone else (this could either be connecting
	 * via the CID tunnel, or the connection to the cloud SOAP engine.
	 */
	private void waitForConnection()
	{
		// Synchronize on the thread
		synchronized(m_Thread)
		{
			try
			{
				// The flag check covers notifyOfConnection running before this wait; without it
				// the reader would wait for a notify that has already happened.
				if (!m_HaveConnected)
				{
					m_Thread.wait();
				}
			}
			catch (java.lang.InterruptedException ie)
			{
				// We're not threading here, so this isn't important.
			}
		}

	}

	/**
	 * Notify anyone waiting that the connection attempt has completed.
	 */
	private void notifyOfConnection()
	{
		// Synchronize on the thread
		synchronized(m_Thread)
		{
			// Set the flag to say we've connected
			m_HaveConnected = true;

			// Tell everyone involved ...
			m_Thread.notifyAll();
		}
	}

	/**
	 * Get a free message monitor and register it under the given message id,
	 * or NULL if none is free.
	 * @param id The id of the message
	 * @return a message monitor for this id, or NULL if one couldn't be found.
	 */
	private AxisMessageMonitor getMonitor(int id)
	{
		AxisMessageMonitor monitor = null;

		try
		{
			// Try and get a monitor from the free monitors
			synchronized(m_FreeMonitors)
			{
				// elementAt(0) throws when the pool is empty, and the catch below turns that into
				// a null return, which send reports as false.
				monitor = (AxisMessageMonitor)m_FreeMonitors.elementAt(0);
				m_FreeMonitors.removeElementAt(0);
			}

			// If we got one, put it in the used monitors list
			synchronized(m_UsedMonitors)
			{
				// The monitor is registered by message id so that the reader thread's findMonitor
				// can route the response to it.
				m_UsedMonitors.put(new Integer(id), monitor);
			}
		}
		catch (Exception e)
		{
			// allow monitor == null to fall through!
		}

		return monitor;
	}

	/**
	 * Find a monitor in the used monitor list
	 * given it's system-specific message id.
	 * @return monitor for the id, or null if not found.
	 */
	private AxisMessageMonitor findMonitor(int id)
	{
		AxisMessageMonitor monitor = null;

		// Try and get a monitor from the used monitors
		synchronized(m_UsedMonitors)
		{
			monitor = (AxisMessageMonitor)m_UsedMonitors.get(new Integer(id));
		}

		return monitor;
	}

	/**
	 * Free a message monitor, from the used monitors, and put it
	 * back in the free monitors list.
	 * @param monitor The monitor to get rid of
	 * @param id The id of the message
	 */
	private void freeMonitor(AxisMessageMonitor monitor, int id)
	{
		// Remove the monitor from the used monitors list
		synchronized(m_UsedMonitors)
		{
			// The monitor is removed from the id table before it is pooled again, so a late
			// response for this id finds no monitor rather than a reused one.
			m_UsedMonitors.remove(new Integer(id));
		}

		// Free it, then let someone else reuse it
		monitor.free();
		synchronized(m_FreeMonitors)
		{
			m_FreeMonitors.addElement(monitor);
		}
	}

	/**
	 * Compress packet using deflate, if it doesn't get smaller returns null.
	 * @param original packet
	 * @return deflate packets
	 */
	private byte[] deflatePacket(byte[] raw)
	{
		byte[] compressedPacket = null;
		if (raw != null)
		{
			// This favours a smaller packet over compression speed.
			Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
			deflater.setInput(raw);
			deflater.finish();
			// The output buffer is only as big as the input. If the deflated form doesn't fit,
			// deflate fills the buffer and returns raw.length, which fails the size test below and
			// gives null.
			byte[] compressedData = new byte[raw.length];
			int compressedDataLength = deflater.deflate(compressedData);
			deflater.end();
			// succeed in compressing?
			if ((compressedDataLength + ADDITIONAL_HEADER) < raw.length)
			{
				// compose compression packet: preamble + content size + compression packet
				// put preamble
				final String contentLengthStr = "Content-Length";
				StringBuffer preambleStrBuf = new StringBuffer();
				preambleStrBuf.append(COMP_HEADER);
				preambleStrBuf.append(INFLATED_STRING);
				preambleStrBuf.append(raw.length);
				preambleStrBuf.append("\r\n");
				// put content length
				preambleStrBuf.append(contentLengthStr);
				preambleStrBuf.append(": ");
				preambleStrBuf.append(compressedDataLength);
				preambleStrBuf.append(HEADER_END);

				// get preamble bytes and combine them with the compressed data
				byte[] preambleBytes = preambleStrBuf.toString().getBytes();
				// The layout is COMP_HEADER, then "Inflated-Length: <raw size>", then
				// "Content-Length: <deflated size>", then a blank line and the deflated bytes. The
				// header text is ASCII, so its bytes match its characters under the default
				// charset.
				compressedPacket = new byte[preambleBytes.length + compressedDataLength];
				System.arraycopy(preambleBytes, 0, compressedPacket, 0, preambleBytes.length);
				System.arraycopy(compressedData, 0, compressedPacket, preambleBytes.length, compressedDataLength);
			}
		}

		return compressedPacket;
	}

	/**
	 * Inflate the message.
	 * @return	message id found in the header
	 */
	private int inflatePacket()
		throws java.io.IOException
	{
		// copy real data
		byte[] uncompressed = new byte[m_UnCompressedLength];

		// decompressor
		Inflater inflater = new Inflater();
		// The whole buffer is offered as input even when it is longer than the received body, and
		// the inflate call below stops after m_UnCompressedLength bytes of output.
		inflater.setInput(m_ContentBuffer);

		// do the work
		try
		{
			inflater.inflate(uncompressed, 0, m_UnCompressedLength);
		}
		catch (DataFormatException e)
		{
			throw new IOException("Failed attempting to uncompress packet");
		}
		finally
		{
			inflater.end();
		}

		// get all real header lines
		String decompStr = new String(uncompressed);
		// The decompressed packet carries its own header block ending in a blank line. Its
		// Message-Id and Content-Length go through parseHeader and overwrite the outer values.
		int emptyLineIndex = decompStr.indexOf(HEADER_END);
		if (emptyLineIndex < 0)
		{
			throw new IOException("No header terminator in uncompressed packet");
		}
		String realHeader = decompStr.substring(0, emptyLineIndex);
		int msgId = -1;

		// parse each line, get message id
		StringTokenizer st = new StringTokenizer(realHeader, "\n");
		while (st.hasMoreTokens())
		{
			int id = parseHeader(st.nextToken());
			if (id != -1)
			{
				msgId = id;
			}
		}

		int contentStart = emptyLineIndex + HEADER_END.length();
		// The inner Content-Length must fit within the bytes that follow the inner blank line, or
		// the copy below would read past the array.
		if (m_ContentLength > uncompressed.length - contentStart)
		{
			throw new IOException("Content-Length exceeds uncompressed packet");
		}

		// now copy uncompressed real content to buffer
		sizeContentBuffer(m_ContentLength);

		// copy new bytes to buffer
		System.arraycopy(uncompressed, contentStart, m_ContentBuffer, 0, m_ContentLength);

		return msgId;
	}
}
