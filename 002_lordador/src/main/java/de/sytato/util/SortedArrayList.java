package de.sytato.util;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Order is established only by sort() and the copying constructor. Adding elements afterwards does
 * not keep the list sorted.
 */
public class SortedArrayList extends ArrayList {
  protected Comparator comp;

  /**
   * The clone is the second buffer the merge sort needs; the sorted result ends up in this list.
   * Ties keep their original order.
   */
  public void sort() { mergeSort((ArrayList)clone(),this,0,size(),comp); }

  /**
   * Each half is sorted into src using dest as scratch, then merged into dest. Both lists must
   * hold the same elements in [low,high).
   */
  private static final void mergeSort(ArrayList src,ArrayList dest,int low,int high,Comparator c) {
    int length=high-low;
    // Insertion sort on smallest arrays
    if (length < 7) {
      for (int i=low;i<high;i++)
        for (int j=i;j>low && c.compare(dest.get(j-1),dest.get(j))>0;j--)
          swap(dest,j,j-1);
      return;
    }
    // Recursively sort halves of dest into src
    int destLow=low;
    int destHigh=high;
    int mid=(low+high)/2;
    mergeSort(dest,src,low,mid,c);
    mergeSort(dest,src,mid,high,c);
    // If list is already sorted, just copy from src to dest. This is an
    // optimization that results in faster sorts for nearly ordered lists.
    if (c.compare(src.get(mid-1),src.get(mid))<=0) {
      for (int i=destLow;i<destLow+length;i++)
        dest.set(i,src.get(i));
      return;
    }
    // Merge sorted halves (now in source) into destination
    for (int i=destLow,p=low,q=mid;i<destHigh;i++) {
      // Taking from the left half on ties keeps the sort stable.
      if (q>=high || p<mid && c.compare(src.get(p),src.get(q))<=0)
        dest.set(i,src.get(p++));
      else
        dest.set(i,src.get(q++));
    }
  }

  private static final void swap(ArrayList list,int i,int j) {
    Object tmp=list.get(i);
    list.set(i,list.get(j));
    list.set(j,tmp);
  }

  private final void init() { comp=null; }

  public SortedArrayList(Comparator c) {
    super();
    init();
    comp=c;
  }

  public SortedArrayList(ArrayList a,Comparator c) {
    super(a);
    init();
    comp=c;
    sort();
  }
}
