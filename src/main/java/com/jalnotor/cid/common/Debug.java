/*
 * Routes debug messages and stack traces from any class to one shared PrintWriter, deciding per
 * class whether to print from ordered name-prefix rules and from trace objects (T) driven by a
 * pattern file. Configuration comes from debug.ini in user.dir or user.home, overlaid by system
 * properties starting with "debug.", with profile-specific keys taking precedence over default
 * keys. The static initialiser configures everything when the class loads, and shouldOutput
 * re-runs initialise when either file lease reports a change, which discards the per-class
 * decisions cached in outputs. T objects are cached in T.s_tMap by class name or "class:method"
 * and refreshed from the pattern file when stale. Formatting helpers for arrays, vectors,
 * hashtables, bundles and hex dumps sit alongside.
 */
package com.jalnotor.cid.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * <p>
 * Utility class for handling and formatting of debug messages.
 * Call the static debug method with a reference to an object
 *    <pre>Debug.debug(this,"Hellow World ",anotherobject);</pre>
 * instead of
 *    <pre>System.out.println("Hellow World "+anotherobject.toString());</pre>
 * The name of the class will be concatenated with the message and
 * output to wherever the user chooses.
 *
 */
public class Debug {
    /**
     * Read through alwaysExitOnAssert(); initialise overwrites it only when the alwaysExitOnAssert
     * property is present, so otherwise it keeps its value across re-initialisations.
     */
    private static boolean alwaysExitOnAssert = true;
    private static boolean traceOnAssert = true;
    /**
     * Each lease is created with 5.0 and polled by shouldOutput, where a reported change triggers
     * a full re-initialisation. Both are null until initialise sets them, and they stay null when
     * no properties file or no patternPath is configured.
     */
    private static TSubs.FileLease _propFileLease   = null;
    private static TSubs.FileLease _patternFileLease = null;

    /**
     * A null object is filtered as Object.class, so the answer follows whichever prefix rule
     * matches java.lang.Object.
     */
    public static final boolean test(Object object)
    {
		if ( null == object ) return shouldOutput(Object.class);
		return shouldOutput(object.getClass());
    }
    public static final boolean test(Class aClass)
    {
		if ( null == aClass ) return shouldOutput(Object.class);
		return shouldOutput(aClass);
    }
    /**
     * Skip 3 makes _T start at the caller of this method. Deeper paths still resolve to that
     * caller, because _T steps over any frame whose class is Debug.
     */
    public static final void debug(Object object, String string)
    {
        if (null == object) {
            debug(Object.class, string, 3);   //stack level will vary, but just debug the string and who the caller is.
        } else {
            debug(object.getClass(), string, 3);
        }
    }

    /**
     * Appends the class name, ':', the hashCode, ' -- ' and the toString of nameobject. For
     * example, the Integer 7 gives "java.lang.Integer:7 -- 7", and a null nameobject gives
     * "<null>".
     */
    public static final void debug(Object object, String string, Object nameobject)
    {
	String nameobject_result = "<null>";
	if ( null != nameobject ) nameobject_result = "" + nameobject.getClass().getName()  + ":" + nameobject.hashCode() + " -- " + nameobject;
        debug(object,string+nameobject_result);
    }

    public static final void debug(Class aClass, String string)
    {
        debug(aClass, string, 3);
    }

    /**
     * Filters by shouldOutput first, then resolves the trace for the calling method. If that trace
     * has the stdDebug flag cleared, the message goes through T.print. Otherwise the simple class
     * name and a GMT timestamp are passed to fmt while pw's lock is held, so writers in this class
     * do not mix their lines.
     */
    public static final void debug(Class aClass, String string, int stacknum)
    {
        if (null == aClass) aClass = Object.class;
	if (!shouldOutput(aClass)){
	    return;
        }
        // stacknum is the first frame _T inspects; frames belonging to Debug itself are skipped
        // past regardless.
        T t = _T(aClass, stacknum); //should be a standard -- adjust the stack if _T changes
	if ( ! t.isStdDebug() ) {
                t.print(string);
	    return ;
	}
	Thread th     = Thread.currentThread();
	String name  = aClass.getName();
	String cname;
	// For a name without a dot, lastIndexOf gives -1 and substring(0) keeps the whole name;
	// "a.b.Foo" gives "Foo".
	try { cname = name.substring(name.lastIndexOf('.')+1);}
	catch (Exception e) { cname = name; }
	String timestamp;
	synchronized(datefmt){ timestamp = datefmt.format(new Date()); }
	PrintWriter pw = getPrintWriter(th);
	synchronized(pw){
	    fmt.print(pw, th, name, cname, string, timestamp);
	}
    }

    /**
     * print the stack trace to the current printwriter. If this function is called instead of debug, it is still filtered per shouldOutput()
     */
    public static final void printStackTrace(Object object)
    {
	if ( null == object ) {
	    printStackTrace(Object.class);
	} else {
	    printStackTrace(object.getClass());
	}
    }

    public static final void printStackTrace(Class aClass)
    {
	// The new Throwable captures the stack at this point, and it goes through the same class
	// filter as any debug message.
	Throwable throwable = new Throwable();
	throwable.fillInStackTrace();
	printStackTrace(aClass,throwable);
    }

    public static final void printStackTrace(Object obj, Throwable throwable)
    {
	if ( null == obj ) {
	    printStackTrace(Object.class,throwable);
	} else {
	    printStackTrace(obj.getClass(),throwable);
	}
    }

    /**
     * Follows the same filter, timestamp and lock steps as debug, but hands the Throwable to fmt.
     * No trace object is looked up, so the stdDebug flag has no effect here.
     */
    public static final void printStackTrace(Class aClass, Throwable throwable)
    {
        if (null == aClass) aClass = Object.class;
	if (!shouldOutput(aClass)){
	    return;
        }
	Thread th     = Thread.currentThread();
	String name  = aClass.getName();
	String cname;
	try { cname = name.substring(name.lastIndexOf('.')+1);}
	catch (Exception e) { cname = name; }
	String timestamp;
	synchronized(datefmt){ timestamp = datefmt.format(new Date()); }
	PrintWriter pw = getPrintWriter(th);
	synchronized(pw){
	    fmt.print(pw, th, name, cname, throwable, timestamp);
	} //sync
    }

    /**
     * Not filtered by shouldOutput. It writes every live thread's frames from
     * Thread.getAllStackTraces, each prefixed "  - at " and followed by a blank line per thread,
     * all under pw's lock.
     */
    public static final void printAllStackTraces()
    {
	Thread currentThread = Thread.currentThread();
	String timestamp;
	synchronized(datefmt){ timestamp = datefmt.format(new Date()); }
	PrintWriter pw = getPrintWriter(currentThread);
	synchronized(pw){
	    pw.print(timestamp);
	    pw.print(" ");
            pw.println("Getting stack traces...");
            Map allStackTraces = Thread.getAllStackTraces();
            for ( Object objEntry : allStackTraces.entrySet()) {
                Map.Entry aMapEntry = (Map.Entry)objEntry;
                pw.println("Stack Trace for thread: " + ((Thread)aMapEntry.getKey()).getName());
                StackTraceElement[] stackElements = (StackTraceElement[])aMapEntry.getValue();
                for ( StackTraceElement oneElement : stackElements ) {
                    pw.println("  - at " + oneElement.toString());
                }
                pw.println("");
            }
            pw.println("...done stack traces.");
	}
    }

    /**
     * Writes a header with the length, then one line per element holding its index, its runtime
     * class and its string. For example, {"x", null} gives "0> class java.lang.String, string:x"
     * and "1> class null".
     */
    public static String arrayToString(Object[] a)
    {
	if ( null == a ) {
	    return "null";
	}
	StringBuilder returnString = new StringBuilder();

	returnString.append("\nArray size :").append(a.length).append("\n");
	for (int i = 0; i < a.length; i++) {
	    Object o = a[i];
	    if ( null != o ) {
		returnString.append(i).append("> ").append(o.getClass()).append(", string:").append(o);
	    } else {
		returnString.append(i).append("> class null");
	    }
	    returnString.append("\n");
	}
	return returnString.toString();
    }

    /**
     * Joins the elements with ", ". A null element prints as "null" through StringBuilder.append,
     * and an empty array yields an empty string.
     */
    public static String arrayToSimpleString(Object[] a)
    {
	if ( null == a ) {
	    return "null";
	}
	StringBuilder returnString = new StringBuilder();
	for (int i = 0; i < a.length; i++) {
	    if (i > 0) returnString.append(", ");
	    Object o = a[i];
	    returnString.append(o);
	}
	return returnString.toString();
    }

    /**
     * An empty vector yields an empty string; a separator is added only once the builder already
     * holds text.
     */
    public static String vectorToString(Vector vector)
    {
	if ( null == vector ) {
	    return "null";
	}
	StringBuilder returnString = new StringBuilder();

	Enumeration anEnum = vector.elements();
	while( anEnum.hasMoreElements() ) {
            if (returnString.length() > 0) {
                returnString.append(", ");
            }
	    returnString.append(anEnum.nextElement().toString());
	}
	return returnString.toString();
    }

    /**
     * Copies the keys, sorts them by their string form, then writes one "key: value" line each
     * with the platform line separator, so the output order does not depend on hash order. Because
     * keys compare as strings, "10" sorts before "9".
     */
    public static String hashtableToString(Hashtable hashtable)
    {
        Enumeration anEnum = hashtable.keys();
	StringBuilder returnString = new StringBuilder();
	Vector keysvector = new Vector();
        String lineSeparator  = System.getProperty("line.separator", "\n");

	while (anEnum.hasMoreElements()) {
	    keysvector.addElement(anEnum.nextElement());
	}
        // this is a poor man's BUBBLE SORT on the string form of the keys
        for ( int i = keysvector.size() - 2; i >= 0; i--) {
            // Each outer pass i moves the largest remaining key to position i+1. With fewer than
            // two keys, i starts below zero and no pass runs.
            for ( int j =0; j <= i; j++) {
                String 	key1   = keysvector.elementAt(j).toString();
                String 	key2   = keysvector.elementAt(j+1).toString();
                if ( key1.compareTo(key2) > 0) {
                    Object okey1 = keysvector.elementAt(j);
                    keysvector.setElementAt(keysvector.elementAt(j+1),j);
                    keysvector.setElementAt(okey1,j+1);
                }
            }
        }
	anEnum = keysvector.elements();
	while (anEnum.hasMoreElements()) {
            Object okey = anEnum.nextElement();
	    returnString.append(okey).append(": ").append(hashtable.get(okey)).append(lineSeparator);
        }
	return returnString.toString();
    }
    /**
     * Gives the same sorted listing as hashtableToString for a bundle's keys. The swap writes back
     * the string forms, which are the keys themselves because bundle keys are Strings. A
     * MissingResourceException stops the listing and appends an error marker after the lines
     * already built.
     */
    public static String bundleToString(ResourceBundle resourceBundle)
    {
	Enumeration anEnum = resourceBundle.getKeys();
	Vector keysvector = new Vector();
        String lineSeparator  = System.getProperty("line.separator", "\n");
	while (anEnum.hasMoreElements()) {
	    keysvector.addElement(anEnum.nextElement());
        }
        // this is a poor man's BUBBLE SORT on the string form of the keys
        for ( int i = keysvector.size() - 2; i >= 0; i--) {
            for ( int j =0; j <= i; j++) {
                String 	key1   = keysvector.elementAt(j).toString();
                String 	key2   = keysvector.elementAt(j+1).toString();
                if ( key1.compareTo(key2) > 0) {
                    keysvector.setElementAt(key2,j);
                    keysvector.setElementAt(key1,j+1);
                }
            }
        }
        Object object = null;
	anEnum = keysvector.elements();
	StringBuilder returnString = new StringBuilder();
        try {
            while (anEnum.hasMoreElements()) {
                String elementstring = anEnum.nextElement().toString();
                object = resourceBundle.getObject(elementstring);
                returnString.append(elementstring).append(": ").append(object).append(lineSeparator);
            }
        } catch (MissingResourceException e) {
            returnString.append("<<error processing bundle :" + e + ">>");
        }
	return returnString.toString();
    }


    /**
     * should we output anything from the specified class to the debugger?
     */
    private static final boolean shouldOutput(Class aClass) {
        // Re-reads configuration when nothing has been initialised or a lease reports a change.
        // Because initialise replaces outputs, every cached decision is dropped at that point.
        if (initcount == 0 ||
	    (_propFileLease != null && _propFileLease.hasChanged()) ||
	    (_patternFileLease != null && _patternFileLease.hasChanged()) ) {
            initialise();
        }
        { Boolean out = (Boolean) outputs.get(aClass);
            if (out != null) { return out.booleanValue(); }
        }
        { T t = _T(aClass, 3);
            if (!t.isStdDebug() ) {
                if (t.test(1)) {
                    outputs.put(aClass,Boolean.TRUE);
                    return true;
                } else {
                    outputs.put(aClass,Boolean.FALSE);
                    return false;
                }
            }
        }
	// Prefixes are tried in configured order and the first match wins, with a leading '!' turning
	// a match into a refusal. For example, with "a.b.c", "!a.b", "a": a.b.c.X passes, a.b.Y is
	// refused and a.Z passes. No match caches false.
	String name = aClass.getName();
	Enumeration e = prefixes.elements();
	while (e.hasMoreElements()) {
	    String prefix = (String) e.nextElement();
	    boolean neg = prefix.startsWith("!");
	    if (neg) { prefix = prefix.substring(1); }
	    if (name.startsWith(prefix)) {
		outputs.put(aClass, !neg);
		return !neg;
	    }
	}
	outputs.put(aClass, Boolean.FALSE);
	return false;
    }

    static final boolean alwaysExitOnAssert() { return alwaysExitOnAssert; }
    static final boolean traceOnAssert() { return traceOnAssert; }

    /**
     * get all the debug setup info for this process, start with the
     * specified file name and add in all the other defaults upon
     * instantiation.
     */
    public static final void initialise(String c) {
	// Rebuilds shared state: outputs and prefixes are emptied, the leases are dropped and fmt is
	// reset, then all are re-created from the configuration read here. The file c is optional; a
	// missing or unreadable file is ignored, but its lease is still kept.
	outputs = new Hashtable();

        fmt = new DebugFormatsimple();
	prefixes = new Vector();
	props = new java.util.Properties();
	_propFileLease = null;
	_patternFileLease = null;
	// The date format is built once and kept across re-initialisations. It always prints GMT, as
	// year/month/day hours:minutes:seconds.millis. It is not thread-safe, so each use holds its
	// lock.
	if (datefmt == null) {
	    datefmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
	    datefmt.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	// input file properties
	if (c != null) {
	    try {
		_propFileLease = new TSubs.FileLease(c, 5.0);
		FileInputStream in = new FileInputStream(c);
		try { props.load(in); } finally { in.close(); }
	    } catch (IOException e) { } }
	// Making the file values defaults means the "debug." system properties put below take
	// precedence over them, while getProperty still falls back to the file.
	props = new java.util.Properties(props);
	try {
	    Properties sysProps = System.getProperties();
	    synchronized(sysProps) {
		for (Enumeration e = sysProps.propertyNames(); e.hasMoreElements(); ) {
		    String propName = (String) e.nextElement();
		    if (propName.startsWith("debug.")) {
			props.put(propName, sysProps.getProperty(propName));
		    }
		}
            }
	} catch (SecurityException e) { }

        String profile = props.getProperty("debug.profile");
	// the profile is needed by T when it reads its pattern file
	T.setProfile(profile);
        String filename;
        if ((filename = getProperty(props,profile,"threadfile")) != null) {
	    Assert.affirm(false, "Jordan needs to write threadfile handling");

	} else if ((filename = getProperty(props,profile,"file")) == null) {
	    TSubs.print("Debug: defaulting to stdout");
	    pw = new PrintWriter(System.out, true);

	} else {
	    // A leading '~' is replaced by user.home, so "~/dbg.log" becomes the home directory
	    // followed by "/dbg.log".
	    if (filename.charAt(0) == '~') {
		filename = System.getProperty("user.home") +
		    filename.substring(1);
	    }

	    File file = new File(filename);
	    if (file.exists()) {
		String append = getProperty(props,profile,"append");
		try {
		    // pw is not cleared by initialise. An existing file gets a new appending writer only
		    // when append is "true" or at least two earlier initialisations have run. Otherwise a
		    // writer left from before is reused, and on first use the file is truncated.
		    if (initcount > 1 || (append != null && append.equals("true")))
		    {
			pw = new PrintWriter(new FileOutputStream(filename, true), true);
		    }
		} catch (IOException e) {}
	    }
	    try {
		if (pw == null) {
		    pw = new PrintWriter(new FileOutputStream(file), true);
	        }
	    } catch (IOException e)	{
		// A failed open leaves pw null, so the check below falls back to stdout.
		System.out.println("Debug: Warning -- unable to open debug output file -- using stdout");
	    }
	    if (pw == null) {
		TSubs.print("Debug: defaulting to stdout");
		pw = new PrintWriter(System.out, true);
	    }
	}

	// Takes comma-separated, trimmed entries. If the property is present but yields no tokens, as
	// with ",,", the empty prefix is added and matches every class. If the property is absent,
	// only classes decided by a trace object can pass.
	String _prefixes = getProperty(props,profile,"prefixes");
	if (_prefixes != null) {
	    StringTokenizer st = new StringTokenizer(_prefixes, ",");
	    while (st.hasMoreTokens()) {
		String prefix = st.nextToken().trim();
		prefixes.addElement(prefix);
	    }
	    if (prefixes.size() == 0) {
		prefixes.addElement("");
	    }
	}

	// The name is appended to com.jalnotor.cid.common.DebugFormat, so "simple" loads
	// DebugFormatsimple. Any failure to find, instantiate or cast the class falls back to
	// DebugFormatsimple.
	String formatname = getProperty(props,profile,"format");
        if (formatname == null) { formatname = "simple"; }
        try {
            Class cla = Class.forName("com.jalnotor.cid.common.DebugFormat" + formatname);
            fmt = (DebugFormatter)cla.newInstance();
        } catch (Exception e) {
            fmt = new DebugFormatsimple();
        }

	String alwaysexit = getProperty(props, profile, "alwaysExitOnAssert");
	if (null != alwaysexit) {
	    // Boolean.valueOf gives true only for "true" in any case; every other present value sets
	    // false.
	    alwaysExitOnAssert = Boolean.valueOf(alwaysexit).booleanValue();
	}

	String traceOn = getProperty(props, profile, "traceOnAssert");
	if (null != traceOn) {
	    traceOnAssert = Boolean.valueOf(traceOn).booleanValue();
	}

	String patternPath = getProperty(props,profile,"patternPath");
	if (patternPath != null) {
	    T.setPatternPath(patternPath);
	    _patternFileLease = new TSubs.FileLease(patternPath, 5.0); }
	{
	    // Passed to TSubs.Param only when configured; an absent paramPath leaves any earlier
	    // global path untouched.
	    String paramPath = getProperty(props,profile,"paramPath");
	    if (paramPath != null) {
		TSubs.Param.setGlobalPath(paramPath); }
	}

	// Counts completed initialisations. shouldOutput treats zero as unconfigured, and the append
	// decision above reads this count.
	initcount++;
	Assert.affirm(pw != null, "PrintWriter shouldn't be null");
	synchronized(pw){
	    String started;
	    synchronized(datefmt){ started = datefmt.format(new Date()); }
	    // Each initialisation writes a header with the GMT start time, the profile and the source
	    // file, which prints as null when no file was found.
	    pw.println("==== Debug output on "+started +", profile \"" + profile + "\" from file " + c);
	    if (patternPath != null) {
		pw.println("==== Debug patternPath is " + patternPath);
	    }
	}
    }

    /** gets a property from properties */
    private static String getProperty(Properties props, String profile, String name) {
        // Looks up "debug.profile.<profile>.<name>" first, then "debug.default.<name>". For
        // example, profile "dev" and name "file" try debug.profile.dev.file, then
        // debug.default.file. A null profile goes straight to the default key.
        String value = null;
        if (profile != null) {
            value = props.getProperty("debug.profile."+profile+"."+name);
        }
        if (value == null) {
            value = props.getProperty("debug.default."+name);
        }
        return value;
    }

    /**
     * do the same as initialise, except find the configuration file
     */
    public static final void initialise(){
	// Uses the first debug.ini found in user.dir, then in user.home. A SecurityException abandons
	// the search, and with no file the settings come from system properties alone.
	String filename = "debug.ini";
	File file = null;
	try {
	    String d = System.getProperty("user.dir");
	    if ( d != null && (file = new File(d, filename)).exists()) { initialise(file.getPath()); return; }

	    d = System.getProperty("user.home");
	    if ( d != null && (file = new File(d, filename)).exists()) { initialise(file.getPath()); return; }
        } catch (java.lang.SecurityException e) { }
	initialise(null);
    }




    private static final PrintWriter getPrintWriter(Thread t) {
	//for now return the same pw
	if (pw != null) {
            return pw;
        }
	Assert.affirm(false, "Mutltiple output files needs to be implemented");
	return null;
    }

    /**
     * Shared state rebuilt by initialise, except pw and datefmt, which survive re-initialisation.
     */
    static int		     initcount   = 0;
    static Vector	     prefixes    = null;
    static Hashtable	     outputs     = null;
    static Properties    props       = null;
    static PrintWriter   pw          = null;
    static DebugFormatter fmt        = null;
    static DateFormat 	datefmt     = null;

    static{
	// Runs after the field initialisers above because static initialisers execute in textual
	// order. Placed above them, it would have its settings wiped by their "= null" and "= 0"
	// assignments.
	initialise();
    }

    /**
     * A null array gives "<<null>>"; otherwise StringUtils dumps the whole array with no indent.
     */
    public static final String hexDump(byte[] bytes) {
	if ( null == bytes ) {
	    return "<<null>>";
	}
	return StringUtils.hexDump( bytes, 0, bytes.length, 0 );
    }

    public static final String hexDump(byte[] bytes, int offset, int length, int indent) {
	if ( null == bytes ) {
	    return "<<null>>";
	}
	return StringUtils.hexDump( bytes, offset, length, indent );
    }

    public static final StringBuilder toStringIndent(StringBuilder builder, int indent) {
	return StringUtils.toStringIndent( builder, indent );
    }


    /**
     * class for logging output according to patterns in a pattern file,  hence T for 'Trace'
     *
     * usage example:  make use of the T() functions in the package to get a T. call T() or T2().
     * the object is automatically recycled according to the stack trace.
     *
     */
    public static class T {
	/**
	 * s_tMap caches traces by class name or "class:method". s_quietT is the shared silent trace.
	 * s_doInitFlag defers reading the pattern file until the first lookup, and s_profile and
	 * s_patternPath must be set before that read.
	 */
	static Hashtable s_tMap = new Hashtable();
	static T  	   s_quietT;
	static TSubs.PatternFile  s_patternFile;
	static boolean s_doInitFlag = true;
	static String  s_patternPath = "Debug.patterns";
	static String  s_profile = "none";
	/**
	 * Adapters are looked up by exact runtime class in format, so a subclass does not inherit its
	 * parent's adapter.
	 */
	static HashMap s_adaptM = new HashMap();
	/**
	 * Maps a thread's hashCode to a sequence number assigned in order of first print.
	 */
	static Hashtable s_threadHashM = new Hashtable();
	static int     s_threadCount = 0;
	static {
	    s_quietT = new QuietT();
	}

	String _id;			// unique T key into patterns
	long _lastChange;	// cache patterns stuff
	int _level;			// debugging intensity
	int _limit;			// show constrained info
	double _pause;		// sleep amount
	int _flags;

	/**
	 * Bits kept in _flags. A new T starts with only StdDebugFlag, so its output goes to
	 * Debug.debug until a pattern clears that bit.
	 */
	final static int ThreadRawFlag   = 1;
	final static int StdDebugFlag    = 2;
	final static int StackDepthFlag  = 4;
	final static int ShowTFlag       = 8;

	public T(String id) {
	    _id = id;
	    _lastChange = 0L;
	    _level = 0;
	    _limit = 100;
	    _pause = 0;
	    _flags = StdDebugFlag;
	}

	/**
	 * Copies level, limit, pause and flags but keeps _id and _lastChange, so a method trace starts
	 * from its class trace's settings before its own patterns apply.
	 */
	public void reset(T t2) {
	    _level = t2._level;
	    _limit = t2._limit;
	    _pause = t2._pause;
	    _flags = t2._flags;
	}

	public boolean test() {
	    return test(1);
	}

	/**
	 * A non-negative level is added to _level, while a negative level -n means absolute level n-1.
	 * With _level 2 and _limit 5, test(3) is true, test(4) false, test(-6) true and test(-7)
	 * false.
	 */
	public boolean test(int level) {
	    if (level >= 0) {
		if (level + _level > _limit) { return false; }
	    } else {
		if ((-level)-1 > _limit) { return false; }
	    }
	    return true;
	}

	public void print(int i) { print(1, Integer.valueOf(i)); }
	public void print(double i) { print(1, new Double(i)); }
	public void print(Object o) { print(1, o); }

	public void print(int level, int i) { print(level, Integer.valueOf(i)); }
	public void print(int level, double i) { print(level, new Double(i)); }

	/**
	 * Uses the same level rule as test. The text is indented by _level+level "--" units and tagged
	 * with _id after its last '.', so "a.Foo:bar" shows "<Foo:bar>". A raw thread id or ",<stack
	 * depth>" becomes a "-[...]" prefix. After printing, it sleeps for _pause.
	 */
	public void print(int level, Object o) {
	    if (level >= 0) {
		if (level + _level > _limit) { return; }
	    } else {
		level = (-level) - 1;
		if (level > _limit) { return; }
	    }
	    StringBuilder sb = new StringBuilder(20);
	    Thread t = Thread.currentThread();
	    if ((_flags & T.ThreadRawFlag) != 0) {
		sb.append(Integer.toHexString(t.hashCode()));
	    } else {
		// look up in hashmap
		Integer tHash = Integer.valueOf(t.hashCode());
		Integer tCount = (Integer) s_threadHashM.get(tHash);
		if (tCount == null) {
		    tCount = Integer.valueOf(s_threadCount++);
		    s_threadHashM.put(tHash, tCount);
		}
		if (s_threadHashM.size() == 1) {
		    sb = new StringBuilder();
		}
	    }
	    if ((_flags & T.StackDepthFlag) != 0) {
		// -- stack depth
		Throwable t2 = new Throwable();
		t2.fillInStackTrace();
		int n = t2.getStackTrace().length;
		sb.append("," + n);
	    }
	    StringBuilder sb2 = new StringBuilder(100);
	    if (o == null) {
		sb2.append("null");
	    } else {
		sb2.append(format(o));
	    }

	    String indent = TSubs.indent(_level + level, "--");
	    int i = _id.lastIndexOf('.');
	    if (i < 0) { i = -1; }
	    String id = _id.substring(i+1);
	    String s = "--" + indent + "<" + id + "> " + sb2;

	    if (sb.length() > 0) {
		TSubs.print("-[" + sb + "]" + s);
	    } else {
		TSubs.print(s);
	    }
	    TSubs.sleep(_pause);
	}

	/**
	 * Expands the throwable into its toString plus one indented line per frame, then prints the
	 * result as one message.
	 */
	public void print(int level, Throwable t) {
	    StringBuilder s = new StringBuilder("Throwable " + t + "\n");
	    StackTraceElement[] elst = t.getStackTrace();
	    for (int j = 0; j < elst.length; ++j) {
		StackTraceElement el = elst[j];
		s.append("  " + el + "\n");
	    }
	    this.print(level, s);
	}

	public void backtrace() {
	    backtrace(1, -1);
	}

	public void backtrace(int level) {
	    backtrace(level, -1);
	}

	/**
	 * n starts at -1, so frame 0, this method, is consumed unwritten. Until something is written,
	 * frames of class Debug are skipped. Once n reaches a non-negative maxFrames the loop stops,
	 * and -1 means no cap.
	 */
	public void backtrace(int level, int maxFrames) {
	    if (!test(level)) { return; }
	    Throwable t = new Throwable();
	    t.fillInStackTrace();
	    int n = -1;
	    StringBuilder sb = new StringBuilder("BackTrace " + maxFrames + ":\n");
	    StackTraceElement[] elst = t.getStackTrace();
	    for (int j = 0; j < elst.length; ++j) {
		StackTraceElement el = elst[j];
		if (maxFrames >= 0 && n >= maxFrames) {
		    break;
		} else if (n == 0 && el.getClassName().endsWith(".Debug")) {
		    continue;
		} else {
		    if (n >= 0) {
			sb.append("    " + el + "\n");
		    }
		    n++;
		}
	    }
	    this.print(level, sb);
	}

	/**
	 * Requires T.init to have created s_patternFile; it compares the stamp saved by the last
	 * update with the file's current stamp.
	 */
	public boolean stale() {
	    return _lastChange != s_patternFile.lastChange();
	}

	/**
	 * Applies the matching actions in order, so later level, limit or pause lines win, flags lines
	 * set or clear bits cumulatively, and break stops at its line. Settings no action mentions
	 * keep their values. For example, "level 2" and "flags +stackDepth -stdDebug" give level 2 and
	 * flags 4.
	 */
	public void update() {
	    // apply the pattern file actions that match this id
	    Enumeration en = s_patternFile.getMatches(_id);
	    TSubs.WordReader r = new TSubs.WordReader();
	    root: while (en.hasMoreElements()) {
		String s = (String) en.nextElement();
		r.reset(s);
		String word = r.getWord();
		if (word.equals("level")) {
		    _level = r.getInt();
		} else if (word.equals("limit")) {
		    _limit = r.getInt();
		} else if (word.equals("pause")) {
		    _pause = r.getDouble();
		} else if (word.equals("flags")) {
		    String[] actionList = r.getRest().split(" +");
		    for (int i = 0; i < actionList.length; ++i) {
			String action = actionList[i];
			if (action.equals("+threadRaw")) {
			    _flags |= ThreadRawFlag;
			} else if (action.equals("-threadRaw")) {
			    _flags &= ~ThreadRawFlag;
			} else if (action.equals("+stackDepth")) {
			    _flags |= StackDepthFlag;
			} else if (action.equals("-stackDepth")) {
			    _flags &= ~StackDepthFlag;
			} else if (action.equals("+stdDebug")) {
			    _flags |= StdDebugFlag;
			} else if (action.equals("-stdDebug")) {
			    _flags &= ~StdDebugFlag;
			} else if (action.equals("+showT")) {
			    _flags |= ShowTFlag;
			} else if (action.equals("-showT")) {
			    _flags &= ~ShowTFlag;
			} else {
			    TSubs.print("DebugError: unknown flag " + action);
			}
		    }
		} else if (word.equals("break")) {
		    break root;
		} else {
		    TSubs.print("DebugError: ignoring action " + s);
		}
	    }
	    // Recorded even when break ends the loop early, so stale() stays false until the file
	    // changes again.
	    _lastChange = s_patternFile.lastChange();
	}

	public String toString() {
	    return "T(" + _id + ", " + _level + ", " + _limit + ")";
	}

	/**
	 * Read failures are swallowed, and the flag is cleared either way, so a failed read is not
	 * retried on later lookups.
	 */
	public static void init() {
	    s_patternFile = new TSubs.PatternFile(s_patternPath);
	    s_patternFile.setProfile(s_profile);
	    try { s_patternFile.read(); } catch (Exception e) { }
	    s_doInitFlag = false;
	}

	/**
	 * o must be non-null; print handles null itself before calling here.
	 */
	public String format(Object o) {
	    Adapter a = (Adapter) s_adaptM.get(o.getClass());
	    if (a == null) {
		return o.toString();
	    } else {
		return a.format(o);
	    }
	}

	public static void addAdapter(Class c, Adapter a)
	{
	    s_adaptM.put(c, a);
	}

	public abstract static class Adapter {
	    public abstract String format(Object o);
	}

	/**
	 * test is always false and every print discards its argument, so callers need no checks.
	 */
	static class QuietT extends T {
	    QuietT() {
		super("quiet");
	    }

	    @Override
	    public boolean test(int level) {
		return false;
	    }

	    public void print(int level, Object s) { }
	    public void print(int level, Throwable t) { }
	}

	/**
	 * Bridges the trace calls onto Debug for _class. test defers to the class filter, and print
	 * indents two spaces per level, turning negative levels into n-1 first.
	 */
	static class StdT extends T {
	    Class _class;

	    StdT(Class c) {
		super("std");
		_class = c;
	    }

	    @Override
	    public boolean test(int level) {
		return Debug.test(_class);
	    }

	    public void print(int level, Object s) {
		if (Debug.test(_class)) {
		    if (level < 0) { level = (-level)-1; }
		    String indent = TSubs.indent(level, "  ");
		    Debug.debug(_class, indent + s);
		}
	    }

	    public void print(int level, Throwable t) {
		if (Debug.test(_class)) {
		    if (level < 0) { level = (-level)-1; }
		    String indent = TSubs.indent(level, "  ");
		    Debug.debug(_class, indent + t);
		}
	    }
	}

	public static void setPatternPath(String s) {
	    s_patternPath = s;
	}

	public static String getPatternPath() {
	    return s_patternPath;
	}

	public static void setProfile(String profile) {
	    s_profile = profile;
	}

	public static String getProfile() {
	    return s_profile;
	}

	public boolean isStdDebug() {
	    return (_flags & T.StdDebugFlag) != 0;
	}
    }

    /**
     * get a logger based on this stack trace.  To use, do a call like:
     * Debug.T().test(1) ||  Debug.T().print((new Throwable()).getStackTrace()[0].toString());
     */
    public static T T() {
	// Frame 1 is the caller of T(), whose "class:method" keys the cached trace. Unlike _T, there
	// is no reset from a class trace. If stdDebug is set, a fresh StdT for Object.class is
	// returned; if level exceeds limit, the quiet trace is returned.
	if (T.s_doInitFlag) { T.init(); }
	Throwable t = new Throwable();
	t.fillInStackTrace();
	StackTraceElement el = t.getStackTrace()[1];
	String id = el.getClassName() + ":" + el.getMethodName();
	T t2 = (T) T.s_tMap.get(id);
	if (t2 != null) {
	    // update if necessary
	    if (t2.stale()) { t2.update(); }
	} else {
	    t2 = new T(id);
	    t2.update();
	    T.s_tMap.put(id, t2);
	}
	if ((t2._flags & T.StdDebugFlag) != 0) {
	    return new T.StdT(Object.class);
	} else if (t2._level > t2._limit) {
	    return T.s_quietT;
	}
	return t2;
    }

    /**
     * get a logger based on a class plus stack trace
     */
    protected static T _T(Class clazz, int skip) {
	// The class trace keyed by name is checked first, and if its level exceeds its limit, every
	// method of the class is silenced. Otherwise the first frame from skip onward outside Debug
	// picks a "class:method" trace, which is reset from the class trace when new or stale before
	// its own patterns apply. From T(Class), skip 2 lands on T's caller.
	if (T.s_doInitFlag) { T.init(); }
	String id = clazz.getName();
	T tById = (T) T.s_tMap.get(id);
	if (tById != null) {
	    // update if necessary
	    if (tById.stale()) { tById.update(); }
	} else {
	    tById = new T(id);
	    tById.update();
	    T.s_tMap.put(id, tById);
	}
	if (tById._level > tById._limit) {
	    return T.s_quietT;
	}

	/* in stack trace, find out if we have already seen this element before */
	Throwable t = new Throwable();
	t.fillInStackTrace();
	for (int i = skip; true; ++i) {
	    StackTraceElement el = t.getStackTrace()[i];
	    String className = el.getClassName();
	    if (className.endsWith(".Debug")) { continue; }
	    String id2 = className + ":" + el.getMethodName();
	    T t2 = (T) T.s_tMap.get(id2);
	    if (t2 != null) {
		// update if necessary
		if (t2.stale()) { t2.reset(tById); t2.update(); }
	    } else {
		t2 = new T(id2);
		t2.reset(tById);
		t2.update();
		T.s_tMap.put(id2, t2);
	    }
	    if ((t2._flags & T.StdDebugFlag) != 0) {
		return new T.StdT(clazz);
	    } else if (t2._level > t2._limit) {
		return T.s_quietT;
	    } else {
		return t2;
	    }
	}
    }

    /**
     * get a logger based on data from object and subsequent stacktrace
     */
    public static T T(Class clazz) {
	return _T(clazz, 2);
    }

    public static T T(Object o) {
	return _T(o.getClass(),2);
    }

    /**
     * Skip 3 starts one frame further out than T(Class), so the trace belongs to the caller of the
     * method that called T2.
     */
    public static T T2(Class clazz) {
	return _T(clazz, 3);
    }

    public static T T2(Object o) {
	return _T(o.getClass(),3);
    }

    /**
     * get a logger based on data from object and subsequent stack trace
     */
    public static T T(Object o, String name) {
	// Announces the object at level 0 as its hex hashCode, the trace's level and limit, and the
	// optional name, for example "0x1f (0,100) -- worker", then returns the same trace.
	T t = _T(o.getClass(),2);
	StringBuilder sb  = new StringBuilder("0x"+ Integer.toHexString(o.hashCode()));
	sb.append(" ("+ t._level +","+ t._limit +")");
	if (name != null) {
	    sb.append(" -- "+ name);
	}
	t.print(0, sb);
	return t;
    }
}
