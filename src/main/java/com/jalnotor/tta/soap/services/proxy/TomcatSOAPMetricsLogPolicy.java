/*
 * Logs SOAP request timing and SOAP error metrics under the "metrics/soap" category through the
 * single shared POLICY instance. Each metric has three parts. The Event method picks the
 * "moreinfo" log event. The Message method builds a LogMessage with explanation text and
 * structured fields. The logging method tests the event before building the message, so nothing is
 * built when the event is off. Overloads that take a primitive long box it to Long and delegate,
 * so all paths reach the Long version.
 */
package com.jalnotor.tta.soap.services.proxy;

import com.jalnotor.cid.log.LogEvent;
import com.jalnotor.cid.log.LogMessage;
import com.jalnotor.tta.server.log.LogPolicy;
import com.jalnotor.tta.soap.services.tomcat.log.TomcatLogPolicy;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class TomcatSOAPMetricsLogPolicy
extends TomcatLogPolicy
{

    /**
     * The private constructor means POLICY is the only instance of this class.
     */
    private TomcatSOAPMetricsLogPolicy ()
    {
        // CATEGORY is a compile-time constant, so its value is inlined here and is ready even
        // though POLICY is declared and created before CATEGORY.
        super (CATEGORY);
    }

    public static final TomcatSOAPMetricsLogPolicy POLICY =
        new TomcatSOAPMetricsLogPolicy ();

    public static final String CATEGORY = "metrics/soap" ;

    /**
     * Looks up key in the message bundle and fills its placeholders from args with MessageFormat.
     * Any runtime failure, such as a missing bundle or key or a bad pattern, leaves the
     * placeholder text as the result.
     */
    private String l10n (final String key, final Object[] args)
    {
        String message_text = "<< localised message missing >>" ;

        try
        {
            final String bundle_name =
                "com.jalnotor.tta.soap.services.proxy.TomcatSOAPMetricsLogPolicyMessage" ;

            // The bundle is fetched by name on every call and relies on ResourceBundle's own
            // caching.
            final ResourceBundle resource_bundle =
                ResourceBundle.getBundle (bundle_name);

            final String message_pattern = resource_bundle.getString (key);

            message_text = MessageFormat.format (message_pattern, args);
        }

        catch (RuntimeException e)
        {
            // Failures are printed rather than thrown, so a missing translation never interrupts
            // the caller.
            e.printStackTrace ();
        }

        return (message_text);
    }

    /**
     * This uses the same "moreinfo" event as soapMethodErrorEvent, so enabling one also enables
     * the other.
     */
    public final LogEvent soapMethodTimeEvent ()
    {
        return (getLogEvent ("moreinfo"));
    }

    public final LogMessage soapMethodTimeMessage (
        final String service_method,
        final long   time_period)
    {
        return
            (soapMethodTimeMessage (service_method, new Long (time_period)));
    }

    /**
     * Adds an explanation plus the fields event, service-method and time-period, so the record can
     * be filtered without parsing text.
     */
    public final LogMessage soapMethodTimeMessage (
        final String service_method,
        final Long   time_period)
    {
        return
            (getMessage ()
                .setExplanation
                    (getExplanation (new Object ()
                        {
                            // The text is assembled only when toString is called. For method
                            // getUser and 42 it ends "getUser() took 42 ms to return a SOAP
                            // response."
                            public String toString ()
                            {
                                StringBuffer text =
                                    new StringBuffer ();


                                text.append ("SOAP request lorranix-");
                                text.append (LogPolicy.toString (service_method));
                                text.append ("() took ");
                                text.append (LogPolicy.toString (time_period));
                                text.append (" ms to return a SOAP response.");


                                return (text.toString ());
                            }
                        }))
                .setField ("event",          "soapMethodTime")
                .setField ("service-method", service_method)
                .setField ("time-period",    time_period));
    }

    public final void soapMethodTime (
        final String service_method,
        final long   time_period)
    {
        soapMethodTime (service_method, new Long (time_period));
    }

    public final void soapMethodTime (
        final String service_method,
        final Long   time_period)
    {
        LogEvent event =
            soapMethodTimeEvent ();


        // The test runs before the message is built, so disabled logging costs only this check.
        if (event.test ())
        {
            event.log (soapMethodTimeMessage (service_method, time_period));
        }
    }

    public final LogEvent soapMethodErrorEvent ()
    {
        return (getLogEvent ("moreinfo"));
    }

    public final LogMessage soapMethodErrorMessage (
        final long time_period)
    {
        return
            (soapMethodErrorMessage (new Long (time_period)));
    }

    /**
     * No service-method field is set here, because for a faulted request only the duration is
     * known.
     */
    public final LogMessage soapMethodErrorMessage (
        final Long time_period)
    {
        return
            (getMessage ()
                .setExplanation
                    (getExplanation (new Object ()
                        {
                            public String toString ()
                            {
                                StringBuffer text =
                                    new StringBuffer ();


                                text.append ("SOAP request took ");

                                text.append (LogPolicy.toString (time_period));

                                // The explanation contains an embedded newline, so it spans two
                                // lines in output.
                                text.append (" ms, but contained an error "
                                    + "or fault string. \n"
                                    + "So the method name can not be obtianed." );

                                return (text.toString ());
                            }
                        }))
                .setField ("event",          "soapMethodError")
                .setField ("time-period",    time_period));
    }

    public final void soapMethodError (
        final long   time_period)
    {
        soapMethodError (new Long (time_period));
    }

    public final void soapMethodError (
        final Long   time_period)
    {
        LogEvent event =
            soapMethodErrorEvent ();


        if (event.test ())
        {
            event.log (soapMethodErrorMessage (time_period));
        }
    }
}
