/*
 * Computes a difference between two arrays of objects, compared with equals, by taking the longest
 * run of equal elements and recursing on what lies before and after it. The constructor stores
 * both arrays and fills commonBlocks in left-to-right order through diff. prepareResults turns the
 * runs and gaps into the inherited result array, and main uses all this as a line diff of two
 * files.
 */
package de.sytato.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class SimpleDiff extends Diff {
  protected Object[] itemsA;
  protected Object[] itemsB;
  protected ArrayList commonBlocks;

  /**
   * Lines are returned without their terminators, one array element per line.
   */
  protected static final String[] loadFile(File file) throws IOException {
    FileInputStream fis=new FileInputStream(file);
    BufferedReader in=new BufferedReader(new InputStreamReader(fis));
    String line;
    ArrayList alist=new ArrayList();
    while ((line=in.readLine())!=null)
      alist.add(line);
    in.close();
    fis.close();
    String[] res=(String[])alist.toArray(new String[alist.size()]);
    return res;
  }

  protected final void diff(Block baseBlock,int depth) {
    if (baseBlock.x1>=baseBlock.x2 || baseBlock.y1>=baseBlock.y2 || baseBlock.x1>=itemsA.length || baseBlock.y1>itemsB.length)
      return;

    int res=0;
    CommonBlock bestBlock=new CommonBlock();

    for (int i=baseBlock.x1;i<baseBlock.x2;i++) {
      for (int j=baseBlock.y1;j<baseBlock.y2;j++) {
        // equals is called on the A element, so a null entry in itemsA throws
        // NullPointerException; among runs of equal length the first one found is kept.
        if (!itemsA[i].equals(itemsB[j]))
          continue;
        // found a common entry
        int ii=i,jj=j;
        // get all of the possible common entries
        while (ii<baseBlock.x2 && jj<baseBlock.y2 && itemsA[ii].equals(itemsB[jj])) {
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

    // Handling the left part before adding the run and the right part after it keeps commonBlocks
    // sorted, which prepareResults needs to compute the gaps.
    diff(new CommonBlock(baseBlock.x1,bestBlock.x1,baseBlock.y1,bestBlock.y1),depth+1);
    commonBlocks.add(bestBlock);
    diff(new CommonBlock(bestBlock.x2,baseBlock.x2,bestBlock.y2,baseBlock.y2),depth+1);
  }

  public final void printSummary() {
    for (int i=0;i<result.length;i++) {
      Block b=result[i];
      if (!(result[i] instanceof DiffBlock)) {
        for (int j=b.x1;j<b.x2;j++)
          System.out.println("= "+itemsA[j]);
        continue;
      }
      DiffBlock dd=(DiffBlock)b;
      // A one-by-one gap prints as a replacement; larger or one-sided gaps list each A element
      // with + and each B element with -.
      if ((dd.x2-dd.x1)==1 && (dd.y2-dd.y1)==1)
        System.out.println("! "+itemsA[dd.x1]+" => "+itemsB[dd.y1]);
      else {
        for (int j=dd.x1;j<dd.x2;j++)
          System.out.println("+ "+itemsA[j]);
        for (int j=dd.y1;j<dd.y2;j++)
          System.out.println("- "+itemsB[j]);
      }
    }
  }

  protected final void prepareResults() {
    ArrayList choutput=new ArrayList(commonBlocks.size()*2+1);
    int lastX=0,lastY=0;
    if (commonBlocks.size()>0) {
      for (int i=0;i<commonBlocks.size();i++) {
        CommonBlock d=(CommonBlock)commonBlocks.get(i);
        // Example: A {a,b,c}, B {a,x,c} gives runs a and c; before c the gap A 1..2, B 1..2
        // becomes a DiffBlock printed as "! b => x".
        if (d.x1>lastX || d.y1>lastY)
          choutput.add(new DiffBlock(lastX,d.x1,lastY,d.y1));
        choutput.add(d);
        lastX=d.x2;
        lastY=d.y2;
      }
    }
    if (lastX<itemsA.length || lastY<itemsB.length)
      choutput.add(new DiffBlock(lastX,itemsA.length,lastY,itemsB.length));
    result=(Block[])choutput.toArray(new Block[choutput.size()]);
  }

  /**
   * Both return the arrays that were given to the constructor.
   */
  public final Object[] getA() { return itemsA; }
  public final Object[] getB() { return itemsB; }

  public static final void main(String[] argv) throws IOException {
    String fileA=argv[0], fileB=argv[1];
    SimpleDiff d=new SimpleDiff(loadFile(new File(fileA)),loadFile(new File(fileB)));
    d.printSummary();
  }

  public SimpleDiff(Object[] arrayA,Object[] arrayB) {
    itemsA=arrayA;
    itemsB=arrayB;
    commonBlocks=new ArrayList();
    diff(new Block(0,itemsA.length,0,itemsB.length),1);
    prepareResults();
  }
}
