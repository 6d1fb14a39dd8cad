/*
 * JAAS login module that collects a name and password through callbacks and, without checking them
 * against any store, records a principal and a NamePasswordCredential holding both. commit adds
 * the principal to the Subject's principals and the credential to its private credentials; abort
 * and logout remove or discard them depending on whether commit ran.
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
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.garnetor.security.WASPPrincipal;
import org.garnetor.security.jaas.NamePasswordCredential;

public class NamePasswordLoginModuleNoAuth implements LoginModule {

    private static Category dbg = Category.getCategory(NamePasswordLoginModuleNoAuth.class
        .getName());

    private CallbackHandler handler;
    private Subject  subject;
    private boolean  succeeded;
    private boolean  commitSucceeded;

    /**
     * Built by login from the name and a String copy of the password; null before login and after
     * abort or logout.
     */
    private NamePasswordCredential cred= null;
    private WASPPrincipal principal;

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options)
    {
        handler = callbackHandler;
        this.subject = subject;
    }

    public boolean login() throws LoginException {

        succeeded = false;
        String name = null;
        char[] password = null;
        try {
            Callback[] callbacks = new Callback[2];
            callbacks[0] = new  NameCallback("Enter name");
            callbacks[1] = new PasswordCallback("Enter password", false);

            // Handler IO or unsupported-callback errors are mapped to FailedLoginException.
            handler.handle(callbacks);
            name     = ((NameCallback) callbacks[0]).getName();
            password = ((PasswordCallback) callbacks[1]).getPassword();
        } catch (IOException e) {
           throw new FailedLoginException("Cannot get information from the callback handler");
        } catch (UnsupportedCallbackException e) {
            throw new FailedLoginException("Configured callback"
             + " handler does not handle required callback type");
        }
        // A null password fails the login, but an empty one is accepted, since no comparison
        // follows.
        if (password == null) {
            throw new FailedLoginException("No password provided");
        }


        principal = new WASPPrincipal(name);
        // The char array is converted to a String because the credential takes a String.
        cred = new NamePasswordCredential(name,new String(password));
        succeeded = true;
        return succeeded;
    }

    public boolean commit() throws LoginException {

        if (!succeeded){
            return false;
        }

        Set principals = subject.getPrincipals();


        if (!principals.contains(principal)) {
            principals.add(principal);
        }

        Set creds = subject.getPrivateCredentials();
        if(!creds.contains(cred)){
            creds.add(cred);
        }

        // commitSucceeded signals that both objects are in the Subject and must be removed by
        // logout.
        commitSucceeded = true;
        return true;
    }

    public boolean abort() throws LoginException {
        if (!succeeded) {
            return false;
        } else if (commitSucceeded) {
            // After a commit abort runs logout; before one it only clears the pending principal
            // and credential.
            logout();
        }else{
            succeeded = false;
            principal = null;
            cred = null;
        }
        return true;
    }

    public boolean logout() throws LoginException {

        if (!succeeded) {
            return false;
        }

        // Only a committed login added objects to the Subject, so removal depends on that flag;
        // the reset that follows always runs, making a repeated logout return false.
        if (commitSucceeded) {

            //remove user
            Set principals = subject.getPrincipals();
            if (principals.contains(principal)){
                principals.remove(principal);
            }
            Set creds = subject.getPrivateCredentials();
            if(creds.contains(cred)){
                creds.remove(cred);
            }

        }

        commitSucceeded = false;
        succeeded = false;
        principal = null;
        cred = null;

        return true;
    }
}
