/*
 * Keeps a program's command-line words and finds "--name" switches in them, written either as
 * "--name=value" or as "--name" followed by its value. Each lookup steps through argv with the
 * pluggable ArgumentParser, whose consume returns the index of the next word to check, so a
 * switch's value is skipped instead of being tested as a switch.
 */
package com.jalnotor.cid.common;

public class Application extends RunnableThreadGroup implements Runnable
{

  String[] argv;

  public Application (String[] argv)
    { this (argv, (Runnable) null); }

  public Application (String[] argv, Runnable delegate) 
  { 
    super("Application", delegate); 
    this.argv = argv; 
  }

  public String[] getArgs() 
    { return argv; }

  public void setArgs(String[] args) 
    { argv = args; }

  ArgumentParser parser = new ArgumentParser() 
  {
    // Default rule: a word that does not start with "--", or that has "=" after its first
    // character, takes one slot. A bare "--name" also takes the next word when that word does not
    // start with "--".
    public int consume(String[] args, int offset)
    {
      if (!args[offset].startsWith("--"))
        return offset+1;
      else if (args[offset].indexOf("=") > 0)
        return offset+1;
      offset++;
      if (offset < args.length && !args[offset].startsWith("--"))
        return offset+1;
      return offset;
    }
  };

  public void setArgumentParser(ArgumentParser parser) { this.parser = parser; }

  public boolean isSwitched(String swch)
  {
    String with = swch + "=";
    for (int i=0; i < argv.length; i = parser.consume(argv, i))
    {
      if (argv[i].equals(swch))
        return true;
      if (argv[i].startsWith(with))
        return true;
    }
    return false;
  }

  public String[] getSwitchedArgs(String swch)
  {
    String with = swch + "=";
    for (int i=0; i < argv.length; i = parser.consume(argv, i))
    {
      if (argv[i].equals(swch))
      {
        // For argv {"--out","a","--v"} and "--out", consume returns 2, so the one value {"a"} is
        // copied. The min keeps a parser that returns an index past the end from overrunning the
        // array.
        int last = parser.consume(argv, i);
        last = Math.min(last, argv.length);
        String[] args = new String[last-i-1];
        System.arraycopy(argv, i+1, args, 0, last-i-1);
        return args;
      }
      if (argv[i].startsWith(with))
      {
        String[] args = new String[1];
        args[0] = argv[i].substring(with.length());
        return args;
      }
    }
    return null;
  }
  public String getSwitchedArg(String swch, String dflt)
  {
    String[] args = getSwitchedArgs(swch);
    if (args == null || args.length == 0)
      return dflt;
    return args[0];
  }


  public void removeSwitch(String swch, boolean removeArgs)
  {
    String with = swch + "=";
    int i;
    for (i=0; i < argv.length; i = parser.consume(argv, i))
    {
      if (argv[i].equals(swch))
        break;
      if (argv[i].startsWith(with))
        break;
    }
    if (i >= argv.length)
      return;
    // Counts the words to drop: 1 for the switch alone, or the switch plus the words the parser
    // consumed after it; argv is then replaced by a shorter copy without them.
    int last = 1;
    if (removeArgs)
    {
      last = parser.consume(argv, i);
      last = Math.min(last, argv.length);
      last = last -i;
    }
    String[] args = new String[argv.length-last];
    System.arraycopy(argv, 0, args, 0, i);
    System.arraycopy(argv, i+last, args, i, args.length-i);
    setArgs(args);
    
    
  }

  public interface ArgumentParser 
  {
    public int consume(String[] args, int offset);
  }


}
