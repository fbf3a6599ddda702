package com.lorranix.tta.webservices.impl;

/**
 * Constants of the web service implementation. None is used yet.
 */
public interface ImplConstants {
}
