package de.sytato.util;

/**
 * String helpers.
 */
public class StringFun
{
  /** The string forms of the elements, separated by sep. */
  public static String join(String sep, Object[] a)
  {
    final StringBuffer buf = new StringBuffer();
    for ( int i = 0; i < a.length; i++ )
    {
      if ( i > 0 ) buf.append(sep);
      buf.append(a[i]);
    }
    return buf.toString();
  }

  /** s repeated n times. */
  public static String x(int n, String s)
  {
    final StringBuffer buf = new StringBuffer();
    for ( int i = 0; i < n; i++ ) buf.append(s);
    return buf.toString();
  }

  /** src with every occurrence of what replaced by with. */
  public static String replace(String src, String what, String with)
  {
    return src.replace(what, with);
  }
}
