/*
 * Declares remote calls for registering, listing and removing event listeners, firing events and
 * sending messages, each taking the caller's sessionId first and returning a String. Every admin
 * method inserts a userDn after sessionId and otherwise has the same parameters as its non-admin
 * counterpart, except the five-argument adminSendClientSideMessage, which has no counterpart.
 * Listener registration comes in client-side, server-side and TCC forms and has no admin variant.
 */
package com.lorranix.tta.webservices;

public interface ILorranixEvent {
    public String adminDeregisterAllEventListeners(String sessionId, String userDn)
    throws java.rmi.RemoteException;

    /**
     * Selects listeners by listenerIds, whereas adminDeregisterNamedEventListeners selects by
     * eventNames and adminDeregisterAllEventListeners takes no selector at all.
     */
    public String adminDeregisterEventListeners(String sessionId, String userDn, String[] listenerIds)
    throws java.rmi.RemoteException;

    public String adminDeregisterNamedEventListeners(String sessionId, String userDn, String[] eventNames)
    throws java.rmi.RemoteException;

    public String adminFireEvent(String sessionId, String userDn, String eventName, String eventData)
    throws java.rmi.RemoteException;

    public String adminListEventListeners(String sessionId, String userDn)
    throws java.rmi.RemoteException;

    public String adminSendClientSideMessage(String sessionId, String userDn, String messageTarget, String messageContent, String messageType, String messageId)
    throws java.rmi.RemoteException;
    
    /**
     * Same as the six-argument form without messageId; only the client-side admin send has this
     * shorter overload, so an admin server-side send always needs a messageId argument, and
     * passing null there still selects the six-argument method.
     */
    public String adminSendClientSideMessage(String sessionId, String userDn, String messageTarget, String messageContent, String messageType)
    throws java.rmi.RemoteException;
    
    public String adminSendServerSideMessage(String sessionId, String userDn, String messageTarget, String messageContent, String messageType, String messageId)
    throws java.rmi.RemoteException;

    public String deregisterAllEventListeners(String sessionId)
    throws java.rmi.RemoteException;

    public String deregisterEventListeners(String sessionId, String[] listenerIds)
    throws java.rmi.RemoteException;

    public String deregisterNamedEventListeners(String sessionId, String[] eventNames)
    throws java.rmi.RemoteException;

    public String fireEvent(String sessionId, String eventName, String eventData)
    throws java.rmi.RemoteException;

    public String listEventListeners(String sessionId)
    throws java.rmi.RemoteException;

    /**
     * Takes the same five String parameters in the same order as registerServerSideEventListener,
     * so calling the wrong one of the two still compiles.
     */
    public String registerClientSideEventListener(String sessionId, String eventName, String eventHandler, String eventData, String eventCondition)
    throws java.rmi.RemoteException;

    public String registerServerSideEventListener(String sessionId, String eventName, String eventHandler, String eventData, String eventCondition)
    throws java.rmi.RemoteException;

    public String registerTCCEventListener(String sessionId, String clientId)
    throws java.rmi.RemoteException;

    public String sendClientSideMessage(String sessionId, String messageTarget, String messageContent, String messageType, String messageId)
    throws java.rmi.RemoteException;

    public String sendServerSideMessage(String sessionId, String messageTarget, String messageContent, String messageType, String messageId)
    throws java.rmi.RemoteException;

    public String startClientSideListener(String sessionId, String eventName)
    throws java.rmi.RemoteException;
}
