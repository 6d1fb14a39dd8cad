import com.garnetor.security.httpdigest.HttpDigestHelper;
import com.garnetor.security.jaas.HttpCredential;

import java.io.FileInputStream;
import java.security.Principal;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.garnetor.security.httpdigest.AuthorizationStructure;
import org.garnetor.security.jaas.ConfigIdCallback;
import org.garnetor.security.jaas.HttpDigestAuthorizationCallback;
import org.garnetor.security.jaas.NamePasswordCredential;
import org.garnetor.security.jaas.UserStoreCallback;
import org.ietf.jgss.GSSCredential;

/**
 * Logs in through the entry of example/jaas.config named by the first argument, answering the
 * callbacks with the other arguments, then logs out.
 * Usage: LoginExample ENTRY [NAME|HEADER] [PASSWORD|METHOD] [CONFIGID]
 */
public class LoginExample {

  public static void main(String[] args) throws Exception {
    Properties users = new Properties();
    try (FileInputStream in = new FileInputStream("example/users.properties")) {
      users.load(in);
    }
    CallbackHandler handler = callbacks -> {
      for (Callback c : callbacks) {
        if (c instanceof NameCallback) {
          ((NameCallback) c).setName(args[1]);
        } else if (c instanceof PasswordCallback) {
          ((PasswordCallback) c).setPassword(args[2].toCharArray());
        } else if (c instanceof ConfigIdCallback) {
          ((ConfigIdCallback) c).setConfigId(args[3]);
        } else if (c instanceof HttpDigestAuthorizationCallback) {
          ((HttpDigestAuthorizationCallback) c).setAuthorization(
            new AuthorizationStructure(HttpDigestHelper.parseAuthorization(args[1]), args[2]));
        } else if (c instanceof UserStoreCallback) {
          ((UserStoreCallback) c).setUserStore(
            (user, property) -> users.getProperty(user + "." + property));
        } else {
          throw new UnsupportedCallbackException(c);
        }
      }
    };

    Subject subject = new Subject();
    LoginContext lc = new LoginContext(args[0], subject, handler);
    try {
      lc.login();
    } catch (LoginException e) {
      System.out.println(e.getMessage());
      System.exit(1);
    }
    print(subject);
    lc.logout();
    System.out.println("after logout:");
    print(subject);
  }

  static void print(Subject subject) throws Exception {
    for (Principal p : subject.getPrincipals()) {
      System.out.println("principal: " + p.getName());
    }
    for (Object c : subject.getPrivateCredentials()) {
      Object name = c instanceof GSSCredential ? ((GSSCredential) c).getName()
        : c instanceof HttpCredential ? ((HttpCredential) c).getName()
        : ((NamePasswordCredential) c).getName();
      System.out.println("credential: " + c.getClass().getName() + " " + name);
    }
  }
}
