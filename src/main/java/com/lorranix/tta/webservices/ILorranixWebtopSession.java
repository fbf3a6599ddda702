/*
 * Declares remote calls that start, authenticate, inspect, modify, restart and end webtop sessions
 * and set up TCC, each returning a String. The four startSession overloads are the only methods
 * with no sessionId parameter; every other method takes one first. The admin forms add a dn,
 * userDN or sessionPEDN, or a filter in adminSearchSession, to pick the target session.
 */
package com.lorranix.tta.webservices;

public interface ILorranixWebtopSession {
    public String adminEndSession(String sessionId, String dn, boolean forceEnd)
    throws java.rmi.RemoteException;

    public String adminGetSessionPEInfo(String sessionId, String sessionPEDN)
    throws java.rmi.RemoteException;

    public String adminLookupSession(String sessionId, String userDN, String[] attributes)
    throws java.rmi.RemoteException;

    public String adminSearchSession(String sessionId, String filter, String[] attributes)
    throws java.rmi.RemoteException;

    public String authenticateSession(String sessionId, String username, String password)
    throws java.rmi.RemoteException;

    /**
     * Adds two Item arrays, one of session attributes and one of session options, to the
     * three-argument form, which carries neither.
     */
    public String authenticateSession(String sessionId, String username, String password, com.lorranix.tta.webservices.Item[] webtopSessionAttributes, com.lorranix.tta.webservices.Item[] webtopSessionOptions)
    throws java.rmi.RemoteException;

    public String endSession(String sessionId, boolean forceEnd)
    throws java.rmi.RemoteException;

    public String lookupSession(String sessionId, String[] attributes)
    throws java.rmi.RemoteException;

    public String modifySession(String sessionId, com.lorranix.tta.webservices.Item[] webtopSessionAttributes, String filter)
    throws java.rmi.RemoteException;

    public String refreshClientInfo(String sessionId)
    throws java.rmi.RemoteException;

    public String restartSession(String sessionId, String dn)
    throws java.rmi.RemoteException;

    public String setTCCConfiguration(String sessionId, String tccId, String tccVersion, String tccType, String tccUrl)
    throws java.rmi.RemoteException;

    /**
     * Adds tccParams as Item pairs to the five-argument form above.
     */
    public String setTCCConfiguration(String sessionId, String tccId, String tccVersion, String tccType, String tccUrl, com.lorranix.tta.webservices.Item[] tccParams)
    throws java.rmi.RemoteException;

    public String startTCC(String sessionId, String tccName, String tccType, String tccConnection)
    throws java.rmi.RemoteException;

    /**
     * The overloads take nothing, a username, a username with showLorranixWindows, or username,
     * password and that flag; none takes a username and password without the flag.
     */
    public String startSession()
    throws java.rmi.RemoteException;

    public String startSession(String username)
    throws java.rmi.RemoteException;

    public String startSession(String username, boolean showLorranixWindows)
    throws java.rmi.RemoteException;

    public String startSession(String username, String password, boolean showLorranixWindows)
    throws java.rmi.RemoteException;
}
