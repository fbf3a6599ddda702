/*
 * Stand-in for the Cryptix JCE provider, which no package registry here serves.
 * It serves nothing: its only use was the HMAC, and the JDK serves HmacSHA1.
 */
package cryptix.jce.provider;

import java.security.Provider;

public final class CryptixCrypto extends Provider
{
    public CryptixCrypto()
    {
        // The super call registers no algorithms here, unlike the Cryptix provider, which
        // registers its ciphers, digests and MACs.
        super( "CryptixCrypto" , 1.0 , "Stand-in that serves nothing" );
    }
}
