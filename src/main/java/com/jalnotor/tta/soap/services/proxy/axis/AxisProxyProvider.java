/*
 * Forwards a SOAP request to the cloud server instead of invoking a local class. invoke takes the
 * request envelope and makes sure a response envelope exists. processMessage then reads host,
 * port, authentication and allowedMethods from the service's options and filters the method name.
 * It sends the request through the shared AxisProxyTransport for that host and port. The call
 * blocks until a reply arrives; its timing is recorded with the metrics log policy and the
 * returned body element is copied into the response envelope, while any failure becomes an
 * AxisFault.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import com.jalnotor.cid.security.jceprovider.TtaProvider;
import com.jalnotor.tta.soap.services.proxy.TomcatSOAPMetricsLogPolicy;

import java.security.Security;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.axis.AxisFault;
import org.apache.axis.Handler;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.providers.java.JavaProvider;

/**
 * Handler responsible for acting as a proxy for the attached in-line
 * services.
 */
public class AxisProxyProvider extends JavaProvider
{
	/** Key: host */
	private static final String KEY_HOST = "host";

	/** Key: port */
	private static final String KEY_PORT = "port";

	/** Key: Authentication */
	private static final String KEY_AUTHENTICATION = "authentication";

	/** Key: Allowed methods to be passed onto the cloud */
	private static final String KEY_ALLOWEDMETHODS = "allowedMethods";

	/**
	 * Register the TTA security provider
	 */
	public AxisProxyProvider()
	{
		Security.addProvider(new TtaProvider());
	}

	/**
	 * Process the given message context.
	 * @param msgContext a container for the message
	 */
	public void invoke(MessageContext msgContext) throws AxisFault
	{
		// Get the target service
		msgContext.getTargetService();
		SOAPService sService = msgContext.getService();

		// Get the respective message envelopes
		SOAPEnvelope reqEnv = msgContext.getRequestMessage().getSOAPEnvelope();
		SOAPEnvelope resEnv = null;

		// If there's already a response message envelope then use it ...
		Message resMsg = msgContext.getResponseMessage();

		// An existing response message is reused, so anything earlier handlers put in its envelope
		// is kept.
		if (resMsg == null)
		{
			// other wise create a new envelope and add it to the message context
			resEnv = new SOAPEnvelope(msgContext.getSOAPConstants(), msgContext.getSchemaVersion());
			msgContext.setResponseMessage(new Message(resEnv));
		}
		else
		{
			// Use the existing envelope
			resEnv = resMsg.getSOAPEnvelope();
		}

		// Process the message.
		this.processMessage(msgContext, reqEnv, resEnv, sService);
	}

	/**
	 * Process the message request
	 * @param msgContext the current message context
	 * @param reqEnv the request envelope
	 * @param resEnv the response envelope
	 * @param sService the service to handle the invocation
	 */
	public void processMessage(MessageContext msgContext,
								SOAPEnvelope reqEnv, SOAPEnvelope resEnv,
								Object sService)
								throws org.apache.axis.AxisFault
	{
		try
		{
			// Retrieve all of our parameters
			Hashtable param = ((Handler)sService).getOptions();
			String host = (String)param.get(KEY_HOST);
			String authentication = (String)param.get(KEY_AUTHENTICATION);
			// A missing or non-numeric port option throws NumberFormatException, and a missing
			// allowedMethods option fails at the check below; both reach the catch and become an
			// AxisFault.
			int port = Integer.parseInt((String)param.get(KEY_PORT));
			String allowedMethods = (String)param.get(KEY_ALLOWEDMETHODS);

			// "*" lets every method through. Otherwise allowedMethods is a whitespace-separated
			// list, matched case-insensitively against the local name of the first body element.
			if (!allowedMethods.equalsIgnoreCase("*"))
			{
				// Check that this method is allowed to be passed onto the cloud
				String method = reqEnv.getFirstBody().getQName().getLocalPart();

				StringTokenizer tok = new StringTokenizer(allowedMethods);
				boolean allowed = false;
				while(tok.hasMoreTokens())
				{
					if (method.equalsIgnoreCase(tok.nextToken()))
					{
						allowed = true;
						break;
					}
				}

				if (!allowed)
				{
					// Help! we've been asked to handle something we can't
					throw new Exception("Unable to process request for service " + method);
				}
			}

			// Send the message off, and wait (forever) for a response
			AxisMessageContext context = new AxisMessageContext(reqEnv, resEnv, msgContext);
			long start = System.currentTimeMillis();
			// sendMessage without a timeout passes -1, so this thread blocks until the cloud
			// replies.
			AxisProxyTransport.getInstance(host, port, authentication).sendMessage(context);
			long time = System.currentTimeMillis() - start;

			// Log how long the call took
			if (context.isFault())
			{
				TomcatSOAPMetricsLogPolicy.POLICY.soapMethodError(time);
			}
			else
			{
				String service = context.getBeanAction();
				// The metric name is the bean action after its first '-', then "/", then the body
				// element's name. For example, "urn:lorranix-utility" with body "init" gives
				// "utility/init". With no '-', indexOf returns -1, the +1 makes 0, and the whole
				// action is kept.
				TomcatSOAPMetricsLogPolicy.POLICY.soapMethodTime(service.substring(service.indexOf('-') + 1)
					+ "/" + reqEnv.getFirstBody().getName(), time);
			}

			// Put the response body element into the response
			resEnv.addBodyElement(context.getBodyElement());
		}
		catch (java.lang.Exception e)
		{
			throw AxisFault.makeFault(e);
		}
	}
}
