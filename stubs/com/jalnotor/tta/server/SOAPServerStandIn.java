/*
 * Stand-in for the product's SOAP server, which is not rebuilt here. It listens on a loopback
 * port and speaks the socket protocol of the SOAP proxy (AxisProxyConnection): the connection
 * opens with POST, each message is POST, header lines, a blank line and a SOAP envelope, or a
 * deflated packet of the same. It answers urn:lorranix-utility init with a workerpool
 * description, plays Bob in SKID with the project's SKIDServer and the key of the shared
 * server.keys file (created when missing), refuses other calls on a connection that has not
 * completed SKID (unless started with NOAUTH), answers urn:lorranix-utility sendBatchRequest with
 * one ResponseObject a request, and every other call with a string naming the call and its
 * parameters.
 *
 *   java com.jalnotor.tta.server.SOAPServerStandIn PORT KEYS-FILE [NOAUTH]
 */
package com.jalnotor.tta.server;

import com.jalnotor.cid.security.jceprovider.TtaProvider;
import com.jalnotor.cid.security.skid.SKIDMark;
import com.jalnotor.cid.security.skid.SKIDServer;
import com.lorranix.tta.webservices.Item;
import com.lorranix.tta.webservices.RequestObject;
import com.lorranix.tta.webservices.ResponseObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.KeyGenerator;
import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.TypeMapping;

import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.TypeMappingRegistryImpl;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.RPCElement;
import org.apache.axis.message.RPCParam;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.message.SOAPFault;
import org.apache.axis.server.AxisServer;

public class SOAPServerStandIn implements Runnable
{
	private static final String ENCODING = "http://schemas.xmlsoap.org/soap/encoding/";

	private final ServerSocket m_Server;
	private final Key          m_Key;
	private final boolean      m_SKID;
	private final AxisServer   m_Engine = new AxisServer();

	public SOAPServerStandIn(int port, File keys, boolean skid) throws Exception
	{
		Security.addProvider(new TtaProvider());
		KeyStore ks = KeyStore.getInstance("fks", "Lorranix");
		if (!keys.exists())
		{
			// the server issues the peer key
			ks.load(null, null);
			ks.setKeyEntry("tta.server.peer", KeyGenerator.getInstance("HmacSHA1").generateKey(), null, null);
			keys.getAbsoluteFile().getParentFile().mkdirs();
			ks.store(new FileOutputStream(keys), null);
		}
		ks.load(new FileInputStream(keys), null);
		m_Key = ks.getKey("tta.server.peer", null);
		m_SKID = skid;
		m_Server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort()
	{
		return m_Server.getLocalPort();
	}

	public void close() throws IOException
	{
		m_Server.close();
	}

	public static void main(String[] args) throws Exception
	{
		SOAPServerStandIn server = new SOAPServerStandIn(Integer.parseInt(args[0]), new File(args[1]),
			!(args.length > 2 && "NOAUTH".equalsIgnoreCase(args[2])));
		System.out.println("SOAP server stand-in on localhost:" + server.getPort());
		server.run();
	}

	/** Accepts connections, each served by its own thread. */
	public void run()
	{
		try
		{
			while (true)
			{
				final Connection con = new Connection(m_Server.accept());
				Thread t = new Thread(con);
				t.setDaemon(true);
				t.start();
			}
		}
		catch (IOException e)
		{
			// closed
		}
	}

	/** One proxy connection: its SKID state and its messages, each answered on its own thread. */
	private class Connection implements Runnable
	{
		private final Socket       m_Socket;
		private final InputStream  m_In;
		private final OutputStream m_Out;
		private volatile SKIDServer m_Bob;
		private volatile boolean   m_Authenticated;

		Connection(Socket socket) throws IOException
		{
			m_Socket = socket;
			m_In = socket.getInputStream();
			m_Out = socket.getOutputStream();
		}

		public void run()
		{
			try
			{
				Hashtable headers;
				while ((headers = readMessage(m_In)) != null)
				{
					final Hashtable request = headers;
					new Thread()
					{
						public void run()
						{
							answer(request);
						}
					}.start();
				}
			}
			catch (Exception e)
			{
				System.out.println("stand-in: connection closed: " + e);
			}
			try
			{
				m_Socket.close();
			}
			catch (IOException e)
			{
			}
		}

		private void answer(Hashtable request)
		{
			String id = (String)request.get("message-id");
			String reply;
			try
			{
				reply = call(new String((byte[])request.get("body"), "UTF-8"));
			}
			catch (Exception e)
			{
				reply = fault(e.toString());
			}
			System.out.println("stand-in: message " + id + (request.containsKey("deflated") ? " (deflated)" : "")
				+ ": " + request.get("soapaction"));
			try
			{
				byte[] body = reply.getBytes("UTF-8");
				byte[] packet = ("Message-Id: " + id + "\nContent-Length: " + body.length + "\n\n").getBytes();
				if (body.length > 1024)
				{
					// the proxy's own deflate framing: inner headers end with CRLF CRLF
					byte[] raw = concat(("Message-Id: " + id + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes(), body);
					Deflater deflater = new Deflater();
					deflater.setInput(raw);
					deflater.finish();
					ByteArrayOutputStream zipped = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					while (!deflater.finished())
					{
						zipped.write(buffer, 0, deflater.deflate(buffer));
					}
					body = zipped.toByteArray();
					packet = ("Message-Id: " + id + "\nTransfer-Encoding: deflate\nInflated-Length: " + raw.length
						+ "\nContent-Length: " + body.length + "\n\n").getBytes();
				}
				synchronized (m_Out)
				{
					m_Out.write(concat(packet, body));
					m_Out.flush();
				}
			}
			catch (IOException e)
			{
				System.out.println("stand-in: reply to " + id + " failed: " + e);
			}
		}

		/** Answers one SOAP request envelope with a response envelope. */
		private String call(String envelope) throws Exception
		{
			Message message = new Message(envelope);
			MessageContext context = new MessageContext(m_Engine);
			context.setTypeMappingRegistry(beanMapping());
			message.setMessageContext(context);
			RPCElement body = (RPCElement)message.getSOAPEnvelope().getFirstBody();
			String service = body.getNamespaceURI();
			String method = body.getName();
			Vector params = body.getParams();
			Object result;

			if ("urn:lorranix-SKID".equals(service))
			{
				result = skid(method, params);
			}
			else if (m_SKID && !m_Authenticated)
			{
				return fault("Connection not authenticated: " + service + " " + method + " refused");
			}
			else if ("urn:lorranix-utility".equals(service) && "init".equals(method))
			{
				result = "<obj name=\"workerpool\"><attr name=\"connections\">2</attr>"
					+ "<attr name=\"threads\">4</attr><attr name=\"action\">*</attr></obj>";
			}
			else if ("urn:lorranix-utility".equals(service) && "sendBatchRequest".equals(method))
			{
				result = batch(((RPCParam)params.elementAt(1)).getObjectValue());
			}
			else
			{
				StringBuffer text = new StringBuffer(service).append(' ').append(method).append('(');
				for (int i = 0; i < params.size(); i++)
				{
					RPCParam param = (RPCParam)params.elementAt(i);
					text.append(i > 0 ? ", " : "").append(param.getName()).append('=').append(format(param.getObjectValue()));
				}
				result = text.append(')').toString();
			}

			RPCElement response = new RPCElement(method + "Response");
			response.setNamespaceURI(service);
			response.setEncodingStyle(ENCODING);
			response.addParam(new RPCParam(method + "Return", result));
			SOAPEnvelope reply = new SOAPEnvelope();
			reply.addBodyElement(response);
			return serialize(reply, context);
		}

		/** Bob's side of SKID: getBobsSKIDMark(ra, alicesID), then authenticateAlicesMAC(alices). */
		private Object skid(String method, Vector params) throws Exception
		{
			Object first = ((RPCParam)params.elementAt(0)).getObjectValue();
			if ("getBobsSKIDMark".equals(method))
			{
				m_Bob = new SKIDServer(m_Key, "JServer");
				SKIDMark mark = m_Bob.getBobsSKIDMark((byte[])first,
					(String)((RPCParam)params.elementAt(1)).getObjectValue());
				Vector result = new Vector();
				result.addElement(mark.getR());
				result.addElement(mark.getID());
				result.addElement(mark.getMAC());
				return result;
			}
			if (!"authenticateAlicesMAC".equals(method) || m_Bob == null)
			{
				throw new Exception("Unknown SKID call " + method);
			}
			// the MAC is the last element, alone or after R and ID
			List alices = (List)first;
			m_Authenticated = m_Bob.authenticateAlicesMAC((byte[])alices.get(alices.size() - 1));
			return Boolean.valueOf(m_Authenticated);
		}
	}

	/** One response a request, its XML naming the request's service, method and parameters. */
	private static ResponseObject[] batch(Object requests)
	{
		List list = requests instanceof List ? (List)requests : java.util.Arrays.asList((Object[])requests);
		ResponseObject[] responses = new ResponseObject[list.size()];
		for (int i = 0; i < responses.length; i++)
		{
			RequestObject request = (RequestObject)list.get(i);
			responses[i] = new ResponseObject();
			responses[i].setIsFault(request.getMethodName() == null);
			responses[i].setXML(request.getMethodName() == null
				? "<fault>" + request.getUrnName() + ": request names no method</fault>"
				: "<response urn=\"" + request.getUrnName() + "\" method=\"" + request.getMethodName() + "\">"
					+ format(request.getParameters()) + "</response>");
		}
		return responses;
	}

	private String fault(String text)
	{
		try
		{
			SOAPEnvelope reply = new SOAPEnvelope();
			AxisFault fault = new AxisFault(text);
			fault.clearFaultDetails();
			reply.addBodyElement(new SOAPFault(fault));
			return serialize(reply, new MessageContext(m_Engine));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private static String serialize(SOAPEnvelope envelope, MessageContext context) throws Exception
	{
		StringWriter out = new StringWriter();
		envelope.outputImpl(new SerializationContext(out, context));
		return out.toString();
	}

	private static TypeMappingRegistryImpl beanMapping()
	{
		TypeMappingRegistryImpl registry = new TypeMappingRegistryImpl();
		TypeMapping mapping = registry.createTypeMapping();
		Class[] beans = { Item.class, RequestObject.class, ResponseObject.class };
		for (int i = 0; i < beans.length; i++)
		{
			String name = beans[i].getName();
			QName q = new QName("urn:lorranix-param", name.substring(name.lastIndexOf('.') + 1));
			mapping.register(beans[i], q, new BeanSerializerFactory(beans[i], q), new BeanDeserializerFactory(beans[i], q));
		}
		registry.register(ENCODING, mapping);
		return registry;
	}

	/** Arrays and lists as {a;b}, items as key=value. */
	private static String format(Object value)
	{
		if (value instanceof Item)
		{
			return ((Item)value).getKey() + "=" + format(((Item)value).getValue());
		}
		if (value instanceof Object[])
		{
			value = java.util.Arrays.asList((Object[])value);
		}
		if (value instanceof List)
		{
			StringBuffer text = new StringBuffer("{");
			for (Iterator i = ((List)value).iterator(); i.hasNext(); )
			{
				text.append(format(i.next())).append(i.hasNext() ? ";" : "");
			}
			return text.append('}').toString();
		}
		return String.valueOf(value);
	}

	/**
	 * Reads one message: its headers by lower-cased name and its body under "body"; a deflated
	 * packet is inflated and read again, marked "deflated". Null at the end of the stream.
	 */
	private static Hashtable readMessage(InputStream in) throws IOException
	{
		Hashtable headers = new Hashtable();
		String line;
		while ((line = readLine(in)) != null)
		{
			if (line.equals("POST") || (line.length() == 0 && headers.isEmpty()))
			{
				continue;
			}
			if (line.length() == 0)
			{
				break;
			}
			int colon = line.indexOf(':');
			headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		if (line == null)
		{
			return null;
		}
		byte[] body = new byte[Integer.parseInt((String)headers.get("content-length"))];
		for (int n = 0, r; n < body.length; n += r)
		{
			if ((r = in.read(body, n, body.length - n)) < 0)
			{
				return null;
			}
		}
		if (!"deflate".equals(headers.get("transfer-encoding")))
		{
			headers.put("body", body);
			return headers;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(body);
		byte[] raw = new byte[Integer.parseInt((String)headers.get("inflated-length"))];
		try
		{
			inflater.inflate(raw);
		}
		catch (java.util.zip.DataFormatException e)
		{
			throw new IOException("Bad deflated packet: " + e.getMessage());
		}
		Hashtable inner = readMessage(new ByteArrayInputStream(raw));
		inner.put("deflated", "true");
		return inner;
	}

	/** A line without its CR LF, or null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException
	{
		StringBuffer line = new StringBuffer();
		int c;
		while ((c = in.read()) != '\n')
		{
			if (c < 0)
			{
				return null;
			}
			line.append((char)c);
		}
		return line.toString().trim();
	}

	private static byte[] concat(byte[] a, byte[] b)
	{
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
