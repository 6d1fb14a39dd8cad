package org.garnetor.security.httpdigest;

import java.util.Map;

/**
 * One request's HTTP Digest Authorization header, as parsed by HttpDigestHelper.parseAuthorization,
 * with the request's HTTP method.
 */
public class AuthorizationStructure {
  private final Map params;
  private final String method;

  public AuthorizationStructure(Map params, String method) {
    this.params = params;
    this.method = method;
  }

  public String getMethod() {
    return method;
  }

  public String getUsername() {
    return get("username");
  }

  public String getRealm() {
    return get("realm");
  }

  public String getNonce() {
    return get("nonce");
  }

  public String getUri() {
    return get("uri");
  }

  public String getQop() {
    return get("qop");
  }

  public String getNc() {
    return get("nc");
  }

  public String getCnonce() {
    return get("cnonce");
  }

  public String getAlgorithm() {
    return get("algorithm");
  }

  public String getResponse() {
    return get("response");
  }

  private String get(String param) {
    return (String) params.get(param);
  }
}
