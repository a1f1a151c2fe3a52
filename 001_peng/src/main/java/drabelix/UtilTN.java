package drabelix;

import belleMex.PreemptionPolicyType;
import belleMex.ServerTypeType;

import velnenia.Arc;
import velnenia.InhibitArc;

import java.util.ArrayList;
import java.util.Iterator;

/**<p>
 *     Utility class for conversion into TimeNET.
 * </p>
 */
public class UtilTN {
  /**<p>
   *	when the result of applying arcs/inhibitPlaces is not a number this array stores
   * the statement cardinality of the arc so it can be included afterwards in the TimeNET model
   * <br> format:
   * <ul>
   * <li> cardinality port arcInOutHib Transition placeName
   * <li> inscription
   * </ul>
   * example:
   * <ul>
   * <li> cardinality inparc firstTransition  secondPlace
   * <li> #waitingforsecond#waitingforsecond#waitingforsecond
   * </ul>
   * </p>
   */
  private ArrayList<String> arcCardinalities = new ArrayList<String> ();


  public UtilTN()
  {
  }

  /**<p>
   * 	Converts a value from pixels to inches, rounded to two decimals.
   * </p>
   * @param p value in pixel
   * @return value in inch rounded to two decimals
   */
  public double pixel2inch(int p)
  {
    // 135 pixels make one inch in this conversion.
    double i = p;
    i = i / 135;

    // Rounds half up to two decimals: 202 px is 1.4963 in, 149.63 + 0.5 floors to 150, giving 1.5.
    return Math.floor(i * 100 + 0.5) / 100;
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
  // Plain numbers, and also the empty string, are returned unchanged before the ";" and "EXP("
  // checks.
  if (isNumber(delay))
  {
	  return delay;
  }
	  
  // An expression ending in ";" is emitted as the "<MD>" marker instead of its text.
  if (delay.endsWith(";"))
  {
	  return "<MD>";
  }
  else
  {
    // strip the surrounding "EXP(" ... ")"
    if (delay.startsWith("EXP("))
		  delay = delay.substring(4, delay.length()-1);
	  return delay;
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

  public String getInputMultiplicity(Arc a)
  {
	// A non-numeric inscription is queued as a two-line CARDINALITY statement, and "<MD>" takes
	// its place. The check uses the default-1 string, while the queued text uses the raw
	// inscription.
	if (! isNumber(a.getInscriptionStrDefault1()))
	{
		String cardinality = "CARDINALITY INPARC ";
		cardinality += a.getTransition().getName() + " " + a.getPlace().getName();
		cardinality += "\n" + a.getInscriptionStr();
		
		// Each queued statement ends in exactly one ";", which is appended only when it is
		// missing.
		if (a.getInscriptionStr().endsWith(";"))
			arcCardinalities.add(cardinality);
		else
			arcCardinalities.add(cardinality + ";");
		return "<MD>";
	}
	
    return a.getInscriptionStrDefault1();
  }

  public String getOutputMultiplicity(Arc a)
  {
	if (! isNumber(a.getInscriptionStrDefault1()))
	{
		String cardinality = "CARDINALITY OUTPARC ";
		cardinality += a.getTransition().getName() + " " + a.getPlace().getName();
		cardinality += "\n" + a.getInscriptionStr();
		
		if (a.getInscriptionStr().endsWith(";"))
			arcCardinalities.add(cardinality);
		else
			arcCardinalities.add(cardinality + ";");
		return "<MD>";
	}
	
    return a.getInscriptionStrDefault1();
  }

  public String getInhibitMultiplicity(InhibitArc a)
  {
    if (! isNumber(a.getInscriptionStrDefault1()))
	{
		String cardinality = "CARDINALITY INHARC ";
		cardinality += a.getTransition().getName() + " " + a.getPlace().getName();
		cardinality += "\n" + a.getInscriptionStr();
		
		if (a.getInscriptionStr().endsWith(";"))
			arcCardinalities.add(cardinality);
		else
			arcCardinalities.add(cardinality + ";");

		return "<MD>";
	}
	
    return a.getInscriptionStrDefault1();
  }
  
  /**
   * Statements come out in the order the multiplicity methods queued them.
   */
  public Iterator<String> iterateCardinalities()
  {
	  return arcCardinalities.iterator();
  }

	public boolean isNumber(String s)
	{
		char c;
		for (int i = 0; i < s.length(); i++)
		{
			c = s.charAt(i);
			// Only '0'..'9' (48..57) and '.' pass, with dots in any number and position. So
			// "1.2.3" passes, but "-1" and "1e3" do not.
			if ((c < 48) || (c > 57))
				if (c != '.')
					return false;
		}
		return true;
	}

	/**
	 * Returns false only for a trailing ";", so any other text counts as a number or marking.
	 */
	public boolean isNumberOrMarking(String s)
	{
		if (s.endsWith(";"))
			return false;
		return true;
	}
}
