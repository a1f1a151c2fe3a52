package de.sytato.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Map helpers.
 */
public class HashFun
{
  /** Iterates over a snapshot of the map's keys in the comparator's order. */
  public static Iterator iterateSortedKeys(Map m, Comparator c)
  {
    final List keys = new ArrayList(m.keySet());
    Collections.sort(keys, c);
    return keys.iterator();
  }
}
