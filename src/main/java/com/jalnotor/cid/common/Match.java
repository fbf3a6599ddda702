package com.jalnotor.cid.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Match {
    /**
     * Never changed in this class, so the matching loop ends only through a break.
     */
    private static boolean doLoop = true;

    public static boolean matchGlob( String wildcard, String against ) {
        return matchGlob( wildcard, against, '*', '?' );
    }

    /***
     * Glob-type pattern matching.
     * <br><br>
     * Instead of recursion, this algorithm keeps a stack of back up
     * positions for each '*' within the method call.
     * <br><br>
     * @param wildcard  The pattern, e.g. '*.txt'
     * @param against   The entire string (usually #filename#)
     * @return          true if the whole string matches the pattern
     */
    public static boolean matchGlob( String wildcard, String against, char star, char question ) {
        boolean result = false;
        int i = 0;
        int k = 0;

        int nWild = wildcard.length();
        int nStr  = against.length();
        // A pattern of just the star matches anything, including the empty string.
        if ( nWild == 1 && wildcard.charAt(0) == star ) {
            return true;
        }

        char[] ww = wildcard.toCharArray();
        char[] aa = against.toCharArray();

        // Backtracking stacks with one entry per star seen so far. starn holds the input position
        // the star's match currently ends at, and startn holds the pattern index just after that
        // star. There are never more entries than pattern characters.
        int[] starn = new int[nWild + 1];
        int[] startn = new int[nWild + 1];
        int level = -1;

        while ( doLoop ) {

            if (i >= nWild) { 						 /* reached end of wildcard string */
                // An empty pattern therefore matches only an empty string.
                result = k >= nStr;				    /* reached end of input string? */
                if (result) break;
                if (level < 0) break;   	    /* no fall back */
                /* try recovery: */
                i = startn[level];
                // Retry with the most recent star absorbing one more input character. For "a*c"
                // against "abc", the star first absorbs nothing, 'c' fails against 'b', then it
                // absorbs 'b' and 'c' matches. Once a star reaches the end of input it is popped,
                // so the next failure backs up to an earlier star.
                k = ++starn[level];
                if (k >= nStr) level--;
                continue;
            }

            else if (ww[i] == star) {   	   		/* start of a '*' match */
                // A trailing star matches whatever input remains, even none.
                if (i == nWild - 1) {                   /* '*' is last wildcard character */
                    result = true;                  /* always matches to end of input string */
                    break;
                }
                starn[++level] = k;                 /* save the places for back up */
                startn[level]  = ++i;
                continue;
            }

            else if (k >= nStr) {
                /* reached end on input string, but more to match */
                if (level < 0) break;   	    /* no fall back */
                /* try recovery: */
                i = startn[level];
                k = ++starn[level];
                if (k >= nStr) level--;
                continue;
            }

            else if (ww[i] == question) {		    /* start of '?' match, always matches */
                i++;								/* next wildcard character */
                k++;								/* next input matches */
                continue;
            }
            else if (ww[i] == aa[k]) {	    		/* direct character match */
                i++;								/* next wildcard character */
                k++;								/* next input matches */
                result = false;
                continue;
            }
            else {								/* non-matching string */
                if (level < 0) break;    /* no fall back */
                /* try recovery: */
                i = startn[level];
                k = ++starn[level];
                if (k >= nStr) level--;
            }

        } // while doLoop

        return (result);
    } /* match */


    public static boolean matchGlobCaseless( String wildcard, String against ) {
        return matchGlobCaseless( wildcard, against, '*', '?' );
    }

    public static boolean matchGlobCaseless( String wildcard, String against, char star, char question ) {
        // Both strings are lowercased with the default locale before matching.
        return matchGlob( wildcard.toLowerCase(), against.toLowerCase(), star, question );
    }

    /**
      * Interactive test: reads a pattern and a string from standard input
      * and prints whether they match.
      */
    public static void main( String[] args ) {
        BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );

        while ( true ) {
            boolean result;
            String wildcard = null;
            String against  = null;
            try {
                System.out.println( "Enter pattern" );
                wildcard = in.readLine();
                System.out.println( "Enter against" );
                against  = in.readLine();
                if ( wildcard == null || against == null ) break;
            } catch ( IOException e ) {
                // A read error ends the program. Exceptions from matching are printed and the loop
                // continues.
                System.exit( 0 );
            }
            try {
                result = matchGlob( wildcard, against, '*', '?' );
                System.out.println( "result is " + result );
            } catch ( Exception e ) {
                System.out.println( "Caught exception " + e );
            }
        }
    }
}
