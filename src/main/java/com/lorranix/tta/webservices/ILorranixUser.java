/*
 * Declares remote calls that read or change the caller's preferences and read user attributes;
 * changes go as Item pairs, reads as attribute names.
 */
package com.lorranix.tta.webservices;

public interface ILorranixUser {
    public String lookupPrefs(String sessionId, String[] attributes)
    throws java.rmi.RemoteException;

    public String modifyPrefs(String sessionId, com.lorranix.tta.webservices.Item[] attributes)
    throws java.rmi.RemoteException;

    public String lookupUser(String sessionId, String[] attributes)
    throws java.rmi.RemoteException;
}
