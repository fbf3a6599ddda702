package com.lorranix.tta.webservices;

/**
 * Each element of a batch result carries its own fault flag. Check getIsFault on every
 * ResponseObject rather than relying only on RemoteException.
 */
public interface ILorranixUtility {
  /**
   * Send a series of commands as a single request but return a
   * collection of responses for each request separately.
   */
  public com.lorranix.tta.webservices.ResponseObject[] sendBatchRequest(String sessionId, com.lorranix.tta.webservices.RequestObject[] dsmlRequests)
  throws java.rmi.RemoteException;

  /**
   * Method to keep the application server session alive.
   */
  public String sendKeepAlive(String sessionId)
  throws java.rmi.RemoteException;
}
