package com.jalnotor.tta.soap.services.proxy;

/**
 * Marks the classes that deal in the headers of messages to and from the SOAP server.
 */
public interface IMessageHeaders
{
}
