/*
 * Shared static password slot; GSSLoginModule fills it around credential creation and clears it
 * afterwards.
 */
package com.garnetor.security.jaas;

public class GSSCredentialSupport {

    private static String password = null;

    public static void setPassword(String password) {
        GSSCredentialSupport.password = password;
    }

   public static String getPassword() {
        return password;
    }
}
