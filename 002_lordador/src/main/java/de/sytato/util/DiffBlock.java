package de.sytato.util;

/**
 * Ranges whose contents differ between the inputs.
 */
public class DiffBlock extends Block
{
  public DiffBlock(int x1, int x2, int y1, int y2) { super(x1, x2, y1, y2); }
}
