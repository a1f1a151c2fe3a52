package obrinix;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This repainter thread repaints the registrated objects, one object
 * every 200 milliseconds. The methods of the <code>Repainter</code> class
 * are synchronized.
 */
class Repainter extends Thread
{
   private final static boolean debug=false;

   private HashMap<Object,Object> hashtable;
   private Iterator<Object> iterator;

   /**
    * 
    * Constructor for Repainter, which sleeps for 200 milliseconds between each 
    * repaint.
    * 
    * @param priority  The priority of the thread as an integer value.
    * 
    * @see Thread#setPriority(int)
    * @see Thread#MIN_PRIORITY
    * @see Thread#NORM_PRIORITY 
    * @see Thread#MAX_PRIORITY
    */
   public Repainter(int priority)
   {
      setPriority(priority);
      hashtable = new HashMap<Object,Object>();
      iterator=hashtable.values().iterator();
   }

   /**
    * Add an arbitary object which methods should be called when the
    * Repaiter repaints all registrated object.
    *
    *
    * @param key Key under which the object is registered.
    * @param object Object that should be repainted. If it is <code>null</code>
    * repaint for this object will not be executed.
    *
    * @see #run()
    */
   public synchronized void addRepaintObject(Object key, Object object)
   {
      try
      {
		   hashtable.put(key, object);
		   iterator = hashtable.values().iterator();
	   }
      catch (Exception e)
      {
	     System.out.println("Error in method addRepaintObject:"+e.toString());
      }
   }

   public void run()
   {
	   try
	   {
	      while(!interrupted()) 
	      {
	         repaintNext();
	         Thread.sleep(200); 
	      }
	   }
	   catch (InterruptedException ex)
	   {
	      ;
	   }
   }


   private synchronized void repaintNext()
   {
      if (!iterator.hasNext())
      {
	     iterator = hashtable.values().iterator();
      }
      else
      {   
         Repaintable currRepaintable = (Repaintable)iterator.next();
                 
   	     try
	     {
		    if (currRepaintable != null)
		    {
		       currRepaintable.repaintMe();
		    }         
	     }
	     catch (Exception e)
	     {
		    e.printStackTrace();
	     }
      }
   }
}
