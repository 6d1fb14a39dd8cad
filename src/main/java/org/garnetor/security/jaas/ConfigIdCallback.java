package org.garnetor.security.jaas;

import javax.security.auth.callback.Callback;

/**
 * Carries the configuration id that selects the GSS provider from the callback handler to
 * GSSLoginModule. It is null until set.
 */
public class ConfigIdCallback implements Callback {
  String configId = null;
  public ConfigIdCallback() {
  }

  public void setConfigId(String id) {
    configId=id;
  }

  public String getConfigId() {
    return configId;
  }
}
