package de.sytato.util;

/**
 * Base of the diffs: the result is a sequence of common blocks and difference blocks.
 */
public abstract class Diff
{
  /** Common and difference blocks in order. */
  protected Block[] result;

  /** Searches the common runs within the block. */
  protected abstract void diff(Block baseBlock, int depth);

  /** Builds result from the common runs found. */
  protected abstract void prepareResults();

  /** Prints result. */
  public abstract void printSummary();
}
