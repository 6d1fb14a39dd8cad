/*
 * JAAS login module that checks an HTTP Digest response: it obtains the parsed Authorization data
 * and a user store through callbacks, looks up the stored password for the named user, recomputes
 * the expected response and compares. Only a match lets login succeed; commit then adds a
 * principal for the username to the Subject, and abort and logout remove or discard it as in the
 * other modules.
 */
package com.garnetor.security.jaas;

import com.garnetor.debug.Category;
import com.garnetor.security.httpdigest.DigestCalculator;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.httpdigest.AuthorizationStructure;
import org.garnetor.security.jaas.HttpDigestAuthorizationCallback;
import org.garnetor.security.jaas.UserStoreCallback;
import org.garnetor.security.pstore.UserStore;

public class NameDigestLoginModule implements LoginModule
{
  private static Category log = Category.getCategory(
    NameDigestLoginModule.class.getName());

  private CallbackHandler  handler;
  private Subject          subject;
  private WASPPrincipal    principal;

  private boolean          succeeded;
  private boolean          commitSucceeded;



  public void initialize(Subject subject, CallbackHandler callbackHandler,
    Map sharedState, Map options)
  {
    handler = callbackHandler;
    this.subject = subject;
  }


  public boolean login() throws LoginException
  {
    succeeded = false;

    AuthorizationStructure auth = null;
    
    try
    {
      Callback[] callbacks = new Callback[2];
        callbacks[0] = new  HttpDigestAuthorizationCallback();
        callbacks[1] = new UserStoreCallback();

      // Both callbacks are answered in one handle call; the handler must supply the authorization
      // and the user store.
      handler.handle(callbacks);

      auth = ((HttpDigestAuthorizationCallback)callbacks[0]).getAuthorization();
      UserStore us = ((UserStoreCallback) callbacks[1]).getUserStore();

      String correctResponse = "";

      // The password is read as the user's "password" property and cast to String; it feeds
      // digestCalcResponse together with the request method from the authorization.
      String password = (String) us.getUserProperty(auth.getUsername(), "password");

      correctResponse = DigestCalculator
                            .digestCalcResponse(auth, auth.getUsername(), password, auth.getMethod());

      // The computed response must equal the client's response exactly; a null result or any
      // mismatch ends in FailedLoginException.
      if(correctResponse != null && correctResponse.equals(auth.getResponse())){
          ;
      }else {
          throw new FailedLoginException("User doesn't exist or bad password.");
      }
    }
    catch (IOException   e)
    {
      throw new FailedLoginException("Cannot get information from the callback handler");
    }
    catch (UnsupportedCallbackException e)
    {
      throw new FailedLoginException("Configured callback"
        + " handler does not handle required callback type");
    }
    catch (NoSuchAlgorithmException e)
    {
      // A missing digest algorithm is also reported as FailedLoginException, so login either
      // returns true or throws.
      throw new FailedLoginException("Configured callback"
        + " handler does not handle required callback type");
    }

    // Succces!
    principal = new WASPPrincipal(auth.getUsername());
    succeeded = true;
    return succeeded;
  }

  public boolean commit() throws LoginException
  {
    if (!succeeded) return false;

    Set principals = subject.getPrincipals();

    if (!principals.contains(principal))
    {
      principals.add(principal);
    }

    // commitSucceeded tells logout the principal is in the Subject and must be removed.
    commitSucceeded = true;
    return true;
  }

  public boolean abort() throws LoginException
  {
    if (!succeeded)
    {
      return false;
    }
    else if (commitSucceeded)
    {
      // After a commit abort goes through logout; otherwise it just drops the pending principal.
      logout();
    }
    else
    {
      succeeded = false;
      principal = null;
    }

    return true;
  }

  public boolean logout() throws LoginException
  {
    if (!succeeded)
    {
      return false;
    }

    // Removal only follows a commit; the fields are reset in every case.
    if (commitSucceeded)
    {
      Set principals = subject.getPrincipals();
      if (principals.contains(principal)) principals.remove(principal);
    }

    commitSucceeded = false;
    succeeded = false;
    principal = null;

    return true;
  }
}
