/*
 * Computes a character-level difference between two texts by taking the longest common run of
 * characters and recursing on the parts before and after it. The constructors fill charsA and
 * charsB, then run diff over the whole range to collect commonBlocks in left-to-right order.
 * prepareResults then turns the runs and the gaps between them into the inherited result array
 * that printSummary prints.
 */
package de.sytato.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class SimpleCharacterDiff extends Diff {
  protected char[] charsA, charsB;
  protected ArrayList commonBlocks;

  /**
   * readLine drops each line terminator and one newline is appended per line, so CRLF input comes
   * back with plain newlines.
   */
  protected final char[] loadFile(File file) throws IOException {
    FileInputStream fis=new FileInputStream(file);
    BufferedReader in=new BufferedReader(new InputStreamReader(fis));
    String line;
    StringBuffer b=new StringBuffer((int)file.length());
    while ((line=in.readLine())!=null)
      b.append(line).append("\n");
    in.close();
    fis.close();
    return b.toString().toCharArray();
  }

  protected final void diff(Block baseBlock,int depth) {
    if (baseBlock.x1>=baseBlock.x2 || baseBlock.y1>=baseBlock.y2 || baseBlock.x1>=charsA.length || baseBlock.y1>charsB.length)
      return;

    int res=0;
    CommonBlock bestBlock=new CommonBlock();

    // Every start pair is tried and extended as far as both ranges allow; the strict greater-than
    // keeps the first longest run, lowest i then lowest j.
    for (int i=baseBlock.x1;i<baseBlock.x2;i++) {
      for (int j=baseBlock.y1;j<baseBlock.y2;j++) {
        if (charsA[i]!=charsB[j])
          continue;
        // found a common entry
        int ii=i,jj=j;
        // get all of the possible common entries
        while (ii<baseBlock.x2 && jj<baseBlock.y2 && charsA[ii]==charsB[jj]) {
          ii++;
          jj++;
        }

        if (ii-i>bestBlock.len) {
          bestBlock.x1=i;
          bestBlock.x2=ii;
          bestBlock.y1=j;
          bestBlock.y2=jj;
          bestBlock.len=ii-i;
        }
      } // for (j)
    } // for (i)

    if (bestBlock.len==0)
      return;

    // Handling the left remainder, then the run, then the right remainder keeps commonBlocks in
    // position order. Example: A "abcx", B "zabc" picks "abc" at A 0..3, B 1..4.
    diff(new CommonBlock(baseBlock.x1,bestBlock.x1,baseBlock.y1,bestBlock.y1),depth+1);
    commonBlocks.add(bestBlock);
    diff(new CommonBlock(bestBlock.x2,baseBlock.x2,bestBlock.y2,baseBlock.y2),depth+1);
  }

  public final void printSummary() {
    for (int i=0;i<result.length;i++) {
      Block b=result[i];
      if (!(result[i] instanceof DiffBlock)) {
        System.out.println("= "+new String(charsA,b.x1,b.x2-b.x1));
        continue;
      }
      DiffBlock dd=(DiffBlock)b;
      // One character on each side prints as a substitution; otherwise + shows the A text and -
      // the B text, and either may be empty.
      if ((dd.x2-dd.x1)==1 && (dd.y2-dd.y1)==1)
        System.out.println("! "+charsA[dd.x1]+" => "+charsB[dd.y1]);
      else {
        System.out.println("+ "+new String(charsA,dd.x1,dd.x2-dd.x1));
        System.out.println("- "+new String(charsB,dd.y1,dd.y2-dd.y1));
      }
    }
  }

  protected final void prepareResults() {
    ArrayList choutput=new ArrayList(commonBlocks.size()*2+1);
    int lastX=0,lastY=0;
    if (commonBlocks.size()>0) {
      for (int i=0;i<commonBlocks.size();i++) {
        CommonBlock d=(CommonBlock)commonBlocks.get(i);
        // A gap on either side before a run becomes a DiffBlock; for the example above this yields
        // DiffBlock(0,0,0,1), the run, then the trailing DiffBlock(3,4,4,4).
        if (d.x1>lastX || d.y1>lastY)
          choutput.add(new DiffBlock(lastX,d.x1,lastY,d.y1));
        choutput.add(d);
        lastX=d.x2;
        lastY=d.y2;
      }
    }
    if (lastX<charsA.length || lastY<charsB.length)
      choutput.add(new DiffBlock(lastX,charsA.length,lastY,charsB.length));
    result=(Block[])choutput.toArray(new Block[choutput.size()]);
  }

  public static final void main(String[] argv) throws IOException {
    String fileA=argv[0], fileB=argv[1];
    SimpleCharacterDiff d=new SimpleCharacterDiff(fileA,fileB);
    d.printSummary();
  }

  public SimpleCharacterDiff(String contentA,String contentB) {
    charsA=contentA.toCharArray();
    charsB=contentB.toCharArray();
    System.out.println("   01234567890123456789012345678901234567890123456789");
    System.out.println("A: "+contentA);
    System.out.println("B: "+contentB);
    commonBlocks=new ArrayList();
    diff(new Block(0,charsA.length,0,charsB.length),1);
    prepareResults();
  }

  public SimpleCharacterDiff(File fileA,File fileB) throws java.io.IOException {
    charsA=loadFile(fileA);
    charsB=loadFile(fileB);
    commonBlocks=new ArrayList();
    System.out.println("FileA: "+charsA.length+"; FileB: "+charsB.length);
    diff(new Block(0,charsA.length,0,charsB.length),1);
    prepareResults();
  }
}
