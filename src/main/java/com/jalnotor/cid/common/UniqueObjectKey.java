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
   * Identical objects share a hashCode, so this agrees with equals. A null wrapped object throws
   * here and in toString.
   */
  public int hashCode() {
    return wrapped.hashCode();
  }

  public Object getWrappedObject() {
    return wrapped;
  }

  public String toString() {
    return wrapped.toString();
  }
}
