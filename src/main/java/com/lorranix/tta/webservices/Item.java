package com.lorranix.tta.webservices;

/** Item storing a name value pair
 */
public class Item {
  private String m_key = null;
  /**
   * The value is typed Object, so no type is enforced. Both fields may be null, and the
   * no-argument constructor leaves them null.
   */
  private Object m_value = null;
  
  /** 
   * Construct a empty Item instance
   */
  public Item() {
    m_key = null;
    m_value = null;
  }
  
  /** 
   * Construct a Item instance with
   * the following key and value data.
   * 
   * @param key        Key string
   * @param value      Value object
   */ 
  public Item(String key, Object value) {
    // Key and value are stored as given. A mutable value such as an array stays shared with the
    // caller.
    m_key = key;
    m_value = value;
  }
  
  /**
   * Return the key associated with this item.
   * 
   * @return the key string
   */
  public String getKey() { 
    return m_key; 
  }
  
  
  /**
   * Return the value associated with this item.
   * 
   * @return the value object
   */
  public Object getValue() { 
    return m_value; 
  }
  
  /**
   * Sets the key associated with this item.
   * 
   * @param  key       The keystring for the item
   */
  public void setKey(String key) { 
    m_key = key; 
  }
  
  /**
   * Sets the value associated with this item.
   * 
   * @param value        The value for the item
   */
  public void setValue(Object value) { 
    m_value = value; 
  }

}
