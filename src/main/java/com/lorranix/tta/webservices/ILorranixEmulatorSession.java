/*
 * Declares remote calls that start, suspend, resume, end, look up and search emulator sessions,
 * each taking the caller's sessionId first and returning a String. The InPlace forms of start and
 * resume add a sessionPEDN next to the dn.
 */
package com.lorranix.tta.webservices;

public interface ILorranixEmulatorSession {
    public String endSession(String sessionId, String dn)
    throws java.rmi.RemoteException;

    public String lookupSessions(String sessionId, String[] dns, String[] attributes)
    throws java.rmi.RemoteException;

    public String resumeSession(String sessionId, String dn)
    throws java.rmi.RemoteException;

    public String resumeSessionInPlace(String sessionId, String dn, String sessionPEDN)
    throws java.rmi.RemoteException;

    public String search(String sessionId, String filter, String[] attributes)
    throws java.rmi.RemoteException;

    /**
     * Overrides arrive as an array of Item key/value pairs rather than a map, so the type does not
     * prevent duplicate keys.
     */
    public String startSession(String sessionId, String peDN, com.lorranix.tta.webservices.Item[] emulatorTemplateOverrides)
    throws java.rmi.RemoteException;

    public String startSessionInPlace(String sessionId, String dn, String sessionPEDN, com.lorranix.tta.webservices.Item[] emulatorTemplateOverrides)
    throws java.rmi.RemoteException;

    public String suspendSession(String sessionId, String dn)
    throws java.rmi.RemoteException;
}
