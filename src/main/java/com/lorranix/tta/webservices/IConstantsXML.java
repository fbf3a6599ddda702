package com.lorranix.tta.webservices;

/**
 * XML constants of the web services. None is used yet.
 */
public interface IConstantsXML {
}
