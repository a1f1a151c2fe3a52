package de.sytato.util;

/**
 * Ranges whose contents are equal in both inputs; len is the length of the run.
 */
public class CommonBlock extends Block
{
  public int len;

  public CommonBlock() { this(0, 0, 0, 0); }

  public CommonBlock(int x1, int x2, int y1, int y2) { super(x1, x2, y1, y2); }
}
