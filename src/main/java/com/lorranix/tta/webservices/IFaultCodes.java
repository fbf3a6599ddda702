package com.lorranix.tta.webservices;

/**
 * Fault codes of the web services. None is used yet.
 */
public interface IFaultCodes {
}
