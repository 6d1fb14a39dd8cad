/*
 * JAAS callback in which a handler stores an arbitrary call-context object for a login module to
 * read.
 */
package com.garnetor.security.jaas;

import javax.security.auth.callback.Callback;

public class CallContextCallback implements Callback {
  Object callContext = null;
  public CallContextCallback() {
  }

  public void setCallContext(Object cc) {
    callContext=cc;
  }

  public Object getCallContext() {
    return callContext;
  }
}
