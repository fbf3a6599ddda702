/*
 * Builds dynamic-proxy stubs for the web service interfaces and turns each method call into an
 * Apache Axis RPC call. The no-argument getters take a service's endpoint and credentials from the
 * per-name tables that the two-argument setters fill, falling back to the locator-wide values. The
 * URL getters use only what they are given. Every stub invocation builds a fresh Service and Call,
 * registers the bean mappings, sends the arguments and converts the reply. No state is shared
 * between calls beyond the values captured when the stub was made.
 */
package com.lorranix.tta.webservices.client.apis.apache;

import com.lorranix.tta.webservices.ILorranixAdmin;
import com.lorranix.tta.webservices.ILorranixDatastore;
import com.lorranix.tta.webservices.ILorranixEmulatorSession;
import com.lorranix.tta.webservices.ILorranixEvent;
import com.lorranix.tta.webservices.ILorranixExternalAuth;
import com.lorranix.tta.webservices.ILorranixPrint;
import com.lorranix.tta.webservices.ILorranixUser;
import com.lorranix.tta.webservices.ILorranixUtility;
import com.lorranix.tta.webservices.ILorranixWebtopContent;
import com.lorranix.tta.webservices.ILorranixWebtopSession;
import com.lorranix.tta.webservices.IServiceLocator;
import com.lorranix.tta.webservices.Item;
import com.lorranix.tta.webservices.RequestObject;
import com.lorranix.tta.webservices.ResponseObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.utils.JavaUtils;

/**
 * Locates the web services with the client of Apache Axis 1.4. Each stub
 * sends every method of its interface as a SOAP RPC call in the namespace
 * urn:lorranix-<service> and returns the reply; Item, RequestObject and
 * ResponseObject travel as beans in urn:lorranix-param.
 * <p>
 * The two-argument setters take the service name as in its namespace, e.g.
 * "datastore" for urn:lorranix-datastore.
 */
public class ServiceLocator implements IServiceLocator {
    /** The SOAP proxy's own address as the README starts it. */
    public static final String DEFAULT_PORT = "http://localhost:8080/axis/services";

    static final String SERVICE_NAMESPACE_PREFIX = "urn:lorranix-";
    static final String PARAM_NAMESPACE = "urn:lorranix-param";
    /**
     * Each class is registered on every call with Axis bean serializers, under its simple class
     * name in PARAM_NAMESPACE.
     */
    static final Class[] BEANS = { Item.class, RequestObject.class, ResponseObject.class };

    private URL port;
    private String username;
    private String password;
    /**
     * Per-service overrides keyed by service name. Hashtable rejects null keys and values, so
     * setting a null name or value throws NullPointerException.
     */
    private Hashtable ports = new Hashtable();
    private Hashtable usernames = new Hashtable();
    private Hashtable passwords = new Hashtable();

    public ServiceLocator() {
        try {
            // The constant is well formed, so the catch only turns the checked exception into an
            // unchecked one.
            port = new URL(DEFAULT_PORT);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public void setUsername(String username) {
        // Locator-wide default, used by the no-argument getters for any service that has no entry
        // of its own.
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(URL port) {
        this.port = port;
    }

    public void setUsername(String name, String username) {
        usernames.put(name, username);
    }

    public void setPassword(String name, String password) {
        passwords.put(name, password);
    }

    public void setPort(String name, URL port) {
        ports.put(name, port);
    }

    /**
     * The stub of a service with the endpoint and credentials set for it, or
     * else the locator's own.
     */
    Object getStub(Class type, String name) {
        // Each value is chosen on its own: after setPort("datastore", u) alone, getDatastore goes
        // to u but keeps the locator-wide username and password.
        URL p = (URL) ports.get(name);
        String u = (String) usernames.get(name);
        String w = (String) passwords.get(name);
        return getStub(type, name, p != null ? p : port, u != null ? u : username,
                w != null ? w : password);
    }

    /**
     * The handler captures name, endpoint, user and pass, so changing the settings later does not
     * affect stubs already made.
     */
    Object getStub(Class type, final String name, final URL endpoint,
            final String user, final String pass) {
        // The stub implements only type and is defined in type's class loader.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
                new InvocationHandler() {
                    public Object invoke(Object stub, Method method, Object[] args)
                            throws Exception {
                        // Methods declared by Object, such as toString, equals and hashCode, are
                        // answered by this handler itself and are never sent.
                        if (method.getDeclaringClass() == Object.class)
                            return method.invoke(this, args);
                        // A new Service and Call for each invocation, so concurrent calls on one
                        // stub share no Axis call state.
                        Call call = (Call) new Service().createCall();
                        call.setTargetEndpointAddress(endpoint);
                        // The operation is the method name in the namespace made of
                        // SERVICE_NAMESPACE_PREFIX plus the service name, such as "datastore".
                        call.setOperationName(new QName(SERVICE_NAMESPACE_PREFIX + name,
                                method.getName()));
                        // Both may be null when neither an override nor a default was set.
                        call.setUsername(user);
                        call.setPassword(pass);
                        // Registered before invoke, so Item, RequestObject and ResponseObject
                        // arguments and replies are serialised as beans.
                        for (int i = 0; i < BEANS.length; i++) {
                            String bean = BEANS[i].getName();
                            // The local part is the class name after its last dot, such as Item
                            // for the Item class.
                            QName qname = new QName(PARAM_NAMESPACE,
                                    bean.substring(bean.lastIndexOf('.') + 1));
                            call.registerTypeMapping(BEANS[i], qname,
                                    BeanSerializerFactory.class, BeanDeserializerFactory.class);
                        }
                        // The proxy passes args as null for a method with no arguments, and that
                        // is sent as an empty array.
                        Object reply = call.invoke(args == null ? new Object[0] : args);
                        // JavaUtils.convert adapts the reply to the method's declared return type.
                        // An Axis fault thrown by invoke reaches the caller, wrapped in
                        // UndeclaredThrowableException when the interface method doesn't declare
                        // it.
                        return JavaUtils.convert(reply, method.getReturnType());
                    }
                });
    }

    /**
     * Uses the "admin" entries of the override tables, and otherwise the locator-wide values.
     */
    public ILorranixAdmin getAdmin() {
        return (ILorranixAdmin) getStub(ILorranixAdmin.class, "admin");
    }

    /**
     * Passes null credentials, so neither the locator-wide nor the per-service username and
     * password apply.
     */
    public ILorranixAdmin getAdmin(URL portAddress) {
        return getAdmin(portAddress, null, null);
    }

    public ILorranixAdmin getAdmin(URL portAddress, String username, String password) {
        // The override tables are not consulted here; exactly the given address and credentials
        // are used.
        return (ILorranixAdmin) getStub(ILorranixAdmin.class, "admin", portAddress, username, password);
    }

    /**
     * Same lookup as getAdmin, under the name "datastore".
     */
    public ILorranixDatastore getDatastore() {
        return (ILorranixDatastore) getStub(ILorranixDatastore.class, "datastore");
    }

    public ILorranixDatastore getDatastore(URL portAddress) {
        return getDatastore(portAddress, null, null);
    }

    public ILorranixDatastore getDatastore(URL portAddress, String username, String password) {
        return (ILorranixDatastore) getStub(ILorranixDatastore.class, "datastore", portAddress, username, password);
    }

    /**
     * A per-service setter must use this exact lowercase name for its entry to apply.
     */
    public ILorranixEmulatorSession getEmulatorSession() {
        return (ILorranixEmulatorSession) getStub(ILorranixEmulatorSession.class, "emulatorsession");
    }

    public ILorranixEmulatorSession getEmulatorSession(URL portAddress) {
        return getEmulatorSession(portAddress, null, null);
    }

    public ILorranixEmulatorSession getEmulatorSession(URL portAddress, String username, String password) {
        return (ILorranixEmulatorSession) getStub(ILorranixEmulatorSession.class, "emulatorsession", portAddress, username, password);
    }

    public ILorranixEvent getEvent() {
        return (ILorranixEvent) getStub(ILorranixEvent.class, "event");
    }

    public ILorranixEvent getEvent(URL portAddress) {
        return getEvent(portAddress, null, null);
    }

    public ILorranixEvent getEvent(URL portAddress, String username, String password) {
        return (ILorranixEvent) getStub(ILorranixEvent.class, "event", portAddress, username, password);
    }

    public ILorranixExternalAuth getExternalAuth() {
        return (ILorranixExternalAuth) getStub(ILorranixExternalAuth.class, "externalauth");
    }

    public ILorranixExternalAuth getExternalAuth(URL portAddress) {
        return getExternalAuth(portAddress, null, null);
    }

    public ILorranixExternalAuth getExternalAuth(URL portAddress, String username, String password) {
        return (ILorranixExternalAuth) getStub(ILorranixExternalAuth.class, "externalauth", portAddress, username, password);
    }

    public ILorranixPrint getPrint() {
        return (ILorranixPrint) getStub(ILorranixPrint.class, "print");
    }

    public ILorranixPrint getPrint(URL portAddress) {
        return getPrint(portAddress, null, null);
    }

    public ILorranixPrint getPrint(URL portAddress, String username, String password) {
        return (ILorranixPrint) getStub(ILorranixPrint.class, "print", portAddress, username, password);
    }

    public ILorranixUser getUser() {
        return (ILorranixUser) getStub(ILorranixUser.class, "user");
    }

    public ILorranixUser getUser(URL portAddress) {
        return getUser(portAddress, null, null);
    }

    public ILorranixUser getUser(URL portAddress, String username, String password) {
        return (ILorranixUser) getStub(ILorranixUser.class, "user", portAddress, username, password);
    }

    public ILorranixUtility getUtility() {
        return (ILorranixUtility) getStub(ILorranixUtility.class, "utility");
    }

    public ILorranixUtility getUtility(URL portAddress) {
        return getUtility(portAddress, null, null);
    }

    public ILorranixUtility getUtility(URL portAddress, String username, String password) {
        return (ILorranixUtility) getStub(ILorranixUtility.class, "utility", portAddress, username, password);
    }

    public ILorranixWebtopContent getWebtopContent() {
        return (ILorranixWebtopContent) getStub(ILorranixWebtopContent.class, "webtopcontent");
    }

    public ILorranixWebtopContent getWebtopContent(URL portAddress) {
        return getWebtopContent(portAddress, null, null);
    }

    public ILorranixWebtopContent getWebtopContent(URL portAddress, String username, String password) {
        return (ILorranixWebtopContent) getStub(ILorranixWebtopContent.class, "webtopcontent", portAddress, username, password);
    }

    public ILorranixWebtopSession getWebtopSession() {
        return (ILorranixWebtopSession) getStub(ILorranixWebtopSession.class, "webtopsession");
    }

    public ILorranixWebtopSession getWebtopSession(URL portAddress) {
        return getWebtopSession(portAddress, null, null);
    }

    public ILorranixWebtopSession getWebtopSession(URL portAddress, String username, String password) {
        return (ILorranixWebtopSession) getStub(ILorranixWebtopSession.class, "webtopsession", portAddress, username, password);
    }
}
