package org.garnetor.security.jaas;

import javax.security.auth.callback.Callback;

import org.garnetor.security.httpdigest.AuthorizationStructure;

/**
 * Carries one request's HTTP Digest authorization from the callback handler to a login module. It
 * is null until set.
 */
public class HttpDigestAuthorizationCallback implements Callback {
  AuthorizationStructure authorization = null;
  public HttpDigestAuthorizationCallback() {
  }

  public void setAuthorization(AuthorizationStructure auth) {
    authorization=auth;
  }

  public AuthorizationStructure getAuthorization() {
    return authorization;
  }
}
