package com.jalnotor.cid.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * All methods are static. The string built by getPrinterInfoFromFile is the format
 * tokeniseCompositePrinterInfo reads.
 */
public class PrinterConfigInfo {

/////////////////////////////////////////////////////////////////////////
// getPrinterInfoFromFile(printerFile, headerString, multiplePrinters): Gets
//	printer info from the printer file passed in as the first argument
//	(printerFile).  The definitions are read from the lines that follow
//	the line starting with headerString.  Each definition line holds a
//	quoted printer name, optionally a second quoted description, and then
//	the destination printer, for instance:
//		"shared_p1" "networked printer" lp0
//
//	Every definition is returned as "pn=<name>\n", then "sy\n" when there
//	is no description, "dp=<destination>\n" and "dn=<description>\n".
//
// If multiplePrinters is false, only the first printer definition is read.
//
// If multiplePrinters is true, all the consecutive definition lines are
//	read, and the first definition is moved behind the others.
//
// Returns null if unable to find a printer definition.
public static String getPrinterInfoFromFile(	File printerFile,
											String headerString,
											boolean multiplePrinters)
{
	String	printerInfoString = null;	// all the printer definitions found

	int		printerCount = 0;			// number of printer definitions found

	try {
		// A missing file raises FileNotFoundException, which is an IOException, so the method
		// returns null.
		FileReader	fileReader = new FileReader(printerFile);
		BufferedReader bufferedReader =	new BufferedReader(fileReader);

		boolean stillProcessing = false;
		String thisLine;

		// Lines before the header are ignored, and a repeated header line among the definitions is
		// skipped.
		while ((thisLine = bufferedReader.readLine()) != null) {

			// The header line holds no definition itself, the definitions
			// follow it.

			if (thisLine.startsWith(headerString)) {
				stillProcessing = true;
				continue;
			}

			if (stillProcessing) {

				// Locate the first non-whitespace character on the line.

				int startPrinterDefinitionIndex;

				// A blank line after the header leaves the index at the line length and so ends
				// the scan. Definitions must be on consecutive lines.
				for (startPrinterDefinitionIndex = 0;
							(startPrinterDefinitionIndex < thisLine.length()) &&
							Character.isWhitespace(thisLine.charAt(startPrinterDefinitionIndex));
							startPrinterDefinitionIndex++)
				{
				}

				// A definition has to start with a quote, otherwise stop.

				if ((startPrinterDefinitionIndex < thisLine.length())
									&& (thisLine.charAt(startPrinterDefinitionIndex) == '"'))
				{
				// Look for the ending quote of the printer name.

					int endPrinterDefinitionIndex = thisLine.indexOf("\"",
												(startPrinterDefinitionIndex + 1));

					// An unclosed quote stops the whole scan; definitions already read are kept.
					if (endPrinterDefinitionIndex < 0)
					{
					// No ending quote found on line.
						break;
					}

					String	printerDefinitionString,
							printerID,
							destPrinter = null,
							printerDN;

					printerDefinitionString = new String("pn=");

					printerID = thisLine.substring((startPrinterDefinitionIndex + 1), endPrinterDefinitionIndex);
					printerDefinitionString = printerDefinitionString.concat( printerID );
					printerDefinitionString = printerDefinitionString.concat("\n");
					printerCount++;

				// Was there a second quoted string on the line?  If not, the
				// printer name is also used as the description.

					int nextIndex,
						secondStartIndex,
						secondEndIndex;

					nextIndex = endPrinterDefinitionIndex + 1;
					// "shared_p1" "networked printer" lp0 gives
					// "pn=shared_p1\ndp=lp0\ndn=networked printer\n", while "p2" lp1 gives
					// "pn=p2\nsy\ndp=lp1\ndn=p2\n".
					secondStartIndex = thisLine.indexOf("\"", (endPrinterDefinitionIndex + 1));

					if (secondStartIndex < 0)
					{
						printerDN = printerID;
						printerDefinitionString = printerDefinitionString.concat("sy\n");
					}
					else
					{ // Found second quote on line...
						secondEndIndex = thisLine.indexOf("\"", (secondStartIndex + 1));

						if (secondEndIndex < 0)
						{
							break;
						}

						printerDN = thisLine.substring(
							(secondStartIndex + 1),
							secondEndIndex);
					// The searching of the destination will begin at the char
					// after the closing quote ...
						nextIndex = secondEndIndex + 1;
					}	// end else


				// Find the outgoing printer: skip the whitespace, then read
				// up to the next whitespace character or EOL.

					for (; nextIndex < thisLine.length()
							&& Character.isWhitespace(thisLine.charAt(nextIndex));
							nextIndex++)
					{
					}

					if (nextIndex < thisLine.length())
					{
						int wordEndIndex;

						// Only the first word after the names is taken; the rest of the line is
						// ignored. With no word left, destPrinter stays null and "dp=" is written
						// with an empty value.
						for (wordEndIndex = nextIndex + 1;
							wordEndIndex < thisLine.length()
								&& !Character.isWhitespace(thisLine.charAt(wordEndIndex));
							wordEndIndex++)
						{
						}

						destPrinter = thisLine.substring(nextIndex, wordEndIndex);
					}

				// Store the information into the String object we're returning...

					printerDefinitionString = printerDefinitionString.concat("dp=");

					if (destPrinter != null) {
						printerDefinitionString = printerDefinitionString.concat(
														destPrinter);
					}

					printerDefinitionString = printerDefinitionString.concat("\n");

					printerDefinitionString = printerDefinitionString.concat("dn=");

					printerDefinitionString = printerDefinitionString.concat(printerDN);
					printerDefinitionString = printerDefinitionString.concat("\n");

				// we just keep adding them in so the most recent one will be
				// at the end.

					if (printerInfoString == null) {
						printerInfoString = new String(printerDefinitionString);
					} else {
						printerInfoString = printerInfoString.concat(printerDefinitionString);
					}

				// Did the user want more than one printer? If so, go on.

					if (multiplePrinters) {
						continue;
					}
				}

				// No leading quote on the line, or only one printer wanted.
				break;

			}	// end if stillProcessing
		}	// end while readLine()

		bufferedReader.close();
	}

	catch (IOException ex) {	// Just return what has been found so far.
	}

	// Every definition ends in "\n", so the second one starts right after the first "\npn=". The
	// index is moved past the "\n" so that it stays with the first definition. E.g. definitions A,
	// B, C come out as B, C, A.
	if (printerCount > 1)
	{
			// Move the first printer definition behind the others.
			int secondPrinterIndex =
				printerInfoString.indexOf("\npn=");

			if (secondPrinterIndex >= 0) {
				secondPrinterIndex++;
				String secondStr = new String(
					printerInfoString.substring(0, secondPrinterIndex));
				String firstStr = new String(
					printerInfoString.substring(secondPrinterIndex));
				printerInfoString = firstStr.concat(secondStr);
			}
	}

	// Returns null if no printer definitions have been found in the file...
	return printerInfoString;
} // end getPrinterInfoFromFile()

//////////////////////////////////////////////////////////////////
// Tokenises a composite printer info string, the PrinterInfo
// String vectors passed in are populated with data from the
// composite string, extracted by name

public static int tokeniseCompositePrinterInfo(String compositeInfoStr, Vector printerNameVector, Vector printerDescVector, Vector printerPathVector)
	{
	// Reads line by line, matching the first three characters case-insensitively. "sy" and unknown
	// lines are skipped, and text after the last "\n" is ignored. Results are appended to the
	// vectors, which are not cleared first. Returns the number of "pn=" lines.
	int lfPos = 0, prevLfPos = 0;
	int defCount = 0;

	while(true)
		{
		lfPos = compositeInfoStr.indexOf("\n", prevLfPos);

		if(lfPos >= 0)
			{
			if(compositeInfoStr.substring(prevLfPos, prevLfPos + 3).equalsIgnoreCase("pn="))
				{
				printerNameVector.addElement(compositeInfoStr.substring(prevLfPos + 3, lfPos));
				defCount++;
				}
			else
			if(compositeInfoStr.substring(prevLfPos, prevLfPos + 3).equalsIgnoreCase("dp="))
				{
				printerPathVector.addElement(compositeInfoStr.substring(prevLfPos + 3, lfPos));
				}
			else
			if(compositeInfoStr.substring(prevLfPos, prevLfPos + 3).equalsIgnoreCase("dn="))
				{
				printerDescVector.addElement(compositeInfoStr.substring(prevLfPos + 3, lfPos));
				}
			}
		else
			{
			break;
			}

		prevLfPos = lfPos + 1;
		}
	return defCount;
	} // end  tokeniseCompositePrinterInfo()

} // end of class
