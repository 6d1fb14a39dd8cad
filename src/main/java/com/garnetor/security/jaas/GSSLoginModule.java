/*
 * JAAS login module that collects a name, password and configuration id through callbacks, then
 * asks a GSS manager chosen by that id to create a GSS credential for the name. login builds the
 * principal and credential, commit adds them to the Subject's principal and private-credential
 * sets, and abort and logout remove or discard them. The password reaches the credential code only
 * through the static slot in GSSCredentialSupport, which login fills and clears under a class-wide
 * lock.
 */
package com.garnetor.security.jaas;

import com.garnetor.debug.Category;
import com.garnetor.security.util.GSSHelper;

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
import org.garnetor.security.jaas.ConfigIdCallback;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

public class GSSLoginModule  implements LoginModule {

    private static Category dbg = Category.getCategory(GSSLoginModule.class
        .getName());

    private CallbackHandler handler;
    private Subject  subject;
    /**
     * succeeded marks a finished login and commitSucceeded a finished commit; abort and logout
     * branch on the pair.
     */
    private boolean  succeeded;
    private boolean  commitSucceeded;
    private WASPPrincipal principal;
    private GSSCredential cred;
    

    public void initialize(Subject subject,
                           CallbackHandler callbackHandler,
                           Map sharedState,
                           Map options)
    {
        handler = callbackHandler;
        this.subject = subject;
    }   

    public boolean login() throws LoginException
    {
        
        succeeded = false;
        String name = null;
        char[] password = null;
        String configId="";
        try {
            Callback[] callbacks = new Callback[3];
            callbacks[0] = new  NameCallback("Enter name");
            callbacks[1] = new PasswordCallback("Enter password", false);
            callbacks[2] = new ConfigIdCallback();

            // IO and unsupported-callback failures are turned into FailedLoginException, so
            // callers see one failure type.
            handler.handle(callbacks);
            name     = ((NameCallback) callbacks[0]).getName();
            password = ((PasswordCallback) callbacks[1]).getPassword();
            configId= ((ConfigIdCallback) callbacks[2]).getConfigId();
        } catch (IOException   e) {
           throw new FailedLoginException("Cannot get information from the callback handler");

        } catch (UnsupportedCallbackException e) {
            throw new FailedLoginException("Configured callback"
             + " handler does not handle required callback type");
        }
        // A null password is rejected before any GSS work; an empty array still passes.
        if (password == null) {
            throw new FailedLoginException("No password provided");
        }



        try {
            // The configuration id from the third callback selects which manager GSSHelper
            // returns.
            GSSManager gss = GSSHelper.getManager(configId);
            principal = new WASPPrincipal(name);

            //ugly workaround to get plain text password
            //synchronized on class

            synchronized(GSSLoginModule.class){
                // Holding the class lock while the static password is set and cleared keeps two
                // logins in this module from overwriting each other's password before
                // createCredential reads it; the finally clears it even when createCredential
                // throws.
                GSSCredentialSupport.setPassword(new String(password));
                try {
                    // A null mechanism Oid asks for the default mechanism; INITIATE_AND_ACCEPT
                    // makes the credential usable in both roles.
                    cred = gss.createCredential(gss.createName(name,
                                        GSSName.NT_USER_NAME),
                                        GSSCredential.DEFAULT_LIFETIME,
                                        (Oid)null,
                                        GSSCredential.INITIATE_AND_ACCEPT);
                } finally {
                    GSSCredentialSupport.setPassword(null);
                }
            }

            succeeded = true;
        }catch(GSSException e){
            // A GSS failure leaves succeeded false, so a later commit returns false.
            throw new FailedLoginException(e.getMessage());
        }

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

        // commitSucceeded tells logout and abort that the Subject now holds these objects and must
        // be cleaned.
        commitSucceeded = true;
        return true;
    }

    public boolean abort() throws LoginException {

        // abort returns false when login failed, undoes a finished commit through logout, or else
        // just discards the pending principal and credential.
        if (!succeeded) {
            return false;
        } else if (commitSucceeded) {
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

        // Only a committed login put objects into the Subject, so only then are they removed; the
        // fields are reset either way, so a second logout returns false.
        if (commitSucceeded) {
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
