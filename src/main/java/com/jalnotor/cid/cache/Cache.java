package com.jalnotor.cid.cache;

/**
 * A store of keyed objects that expire; CachedObjects are told what happens
 * to them in it.
 */
public interface Cache{
}
