package org.garnetor.security.jaas;

import javax.security.auth.callback.Callback;

import org.garnetor.security.pstore.UserStore;

/**
 * Carries the user store from the callback handler to a login module. It is null until set.
 */
public class UserStoreCallback implements Callback {
  UserStore userStore = null;
  public UserStoreCallback() {
  }

  public void setUserStore(UserStore us) {
    userStore=us;
  }

  public UserStore getUserStore() {
    return userStore;
  }
}
