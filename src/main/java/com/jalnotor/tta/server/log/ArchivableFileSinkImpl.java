package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.FileSink;
import com.jalnotor.cid.log.LogEvent;

import java.io.File;
import java.io.IOException;

class ArchivableFileSinkImpl extends FileSink implements ArchivableFileSink

{
    File file;

    ArchivableFileSinkImpl(File file) throws IOException
    {
	super(file);

	this.file  = file;  
    }

    // methods
    synchronized
    public void archive() throws IOException
    {
	// Flushing first writes buffered events out before the writer closes and the file's length is
	// checked.
	flushLogs();

	// close the file
	close();
    
	// get a new print writer for the same file
	FileSink fs = new FileSink(this.file);

	// swap out the old print writer with the new one
	setPrintWriter( fs.getPrintWriter() );

	// null out the unused file sink
	fs.setPrintWriter(null);
    }


    synchronized
    public void log(LogEvent event)
    {
	// Other events are only reported on standard error and never written.
	if( event instanceof JServerLogEvent )

	    super.log(event);

	else
	    System.err.println("WARNING: not a JServerLogEvent: " 
			       + event.getCategory());
    }

    synchronized
    public void flushLogs()
    {
	super.flushLogs();
    }

    synchronized
    public void close() throws IOException
    {
	getPrintWriter().close();
    
	// Length is read after closing; a file with no content is deleted.
	if(this.file.length() == 0)
	    {
		// remove empty files!
		this.file.delete();
	    }

    } // close

}
// ArchivableFileSinkImpl
