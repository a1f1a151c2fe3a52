package drabelix;

import belleMex.ArcType;
import belleMex.DefinitionType;
import belleMex.HandleType;
import belleMex.InhibitType;
import belleMex.PlaceType;
import belleMex.PreemptionPolicyType;
import belleMex.ServerTypeType;
import belleMex.TransitionType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**<p>
 *     Utility class for conversion into TimeNET.
 * </p>
 */
public class UtilTN_old {

  public UtilTN_old()
  {
  }

  /**<p>
   * 	Converts a value from pixels to inches, truncated to two decimals.
   * </p>
   * @param p value in pixel
   * @return value in inch truncated to two decimals
   */
  public double pixel2inch(BigInteger p)
  {
    // Converts at the same 135 pixels per inch as UtilTN.
    double i = p.doubleValue();
    i = i / 135;

    // Truncates rather than rounds: 202 px is 1.4963 in, floor(149.63) is 149, giving 1.49.
    return Math.floor(i * 100) / 100;
  }

  /**<p>
   * 	Returns the TN server type.
   * </p>
   * @param serverType SDPN server type
   * @return the TN server type
   */
  public String getServerType(ServerTypeType serverType)
  {
    if (serverType == ServerTypeType.INFINITE_SERVER)
    {
      return "IS";
    }
    else
    {
      return "SS";
    }
  }

  /**<p>
   * 	Returns the TN type of firing policy.
   * </p>
   *	@param ppt SDPN preemption policy
   *	@return the TN type of firing policy
   */
  public String getFiringPolicy(PreemptionPolicyType ppt)
  {
    if (ppt == PreemptionPolicyType.PRS)
    {
      return "RA";
    }
    else
    {
      return "RE";
    }

  }

  /**<p>
   *	Returns a draw mdf exponential transition delay string.
   *</p>
   * @param delay exponential transition delay expression
   * @return a draw mdf exponential transition delay string
   */
  public String getExponentialTransDelay(String delay)
  {
    if (delay.endsWith(";"))
    {
      return "<MD>";
    }
    else
    {
      // Drops the first four characters and the last one, so "EXP(2.5)" becomes "2.5". Text
      // shorter than five characters throws StringIndexOutOfBoundsException.
      return delay.substring(4, delay.length()-1);
    }
  }

  /**<p>
   *	Returns a draw mdf deterministic transition delay string.
   *</p>
   * @param delay deterministic transition delay expression
   * @return a draw mdf deterministic transition delay string
   */
  public String getTransDelay(String delay)
  {
    if (delay.endsWith(";"))
    {
      return "<MD>";
    }
    else
    {
      return delay;
    }
  }

  /**<p>
   *	Returns a draw mdf multiplicity string.
   *</p>
   * @param m multiplicity string
   * @return a draw mdf multiplicity string
   */
  public String getMultiplicity(String m)
  {
    if (m.endsWith(";"))
    {
      return "<MD>";
    }
    else
    {
      return m;
    }
  }


  /**<p>
   *	Returns a place name from a place id.
   *</p>
   * @param places a list of places
   * @param id a place Id
   * @return a place name
   */
  public String placeIdToName(List<PlaceType> places, String id)
  {
    // Linear search where the first matching id wins. An unknown id yields "", not null.
    for (int i = 0; i < places.size(); i++)
    {
      PlaceType place = places.get(i);
      if (place.getId().equals(id))
      {
        return place.getLabel().getText();
      }
    }
    return "";
  }


  /**<p>
   *	Returns a transition name from a transition id.
   *</p>
   * @param transitions a list of transitions
   * @param id a transition Id
   * @return a transition name
   */
  public String transIdToName(List<? extends TransitionType> transitions, String id)
  {
    for (int i = 0; i < transitions.size(); i++)
    {
      TransitionType tran = transitions.get(i);
      if (tran.getId().equals(id))
      {
        return tran.getLabel().getText();
      }
    }
    return "";
  }


  /**<p>
   *	Returns input arcs for transitions.
   *</p>
   * @param transitions a list of transitions
   * @param places a list of places
   * @param arcList a list of arcs
   * @param id a transition Id
   * @param arcsCount a integer array
   * @param inArc a string array list
   * @param inArcHandlePos an integer array list
   */
  public void getInArcs(List<? extends TransitionType> transitions, List<PlaceType> places, List<ArcType> arcList, String id, int[] arcsCount, ArrayList<String> inArc, ArrayList<BigInteger> inArcHandlePos)
  {
    if (arcList != null)
    {
      for (int i = 0; i < arcList.size(); i++)
      {
        ArcType arc = arcList.get(i);
        if (arc.getToNode().equals(id))
        {
          // arcsCount needs at least six slots. Slots 0, 1 and 2 count input, output and inhibit
          // arcs and keep growing across calls, so the caller must reset them.
          arcsCount[0] += 1;
          // Each matching arc adds three entries in a fixed order: transition name, place name,
          // multiplicity.
          inArc.add(transIdToName(transitions, id));		  // firing transition name
          inArc.add(placeIdToName(places, arc.getFromNode()));	//input place name
          String multiplicity = arc.getInscription().getText();		//arc multiplicity
          // An inscription of "-" stands for multiplicity 1.
          if (multiplicity.equals("-"))
          {
            multiplicity = "1";
          }
          inArc.add(multiplicity);

          //get handle position, last handle first
          List<HandleType> handles = arc.getHandle();
          // Overwritten for every matching arc, so afterwards it holds only the last arc's handle
          // count.
          arcsCount[3] = handles.size();
          // Handles are stored last to first as x,y pairs, so the list grows by twice the handle
          // count.
          for (int j = arcsCount[3]; j >0; j--)
          {
            HandleType handle = handles.get(j-1);
            inArcHandlePos.add(handle.getGraphics().getX());    //x
            inArcHandlePos.add(handle.getGraphics().getY());    //y
          }
        }
      }
    }

  }


  /**<p>
   *	Returns output arcs for transitions.
   *</p>
   * @param transitions a list of transitions
   * @param places a list of places
   * @param arcList a list of arcs
   * @param id a transition Id
   * @param arcsCount a integer array
   * @param outArc a string array list
   * @param outArcHandlePos an integer array list
   */
  public void getOutArcs(List<? extends TransitionType> transitions, List<PlaceType> places, List<ArcType> arcList, String id, int[] arcsCount, ArrayList<String> outArc, ArrayList<BigInteger> outArcHandlePos)
  {
    if (arcList != null)
    {
      for (int i = 0; i < arcList.size(); i++)
      {
        ArcType arc = arcList.get(i);
        // An output arc matches on its source node, unlike input and inhibit arcs, which match on
        // their target.
        if (arc.getFromNode().equals(id))
        {
          arcsCount[1] += 1;
          outArc.add(transIdToName(transitions, id));	    // firing transition name
          outArc.add(placeIdToName(places, arc.getToNode()));	//output place name
          String multiplicity = arc.getInscription().getText();		//arc multiplicity
          if (multiplicity.equals("-"))
          {
            multiplicity = "1";
          }
          outArc.add(multiplicity);

          //get handle position
          List<HandleType> handles = arc.getHandle();
          // Like slot 3, this keeps only the last matching arc's handle count.
          arcsCount[4] = handles.size();
          // Output arc handles keep their document order, unlike input and inhibit handles.
          for (int j = 0; j < arcsCount[4]; j++)
          {
            HandleType handle = handles.get(j);
            outArcHandlePos.add(handle.getGraphics().getX());    //x
            outArcHandlePos.add(handle.getGraphics().getY());    //y
          }
        }
      }
    }
  }


  /**<p>
   *	Returns inhibit arcs for transitions.
   *</p>
   * @param transitions a list of transitions
   * @param places a list of places
   * @param inhibitList a list of inhibit arcs
   * @param id a transition Id
   * @param arcsCount a integer array
   * @param inhibitArc a string array list
   * @param inhibitHandlePos an integer array list
   */
  public void getInhibitArcs(List<? extends TransitionType> transitions, List<PlaceType> places, List<InhibitType> inhibitList, String id, int[] arcsCount, ArrayList<String> inhibitArc, ArrayList<BigInteger> inhibitHandlePos)
  {
    if (inhibitList != null)
    {
      for (int i = 0; i < inhibitList.size(); i++)
      {
        InhibitType inhibit = inhibitList.get(i);
        if (inhibit.getToNode().equals(id))
        {
          arcsCount[2] += 1;
          inhibitArc.add(transIdToName(transitions, id));		  // firing transition name
          inhibitArc.add(placeIdToName(places, inhibit.getFromNode()));	//input place name
          String multiplicity = inhibit.getInscription().getText();		//arc multiplicity
          if (multiplicity.equals("-"))
          {
            multiplicity = "1";
          }
          inhibitArc.add(multiplicity);

          //get handle position, last handle first
          List<HandleType> handles = inhibit.getHandle();
          // Holds only the last matching inhibit arc's handle count.
          arcsCount[5] = handles.size();
          for (int j = arcsCount[5]; j >0; j--)
          {
            HandleType handle = handles.get(j-1);
            inhibitHandlePos.add(handle.getGraphics().getX());    //x
            inhibitHandlePos.add(handle.getGraphics().getY());    //y
          }
        }
      }
    }
  }




  /**<p>
   *	Returns the number of definitions of type "real".
   *</p>
   * @param definitions a list of definitions
   * @return number of "real" definitions
   */
  public int getDelayCount(List<DefinitionType> definitions)
  {
    int count = 0;
    if (definitions != null)
    {
      for (int i = 0; i < definitions.size(); i++)
      {
        DefinitionType definition = definitions.get(i);
        // The type name must equal "real" exactly, including case.
        if (definition.getDefType().equals("real"))
        {
          count ++;
        }
      }
    }
    return count;
  }


  /**<p>
   *	Returns the number of definitions of type "int".
   *</p>
   * @param definitions a list of definitions
   * @return number of "int" definitions
   */
  public int getMarkingCount(List<DefinitionType> definitions)
  {
    int count = 0;
    if (definitions != null)
    {
      for (int i = 0; i < definitions.size(); i++)
      {
        DefinitionType definition = definitions.get(i);
        // Counts the integer marking definitions, unlike getDelayCount, which counts "real" ones.
        if (definition.getDefType().equals("int"))
        {
          count ++;
        }
      }
    }
    return count;
  }
}
