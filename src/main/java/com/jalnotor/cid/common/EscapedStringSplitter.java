package com.jalnotor.cid.common;

import java.util.NoSuchElementException;

/**
 * This class is used to break a <i>String</i> object into tokens, allowing 
 * the user to specify how tokens are separated within the string, and providing 
 * a documented means for inserting characters which are different from the delimiters.
 * Characters that are not used as delimiters but used as data are called "escaped" characters.
 */
public class EscapedStringSplitter extends StringSplitter
{
    // The character used to indicate that the next character in the string is escaped
  char escapingChar = '\\';

  /**
   * Create a new <i>EscapedStringSplitter</i> with the specified escaping character. For example,
   * if the escaping character is '\' (the default) and the delimiters are ';', then the string 
   * <i>Hello;this is;just an;example\;with delimiters</i> would be broken into the four tokens:
   * <i>Hello</i>, <i>this is</i>, <i>just an</i>, and <i>example;with delimiters</i>.
   */
  
  public EscapedStringSplitter(String str, String delim, char escapingChar)
  {
    super(str, delim);
    this.escapingChar = escapingChar;
  }


  /**
   * Create a new <i>EscapedStringSplitter</i> with the default escaping character '\'.
   */
  
  public EscapedStringSplitter(String str, String delim)
  {
    super(str, delim);
  }


  /**
   * Create a new <i>EscapedStringSplitter</i> using the default delimiter set
   * and the default escaping character '\'.
   */
  
  public EscapedStringSplitter(String str)
  {
    super(str);
  }

  /**
   * Returns the next token from this <i>EscapedStringSplitter</i>. Throws <i>NoSuchElementException</i>
   * if no more tokens exist. This method is used to divide the string and to skip unescaped delimiters.
   */
  
  public String nextToken()
  {
    int prevPos = currentPosition;
    boolean isEscaped = false;
    // prevPos is where this call started. If delimiters were skipped right up to the end from a
    // non-zero start, one empty final token is returned, and the next call, having skipped
    // nothing, throws.
    skipDelimiter();
    if (currentPosition >= maxPosition)
    {
      if (prevPos > 0 && prevPos != currentPosition)
        return "";
      throw new NoSuchElementException();
    }
    char ch;
    StringBuffer newToken = new StringBuffer();
    while ((currentPosition < maxPosition) && ((delimiters.indexOf(ch = str.charAt(currentPosition)) < 0) || isEscaped))
    {
        // The escaping character is dropped and the next character is kept as it is, even if it is
        // a delimiter or another escaping character. With ';' as the delimiter, "a\;b" becomes
        // "a;b" and "\\" becomes "\".
        if (!isEscaped && ch == escapingChar) {
            // the escaping character itself is dropped
        } else {
            newToken.append(ch);
        }
        if (!isEscaped && ch == escapingChar)
            isEscaped = true;
        else
            isEscaped = false;
        currentPosition++;
    }


    return newToken.toString();
  }

  public int countTokens()
  {
    int count = 0;
    // Local copies are used so that counting does not move the splitter.
    int currentPosition = this.currentPosition;
    int maxPosition = this.maxPosition;

    while (currentPosition < maxPosition)
    {
      int prevPos = currentPosition;
      char ch;

      // skip a single delimiter, so consecutive delimiters yield empty tokens
      if (currentPosition < maxPosition && this.delimiters.indexOf(str.charAt(currentPosition)) >= 0)
      {
        currentPosition++;
      }
      if (currentPosition < maxPosition)
      {
        boolean isEscaped = false;
        while (currentPosition < maxPosition &&
               (this.delimiters.indexOf(ch = str.charAt(currentPosition)) < 0 || isEscaped))
        {
            // This uses the same escape rule as nextToken, so an escaped delimiter does not end a
            // token.
            if (!isEscaped && ch == escapingChar)
                isEscaped = true;
            else
                isEscaped = false;
            currentPosition++;
        }
        count++;
        continue;
      }
      // a trailing delimiter ends with an empty token
      if (prevPos > 0 && prevPos != currentPosition)
      {
        count++;
      }
      break;
   }

    return count;
  }
}
