/*
 * Wraps one SOAP request being forwarded and, later, its response. There are two ways in. The
 * proxy constructor wraps an incoming Axis envelope and its context. The other constructors build
 * an RPC envelope from an action, a method and SOAPArg parameters. Both paths set the body, the
 * UTF-8 content length and a text header block, and getRawData joins these into one POST payload.
 * A response string is later handed to setResponse (from AxisMessageMonitor.notifyOfResponse),
 * after which isFault, getBodyElement and getParameters read the reply. Each instance takes a
 * sequential ID from a class-wide counter so that responses can be matched to requests.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import com.jalnotor.tta.common.soap.SOAPArg;
import com.jalnotor.tta.soap.services.proxy.IMessageHeaders;
import com.lorranix.tta.webservices.Item;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;
import javax.xml.rpc.encoding.TypeMapping;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.TypeMappingRegistryImpl;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.message.RPCElement;
import org.apache.axis.message.RPCParam;
import org.apache.axis.message.SOAPBody;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.http.HTTPConstants;

/**
 * Message wrapper that facilitates Axis interaction.
 *
 */
public class AxisMessageContext implements IMessageHeaders {

	/*
	 * Axis version of the streams.
	 */
	private SOAPEnvelope         m_resEnv;
	private SOAPEnvelope         m_reqEnv;
	/**
	 * Stays null until setResponse runs, so isFault, getBodyElement and getParameters require a
	 * response to have been set first.
	 */
	private SOAPBody             m_resBody;
	private MessageContext       m_context;


	/**
	 * Public message constructor.  Wrap an Axis request envelope.
	 */

	public AxisMessageContext(SOAPEnvelope reqEnv, SOAPEnvelope resEnv, MessageContext context) throws Exception
	{
		// Runs the private constructor first so the message ID exists before the headers that
		// carry it are built.
		this();

		m_reqEnv           = reqEnv;
		m_resEnv           = resEnv;
		m_context          = context;


		/*
		 * Manipulate the incoming request envelope to extract
		 * information about it.
		 */
		fixRequestBody();
		// m_body is set only when fixRequestBody rewrote a namespace. Otherwise the length is
		// taken from the envelope text, which is exactly what getRawData sends in that case.
		if (m_body != null) {
			m_ContentLength = m_body.getBytes(StandardCharsets.UTF_8).length;
		} else {
			m_ContentLength = m_reqEnv.toString().getBytes(StandardCharsets.UTF_8).length;
		}

        // This must come after the envelope and context are assigned, because it reads both.
        fixRequestHeaders();
	}

    /**
	 * Public message constructor.  Create an Axis request envelope.
	 */

	public AxisMessageContext(String action,
                              String requestMethod,
                              Vector params) throws Exception
    {
        this(action, requestMethod, params, true);
    }

	/*
	 * Builds the request envelope from the action, method and
	 * parameters.  The boolean argument is not used.
	 */
	public AxisMessageContext (String action,
							   String requestMethod,
							   Vector parameters,
							   boolean sorted) throws Exception
	{
		this();

		// Each built request gets a fresh context on the shared static engine. Deserializers are
		// registered before buildRequest serializes the envelope with this context.
		m_context   = new MessageContext(sm_engine);
        addDeserializers();

		buildRequest(action, requestMethod, parameters);

		// buildRequest always sets m_body, so no fallback is needed here.
		m_ContentLength = m_body.getBytes(StandardCharsets.UTF_8).length;
		// m_fullAction is already set by buildRequest, so fixRequestHeaders keeps "action/method"
		// instead of deriving it.
		fixRequestHeaders();
	}


	private void buildRequest(String action, String requestMethod,
							  Vector parameters) throws Exception
	{
		m_reqEnv = new SOAPEnvelope();
		// Parameters are added in Vector order. Every element must be a SOAPArg, or the cast
		// throws ClassCastException.
		RPCElement call = new RPCElement(requestMethod);
		Enumeration params = parameters.elements();
		while (params.hasMoreElements()) {
			SOAPArg       soapArg  = (SOAPArg)params.nextElement();
            RPCParam      param    = new RPCParam(soapArg.getName (),
								     soapArg.getValue ());
			call.addParam(param);
		}
		call.setNamespaceURI(action);
		call.setEncodingStyle("http://schemas.xmlsoap.org/soap/encoding/");
		m_reqEnv.addBodyElement(call);
		// For example, action "urn:svc" and method "getItem" give the SOAPAction
		// "urn:svc/getItem".
		StringBuffer fullAction = new StringBuffer(action);
		fullAction.append("/");
		fullAction.append(requestMethod);
		m_fullAction = fullAction.toString();



		// The envelope is serialized once to text, and that text becomes the body that is both
		// measured and sent.
		StringWriter result = new StringWriter();
        SerializationContext serializeContext =
            new SerializationContext(result, m_context);
        m_reqEnv.outputImpl(serializeContext);

        m_body = result.toString();

	}

	/**
	 * Return the unique ID of this message.
	 */
	protected int getID() {
		// AxisMessageMonitor compares this ID with the one in an incoming response.
		return m_MessageID;
	}

	/**
	 * Get the full SOAP action of the request.
	 */
	public String getFullAction() {
		return m_fullAction;
	}

	/**
	 * Get just the prefixed action (bean) of the request.
	 */
	public String getBeanAction() {
		return m_beanAction;
	}

	/**
	 * Get the exact content length of the request body.
	 */
	public int getContentLength() {
		return m_ContentLength;
	}

	/**
	 * Return the request headers and body as a raw set of bytes.
	 */
	public byte[] getRawData() {
		// Payload layout: "POST", the header lines, "Content-Length: n", a blank line, then the
		// body. Every line ends with a newline.
		StringBuffer contents = new StringBuffer("POST\n");
		contents.append(m_headers.toString());
		contents.append(generateHeader("Content-Length", Integer.toString(getContentLength())));
		contents.append("\n");

		if (m_body != null) {
			contents.append(m_body);
		} else {
			contents.append(m_reqEnv.toString());
		}

		return contents.toString().getBytes(StandardCharsets.UTF_8);
	}


	/**************************************************************************
	 *
	 * Private elements.
	 *
	 **************************************************************************/

	/*
	 * Identify this message object with some Unique ID.
	 */
	private int                  m_MessageID = 0;
	/**
	 * A counter shared across all instances; each constructor takes the next value.
	 */
	private static int           sm_BaseID   = 0;

    /**************************************************************************
	 *
	 * Private members.
	 *
	 **************************************************************************/

	/*
	 * Cached copies of the full and bean action.
	 */
	private String               m_beanAction = null;
	private String               m_fullAction = null;

	/*
	 * Special request string.
	 */
	private String               m_body = null;

	/*
	 * Exact length of the request body.
	 */
	private int                  m_ContentLength = -1;
	/**
	 * Stays null until fixRequestHeaders runs. Both public constructors call that method, so
	 * getRawData always finds it set.
	 */
	private StringBuffer         m_headers = null;


	/**
	 * A single Axis engine shared by every context created by the building constructor.
	 */
	static AxisServer sm_engine = new AxisServer();

	/**
	 * Private basic constructor.
	 */
	private AxisMessageContext() {
		synchronized(getClass()) {
			// The read and increment happen under a lock, so concurrent constructions do not take
			// the same counter value.
			m_MessageID = sm_BaseID++;
		}

	}

	/**
	 * Sometimes we have to manipulate the request body in order to match
	 * up with the remote endpoint.
	 */
	private void fixRequestBody() throws Exception {
		// Each row pairs a namespace to find with its replacement. A rewrite happens only when the
		// first body element's namespace equals a row's first entry.
		String matchers[][] = {{"urn:lorranix-externalauth", "urn:lorranix-webtopsession"}
						  };
		if (!(m_reqEnv == null)) {
			try {
				String namespace = m_reqEnv.getFirstBody().getNamespaceURI();
				for (int i = 0; i < matchers.length; i++) {
					if (matchers[i][0].equals(namespace)) {
						final String serialize = m_reqEnv.toString();
						int match = matchers[i][0].length();
						StringBuffer erratum = new StringBuffer();
						int start = 0, index;
						// Copies the text between matches and substitutes each match. If a match
						// is found at index 10, the output gets characters 0 to 9, then the
						// replacement, and the search resumes at 10 plus the matched length.
						while ((index = serialize.indexOf(matchers[i][0], start)) != -1) {
							erratum.append(serialize.substring(start, index));
							erratum.append(matchers[i][1]);
							start = index + match;
						}
						erratum.append(serialize.substring(start));
						m_body = erratum.toString();
						// Only the first matching row is applied.
						break;
					}
				}
			} catch (Exception e) {
				// Ignore this.  It means no body.
			}
		}

    }

	private void fixRequestHeaders() throws Exception {
		/*
		 * Build the static request headers.
		 */
		m_headers = new StringBuffer();
		// The message ID is sent so the reply can be matched to this request.
		m_headers.append(generateHeader("Message-Id", Integer.toString(m_MessageID)));

		/*
		 * Propogate the USER-ID header from the client request to the
		 * SOAP server if present.
		 */
		HttpServletRequest servletRequest =
			(HttpServletRequest)m_context.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
		if (servletRequest != null) {
			String userid = servletRequest.getHeader("User-Id");
			if (userid != null) {
				m_headers.append(generateHeader("User-Id", userid));
			}
		}
		m_headers.append(generateHeader("Accept-Encoding", "deflate, *"));

		if (m_context != null) {
			String negotiationID = (String)m_context.getProperty("Auth-Id");
			if (negotiationID != null) {
				m_headers.append(generateHeader("Auth-Id", negotiationID));
			}
		}

		/*
		 * Determine the value of the SOAP action.
		 */
		SOAPBodyElement binding = m_reqEnv.getFirstBody();

		// Precedence is the action already built, then the context's SOAPAction URI, then the
		// first body element's namespace plus "/" plus its element name.
		if (m_fullAction == null) {
			m_fullAction = m_context.getSOAPActionURI();
		}
		// The bean action is always the namespace of the first body element, whichever path set
		// the full action.
		m_beanAction = binding.getNamespaceURI();


		if (m_fullAction == null) {

			/*
			 * We must construct the full action from the namespace of the
			 * bean action and the element name.
			 */
			StringBuffer fullAction = new StringBuffer(m_beanAction);
			fullAction.append("/").append(binding.getName());
			m_fullAction = fullAction.toString();
		}

 		/*
 		 * We will need the full SOAP action to make
 		 * the request.
 		 */
		m_headers.append(generateHeader("SOAPAction", m_fullAction));

		/*
		 * Pass on the authenticated remote user, if there is a
		 * servlet request.
		 */
		HttpServletRequest remoteRequest =
			(HttpServletRequest)m_context.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);

		// Without a servlet request there is no remote user, so only this last header is skipped.
		if(remoteRequest == null) { return; }

		String remoteUser= remoteRequest.getRemoteUser();

		if(remoteUser != null) {
			 m_headers.append(generateHeader("Auth-Id", remoteUser));
    	}

	}

	private void addResponseHeaders(int len) {
		/*
		 * If there is no Axis context for this message, we can't do
		 * anything with response headers or the response stream.
		 */
		if (m_context == null) {
			return;
		}

		/*
		 * If there is a native servlet request, we can look at the
		 * HTTP context and client information.
		 */
		HttpServletRequest servletRequest =
			(HttpServletRequest)m_context.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
		if (servletRequest == null) {
			return;
		}

		/*
		 * Copy the Transaction-Id header from the request to the response.
		 */
		HttpServletResponse servletResponse =
			(HttpServletResponse)m_context.getProperty(HTTPConstants.MC_HTTP_SERVLETRESPONSE);
		String transactionId = servletRequest.getHeader("Transaction-Id");
		if (transactionId != null) {
			servletResponse.setHeader("Transaction-Id", transactionId);
		}
	}

    /**
     * Produces "name: value\n". CR and LF in the value become spaces so each header stays on one
     * line. A null value appends as "name: null".
     */
    private String generateHeader(String name, String value) {
		StringBuffer header = new StringBuffer(name);
		header.append(": ").append(singleLine(value)).append("\n");
		return header.toString();
	}

	private static String singleLine(String value) {
		if (value == null) {
			return value;
		}
		return value.replace('\r', ' ').replace('\n', ' ');
	}

	public void setResponse(String response, int len) throws Exception
	{
		// Parses the response text as an Axis Message, stores it as the context's response and
		// caches its envelope and body for the reader methods.
		Message reply = new Message(response);
		m_context.setResponseMessage(reply);
		m_resEnv = reply.getSOAPEnvelope();
		m_resBody = (SOAPBody)m_resEnv.getBody();

		addResponseHeaders(len);
	}

	public SOAPEnvelope getResponse() { return m_resEnv; }

	public boolean isFault() {
		return m_resBody.hasFault();
	}

	public SOAPBodyElement getBodyElement() throws Exception
	{
		Iterator response = m_resBody.getChildElements();
		// Returns the first child of the response body. An empty body makes next() throw
		// NoSuchElementException.
		return (SOAPBodyElement)response.next(); // First
	}

	public Vector getParameters() throws Exception
	{
		// The response must be an RPC element, or this cast fails.
		RPCElement response =(RPCElement)getBodyElement();
		Vector params = response.getParams();
		Vector result = new Vector();
		Enumeration e = params.elements();
		while (e.hasMoreElements()) {
			RPCParam rpcParam = (RPCParam)e.nextElement();
			// Each parameter is unwrapped to its deserialized object value, keeping the response
			// order.
			result.addElement(rpcParam.getObjectValue());
		}
		return result;
	}

	/**
	 * Registers a bean serializer and deserializer for Item under the "Item" QName in the
	 * SOAP-encoding type mapping, so Item values convert to and from beans. The registry is
	 * installed on this context.
	 */
	private void addDeserializers() {
		 //Create a type mapping registry so we can put in some custom deserializers then put it in the
		//message context
			TypeMappingRegistryImpl registry = new TypeMappingRegistryImpl();
			TypeMapping  mapping = registry.createTypeMapping();
			QName q = new QName("urn:lorranix-param","Item");
			Class cls = Item.class;
			mapping.register( cls, q,
					new BeanSerializerFactory( cls, q),
					new BeanDeserializerFactory( cls, q ) );
			registry.register("http://schemas.xmlsoap.org/soap/encoding/", mapping);

			m_context.setTypeMappingRegistry(registry);
	}
}
