package com.jalnotor.cid.common;

/**
 * Wrapper for an object to ensure that we only match based on object identity,
 * not object data (i.e. wraps equals and hashCode method).
 */
public class UniqueObjectKey {
  Object wrapped;

  public UniqueObjectKey(Object wrapped) {
    this.wrapped = wrapped;
  }

  /**
   * Equal only when both keys wrap the same instance, even if the objects' own equals() would say
   * otherwise.
   */
  public boolean equals(Object obj) {
    if (obj instanceof UniqueObjectKey) {
      return this.wrapped == (((UniqueObjectKey)obj).wrapped);
    }
    return false;
  }

  /**
   * The identity hash, so this agrees with equals and stays put while the object's data changes.
   * A null wrapped object hashes to 0 and throws in toString.
   */
  public int hashCode() {
    return System.identityHashCode(wrapped);
  }

  public Object getWrappedObject() {
    return wrapped;
  }

  public String toString() {
    return wrapped.toString();
  }
}
