package org.garnetor.security;

import java.security.Principal;

/**
 * A user principal known only by its name. Two principals of the same name, null included, are
 * equal.
 */
public class WASPPrincipal implements Principal {
  private final String name;

  public WASPPrincipal(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public boolean equals(Object o) {
    if (!(o instanceof WASPPrincipal)) {
      return false;
    }
    String other = ((WASPPrincipal) o).name;
    return name == null ? other == null : name.equals(other);
  }

  public int hashCode() {
    return name == null ? 0 : name.hashCode();
  }
}
