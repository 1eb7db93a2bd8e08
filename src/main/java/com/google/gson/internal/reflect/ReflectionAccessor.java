package com.google.gson.internal.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * Holds a single instance whose implementation is chosen by the runtime's major Java version
 * (below 9 or not).
 */
public abstract class ReflectionAccessor {

  /**
   * Chosen once when the class loads; every call to getInstance() returns this same instance.
   */
  private static final ReflectionAccessor instance =
      JavaVersion.getMajorJavaVersion() < 9 ? new PreJava9ReflectionAccessor() : new UnsafeReflectionAccessor();

  public static ReflectionAccessor getInstance() {
    return instance;
  }

  public abstract void makeAccessible(AccessibleObject ao);
}
