package com.garnetor.debug;

/**
 * A named debug category. The login modules and HttpDigestHelper each hold one under their class
 * name.
 */
public class Category {
  private final String name;

  private Category(String name) {
    this.name = name;
  }

  public static Category getCategory(String name) {
    return new Category(name);
  }
}
