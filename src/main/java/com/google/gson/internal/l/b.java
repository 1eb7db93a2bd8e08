package com.google.gson.internal.l;

import java.lang.reflect.AccessibleObject;

/**
 * Holds a single instance whose implementation is chosen by the runtime's major Java version
 * (below 9 or not).
 */
public abstract class b {

  /**
   * Chosen once when the class loads; every call to a() returns this same instance.
   */
  private static final b a_4 =
      d.c.b.y.a.b() < 9 ? new a() : new c_2();

  public static b a() {
    return a_4;
  }

  public abstract void b(AccessibleObject ao);
}
