package de.sytato.util;

import java.lang.reflect.Array;

/**
 * Array helpers.
 */
public class ArrayFun
{
  /** A copy of a without its first element, of the same component type. */
  public static Object[] shift(Object[] a)
  {
    final int n = Math.max(a.length-1, 0);
    final Object[] r = (Object[])Array.newInstance(a.getClass().getComponentType(), n);
    System.arraycopy(a, a.length-n, r, 0, n);
    return r;
  }
}
