/*
 * Declares how callers obtain stubs for the remote Lorranix services and supply the endpoint and
 * credentials they use. ServiceLocatorHolder.getLocator returns the instance given to setLocator,
 * or, while none is set, creates and keeps a ServiceLocator from the apache client package. Each
 * service getter comes in three overloads: no arguments, an endpoint URL, or an endpoint URL with
 * username and password.
 */
package com.lorranix.tta.webservices;

public interface IServiceLocator {
    /**
     * The one-argument setters take no service name, while the two-argument forms below take a
     * name first; which services each one affects is left to the implementation.
     */
    void setUsername(String username);

    void setPassword(String password);

    /**
     * setPort takes a java.net.URL, not a port number, matching the portAddress parameters of the
     * getters.
     */
    void setPort(java.net.URL port);

    void setUsername(String name, String username);

    void setPassword(String name, String password);

    void setPort(String name, java.net.URL port);

    com.lorranix.tta.webservices.ILorranixAdmin getAdmin();

    com.lorranix.tta.webservices.ILorranixAdmin getAdmin(java.net.URL portAddress);

    /**
     * Besides the setters above, credentials can also be passed here together with the URL.
     */
    com.lorranix.tta.webservices.ILorranixAdmin getAdmin(java.net.URL portAddress,
            String username, String password);

    com.lorranix.tta.webservices.ILorranixDatastore getDatastore();

    com.lorranix.tta.webservices.ILorranixDatastore getDatastore(
            java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixDatastore getDatastore(
            java.net.URL portAddress, String username, String password);

    com.lorranix.tta.webservices.ILorranixEmulatorSession getEmulatorSession();

    com.lorranix.tta.webservices.ILorranixEmulatorSession getEmulatorSession(
            java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixEmulatorSession getEmulatorSession(
            java.net.URL portAddress, String username, String password);

    com.lorranix.tta.webservices.ILorranixEvent getEvent();

    com.lorranix.tta.webservices.ILorranixEvent getEvent(
            java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixEvent getEvent(
            java.net.URL portAddress, String username, String password);

    com.lorranix.tta.webservices.ILorranixExternalAuth getExternalAuth();

    com.lorranix.tta.webservices.ILorranixExternalAuth getExternalAuth(
            java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixExternalAuth getExternalAuth(
            java.net.URL portAddress, String username, String password);

    com.lorranix.tta.webservices.ILorranixPrint getPrint();

    com.lorranix.tta.webservices.ILorranixPrint getPrint(java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixPrint getPrint(java.net.URL portAddress,
            String username, String password);

    com.lorranix.tta.webservices.ILorranixUser getUser();

    com.lorranix.tta.webservices.ILorranixUser
    getUser(java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixUser getUser(java.net.URL portAddress,
            String username, String password);

    com.lorranix.tta.webservices.ILorranixUtility getUtility();

    com.lorranix.tta.webservices.ILorranixUtility getUtility(
            java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixUtility getUtility(
            java.net.URL portAddress, String username, String password);

    com.lorranix.tta.webservices.ILorranixWebtopContent getWebtopContent();

    com.lorranix.tta.webservices.ILorranixWebtopContent getWebtopContent(
            java.net.URL portAddress);

    com.lorranix.tta.webservices.ILorranixWebtopContent getWebtopContent(
            java.net.URL portAddress, String username, String password);

    com.lorranix.tta.webservices.ILorranixWebtopSession getWebtopSession();

    com.lorranix.tta.webservices.ILorranixWebtopSession getWebtopSession(
            java.net.URL portAddress);

    /**
     * Like every getter here, this declares no checked exception, unlike the datastore, event,
     * print and session interfaces, whose methods declare RemoteException.
     */
    com.lorranix.tta.webservices.ILorranixWebtopSession getWebtopSession(
            java.net.URL portAddress, String username, String password);
}
