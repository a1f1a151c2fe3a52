/*
 * Compares String or StringBuffer values in ascending or descending order, optionally ignoring
 * case by lowercasing both values first.
 */
package de.sytato.util;

import java.util.Comparator;

public class StringComparator implements Comparator {
  private boolean ascending;
  private boolean casesensitive;

  public int compare(Object o1,Object o2) {
    String a=o1 instanceof StringBuffer ? ((StringBuffer)o1).toString() : (String)o1;
    String b=o2 instanceof StringBuffer ? ((StringBuffer)o2).toString() : (String)o2;
    if (!casesensitive) {
      a=a.toLowerCase();
      b=b.toLowerCase();
    }
    // Descending order is obtained by swapping the operands rather than negating the result.
    return ascending ? a.compareTo(b) : b.compareTo(a);
  }

  public StringComparator() {
    ascending=true;
    casesensitive=true;
  }

  public StringComparator(boolean ascending,boolean casesensitive) {
    this.ascending=ascending;
    this.casesensitive=casesensitive;
  }
}
