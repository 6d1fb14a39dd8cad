package com.garnetor.security.httpdigest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.garnetor.security.httpdigest.AuthorizationStructure;

/**
 * Computes the RFC 2617 request-digest of an HTTP Digest authorization.
 */
public final class DigestCalculator {

  /**
   * The expected response, as lower-case hex MD5, for the given user, password and method; null
   * when password is null.
   */
  public static String digestCalcResponse(AuthorizationStructure auth, String username,
    String password, String method) throws NoSuchAlgorithmException
  {
    if (password == null) {
      return null;
    }

    String ha1 = md5(username + ":" + auth.getRealm() + ":" + password);
    if ("MD5-sess".equalsIgnoreCase(auth.getAlgorithm())) {
      ha1 = md5(ha1 + ":" + auth.getNonce() + ":" + auth.getCnonce());
    }
    String ha2 = md5(method + ":" + auth.getUri());

    if (auth.getQop() != null) {
      return md5(ha1 + ":" + auth.getNonce() + ":" + auth.getNc() + ":" + auth.getCnonce() + ":"
        + auth.getQop() + ":" + ha2);
    }
    return md5(ha1 + ":" + auth.getNonce() + ":" + ha2);
  }

  private static String md5(String s) throws NoSuchAlgorithmException {
    byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
    StringBuilder hex = new StringBuilder();
    for (int i = 0; i < digest.length; ++i) {
      hex.append(Character.forDigit((digest[i] >> 4) & 0xf, 16));
      hex.append(Character.forDigit(digest[i] & 0xf, 16));
    }
    return hex.toString();
  }
}
