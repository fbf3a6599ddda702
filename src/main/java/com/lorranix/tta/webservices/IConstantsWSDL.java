package com.lorranix.tta.webservices;

/**
 * WSDL constants of the web services. None is used yet.
 */
public interface IConstantsWSDL {
}
