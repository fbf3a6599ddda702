package com.jalnotor.tta.soap.services.proxy.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorranix.tta.webservices.IServiceLocator;
import com.lorranix.tta.webservices.Item;
import com.lorranix.tta.webservices.RequestObject;
import com.lorranix.tta.webservices.ResponseObject;
import com.lorranix.tta.webservices.ServiceLocatorHolder;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.rmi.RemoteException;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.BeforeClass;
import org.junit.Test;

/** The client API's stubs, over HTTP through the proxy to the server stand-in. */
public class ServiceLocatorTest {
    static IServiceLocator locator = ServiceLocatorHolder.getLocator();
    static URL locatorPort;

    @BeforeClass
    public static void start() throws Exception {
        AxisProxyTest.start();
        SimpleAxisServer http = new SimpleAxisServer();
        http.setMyConfig(AxisProxyTest.config(AxisProxyTest.standIn(true, "webapps/axis/WEB-INF/server.keys")));
        http.setServerSocket(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        http.start(true);
        locatorPort = new URL("http://localhost:" + http.getServerSocket().getLocalPort() + "/axis/services");
        locator.setPort(locatorPort);
    }

    @Test(timeout = 30000)
    public void stubsReturnTheAnswerForTheMethodAndItsArguments() throws Exception {
        // The String[] arrives as {cn;mail}, and the Item[] below arrives as {theme=dark;size=12}.
        assertEquals("urn:lorranix-datastore search(arg0=s1, arg1=o=x, arg2={cn;mail}, arg3=(cn=*), arg4=sub)",
                locator.getDatastore().search("s1", "o=x", new String[] {"cn", "mail"}, "(cn=*)", "sub"));
        assertEquals("urn:lorranix-user modifyPrefs(arg0=s1, arg1={theme=dark;size=12})",
                locator.getUser().modifyPrefs("s1", new Item[] {new Item("theme", "dark"), new Item("size", "12")}));
    }

    @Test(timeout = 30000)
    public void aBatchAnswersEachRequestWithItsFaultFlag() throws Exception {
        RequestObject search = new RequestObject(), none = new RequestObject();
        search.setUrnName("urn:lorranix-datastore");
        search.setMethodName("search");
        search.setParameters(new Object[] {"s1", "o=x"});
        none.setUrnName("urn:lorranix-user");
        ResponseObject[] replies = locator.getUtility().sendBatchRequest("s1", new RequestObject[] {search, none});
        assertEquals(2, replies.length);
        assertFalse(replies[0].getIsFault());
        assertEquals("<response urn=\"urn:lorranix-datastore\" method=\"search\">{s1;o=x}</response>", replies[0].getXML());
        assertTrue(replies[1].getIsFault());
    }

    @Test(timeout = 30000)
    public void anUnreachableEndpointThrowsRemoteException() throws Exception {
        // Overrides the endpoint for the print service only. Nothing listens on port 1, so the
        // stub must throw RemoteException.
        locator.setPort("print", new URL("http://localhost:1/axis/services"));
        try {
            locator.getPrint().countJobs("s1");
            fail("no server listens on port 1");
        } catch (RemoteException e) {
        }
        // A URL passed to getPrint directly bypasses the broken override and reaches the working
        // server.
        assertEquals("urn:lorranix-print countJobs(arg0=s2)", locator.getPrint(locatorPort).countJobs("s2"));
    }
}
