package com.garnetor.security.jaas;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnetor.security.httpdigest.HttpDigestHelper;

import java.security.URIParameter;
import java.util.Collections;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.httpdigest.AuthorizationStructure;
import org.garnetor.security.jaas.ConfigIdCallback;
import org.garnetor.security.jaas.HttpDigestAuthorizationCallback;
import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.security.jaas.UserStoreCallback;
import org.garnetor.security.pstore.UserStore;
import org.ietf.jgss.GSSCredential;
import org.junit.jupiter.api.Test;

/**
 * Runs each login module through LoginContext and the entries of example/jaas.config, which the
 * build names in java.security.auth.login.config.
 */
class LoginModulesTest {

  /** The worked example of RFC 2617 section 3.5. */
  static final String RFC_HEADER = "Digest username=\"Mufasa\", realm=\"testrealm@host.com\", "
    + "nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", uri=\"/dir/index.html\", qop=auth, "
    + "nc=00000001, cnonce=\"0a4f113b\", response=\"6629fae49393a05397450978507c4ef1\", "
    + "opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"";

  /** Answers each callback it has a value for; a null value leaves that callback unsupported. */
  static CallbackHandler handler(String name, String password, String configId,
                                 String header, UserStore store) {
    return callbacks -> {
      for (Callback c : callbacks) {
        if (c instanceof NameCallback && name != null) {
          ((NameCallback) c).setName(name);
        } else if (c instanceof PasswordCallback && password != null) {
          ((PasswordCallback) c).setPassword(password.toCharArray());
        } else if (c instanceof ConfigIdCallback && configId != null) {
          ((ConfigIdCallback) c).setConfigId(configId);
        } else if (c instanceof HttpDigestAuthorizationCallback && header != null) {
          ((HttpDigestAuthorizationCallback) c).setAuthorization(
            new AuthorizationStructure(HttpDigestHelper.parseAuthorization(header), "GET"));
        } else if (c instanceof UserStoreCallback && store != null) {
          ((UserStoreCallback) c).setUserStore(store);
        } else {
          throw new UnsupportedCallbackException(c);
        }
      }
    };
  }

  static LoginContext login(String entry, CallbackHandler handler) throws LoginException {
    LoginContext lc = new LoginContext(entry, new Subject(), handler);
    lc.login();
    return lc;
  }

  static void assertLogoutEmpties(LoginContext lc) throws LoginException {
    lc.logout();
    assertTrue(lc.getSubject().getPrincipals().isEmpty());
    assertTrue(lc.getSubject().getPrivateCredentials().isEmpty());
  }

  static void assertPrincipal(String name, LoginContext lc) {
    assertEquals(Collections.singleton(new WASPPrincipal(name)), lc.getSubject().getPrincipals());
  }

  @Test
  void nameModuleTrustsTheName() throws Exception {
    LoginContext lc = login("Name", handler("bob", null, null, null, null));
    assertPrincipal("bob", lc);
    assertLogoutEmpties(lc);
    // A handler that leaves the name unset logs in a principal without a name.
    lc = login("Name", callbacks -> { });
    assertPrincipal(null, lc);
    assertLogoutEmpties(lc);
  }

  @Test
  void gssNameModuleTrustsTheName() throws Exception {
    LoginContext lc = login("GSSName", handler("bob", null, null, null, null));
    assertPrincipal("bob", lc);
    assertLogoutEmpties(lc);
  }

  @Test
  void namePasswordModuleKeepsTheCredential() throws Exception {
    LoginContext lc = login("NamePassword", handler("bob", "secret", null, null, null));
    assertPrincipal("bob", lc);
    NamePasswordCredential cred = (NamePasswordCredential) lc.getSubject().getPrivateCredentials()
      .iterator().next();
    assertEquals("bob", cred.getName());
    assertEquals("secret", cred.getPassword());
    assertLogoutEmpties(lc);
  }

  @Test
  void httpModuleKeepsTheCredential() throws Exception {
    LoginContext lc = login("Http", handler("bob", "secret", null, null, null));
    assertPrincipal("bob", lc);
    HttpCredential cred = (HttpCredential) lc.getSubject().getPrivateCredentials().iterator()
      .next();
    assertEquals("bob", cred.getName());
    assertArrayEquals("secret".toCharArray(), cred.getPassword());
    assertLogoutEmpties(lc);
  }

  @Test
  void unhandledCallbackFailsTheWholeLogin() throws Exception {
    Configuration chain = Configuration.getInstance("JavaLoginConfig",
      new URIParameter(getClass().getResource("/chain.config").toURI()));
    Subject subject = new Subject();
    LoginContext lc = new LoginContext("NameThenHttp", subject,
                                       handler("bob", null, null, null, null), chain);
    FailedLoginException e = assertThrows(FailedLoginException.class, lc::login);
    assertEquals("Configured callback handler does not handle required callback type",
                 e.getMessage());
    assertTrue(subject.getPrincipals().isEmpty());
  }

  @Test
  void digestModuleChecksTheResponseAgainstTheStore() throws Exception {
    LoginContext lc = login("Digest", handler(null, null, null, RFC_HEADER,
      (user, property) -> "Mufasa".equals(user) ? "Circle Of Life" : null));
    assertPrincipal("Mufasa", lc);
    assertLogoutEmpties(lc);
  }

  @Test
  void digestModuleRefusesWrongPasswordAndUnknownUser() throws Exception {
    UserStore[] stores = {(user, property) -> "Circle of Life", (user, property) -> null};
    for (UserStore store : stores) {
      Subject subject = new Subject();
      LoginContext lc = new LoginContext("Digest", subject,
                                         handler(null, null, null, RFC_HEADER, store));
      FailedLoginException e = assertThrows(FailedLoginException.class, lc::login);
      assertEquals("User doesn't exist or bad password.", e.getMessage());
      assertTrue(subject.getPrincipals().isEmpty());
    }
  }

  @Test
  void gssModuleCreatesTheCredentialAndEmptiesThePasswordSlot() throws Exception {
    LoginContext lc = login("GSS", handler("bob", "secret", "default", null, null));
    assertNull(GSSCredentialSupport.getPassword());
    assertPrincipal("bob", lc);
    GSSCredential cred = (GSSCredential) lc.getSubject().getPrivateCredentials().iterator().next();
    assertEquals("bob", cred.getName().toString());
    assertLogoutEmpties(lc);
  }

  @Test
  void gssModuleRefusesAnEmptyName() throws Exception {
    Subject subject = new Subject();
    LoginContext lc = new LoginContext("GSS", subject, handler("", "secret", "default", null, null));
    assertThrows(FailedLoginException.class, lc::login);
    assertNull(GSSCredentialSupport.getPassword());
    assertTrue(subject.getPrincipals().isEmpty());
    assertTrue(subject.getPrivateCredentials().isEmpty());
  }
}
