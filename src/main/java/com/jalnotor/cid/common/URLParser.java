package com.jalnotor.cid.common;

import java.io.File;
import java.net.MalformedURLException;

/**
 * URLParser is a class that allows the programmer to parse a String as a URL,
 * much like <code>java.net.URL</code>. Unlike <code>java.net.URL</code>,
 * URLParser treats the query portion of a URL as part of the file. A URLParser
 * may also be resolved relative to a context URLParser, in which case "/./" and
 * "/../" segments of the resulting path are normalized.
 */
public class URLParser implements Cloneable {
  // parts of the URL
  private String protocol;
  private String host;
  private int port = -1;
  private String file;
  private String ref;

  /**
   * Clones this URLParser object.
   */
  public Object clone() {
    // Copies the field values into a new instance; all of them are Strings or an int.
    return new URLParser(protocol, host, port, file, ref);
  }

  /**
   * Constructs an URLParser object from already separated components.
   *
   * @param protocol the name of the protocol to use.
   * @param host the name of the host.
   * @param port the port number on the host.
   * @param file the filename on the host.
   * @param ref the reference within the file.
   */
  protected URLParser(String protocol, String host, int port, String file,
                      String ref) {
    this.protocol = protocol;
    this.host = host;
    this.port = port;
    this.file = file;
    this.ref = ref;
  }

  /**
   * Constructs an URLParser object from the components of a URL.
   *
   * @param protocol the name of the protocol to use.
   * @param host the name of the host.
   * @param port the port number on the host.
   * @param spec the filename + # reference on the host
   */
  public URLParser(String protocol, String host, int port, String spec) {
    // The spec is split at its first '#'. There is no whitespace trimming or path normalization
    // here.
    this.protocol = protocol;
    this.host = host;
    this.port = port;

    // this contructor assumes spec is already parsed
    int ref_start = spec.indexOf('#');
    file = (ref_start < 0) ? spec : spec.substring(0, ref_start);
    ref = (ref_start < 0) ? null : spec.substring(ref_start + 1);
  }

  public URLParser(String protocol, String host, String spec) {
    this(protocol, host, -1, spec);
  }

  /**
   * Constructs an URLParser object from a String representing a URL.  For the
   * most part, the URL string should be in the same format as that described in
   * <code>java.net.URL</code>.
   *
   * @param spec the String representing this URL.
   */
  public URLParser(String spec) throws MalformedURLException {
    this(null, spec);
  }

  /**
   * Constructs an URLParser object from the given String using the given
   * context.  This should work like <code>java.net.URL</code>.
   *
   * @param context base URLParser object.
   * @param spec the String representing this URL.
   */
  public URLParser(URLParser context, String spec)
      throws MalformedURLException {
    int limit, start = 0;
    int colon;
    boolean aRef = false;
    String protocol = null;
    String orig_spec = spec;

    try {
      // Characters at or below ' ' count as whitespace at either end, including control
      // characters. The "url:" prefix is matched in any case.
      limit = spec.length();

      // strip leading and trailing whitespace
      while ((limit > 0) && spec.charAt(limit - 1) <= ' ')
        limit--; //eliminate trailing whitespace
      while ((start < limit) && spec.charAt(start) <= ' ')
        start++; // eliminate leading whitespace

      // strip off "url:" prefix
      if (spec.regionMatches(true, start, "url:", 0, 4))
        start += 4;

      // check for an anchor (reference within a document)
      if (start < spec.length() && spec.charAt(start) == '#')
        aRef = true;

      // check for scheme
      for (int i = start; !aRef && (i < limit); i++) {
        // A '/' before any ':' means there is no scheme, so "a/b:c" is a relative path. A scheme
        // found here is lower-cased.
        char c = spec.charAt(i);
        if (c == '/')
          break;
        if (c == ':') {
          protocol = spec.substring(start, i).toLowerCase();
          start = i + 1;
          break;
        }
      }

      // The context supplies protocol, host, port and file only when the spec has no scheme or the
      // same one. Its ref is never inherited.
      if (context != null && (protocol == null ||
                              protocol.equals(context.protocol))) {
        this.protocol = context.protocol;
        this.host = context.host;
        this.port = context.port;
        this.file = context.file;
      } else {
        this.protocol = protocol;
      }

      // A spec without a scheme and without a context cannot be resolved.
      if (this.protocol == null) {
        throw new MalformedURLException("no protocol: " + orig_spec);
      }

      // check for reference in spec
      colon = spec.indexOf('#', start);
      // The ref runs from the first '#' to the trimmed end. limit is cut so that the path excludes
      // it.
      if (colon >= 0) { // set the reference?
        ref = spec.substring(colon + 1, limit);
        limit = colon;
      }
    } catch (MalformedURLException e) {
      // Rethrown as is, so only other failures, such as a null spec, are wrapped with the original
      // text.
      throw e;
    } catch (Exception e) {
      // report the offending url in the exception
      throw new MalformedURLException(orig_spec + ": " + e);
    }

    // parse the host and port above the file;
    // there is no host or port if there is no "//" after the protocol
    if ((start <= limit - 2) && (spec.charAt(start) == '/') &&
        (spec.charAt(start + 1) == '/')) {
      //parse the host
      start += 2;
      int slash = spec.indexOf('/', start);
      if (slash < 0 || slash > limit) slash = limit;
      colon = spec.indexOf(':', start);
      port = -1;
      // A port that is not a number leaves port at -1 and does not fail the parse.
      if (colon < slash && colon >= 0) {
        try {
          /*
           * Don't want exceptions thrown here.  If the port number is not a
           * number, the port stays -1.
           */
          port = Integer.parseInt(spec.substring(colon + 1, slash));
        } catch (Exception e) {}
        // With nothing before the colon, as in "//:80/x", host keeps its earlier value.
        if (colon > start) {
          host = spec.substring(start, colon);
        }
      } else {
        host = spec.substring(start, slash);
      }
      start = slash;
      // An explicit authority discards any file inherited from the context.
      file = null;
    }

    // without a "//" part, the host defaults to the local server
    else if (host == null) {
      // No "//" and no host from a context gives an empty host.
      host = "";
    }

    if (start < limit) { // spec is more than a reference
      if (spec.charAt(start) == '/') { // absolute path name
        file = spec.substring(start, limit);
      } else if (file != null && file.length() > 0) { // file in context
        // A relative path replaces the last segment of the context file: "/a/b.html" plus "c.html"
        // gives "/a/c.html", and "b.html" plus "c.html" gives "/c.html". Both '/' and the platform
        // separator count as segment ends.
        int filePathEnd = Math.max(file.lastIndexOf('/'),
                                   file.lastIndexOf(File.separatorChar));
        file = file.substring(0, Math.max(filePathEnd, 0)) + "/" +
            spec.substring(start, limit);
      } else {
        file = "/" + spec.substring(start, limit);
      }
    }

    if (file == null || file.length() == 0) {
      // An empty or absent path becomes "/".
      file = "/"; // if the file is null, make it the root document
    }

    // normalize path name (must stay properly encoded through
    // this stage!)
    int dot;
    // remove "/./"
    while ((dot = file.indexOf("/./")) >= 0)
      file = file.substring(0, dot) + file.substring(dot + 2);

    // remove "/../"
    while ((dot = file.indexOf("/../")) >= 0) {
      // By now "/./" has been cut, so "/a/./b" is "/a/b". Each pass here drops one "/../" and the
      // segment before it: "/a/b/../c" becomes "/a/c". With no earlier segment, "/../x" becomes
      // "/x". A trailing "/." or "/.." stays.
      int previous;
      if ((previous = file.lastIndexOf('/', dot - 1)) >= 0)
        file = file.substring(0, previous) + file.substring(dot + 3);
      else
        file = file.substring(dot + 3);
    }
  }

  /**
   * Gets the port number of this URLParser object.
   *
   * @return the port of this URLParser object.
   */
  public int getPort() {
    return port;
  }

  /**
   * Gets the protocol of this URLParser object.
   *
   * @return the protocol of this URLParser object.
   */
  public String getProtocol() {
    return protocol;
  }

  /**
   * Gets the host of this URLParser object.
   *
   * @return the host of this URLParser object.
   */
  public String getHost() {
    return host;
  }

  /**
   * Gets the file portion of this URLParser object.
   *
   * @return the file portion of this URLParser object.
   */
  public String getFile() {
    return file;
  }

  /**
   * Creates a <code>java.io.File</code> object from this URLParser object's file
   * part.
   *
   * @return a local file based on this URLParser object's file part.
   */
  public File getLocalFile() {
    // On systems using '/' the path is used as is. Elsewhere every '/' is replaced, and on Windows
    // "/C:/x" becomes "C:\x".
    if (File.separatorChar == '/')
      return new File(getFile());

    // otherwise, we must create a path with correct separator characters
    StringBuffer sb = new StringBuffer(getFile());
    for (int i = sb.length() - 1; i >= 0; i--)
      if (sb.charAt(i) == '/')
        sb.setCharAt(i, File.separatorChar);

    // drop the leading separator before a drive letter, e.g. "\C:\..."
    if (File.separatorChar == '\\' && sb.length() >= 3 && sb.charAt(2) == ':' &&
        sb.charAt(0) == File.separatorChar)
      return new File(sb.toString().substring(1));
    else return new File(sb.toString());
  }

  /**
   * Gets the reference portion of this URLParser object.
   *
   * @return the reference portion of this URLParser object.
   */
  public String getRef() {
    return ref;
  }

  /**
   * Converts this URLParser into a string.
   *
   * @return the URL as a string.
   */
  public String toExternalForm() {
    // "://" is always written, even with an empty host. The port appears only when it is 0 or
    // more.
    String url = protocol + "://" + host;
    if (port >= 0)
      url += ":" + port;

      /*
       * The file may or may not have a leading slash.
       */
    if (file.indexOf("/") == 0)
      url += file;
    else
      url += "/" + file;

    // An empty ref is left out, the same as a null one.
    if (ref != null && ref.length() > 0)
      url += "#" + ref;
    return url;
  }

  /**
   * Converts this URLParser into a string using <code>toExternalForm</code>.
   *
   * @see #toExternalForm
   *
   * @return the URL as a string.
   */
  public String toString() {
    return toExternalForm();
  }

  /**
   * Set the protocol of this URLParser.
   *
   * @param protocol the name of the protocol protocol to set.
   */
  public void setProtocol(String protocol) {
    this.protocol = protocol;
  }

  /**
   * Set the host of this URLParser.
   *
   * @param host the name of the host host to set.
   */
  public void setHost(String host) {
    this.host = host;
  }

  /**
   * Set the port of this URLParser.
   *
   * @param port the port number port to set.
   */
  public void setPort(int port) {
    this.port = port;
  }

  /**
   * Set the file of this URLParser.
   *
   * @param file the file path to set.
   */
  public void setFile(String file) {
    this.file = file;
  }

  /**
   * Set the reference of this URLParser.
   *
   * @param ref the reference to set.
   */
  public void setRef(String ref) {
    this.ref = ref;
  }
}
