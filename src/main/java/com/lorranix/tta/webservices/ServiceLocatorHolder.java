package com.lorranix.tta.webservices;

import com.lorranix.tta.webservices.client.apis.apache.ServiceLocator;

/** Locates services.
 * 
 * @see com.lorranix.tta.webservices.client.apis.apache.ServiceLocator
 */
public class ServiceLocatorHolder {

  /**
   * Static, so one locator is shared by every caller in the class loader.
   */
  private static IServiceLocator m_serviceLocator;

  /**
  * Sets the <code>IServiceLocator</code> to use for
  * <code>ILorranix</code> remote method calls.
  * 
  * @param   locator The locator used to find service points.
  */
  public static void setLocator(IServiceLocator locator) {
    // Applies to every later getLocator call. Passing null makes the next getLocator create a new
    // default ServiceLocator.
    ServiceLocatorHolder.m_serviceLocator = locator;
  }

  /**
   * Returns the <code>IServiceLocator</code> for
   * <code>ILorranix</code> remote method calls.
   * 
   * @return  The locator used to find service points.
   */
  public static IServiceLocator getLocator() {
    // The default is created only on first use when no locator has been set. Once set, the same
    // instance is returned until setLocator replaces it.
    if (m_serviceLocator == null) {
      // choose the default locator
      m_serviceLocator = new ServiceLocator();
    }
    return m_serviceLocator;
  }
}
