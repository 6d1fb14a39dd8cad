package org.garnetor.security.pstore;

/**
 * The caller's store of users and their properties, such as "password". It is handed in through
 * UserStoreCallback.
 */
public interface UserStore {
  /**
   * Returns the property of the user, or null when the store has no such user or property.
   */
  Object getUserProperty(String user, String property);
}
