/*
 * An authenticator that does nothing: it ignores the connection, and its handshake returns at
 * once. The factory uses it as the default.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import com.jalnotor.tta.soap.services.proxy.ISOAPConnectionAuthenticator;

public class AxisNULLSOAPConnectionAuthenticator implements ISOAPConnectionAuthenticator
{


    public AxisNULLSOAPConnectionAuthenticator( IAxisProxyConnection connection )
    {

    }

    public void startAuthenticationHandShake () throws Exception
    {
        
    }

}
