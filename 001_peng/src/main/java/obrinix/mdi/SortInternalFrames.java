/*
 * Sorts an array of internal frames in place by title, using insertion sort with a binary search
 * for each insertion point. Titles are compared with String.compareTo, so ordering is by character
 * code and case-sensitive.
 */
package obrinix.mdi;

import javax.swing.JInternalFrame;

public class SortInternalFrames 
{
	public static void sort(JInternalFrame[] frames)
	{
		// Everything before currentPos is already sorted; arrays of length 0 or 1 skip the loop.
		int currentPos = 1;
		
		while( currentPos < frames.length )
		{
			int insertPos = findInsertPosition(frames, currentPos-1, frames[currentPos].getTitle());
			insertAtPosition(frames, insertPos, currentPos);
			++currentPos;
		}
	}
	
	/**
	 * Binary search over frames[0..range] for the slot where key belongs; for ["b","d"] and key
	 * "c" it returns 1, and a title equal to an existing one gets the slot before it.
	 */
	private static int findInsertPosition(JInternalFrame[] frames, int range, String key)
	{
		int i = 0;
		int j = range;
		int k;
		
		do 
		{
			k = (i + j) / 2;
			
			if( key.compareTo(frames[k].getTitle()) > 0 )
				i = k + 1;
			else
				j = k - 1;
		} 
		while( i <= j );
		
		// k - vị trí tìm được
		
		int index;
		
		// xác định vị trí cần chèn
		if( key.compareTo(frames[k].getTitle()) > 0 )
			index = k + 1;
		else
			index = k;
		
		return index;
	}
	
	private static void insertAtPosition(JInternalFrame[] frames, int insPos, int fromPos)
	{
		// The element is already in place, for example "d" after "b".
		if( insPos == fromPos ) return;
				
		JInternalFrame temp = frames[fromPos];
		
		for(int i=fromPos; i>insPos; i--)
			frames[i] = frames[i-1];    
		
		frames[insPos] = temp;
	}
}
