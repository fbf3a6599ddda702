package com.lorranix.tta.webservices;

/** Batch Object Response
 */
public class ResponseObject {
  /**
   * A new instance has m_xml null and m_isFault false, so it reads as a success with no document.
   * Check getIsFault before treating the XML as a result.
   */
  private String m_xml = null;
  private boolean m_isFault = false;
  
  /**
   * Construct a empty response object
   */
  public ResponseObject() {}
  
  /**
   * Return the state regarding whether this is an SSON Exception Response.
   * 
   * @return      True or false depending on fault state
   */  
  public boolean getIsFault() { 
    return m_isFault; 
  }
  
  /**
   * Return the SSON response document.
   * 
   * @return      The text contained within the XML response document
   */  
  public String getXML() { 
    return m_xml; 
  }  
  
  /**
   * Sets the state of whether this response is an exception response
   * 
   * @param isFault       Boolean value to set fault flag
   */  
  public void setIsFault(boolean isFault) { 
    m_isFault = isFault; 
  }

  /**
   * Sets the text of the xml response document
   * 
   * @param xml      String containing the XML response
   */  
  public void setXML(String xml) { 
    m_xml = xml; 
  }
  
}
