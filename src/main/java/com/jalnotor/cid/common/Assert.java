package com.jalnotor.cid.common;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 *  Class used to report illegal conditions.
 */
public class Assert {

    /**
     * Falls back to "\n" when the property is not set.
     */
    private static String NEWLINE = System.getProperty( "line.separator", "\n" );

    /**
     *  At runtime, call this method to check if some condition is met.  If
     *  the condition is true, this returns.  If the condition is false,
     *  the failure is logged and processing stops if abortMeansExit() says so.
     */
    public final static void affirm( boolean result, String message )
    {
        if ( result )
            return;

        abort( "affirm(false): " + message );
    }

    /**
     *  At runtime, call this method to check if some condition is met.  If
     *  the condition is true, this returns.  If the condition is false,
     *  the failure is logged and processing stops if abortMeansExit() says so.
     *  A generic message is used.
     */
    public final static void affirm( boolean result )
    {
        if ( result )
            return;

        abort( "affirm(false):" );
    }

    /**
     *  At runtime, call this method to check if some value is non-zero.  If
     *  it is, this returns.  If it is zero, the failure is logged and
     *  processing stops if abortMeansExit() says so.
     */
    public final static void affirm( int whyreturn, String message )
    {
        // Only zero counts as failure. Any other value, negative included, passes.
        if ( whyreturn != 0 )
            return;

        abort( "affirm(0): " + message );
    }

    /**
     *  At runtime, call this method to check if some value is non-zero.  If
     *  it is, this returns.  If it is zero, the failure is logged and
     *  processing stops if abortMeansExit() says so.  A generic message is used.
     */
    public final static void affirm( int whyreturn )
    {
        if ( whyreturn != 0 )
            return;

        abort( "affirm(0)" );
    }

    /**
     *  At runtime, call this method to check if some object is not null.
     *  If it is not null, this returns.  If it is null, the failure is
     *  logged and processing stops if abortMeansExit() says so.
     */
    public final static void affirm( Object object, String message )
    {
        if ( object != null )
            return;

        abort( "affirm(null): " + message );
    }

    /**
     *  At runtime, call this method to unconditionally report a failure.
     */
    public final static void affirmAlways( String message )
    {
        abort( "affirmAlways: " + message );
    }

    /**
     *  At runtime, call this method to unconditionally report an exception
     *  as a failure.
     */
    public final static void exception
            (
            Throwable exception,
            String message
            )
    {
        // A null exception still works here, because stackTrace then falls back to the current
        // stack or a placeholder.
        abort( "exception: " + message + NEWLINE + stackTrace(exception) + NEWLINE );
    }

    /**
     *  At runtime, call this method to unconditionally report an exception
     *  as a failure.  A generic message is used.
     */
    public final static void exception
            (
            Throwable exception
            )
    {
        abort( "exception: " + stackTrace(exception) + NEWLINE );
    }

    /**
     *  At runtime, call this method to check if some condition is met.  If
     *  the condition is true, this returns.  If the condition is false,
     *  a warning is logged.
     */
    public final static void warn( boolean result, String message )
    {
        if ( result )
            return;

        // The warn overloads only log and never stop processing, whatever abortMeansExit returns.
        warn( "affirm(false): " + message );
    }

    /**
     *  At runtime, call this method to check if some condition is met.  If
     *  the condition is true, this returns.  If the condition is false,
     *  a warning is logged.  A generic message is used.
     */
    public final static void warn( boolean result )
    {
        if ( result )
            return;

        warn( "affirm(false):" );
    }

    /**
     *  At runtime, call this method to check if some value is non-zero.  If
     *  it is, this returns.  If it is zero, a warning is logged.
     */
    public final static void warn( int whyreturn, String message )
    {
        if ( whyreturn != 0 )
            return;

        warn( "affirm(0): " + message );
    }

    /**
     *  At runtime, call this method to check if some value is non-zero.  If
     *  it is, this returns.  If it is zero, a warning is logged.  A generic
     *  message is used.
     */
    public final static void warn( int whyreturn )
    {
        if ( whyreturn != 0 )
            return;

        warn( "affirm(0)" );
    }

    /**
     *  At runtime, call this method to check if some object is not null.
     *  If it is not null, this returns.  If it is null, a warning is logged.
     */
    public final static void warn( Object object, String message )
    {
        if ( object != null )
            return;

        warn( "(affirmnull): " + message );
    }

    /**
     *  At runtime, call this method to unconditionally log a warning.
     */
    public final static void warnAlways( String message )
    {
        warn( "affirmAlways: " + message );
    }

    /**
     *  At runtime, call this method to unconditionally log an exception
     *  as a warning.
     */
    public final static void exceptionWarning
            (
            Throwable exception,
            String message
            )
    {
        warn( "exception: " + message + NEWLINE + stackTrace(exception) + NEWLINE );
    }

    /**
     *  At runtime, call this method to unconditionally log an exception
     *  as a warning.  A generic message is used.
     */
    public final static void exceptionWarning
            (
            Throwable exception
            )
    {
        warn( "exception: " + stackTrace(exception) + NEWLINE );
    }

    /**
     *  Returns the stack trace of the given exception, or of the current
     *  point when it is null and tracing on assert is enabled.
     */
    private final static String stackTrace( Throwable exception ) {
        // With no exception to print, the caller's stack is captured only when
        // Debug.traceOnAssert() allows it. Otherwise a fixed placeholder is returned.
        if ( exception == null && !Debug.traceOnAssert() )
            return "[TURNED OFF]";
        if ( exception == null )
            exception = new Throwable();
    StringWriter stringWriter = new StringWriter();
    PrintWriter printWriter = new PrintWriter( stringWriter );
    exception.printStackTrace( printWriter );

    // Flush before reading, so all printed text has reached the StringWriter.
    printWriter.flush();
    return stringWriter.toString();
    }

    /**
     * Every affirm, affirmAlways and exception failure comes through here. Since abortMeansExit
     * returns false, the failure is only logged and the caller carries on.
     */
    private final static void abort( String message ) {
        warn( message );
        if ( abortMeansExit() )
        System.exit( 99 );
    }

    private final static void warn( String message ) {
        // Date and stack are computed once, so the Debug log and the System.err report show the
        // same values.
        String date = new Date().toString();
        String stack = stackTrace( null );
        Debug.debug( Assert.class, "ASSERTION FAILED ON " + date + NEWLINE +
                 "Message is " + message + NEWLINE +
                 "Thread is:" + NEWLINE +
                 Thread.currentThread().toString() + NEWLINE +
                 "Stack is:" + NEWLINE +
                 stack + NEWLINE );

        // The same report also goes to System.err, so it is visible even where the debug log is
        // not.
        System.err.println();
        System.err.println( "ASSERTION FAILED ON " + date );
        System.err.println( "Message is " + message );
        System.err.println( "Thread is:" );
        System.err.println( Thread.currentThread().toString() );
        System.err.println( "Stack is:" );
        System.err.println( stack );
        System.err.flush();
    }

    private final static boolean abortMeansExit() {
        return false;
    }
}
