/*
 * Plugs the proxy provider into Axis WSDD deployment: getName gives the provider's name, and
 * newProviderInstance supplies its handler.
 */
package com.jalnotor.tta.soap.services.proxy.axis;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.Handler;
import org.apache.axis.deployment.wsdd.WSDDProvider;
import org.apache.axis.deployment.wsdd.WSDDService;

public class WSDDAxisProxyProvider
    extends WSDDProvider {

  /**
   *
   * @return String
   */
  public String getName() {
    return "ProxyProvider";
  }
  /**
   *
   * @param service WSDDService
   * @param registry EngineConfiguration
   * @return Handler
   */
  public Handler newProviderInstance(WSDDService service,
                                     EngineConfiguration registry) {
    // Returns a new handler on every call, without using the service or configuration arguments.
    return new AxisProxyProvider();
  }

}
