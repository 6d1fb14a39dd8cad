/*
 * JAAS login module that accepts the name returned by the callback handler, with no password or
 * other check, and places a matching principal in the Subject. login records the principal, commit
 * adds it to the Subject's principals, abort undoes or discards it and logout removes it if it was
 * committed.
 */
package com.garnetor.security.jaas;

import com.garnetor.debug.Category;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.garnetor.security.WASPPrincipal;

public class GSSLoginModuleNoAuth implements LoginModule {

    private Category dbg = Category.getCategory(GSSLoginModuleNoAuth.class
        .getName());

    private Subject  subject;
    private CallbackHandler  handler;
    private WASPPrincipal principal;
    /**
     * succeeded and commitSucceeded track progress through login and commit and steer abort and
     * logout.
     */
    private boolean  succeeded;
    private boolean  commitSucceeded;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        this.subject = subject;
        handler = callbackHandler;
    }

    public boolean login() throws LoginException {

        succeeded = false;
        String name = null;
        try {
            Callback[] callbacks = new Callback[1];
            callbacks[0] = new  NameCallback("Enter name");
            // Handler IO or unsupported-callback errors become FailedLoginException.
            handler.handle(callbacks);
            name     = ((NameCallback) callbacks[0]).getName();
        } catch (IOException e) {
           throw new FailedLoginException("Cannot get information from the callback handler");
        } catch (UnsupportedCallbackException e) {
            throw new FailedLoginException("Configured callback"
             + " handler does not handle required callback type");
        }
        // Whatever name comes back is wrapped without validation and login reports success.
        principal = new WASPPrincipal(name);
        succeeded = true;
        return succeeded;
    }

    public boolean commit() throws LoginException {

        if (!succeeded) {
            return false;
        }

        Set principals = subject.getPrincipals();
        if (!principals.contains(principal)) {
            principals.add(principal);
        }

        // Marking the commit lets logout know the principal was added to the Subject.
        commitSucceeded = true;
        return true;
    }

    public boolean abort() throws LoginException {

        if (!succeeded) {
            return false;
        } else if (commitSucceeded) {
            logout();
        }else{
            succeeded = false;
            principal = null;
        }

        return true;
    }

    public boolean logout() throws LoginException {

        if (!succeeded) {
            return false;
        }

        // Removal happens only after a commit; the state is reset whether or not a commit
        // occurred.
        if (commitSucceeded) {
            Set principals = subject.getPrincipals();
            if (principals.contains(principal)){
                principals.remove(principal);
            }
        }

        commitSucceeded = false;
        succeeded = false;
        principal = null;
        return true;
    }
}
