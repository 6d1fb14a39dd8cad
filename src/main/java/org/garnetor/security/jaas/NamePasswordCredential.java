package org.garnetor.security.jaas;

/**
 * The name and password that NamePasswordLoginModuleNoAuth collected, kept unchecked for later use.
 */
public class NamePasswordCredential {
    private String name;
    private String password;

    public NamePasswordCredential(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }
}
