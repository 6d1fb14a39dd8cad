package com.garnetor.security.httpdigest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.garnetor.security.httpdigest.AuthorizationStructure;
import org.junit.jupiter.api.Test;

/**
 * The header parser, the request-digest branches that the RFC 2617 login test does not take, and
 * the Microsoft peer check.
 */
class HttpDigestTest {

  static final String RFC_FIELDS = "username=\"Mufasa\", realm=\"testrealm@host.com\", "
    + "nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", uri=\"/dir/index.html\", "
    + "nc=00000001, cnonce=\"0a4f113b\"";

  static String response(String header) throws Exception {
    AuthorizationStructure auth = new AuthorizationStructure(
      HttpDigestHelper.parseAuthorization(header), "GET");
    return DigestCalculator.digestCalcResponse(auth, "Mufasa", "Circle Of Life", "GET");
  }

  @Test
  void parsesDigestParametersWithoutQuotes() {
    Map m = HttpDigestHelper.parseAuthentication(
      "Digest realm=\"testrealm@host.com\", qop=\"auth\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\"");
    assertEquals(3, m.size());
    assertEquals("testrealm@host.com", m.get("realm"));
    assertEquals("auth", m.get("qop"));
    assertEquals("dcd98b7102dd2f0e8b11d0f600bfb0c093", m.get("nonce"));

    m = HttpDigestHelper.parseAuthentication("Digest qop=\"auth,auth-int\", nonce=\"abc\"");
    assertEquals("auth,auth-int", m.get("qop"));
    assertEquals("abc", m.get("nonce"));
  }

  @Test
  void otherSchemeGivesNull() {
    assertNull(HttpDigestHelper.parseAuthorization("Basic QWxhZGRpbjpvcGVuIHNlc2FtZQ=="));
  }

  @Test
  void calculatesWithoutQopAndForMd5Sess() throws Exception {
    assertEquals("670fd8c2df070c60b045671b8b24ff02", response("Digest " + RFC_FIELDS));
    assertEquals("8e3825c57e897f5a0dec6c2d4e5059d0",
                 response("Digest " + RFC_FIELDS + ", qop=auth, algorithm=MD5-sess"));
  }

  @Test
  void recognisesMicrosoftPeers() {
    assertTrue(HttpDigestHelper.isPeerMicrosoft("Microsoft-IIS/10.0"));
    assertFalse(HttpDigestHelper.isPeerMicrosoft("Apache/2.4.62"));
    assertFalse(HttpDigestHelper.isPeerMicrosoft(null));
  }
}
