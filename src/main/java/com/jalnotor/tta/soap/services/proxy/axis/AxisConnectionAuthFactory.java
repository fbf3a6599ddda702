/*
 * Selects the connection authenticator for a type string, matched without regard to case. "SKID"
 * gives the SKID authenticator. "NOAUTH", null and any unrecognised value all give the no-op
 * authenticator, because SKID.equalsIgnoreCase(null) is false.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import com.jalnotor.tta.soap.services.proxy.ISOAPConnectionAuthenticator;

public class AxisConnectionAuthFactory
{

    public static String NOAUTH = "NOAUTH";
    public static String SKID =  "SKID";


    
    public AxisConnectionAuthFactory( IAxisProxyConnection connection)
    {
        m_Connection =  connection;
    }
    
    /**
     * Each call creates a new authenticator bound to the connection passed to the constructor.
     */
    public ISOAPConnectionAuthenticator getConnectionAuthenticator( String type )
    {
        if ( SKID.equalsIgnoreCase( type ) )
        {
            return new AxisSKIDSOAPConnectionAuthenticator( m_Connection );
        } 
        else if ( NOAUTH.equalsIgnoreCase( type ) )
        {
            return new AxisNULLSOAPConnectionAuthenticator( m_Connection );
        }
        else 
        {
            return new AxisNULLSOAPConnectionAuthenticator( m_Connection );
        }
            
    }

    private IAxisProxyConnection m_Connection;


}
