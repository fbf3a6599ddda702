/*
 * Declares a single remote call that takes a sessionId and a userId and returns a String.
 */
package com.lorranix.tta.webservices;

public interface ILorranixExternalAuth {
    public String setSessionIdentity(String sessionId, String userId)
    throws java.rmi.RemoteException;
}
