/*
 * Acts as a client for the remote SKID service. Each request method packs its arguments as SOAPArg
 * entries and wraps them in an AxisMessageContext addressed to targetObject. It sends that context
 * through the shared connection with -1 as the wait value, then reads the reply parameters back
 * from the same context. getBobsSKIDMark returns a SKIDMark, or null when sending, the reply or
 * parsing fails; the two authenticateAlicesMAC overloads return the reply's first Boolean, or
 * false on those failures. getKey does not use the connection: it reads a key store from the
 * servlet container's home directory.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import com.jalnotor.cid.security.skid.AuthenticationException;
import com.jalnotor.cid.security.skid.ISKIDServer;
import com.jalnotor.cid.security.skid.SKIDMark;
import com.jalnotor.tta.common.soap.SOAPArg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

/**
 * SKID server that calls the SKID SOAP service through an Axis proxy connection.
 */
public class AxisSOAPSKIDServer implements ISKIDServer {
    public static final String        JSERVER_ID = "JServer";
    /**
     * Alias that getKey looks up in the loaded key store.
     */
    public static final String        SOAP_PROXY_ID = "tta.server.peer";

	/**
	 * Service target for every message this class sends.
	 */
	private static final String		  targetObject = "urn:lorranix-SKID";
	/**
	 * Operation names sent to the service; they match this class's method names.
	 */
	private static final String		  getBobsSKIDMark = "getBobsSKIDMark";
	private static final String		  authenticateAlicesMAC = "authenticateAlicesMAC";
	/**
	 * System property giving the container home directory that getKey builds its key file path
	 * from.
	 */
	private static final String		  catalinaHome = "catalina.home";

	/**
	 * Set once by the constructor; the request methods send every message through it.
	 */
	private IAxisProxyConnection      m_Connection;

	/**
	 * Only stores the connection. A null connection is not rejected here; the NullPointerException
	 * from send falls into each method's catch block, giving null or false.
	 */
	public AxisSOAPSKIDServer(IAxisProxyConnection connection) throws InvalidKeyException, NoSuchAlgorithmException {
	  m_Connection = connection;
	}

	/**
	 * ra and alicesID must be non-null, because getClass() is called on them outside the try
	 * block, so a null throws to the caller.
	 */
	public SKIDMark getBobsSKIDMark(byte[] ra, String alicesID) {
		Vector<SOAPArg> parameters = new Vector<SOAPArg>();
		parameters.addElement(new SOAPArg("ra", ra.getClass(), ra));
		parameters.addElement(new SOAPArg("alicesID", alicesID.getClass(), alicesID));

  	    AxisMessageContext msgContext = null;

        try {
		  // The context is built inside the try, so a failure while constructing it also yields
		  // null.
		  msgContext = new AxisMessageContext(targetObject,
											  getBobsSKIDMark,
											  parameters);
          // -1 means no timeout
          m_Connection.send(msgContext, -1L);
        }
		catch (Exception exec) {
		  // Goes to standard output, because log discards its messages.
		  System.out.println("Error in send:" + exec);
		  return null;
        }

        Vector vdata;
        byte [] bobsR;
		String bobsID;
        byte [] bobsMAC;

        SKIDMark result = null;

		// On a fault, result stays null and null is returned.
		if (msgContext.isFault()) {
			log("Response contains a Fault object: " );
		} else  {
			try {
				vdata = msgContext.getParameters();
			} catch (Exception eparse) {
				return null;
			}
			// The reply's first element must be a vector of R bytes, ID string and MAC bytes in
			// that order. Any other shape throws ClassCastException or an index exception to the
			// caller, since this code is outside the try.
			Vector obj = (Vector)vdata.elementAt(0);
			bobsR = (byte [])obj.elementAt(0);
			bobsID = (String)obj.elementAt(1);
			bobsMAC = (byte [])obj.elementAt(2);

			result = new SKIDMark(bobsR, bobsID, bobsMAC);
		}

		return result;
	}

    /**
     * Sends the MAC as the only element of a vector and returns the service's verdict. Send, fault
     * or parse failures give false instead of an exception.
     */
    public boolean authenticateAlicesMAC(byte[] mac) throws AuthenticationException {
      Vector vdata;
	  Vector<SOAPArg> parameters;
      vdata = new Vector();
	  vdata.addElement(mac);
	  parameters = new Vector<SOAPArg>();
	  // The declared type is Vector, so the service receives a vector rather than a bare byte
	  // array.
	  parameters.addElement(new SOAPArg("alices", vdata.getClass(), vdata));

  	  AxisMessageContext msgContext = null;

      try {
          msgContext = new AxisMessageContext(targetObject,
											  authenticateAlicesMAC,
											  parameters);
          m_Connection.send(msgContext, -1L);
      } catch (Exception exec) {
          log("Send failed");
          return false;
      }

	  if (msgContext.isFault()) {
	  	log("Response contains a Fault object: " );
	  	return false;
	  }
	  else {
	  	try {
	  		vdata = msgContext.getParameters();
	  	} catch (Exception eparse) {
	  		log("Error in response:");
	  		return false;
	  	}
	  }
	  // The reply must start with a Boolean. A null element throws NullPointerException and
	  // another type throws ClassCastException, both to the caller.
	  return ((Boolean)vdata.elementAt(0)).booleanValue();
	}

  /**
   * Same exchange as the byte-array overload, but the vector carries R, ID and MAC in the order
   * getBobsSKIDMark reads them. A null mark throws NullPointerException before anything is sent.
   */
  public boolean authenticateAlicesMAC(SKIDMark mark) throws AuthenticationException {
    Vector vdata;
    Vector<SOAPArg> parameters;

    vdata = new Vector();
    vdata.addElement(mark.getR());
    vdata.addElement(mark.getID());
    vdata.addElement(mark.getMAC());

    parameters = new Vector<SOAPArg>();
    parameters.addElement(new SOAPArg("alices", vdata.getClass(), vdata));

    AxisMessageContext msgContext = null;

    try {
        msgContext = new AxisMessageContext(targetObject,
                                            authenticateAlicesMAC,
                                            parameters);
        m_Connection.send(msgContext, -1L);
    } catch (Exception exec) {
        log("Send failed");
        return false;
    }

    if (msgContext.isFault()) {
	  log("Response contains a Fault object: " );
	  return false;
    } else {
      try {
        vdata = msgContext.getParameters();
      } catch (Exception eparse) {
        log("Error in response:");
        return false;
      }
    }
    return ((Boolean)vdata.elementAt(0)).booleanValue();
  }

  /**
   * Example: with catalina.home set to /opt/tc on a Unix system, the file read is
   * /opt/tc/webapps/axis/WEB-INF/server.keys. Both the store and the key use null passwords. If
   * the alias is absent, KeyStore.getKey returns null.
   */
  public Key getKey() throws AuthenticationException {
        String catalina_home = System.getProperties().getProperty(catalinaHome);
        if (catalina_home == null) {
		  throw new AuthenticationException("Could not get " + catalinaHome + " from environment.");
        }
        String keyloc = catalina_home + File.separator + "webapps" + File.separator + "axis" +
                        File.separator + "WEB-INF" + File.separator + "server.keys";
        try {
          // A missing provider or store type raises a GeneralSecurityException, which the second
          // catch turns into an AuthenticationException.
          KeyStore ks = KeyStore.getInstance("fks", "Lorranix");
          FileInputStream in = new FileInputStream(keyloc);
          try {
            // The finally block closes the stream even when load throws.
            ks.load(in, null);
          } finally {
            in.close();
          }
          return ks.getKey(SOAP_PROXY_ID, null);
        }
        catch (IOException e) {
                log("Error getting skid key");
                throw new AuthenticationException("Could not access the secret key file");
        }
    	catch (GeneralSecurityException e2) {
        	log("Error loading keystore " + e2);
			throw new AuthenticationException("Could not load the keystore " + e2);
	    }
	}

    // Logging is disabled
    private void log(String logmsg)
    {
    }
}
