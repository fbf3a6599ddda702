/*
 * Declares remote calls that count, look up, search, print and cancel print jobs for the caller's
 * sessionId, each returning a String. Cancelling and printing select jobs by jobDNs, while
 * lookupJobs selects by jobIds.
 */
package com.lorranix.tta.webservices;

public interface ILorranixPrint {
    public String cancelAllJobs(String sessionId)
    throws java.rmi.RemoteException;

    public String cancelJobs(String sessionId, String[] jobDNs)
    throws java.rmi.RemoteException;

    public String countJobs(String sessionId)
    throws java.rmi.RemoteException;

    public String lookupJobs(String sessionId, String[] jobIds, String[] attributes)
    throws java.rmi.RemoteException;

    /**
     * The one-argument form names no jobs; the overload below limits the call to the given jobDNs.
     */
    public String printJobs(String sessionId)
    throws java.rmi.RemoteException;

    public String printJobs(String sessionId, String[] jobDNs)
    throws java.rmi.RemoteException;

    public String search(String sessionId, String filter, String[] attributes)
    throws java.rmi.RemoteException;
}
