/*
 * Parses HTTP Digest header strings into maps of parameter name to value, and flags Microsoft
 * peers by substring match. Both parse methods share one tokenizer loop, which passes each raw
 * value to trimValue.
 */
package com.garnetor.security.httpdigest;

import com.garnetor.debug.Category;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class HttpDigestHelper {
  private static final Category log = Category.getCategory(
    "com.garnetor.security.httpdigest.HttpDigestHelper");

  public static final String[] MS_PEERS = {"Microsoft-IIS", "MSIE", ".NET CLR"};


  /**
   * Returns true if any MS_PEERS entry appears anywhere in peer, e.g. a string containing "MSIE";
   * null returns false.
   */
  public static boolean isPeerMicrosoft(String peer) {
    if (peer != null) {
      for (int i = 0, n = MS_PEERS.length; i < n; ++i) {
        if (peer.indexOf(MS_PEERS[i]) > -1) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  /**
   * Authorization string - passed to server.
   */
  public static Map parseAuthorization(String auth) {
    return parseAuthxxx(auth);
  }

  /**
   * Authentication string - reveived from server.
   */
  public static Map parseAuthentication(String auth) {
    return parseAuthxxx(auth);
  }

  private static Map parseAuthxxx(String auth) {
    Map map = new HashMap();
    StringTokenizer st = new StringTokenizer(auth, ",\t\n\r\f= ");
    String authType = st.nextToken();

    // The scheme match is case-sensitive; any other scheme gives null rather than an empty map.
    if (!authType.equals("Digest")) {
      return null;
    }

    while(st.hasMoreTokens()) {
      String param      = st.nextToken(",\t\n\r\f= ").trim();
      // nextToken with a new delimiter set keeps that set for later calls; leaving out '=' and
      // space makes username="bob" read as ="bob".
      String value      = st.nextToken(",\t\n\r\f").trim();
      // A quoted value may hold commas, e.g. qop="auth,auth-int": read on to its closing quote.
      if (value.indexOf('"') >= 0 && value.indexOf('"') == value.lastIndexOf('"')
          && st.hasMoreTokens()) {
        // For qop="auth,auth-int" the first read stops at ="auth, so reading to the next quote
        // adds ,auth-int and the last read adds the closing quote, giving ="auth,auth-int".
        value = value + st.nextToken("\"") + st.nextToken(",\t\n\r\f").trim();
      }
      map.put(param, trimValue(value));
    }

    return map;
  }

  /**
   * Strips a leading '=' and the surrounding quotes from a parameter value.
   */
  private static String trimValue(String s) {
    int l = s.length();
    // b skips a leading '=' and then a quote, and e drops a trailing quote, so ="bob" gives bob
    // and an unquoted value passes through unchanged.
    int b = s.charAt(0) == '=' ? (s.charAt(1) == '"' ? 2 : 1)
                               : (s.charAt(0) == '"' ? 1 : 0);
    int e = s.charAt(l - 1) == '"' ? l - 1 : l;

    return (b > 0 || e < l) ? s.substring(b, e) : s;
  }
}
