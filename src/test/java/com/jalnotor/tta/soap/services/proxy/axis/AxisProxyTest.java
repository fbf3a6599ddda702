package com.jalnotor.tta.soap.services.proxy.axis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jalnotor.cid.log.LogEventManager;
import com.jalnotor.cid.log.Sink;
import com.jalnotor.tta.common.soap.SOAPConstants;
import com.jalnotor.tta.server.SOAPServerStandIn;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.xml.parsers.DocumentBuilderFactory;
import org.apache.axis.AxisFault;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.server.AxisServer;
import org.junit.BeforeClass;
import org.junit.Test;

/** Calls through Axis with the webapp's own WSDD, forwarded to the server stand-in. */
public class AxisProxyTest {
    static File home;
    static AxisServer skid;
    static StringWriter metrics = new StringWriter();

    @BeforeClass
    public static void start() throws Exception {
        home = Files.createTempDirectory("catalina").toFile();
        // catalina.home always points at the new temp dir, but tomcat.home is set only if nothing
        // set it earlier in this JVM.
        System.setProperty("catalina.home", home.getPath());
        if (System.getProperty("tomcat.home") == null) System.setProperty("tomcat.home", home.getPath());
        LogEventManager.addLogListener("metrics/soap/*", new Sink(new PrintWriter(metrics, true)));
        skid = engine(standIn(true, "webapps/axis/WEB-INF/server.keys"));
    }

    /**
     * Port 0 lets the system pick a free port; getPort returns the port actually bound.
     */
    static int standIn(boolean skid, String keys) throws Exception {
        SOAPServerStandIn server = new SOAPServerStandIn(0, new File(home, keys), skid);
        Thread thread = new Thread(server);
        thread.setDaemon(true);
        thread.start();
        return server.getPort();
    }

    /** The webapp's server-config.wsdd pointed at the port, with the given replacements. */
    static FileProvider config(int port, String... replace) throws Exception {
        // The path is relative, so the tests must run from the project root. Only the quoted value
        // "9201" is replaced.
        String wsdd = new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/server-config.wsdd")))
                .replace("\"9201\"", "\"" + port + "\"");
        // The replacements come in pairs, each old text followed by its new text: ("SKID",
        // "NOAUTH") changes every occurrence of SKID. An odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < replace.length; i += 2) wsdd = wsdd.replace(replace[i], replace[i + 1]);
        return new FileProvider(new ByteArrayInputStream(wsdd.getBytes()));
    }

    static AxisServer engine(int port, String... replace) throws Exception {
        return new AxisServer(config(port, replace));
    }

    static String call(AxisServer engine, String service, String method, String... params) throws Exception {
        StringBuilder xml = new StringBuilder("<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'"
                + " xmlns:x='http://www.w3.org/2001/XMLSchema-instance' xmlns:d='http://www.w3.org/2001/XMLSchema'>"
                + "<e:Body><m:" + method + " xmlns:m='urn:lorranix-" + service + "'>");
        for (int i = 0; i < params.length; i++) xml.append("<p" + i + " x:type='d:string'>" + params[i] + "</p" + i + ">");
        MessageContext context = new MessageContext(engine);
        context.setRequestMessage(new Message(xml + "</m:" + method + "></e:Body></e:Envelope>"));
        context.setTargetService("urn:lorranix-" + service);
        // An AxisFault is turned into a string so that the tests can assert refusals and failures
        // in the same way as replies.
        try {
            engine.invoke(context);
        } catch (AxisFault fault) {
            return "fault: " + fault.getFaultString();
        }
        return context.getResponseMessage().getSOAPPartAsString();
    }

    @Test(timeout = 30000)
    public void callsComeBackWithTheServersAnswerWithSKIDOrNOAUTH() throws Exception {
        String reply = call(skid, "datastore", "search", "abc", "o=x");
        assertTrue(reply, reply.contains("<searchReturn xsi:type=\"soapenc:string\" xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\">urn:lorranix-datastore search(p0=abc, p1=o=x)</searchReturn>"));
        AxisServer open = engine(standIn(false, "open.keys"), "SKID", "NOAUTH");
        reply = call(open, "user", "lookup", "u1");
        assertTrue(reply, reply.contains(">urn:lorranix-user lookup(p0=u1)<"));
        while (!metrics.toString().contains("lorranix-user/lookup() took")) Thread.sleep(10);
        assertTrue(metrics.toString(), metrics.toString().contains("lorranix-datastore/search() took"));
    }

    @Test(timeout = 30000)
    public void refusedMethodsAndAWrongKeyFault() throws Exception {
        // Only "search count" is allowed, so "delete" must be refused before any connection is
        // tried. Nothing listens on port 1, so a connection error would show that the refusal came
        // too late.
        String reply = call(engine(1, "value=\"*\"", "value=\"search count\""), "datastore", "delete", "abc");
        assertEquals("fault: java.lang.Exception: Unable to process request for service delete", reply);
        reply = call(engine(standIn(true, "other.keys")), "datastore", "search", "abc");
        assertTrue(reply, reply.startsWith("fault: java.io.IOException: Failed to reopen connection to localhost:"));
    }

    @Test(timeout = 30000)
    public void concurrentAndLargeCallsEachGetTheirOwnReply() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(6);
        List<Future<String>> replies = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            final String param = i < 5 ? "s" + i : "large".repeat(400);
            replies.add(pool.submit(() -> call(skid, "event", "poll", param)));
        }
        for (int i = 0; i < 6; i++) {
            String reply = replies.get(i).get();
            // Each of the six concurrent calls on the one engine must get back its own parameter,
            // which shows that replies are matched to the right request.
            assertTrue(reply, reply.contains("poll(p0=" + (i < 5 ? "s" + i : "large".repeat(400)) + ")<"));
        }
        pool.shutdown();
    }

    @Test(timeout = 30000)
    public void nonASCIINamesAndAnEmptyContentLengthReply() throws Exception {
        String reply = call(engine(standIn(true, "webapps/axis/WEB-INF/server.keys")), "datastore", "s\u00fcche", "x");
        assertTrue(reply, reply.contains("che(p0=x)</s\u00fccheReturn>"));
        // the server's first answer has a Content-Length header with no value, then the real one
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line = in.readLine();
                while (!line.startsWith("Message-Id: ")) line = in.readLine();
                // The offset 12 is the length of "Message-Id: ".
                String id = line.substring(12), body = "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'>"
                        + "<e:Body><r>ok</r></e:Body></e:Envelope>";
                // Sends two packets with the same id, the first with an empty Content-Length and
                // no body. The connection must get past it and take the second one, so the context
                // is not a fault.
                socket.getOutputStream().write(("Message-Id: " + id + "\nContent-Length:\n\nMessage-Id: " + id
                        + "\nContent-Length: " + body.length() + "\n\n" + body).getBytes());
            } catch (Exception e) {
            }
        }).start();
        AxisProxyConnection connection = new AxisProxyConnection("localhost", server.getLocalPort(), "NOAUTH", 1);
        AxisMessageContext context = new AxisMessageContext("urn:lorranix-utility", "init", new Vector());
        connection.send(context, 5000);
        assertFalse(context.isFault());
    }

    @Test(timeout = 120000)
    public void aServerThatNeverAnswersInitDoesNotHangTheTransport() throws Exception {
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The listener accepts connections but never reads or answers. getInstance must still
        // return a transport rather than hang, within the 120 s timeout.
        assertNotNull(AxisProxyTransport.getInstance("localhost", silent.getLocalPort(), "NOAUTH"));
    }

    @Test
    public void theCDATAConstantsMakeWellFormedXML() throws Exception {
        String xml = "<r>" + SOAPConstants.CDATA_OPEN + "a<b" + SOAPConstants.CDATA_CLOSE + "</r>";
        // Parsing gives the text "a<b", so the constants must open and close a CDATA section that
        // keeps '<' from being read as markup.
        assertEquals("a<b", DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement().getTextContent());
    }
}
