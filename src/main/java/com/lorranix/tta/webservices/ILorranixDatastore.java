/*
 * Declares remote operations that count, create, read, change, rename, search and delete entries
 * in a store addressed by dn strings. Every method takes the caller's sessionId first, returns its
 * result as one String, and declares java.rmi.RemoteException, so each call site must catch or
 * rethrow that checked exception.
 */
package com.lorranix.tta.webservices;

public interface ILorranixDatastore {
    public String count(String sessionId, String dn, String filter, String scope)
    throws java.rmi.RemoteException;

    public String create(String sessionId, String dn, com.lorranix.tta.webservices.Item[] attributes)
    throws java.rmi.RemoteException;

    public String delete(String sessionId, String dn, boolean recursive)
    throws java.rmi.RemoteException;

    public String lookup(String sessionId, String dn, String[] attributes)
    throws java.rmi.RemoteException;

    public String modify(String sessionId, String dn, com.lorranix.tta.webservices.Item[] attributes)
    throws java.rmi.RemoteException;

    /**
     * Differs from the three-argument modify only by the trailing filter; Java picks the overload
     * by argument count, so passing null as filter still calls this one.
     */
    public String modify(String sessionId, String dn, com.lorranix.tta.webservices.Item[] attributes, String filter)
    throws java.rmi.RemoteException;

    public String rename(String sessionId, String dn, String newdn)
    throws java.rmi.RemoteException;

    public String search(String sessionId, String dn, String[] attributes, String filter, String scope)
    throws java.rmi.RemoteException;
}
