package com.garnetor.security.jaas;

/**
 * The name and password that HttpLoginModule collected, kept unchecked for later use.
 */
public class HttpCredential {
    private String name;
    private char[] password;

    public HttpCredential(String name, char[] password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public char[] getPassword() {
        return password;
    }
}
