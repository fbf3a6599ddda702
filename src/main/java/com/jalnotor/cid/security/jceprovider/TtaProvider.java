/*
 * A JCA provider that maps KeyStore type "fks" to FileKeyStoreSpi by class name, so a request for
 * "fks" from it loads that class.
 */
package com.jalnotor.cid.security.jceprovider;

import java.security.Provider;

/**
 * Security provider "Lorranix". It serves the "fks" key store, kept in a
 * file by FileKeyStoreSpi.
 */
public final class TtaProvider extends Provider
{
    public TtaProvider()
    {
        super( "Lorranix" , 1.0 , "fks file key store" );
        put( "KeyStore.fks" , "com.jalnotor.cid.security.jceprovider.keystore.FileKeyStoreSpi" );
    }
}
