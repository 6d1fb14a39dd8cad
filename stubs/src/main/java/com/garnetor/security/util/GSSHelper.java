package com.garnetor.security.util;

import com.garnetor.security.jaas.GSSCredentialSupport;

import java.security.Provider;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * STAND-IN for the GSS provider that a configuration id selects: a password-based GSS mechanism
 * that this project does not hold and no registry serves. Every configuration id gets the same
 * manager. It only creates names and password credentials, taking the password that
 * GSSLoginModule leaves in GSSCredentialSupport; everything else is unavailable.
 */
public class GSSHelper {

    public static GSSManager getManager(String configId) {
        return new Manager();
    }

    static class Manager extends GSSManager {

        public GSSName createName(String nameStr, Oid nameType) throws GSSException {
            if (nameStr == null || nameStr.length() == 0) {
                throw new GSSException(GSSException.BAD_NAME);
            }
            return new Name(nameStr, nameType);
        }

        public GSSCredential createCredential(GSSName name, int lifetime, Oid mech, int usage)
            throws GSSException {
            String password = GSSCredentialSupport.getPassword();
            if (password == null || password.length() == 0) {
                throw new GSSException(GSSException.NO_CRED);
            }
            return new Credential(name, usage);
        }

        public Oid[] getMechs() { return null; }
        public Oid[] getNamesForMech(Oid mech) throws GSSException { throw unavailable(); }
        public Oid[] getMechsForName(Oid nameType) { return null; }
        public GSSName createName(byte[] name, Oid nameType) throws GSSException { throw unavailable(); }
        public GSSName createName(String nameStr, Oid nameType, Oid mech) throws GSSException { throw unavailable(); }
        public GSSName createName(byte[] name, Oid nameType, Oid mech) throws GSSException { throw unavailable(); }
        public GSSCredential createCredential(int usage) throws GSSException { throw unavailable(); }
        public GSSCredential createCredential(GSSName name, int lifetime, Oid[] mechs, int usage) throws GSSException { throw unavailable(); }
        public GSSContext createContext(GSSName peer, Oid mech, GSSCredential myCred, int lifetime) throws GSSException { throw unavailable(); }
        public GSSContext createContext(GSSCredential myCred) throws GSSException { throw unavailable(); }
        public GSSContext createContext(byte[] interProcessToken) throws GSSException { throw unavailable(); }
        public void addProviderAtFront(Provider p, Oid mech) throws GSSException { throw unavailable(); }
        public void addProviderAtEnd(Provider p, Oid mech) throws GSSException { throw unavailable(); }
    }

    static class Name implements GSSName {
        private final String name;
        private final Oid type;

        Name(String name, Oid type) {
            this.name = name;
            this.type = type;
        }

        public boolean equals(GSSName another) {
            return another instanceof Name && name.equals(((Name) another).name);
        }

        public boolean equals(Object another) {
            return another instanceof GSSName && equals((GSSName) another);
        }

        public int hashCode() {
            return name.hashCode();
        }

        public String toString() {
            return name;
        }

        public Oid getStringNameType() {
            return type;
        }

        public GSSName canonicalize(Oid mech) throws GSSException { throw unavailable(); }
        public byte[] export() throws GSSException { throw unavailable(); }
        public boolean isAnonymous() { return false; }
        public boolean isMN() { return false; }
    }

    static class Credential implements GSSCredential {
        private final GSSName name;
        private final int usage;

        Credential(GSSName name, int usage) {
            this.name = name;
            this.usage = usage;
        }

        public GSSName getName() {
            return name;
        }

        public int getUsage() {
            return usage;
        }

        public void dispose() throws GSSException { throw unavailable(); }
        public GSSName getName(Oid mech) throws GSSException { throw unavailable(); }
        public int getRemainingLifetime() throws GSSException { throw unavailable(); }
        public int getRemainingInitLifetime(Oid mech) throws GSSException { throw unavailable(); }
        public int getRemainingAcceptLifetime(Oid mech) throws GSSException { throw unavailable(); }
        public int getUsage(Oid mech) throws GSSException { throw unavailable(); }
        public Oid[] getMechs() throws GSSException { throw unavailable(); }
        public void add(GSSName name, int initLifetime, int acceptLifetime, Oid mech, int usage) throws GSSException { throw unavailable(); }
    }

    private static GSSException unavailable() {
        return new GSSException(GSSException.UNAVAILABLE);
    }
}
