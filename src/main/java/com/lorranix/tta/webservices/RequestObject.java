package com.lorranix.tta.webservices;

/** Batch Object Request
 */
public class RequestObject {
  /**
   * One call within a sendBatchRequest: a service URN, a method name on that service and its
   * parameters. Nothing checks that the method or the parameters match the service.
   */
  private String m_urnName = null;
  private String m_methodName = null;
  private Object[] m_params = null;
  /**
   * Defaults to false, so a new request does not ask to abort the batch when it fails.
   */
  private boolean m_abortRequest = false;
    
  /**
    * Construct a empty Request instance.
   */
  public RequestObject () {}
  
  /**
   * Return the state regarding whether to abort the current 
   * batch request if the current command execution fails.
   * 
   * @return      True or false depending on abort flag state
   */  
  public boolean getAbortRequest() { 
    return m_abortRequest; 
  }
  
  /**
   * Return the method name to invoke for this request in
   * the context of the corresponding service.
   * 
   * @return      Method name string.
   */
  public String getMethodName() { 
    return m_methodName; 
  }
  
  /**
   * Return the parameters to hand in with this invocation.
   * 
   * @return      Array of parameters
   */
  public Object[] getParameters() { 
    // Returns the stored array itself. Changes made by the caller alter this request.
    return m_params; 
  }
  
  /**
   * Return the service URN name to use for this method invocation
   * 
   * @return      Name of the service
   */
  public String getUrnName() { 
    return m_urnName; 
  }
  
  /**
   * Sets the state regarding whether to abort the current 
   * batch request if the current command execution fails.
   * 
   * @param abortRequest       Boolean value to set abort flag
   */
  public void setAbortRequest(boolean abortRequest) { 
    m_abortRequest = abortRequest; 
  }
  
  /**
   * Sets the method name associated with this request.
   * 
   * @param methodName          String containing the method name
   */
  public void setMethodName(String methodName) { 
      m_methodName = methodName; 
  } 
  /**
   * Sets the parameters to associate with this request.
   * 
   * @param params            Array of parameters
   */
  public void setParameters(Object[] params) { 
    // Keeps a reference to the caller's array. Later changes to that array are seen by this
    // request.
    m_params = params; 
  }
  
  /**
   *  Sets the name of the service for this request,
   * 
   * @param urnName           Service name string
   */
  public void setUrnName(String urnName) { m_urnName = urnName; }
}
