/*
 * Supplies level names that JServerLogMessage matches as category suffixes. It checks fatalerror
 * and warningerror before error, because both also end with error.
 */
package com.jalnotor.tta.server.log;

import com.jalnotor.cid.log.LogEvent;

public interface ILogPolicy extends FieldConstants{
	static final String LEVEL_INFORMATION = "info";
	static final String LEVEL_AUDIT = "auditinfo";
	static final String LEVEL_MOREINFO = "moreinfo";
	static final String LEVEL_ERROR = "error";
	static final String LEVEL_FATALERROR = "fatalerror";
	static final String LEVEL_WARNING = "warningerror";


	public abstract LogEvent getLogEvent(String str);

}
