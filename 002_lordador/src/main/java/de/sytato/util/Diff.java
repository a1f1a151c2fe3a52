package de.sytato.util;

/**
 * Base of the diffs: the result is a sequence of common blocks and difference blocks.
 */
public abstract class Diff
{
  /** Common and difference blocks in order. */
  protected Block[] result;
}
