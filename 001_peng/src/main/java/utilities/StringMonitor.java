/*
 * Provides named locks keyed by string content: a thread that enters a string blocks other threads
 * entering an equal string until someone exits it. All methods synchronize on this monitor. One
 * list holds one record per distinct string, and a record marks a string as free once its holder
 * is cleared. Waiters are woken by exit and check again whether the string is free.
 */
package utilities;

import java.util.ArrayList;
import java.util.List;

public class StringMonitor {

	/**
	 * Records which thread currently holds a string. A null thread means the string is free.
	 */
	private class SynchronizationString {

		String s;
		Thread thread;

		SynchronizationString(String s) {
			this.s = s;
		}

		/**
		 * Equality depends only on the string text, so the list lookups find the stored record
		 * from a fresh probe object.
		 */
		public boolean equals(Object synchronizationString) {
			SynchronizationString synchString = (SynchronizationString)synchronizationString;
			return s.equals(synchString.s);
		}

	}

	/**
	 * Records are added on first use and never removed. Later calls reuse the same record.
	 */
	private List<SynchronizationString> synclist = new ArrayList<SynchronizationString>();

	public synchronized void enter(String s){
		SynchronizationString synchString = new SynchronizationString(s);
        int index = synclist.lastIndexOf(synchString);
        if (index >= 0 ) { // string exists in the list
        	synchString = synclist.get(index);
            while (synchString.thread != null) { // wait until is free
                try {
                    // wait releases this monitor so that exit can run. After notifyAll, every
                    // waiter rechecks the loop condition, and only one of them can claim a freed
                    // string.
                    wait();
                } catch (Exception e) {
                	System.out.println(e);
                }
            }
            synchString.thread = Thread.currentThread(); // it is the current thread entered it, they can use it now
        } else { // enter the string the first time
            synclist.add(synchString);
            synchString.thread = Thread.currentThread();
        }
	}

	/**
	 * Works like enter but never blocks: it returns false at once when another holder has the
	 * string.
	 */
	public synchronized boolean tryEnter(String s) {
		SynchronizationString synchString = new SynchronizationString(s);
		int index = synclist.lastIndexOf(synchString);
        if (index < 0) {
            synclist.add(synchString);
            synchString.thread = Thread.currentThread();
            return true;
        } else {
        	synchString = synclist.get(index);
        	if (synchString.thread != null) {
        		return false;
        	} else {
                synchString.thread = Thread.currentThread();
                return true;
        	}
        }
    }

	/**
	 * Frees the string whatever thread calls it. A string that was never entered is ignored.
	 */
	public synchronized void exit(String s){
		SynchronizationString synchString = new SynchronizationString(s);
        int index = synclist.lastIndexOf(synchString);
        if (index >= 0) {
        	synchString = synclist.get(index);
            synchString.thread = null; // delete reference for the thread
            notifyAll();  // notify threads in wait queue about freed string
        }
	}
}
