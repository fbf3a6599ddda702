package com.jalnotor.cid.common;

public class HexCharacterEscaper implements CharacterEscaper {

  protected char escapeChar;

  public static final CharacterEscaper CHARACTER_ESCAPER = new HexCharacterEscaper('\\');

  static char[] HEXDIGITS = new char[] 
  {  '0', '1', '2', '3', '4', '5', '6', '7',
     '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };

  protected HexCharacterEscaper(char ch)
  {
    escapeChar = ch;
  }

 /*
  * Escape all occurences of the characters in the escape set.
  */

  public String escape(String string, String escapeSet) 
  {
    StringBuffer escapedString = null;

    for (int i = 0; i < string.length(); i++)
    {
      char ch = string.charAt(i);

      // Check if this character must be escaped.
      if (ch == escapeChar || escapeSet.indexOf(ch) >= 0)
      {
        // Was there a string buffer created already
        if (escapedString == null)
        {
          // Create a buffer holding the characters seen so far
          escapedString = new StringBuffer(string.substring (0, i));
        }

        // Add the escape character.
        escapedString.append(escapeChar);

        // Add the escaped character.
        escapedString.append(HEXDIGITS[(ch >> 4) & 0x0F]);
        // Two lowercase hex digits are written from the low eight bits of ch. For example ';'
        // (0x3B) becomes "\3b".
        escapedString.append(HEXDIGITS[ch & 0x0F]);
      }
      else 
      {
        if (escapedString != null)
          escapedString.append(ch);
      }
    }
    // Return the resultant string.
    return (escapedString==null ? string : escapedString.toString());
  }

 /*
  * Do the reverse escaping process.
  */

  public String unescape(String string)
  {
    StringBuffer unescapedString = null;

    for (int i = 0; i < string.length(); i++)
    {
      char ch = string.charAt(i);

      // Check if this character is an escape character.
      if (ch == escapeChar)
      {
        // Was there a string buffer created already
        if (unescapedString == null)
        {
          // Create a buffer holding the characters seen so far
          unescapedString = new StringBuffer(
                                  string.substring(0, i));
        }

       // Get the unescaped character.
        char unch;
        // Every escape character must be followed by two hex digits, or charAt throws
        // StringIndexOutOfBoundsException.
        ch = string.charAt(++i);
        // Either case is accepted. For example "3b" decodes to 3*16+11 = 59.
        if (ch < 'A') unch = (char)(ch - '0');
        else if (ch < 'a') unch = (char)(10+ch - 'A');
        else unch = (char)(10+ch - 'a');

        ch = string.charAt(++i);
        char unch2;
        if (ch < 'A') unch2 = (char)(ch - '0');
        else if (ch < 'a') unch2 = (char)(10+ch - 'A');
        else unch2 = (char)(10+ch - 'a');

        ch = (char)((unch<<4) | unch2);

        // Add the character.
        unescapedString.append(ch);
      }
      else
      {
        if (unescapedString != null)
          unescapedString.append(ch);
      }
    }
    // Return the resultant string.
    return (unescapedString==null ? string : unescapedString.toString());
  }

}
