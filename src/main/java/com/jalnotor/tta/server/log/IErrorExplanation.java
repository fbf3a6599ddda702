/*
 * Declares accessors for a problem, its impact and its resolution, plus toString.
 */
package com.jalnotor.tta.server.log;

public interface IErrorExplanation {
	public abstract String getProblem();
	public abstract String getImpact();
	public abstract String getResolution();
	public abstract String toString();
}
