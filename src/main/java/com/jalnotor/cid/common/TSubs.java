package com.jalnotor.cid.common;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.regex.Pattern;

public class TSubs {

    /*-- Date and Time methods --*/

    /** Return a time in seconds relative to the first call. */
    static double s_t0 = 0.0;
    /**
     * The first call fixes the zero point and returns 0; later calls return seconds since then. A
     * zero base marks it as unset.
     */
    public static double getTime() {
        double t = System.currentTimeMillis()*0.001;
        if ( s_t0 == 0.0 ) s_t0 = t;
        return t - s_t0;
    }

    /** Sleep for some number of seconds. */
    public static void sleep( double duration ) {
        if ( duration == 0.0 ) return;
        double endTime = getTime() + duration ;
        double durLeft;
        // Loops until the end time is reached, so an early wake or an interruption, whose
        // exception is ignored, does not shorten the sleep.
        while( (durLeft=endTime-getTime()) > 0.0 ) {
            // Each Thread.sleep is capped at 1000 seconds, keeping the millisecond value within
            // int range.
            if ( durLeft > 1000.0 ) durLeft = 1000.0;
            try { Thread.sleep( (int)(durLeft*1000.0) ); }
            catch ( Exception e ) { }
        }
    }

    public static void print( Object o ) {
       System.out.println( o );
    }

    /*-- WordReader --*/

    public static class WordReader {

        String _line;
        int    _posi;

        /** Constructor to form a WordReader with no line. */
        public WordReader() {
            reset(null);
        }

        /** Constructor to form a WordReader on a line. */
        public WordReader( String line ) {
            reset(line);
        }

        /** Reset the WordReader to read the specified line. */
        public void reset( String line ) {
            _line = line;
            _posi = 0;
        }

        /** Get the next word separated by whitespace. */
        public String getWord() {
            // Skips leading spaces, takes the word, then skips the spaces after it so getRest
            // starts at the next word: on "  foo  bar baz" it returns "foo", then getRest gives
            // "bar baz". At the end of the line it returns an empty string.
            int end = _line.length();
            while ( _posi < end && Character.isWhitespace( _line.charAt(_posi) ) ) _posi += 1;
            int startPos = _posi;
            while ( _posi < end && !Character.isWhitespace( _line.charAt(_posi) ) ) _posi += 1;
            int endPos = _posi;
            while ( _posi < end && Character.isWhitespace( _line.charAt(_posi) ) ) _posi += 1;
            return _line.substring( startPos, endPos );
        }

        /** Get the next word as an int. */
        public int getInt() {
            return Integer.parseInt(getWord());
        }

        /** Get the next word as a double. */
        public double getDouble() {
            return Double.parseDouble(getWord());
        }

        /** Get the remaining characters. */
        public String getRest() {
            return _line.substring( _posi );
        }

    }


    /*-- Regex, Glob, --*/

    /**
    * This class provides access to regular expression matcher.
    * The regex is compiled once and reused for every match.
    */
    public static class Regex {

        Pattern _pattern;

        public Regex( String regex ) {
            _pattern = Pattern.compile( regex );
        }

        public boolean matches( String string ) {
            // The whole string must match, not just a part of it.
            return _pattern.matcher(string).matches();
        }

        public String toString() {
            return _pattern.pattern();
        }
    }

    public static Regex regex( String regex ) {
        return new Regex( regex );
    }


    /**
    * A class that matches a string against unix-like STAR and QUESTION
    * wildcards.
    */
    public static class Glob {

        Regex _regex;

        /**
        * Construct a matcher (Glob object) to match a text string
        * against a text pattern: QUESTION for any one character, STAR for
        * zero or more characters. PLUS, DOT and PARENTHESES match literally.
        */
        public Glob( String text ) {
            // ? and * are rewritten last, so the dots they introduce are not touched by the
            // earlier dot rule. The result is matched against the whole string.
            String rx = text
                .replaceAll( "\\(",  "\\\\(" )
                .replaceAll( "\\)",  "\\\\)" )
                .replaceAll( "\\.", "\\\\." )
                .replaceAll( "\\+", "\\\\+" )
                .replaceAll( "\\?", "." )
                .replaceAll( "\\*", ".*" );
            _regex = new Regex(rx);
        }

        /** Return true if string matches the pattern. */
        public boolean matches( String string ) {
            return _regex.matches(string);
        }

        public String toString() {
            return "<Glob: "+_regex+">";
        }
    }

    public static Glob glob( String pattern ) {
        return new Glob(pattern);
    }

    /**
    * A list of Glob patterns read from a file, each associated with an
    * action string that is returned when a text matches the pattern.
    * A line whose first word is in brackets, e.g. [Linux*], starts a section
    * that only applies when the profile matches that glob.
    * Other lines hold a pattern followed by its action.
    * The file is reread when lastChange() notices a new modification time.
    */
    public static class PatternFile {

        File _file;
        long _lastChange;
        FileLease _fileLease;

        String _profile;
        ArrayList _entries;

        static class Entry {
            Glob _glob;
            String _action;
            Entry( String pattern, String action ) {
                _glob = glob(pattern);
                _action = action;
            }
        }

        public PatternFile( File file ) {
            reset(file);
        }

        public PatternFile( String filepath ) {
            reset( new File(filepath) );
        }

        void reset( File file ) {
            _file = file;
            _lastChange = 0L;
            // The file time is checked at most once per second.
            _fileLease = new FileLease( _file, 1.0 );
            _entries = new ArrayList();
        }

        public synchronized void read() throws IOException {
            // Entries are collected into a fresh list and swapped in only at the end, so a read
            // that fails keeps the previous entries.
            ArrayList entries = new ArrayList();
            DataInputStream in = new DataInputStream( new FileInputStream( _file ) );
            while( in.available() > 0 ) {
                String line = in.readLine();
                WordReader wr = new WordReader(line);
                String pattern = wr.getWord();
                String action = wr.getRest();
                /* profile line: first word is in brackets, marked by a null action */
                if ( pattern.matches("\\[.*\\]") ) {
                    // "[Linux*]" becomes the glob "Linux*"; the null action marks it as a section
                    // header for findNext.
                    pattern = pattern.substring(1,pattern.length()-1);
                    action = null;
                }
                entries.add( new Entry( pattern, action ) );
            }
            in.close();
            _entries = entries;
        }

        public synchronized long lastChange() {
            long timeStamp = _lastChange;
            _lastChange = _fileLease.lastChange();
            if ( _lastChange != timeStamp ) {
                // Rereads only when the file time moved; read errors are ignored and the last good
                // entries stay in use.
                try { read(); }
                catch( Exception e ) { }
            }
            return _lastChange;
        }

        public Enumeration getMatches( String text ) {
            return new EntryEnum( this, text );
        }

        class EntryEnum implements Enumeration {
            int _posi;
            String _src;
            Object _next;
            final PatternFile _pf;

            EntryEnum( PatternFile patternFile, String text ) {
                _src = text;
                _pf = patternFile;
            }

            boolean findNext() {
                // Entries before any section header apply to every profile, and to none; without a
                // profile every section is skipped.
                boolean skipping = false;
                while( _posi < _entries.size() ) {
                    Entry e = (Entry) _entries.get( _posi++ );
                    if ( skipping && e._action != null ) continue;
                    if ( e._action == null ) {
                        // a section whose profile glob does not match is skipped
                        skipping = _profile == null || !e._glob.matches( _profile );
                        continue;
                    }
                    if ( e._glob.matches( _src ) ) {
                        _next = e._action;
                        return true;
                    }
                }
                return false;
            }

            public boolean hasMoreElements() {
                // Locks the PatternFile, the same monitor read() uses, so entries are not reloaded
                // midway through a step.
                synchronized( _pf ) {
                    return _next != null || findNext();
                }
            }

            public Object nextElement() {
                synchronized( _pf ) {
                    // Returns null, instead of throwing, once no match is left.
                    if ( _next == null ) findNext();
                    Object ret = _next;
                    _next = null;
                    return ret;
                }
            }
        }

        public void setProfile( String profile ){
            _profile = profile;
        }

        public String getProfile() { return _profile; }

    }


    public static class FileLease {
        File _file;
        long _lastChange;
        double _expireTime;
        double _length;

        FileLease( File file, double length ) {
            _file = file;
            _length = length;
        }

        FileLease( String file, double length ) {
            _file = new File(file);
            _length = length;
        }

        public synchronized long lastChange() {
            // _expireTime starts at 0, so the first call always reads the file; a missing file
            // reports 0.
            if ( TSubs.getTime() >= _expireTime ) {
            _lastChange = _file.lastModified();
            _expireTime = TSubs.getTime() + _length;
            }
            return _lastChange;
        }

        public boolean hasChanged() {
            long oldTime = _lastChange;
            _lastChange = lastChange();
            // The first observation, with no earlier time, is not reported as a change.
            return oldTime != _lastChange && oldTime != 0L;
        }
    }

    /*-- Reliability testing --*/

    static Random s_random = new Random();

    /**
    * Throw an object of the specified exception class
    * with the given probability.
    */
    public static void mayThrow(
            Class exceptionClass, double probability, String message )
        throws Exception {
        // nextDouble is in [0,1), so probability 0 never throws and 1 always does.
        if ( s_random.nextDouble() < probability ) {
            // The class needs an accessible no-argument constructor; if it cannot be instantiated
            // nothing is thrown.
            try { throw (Exception)exceptionClass.newInstance(); }
            catch (InstantiationException ignored) { }
            catch (IllegalAccessException ignored) { }
        }
    }

    public static void mayThrow( double probability, String message ) throws Exception {
        if ( s_random.nextDouble() < probability ) {
            throw new Exception( "mayThrow: "+message );
        }
    }

    public static void mayThrowRuntime( double probability, String message ) throws RuntimeException {
        if ( s_random.nextDouble() < probability ) {
            throw new RuntimeException( "mayThrowRuntime: "+message );
        }
    }

    public static void mayThrowIO( double probability, String message ) throws IOException {
        if ( s_random.nextDouble() < probability ) {
            throw new IOException( "mayThrowIO: "+message );
        }
    }

    public static void mayThrow( String message ) throws Exception {
        // The probability is read from the key message+"-mayThrow", e.g. "save-mayThrow"; without
        // an entry it is 0 and nothing is thrown.
        mayThrow( Param.getGlobalDouble(message+"-mayThrow",0.0), message );
    }

    public static void mayThrowRuntime( String message ) throws RuntimeException {
        mayThrowRuntime( Param.getGlobalDouble(message+"-mayThrowRuntime",0.0), message );
    }

    public static void mayThrowIO( String message ) throws IOException {
        mayThrowIO( Param.getGlobalDouble(message+"-mayThrowIO",0.0), message );
    }


    /*-- Params lookup --*/

    public static class Param {

        long _lastChange;
        PatternFile _patternFile;
        HashMap _cache;

        public Param( String path ) {
            setPath( path );
        }

        public void setPath( String path ) {
            _patternFile = new PatternFile( path );
            _lastChange = 0L;
            _cache = new HashMap();
            try { _patternFile.read(); }
            catch ( Exception e ) { /* an unreadable file leaves no entries */ }
        }

        public boolean checkHash() {
            return _lastChange != _patternFile.lastChange();
        }

        void check() {
            // A new file time clears every cached value, including ones stored by set().
            if ( _lastChange != _patternFile.lastChange() ) {
                _cache.clear();
                _lastChange = _patternFile.lastChange();
            }
        }

        public String get( String key ) {
            return get( key, null );
        }

        /* Return the last matching value or defaultValue if no match. */
        public String get( String key, String defaultValue ) {
            check();
            String value;
            /* Cached values (null for no match) are held in a hash. */
            value = (String)_cache.get(key);
            if ( value != null ) return value;
            if ( _cache.containsKey(key) ) return defaultValue;
            /* No cache hit. Recompute it */
            Enumeration e = _patternFile.getMatches(key);
            // The last matching entry wins, since later matches overwrite earlier ones.
            while( e.hasMoreElements() ) { value = (String)e.nextElement(); }
            _cache.put( key, value );
            return value != null ? value : defaultValue;
        }

        public int getInt( String key, int defaultValue ) {
            String i = get(key,null);
            if ( i == null ) return defaultValue;
            // A value that is not an integer makes parseInt throw NumberFormatException.
            return Integer.parseInt(i);
        }

        public double getDouble( String key, double defaultValue ) {
            String i = get(key,null);
            if ( i == null ) return defaultValue;
            return Double.parseDouble(i);
        }

        public void set( String key, String val ) {
            // Only the cache is changed; the value lasts until the pattern file next changes.
            _cache.put(key,val);
        }


        /**
        * The pattern file used by the global parameter lookups.
        */
        static String s_path = "Debug.patterns";
        static boolean s_doInitFlag = true;
        static Param s_param;

        static void s_init() {
            s_param = new Param(s_path);
            s_doInitFlag = false;
        }

        public static String getGlobal( String key ) {
            if ( s_doInitFlag ) s_init();
            return s_param.get(key);
        }

        public static String getGlobal( String key, String defaultValue ) {
            if ( s_doInitFlag ) s_init();
            return s_param.get(key,defaultValue);
        }

        public static int getGlobalInt( String key, int defaultValue ) {
            if ( s_doInitFlag ) s_init();
            return s_param.getInt(key,defaultValue);
        }

        public static double getGlobalDouble( String key, double defaultValue ) {
            if ( s_doInitFlag ) s_init();
            return s_param.getDouble(key,defaultValue);
        }

        public static void setGlobal( String key, String val ) {
            if ( s_doInitFlag ) s_init();
            s_param.set( key, val );
        }

        /**
        * Set the pattern file used by the global parameter lookups.
        * @param path the pathname to the file to be used.
        */
        public static void setGlobalPath( String path ) {
            print( "Param.setPath: " + path );
            s_path = path;
            // Before first use, s_init picks up the new s_path.
            if ( s_doInitFlag ) s_init();
            else s_param.setPath(path);
        }

    }



    /*-- Miscellaneous stuff --*/

    /**
    * Return substring that is no more than maxLength long.
    * If longer than maxLength, the string is cut and " <CLIPPED>" is appended.
    */
    static public String clipString(String var,int maxLength) {
        // The result can be 10 characters longer than maxLength: clipString("abcdef",3) gives "abc
        // <CLIPPED>".
        if (var.length() > maxLength) var=var.substring(0,maxLength)+" <CLIPPED>";
        return var;
    }

    /*-- Environment variable mechanism --*/

    /* These are thread-specific environment variables. */

    private static ThreadLocal _threadEnv =
        new ThreadLocal() {
            // Each thread gets its own empty Hashtable on first use; threads it starts do not see
            // its entries.
            protected synchronized Object initialValue() {
                return new Hashtable();
            }
        };

    public static Hashtable threadEnv() {
        return (Hashtable) _threadEnv.get();
    }

    /* Indentation functions. */

    static String indent( int level ) {
        return indent( level, "  " );
    }

    static String indent( int level, String indentStr ) {
        if ( level < 0 ) return "";
        // indent(3) gives six spaces; a zero or negative level gives an empty string.
        StringBuilder sb = new StringBuilder( level * indentStr.length() );
        while ( level-- > 0 ) sb.append(indentStr);
        return sb.toString();
    }

}
