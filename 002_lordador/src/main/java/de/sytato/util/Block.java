package de.sytato.util;

/**
 * A pair of ranges: x1..x2 in the first input, y1..y2 in the second.
 */
public class Block
{
  public int x1, x2, y1, y2;

  public Block(int x1, int x2, int y1, int y2)
  {
    this.x1 = x1; this.x2 = x2; this.y1 = y1; this.y2 = y2;
  }
}
