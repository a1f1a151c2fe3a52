/*
 * Holds two fixed objects, either of which may be null, read back through first() and second().
 */
package de.sytato.util;

/**
 * Two objects held together.
 */
public class Pair
{
  private final Object first, second;

  public Pair(Object first, Object second) { this.first = first; this.second = second; }

  public Object first() { return first; }

  public Object second() { return second; }
}
