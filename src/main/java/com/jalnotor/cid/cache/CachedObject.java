/*
 * Callbacks a cached value implements to hear, with the cache and key, of its addition, removal or
 * expiry.
 */
package com.jalnotor.cid.cache;

/**
 * An object that is told when it is added to a cache, removed from it, or
 * expires in it.
 */
public interface CachedObject{

  void objectAdded(Cache cache,Object key);

  void objectRemoved(Cache cache,Object key);

  void objectExpired(Cache cache,Object key);
}
