package com.lorranix.tta.webservices;

/**
 * The administration web service. No caller uses a method of it yet.
 */
public interface ILorranixAdmin {
}
