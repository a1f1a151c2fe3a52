/*
 * Converts a net model read from an XML file into a sectioned plain-text net description. readXml
 * unmarshals the file with JAXB into the net field, and export later reads that field, so readXml
 * must succeed on the same instance before export is called. export writes, in a fixed order, a
 * header of counts, marking parameters, places, delay parameters, one block per transition with
 * its input, output and inhibitor arcs, then parameter, weight, function, cardinality and
 * reward-measure sections. A helper of type UtilTN_old formats values and collects each
 * transition's arcs into flat string lists. Those lists grow across transitions, so the later
 * cardinality section can walk every arc of each kind again.
 */
package drabelix;

import belleMex.DefinitionType;
import belleMex.DeterministicTransitionType;
import belleMex.EDSPNNet;
import belleMex.ExponentialTransitionType;
import belleMex.GeneralTransitionType;
import belleMex.GraphicsType;
import belleMex.ImmediateTransitionType;
import belleMex.MeasureType;
import belleMex.PlaceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * An instance carries state from readXml to export only through the net field, so both calls must
 * be made on the same object and in that order.
 */
public class ExportTN_old 
{
	/**
	 * Stays null until an unmarshal completes. export dereferences it at once, so calling export
	 * on a fresh instance throws NullPointerException. A readXml that fails before unmarshalling
	 * finishes leaves the previous value in place.
	 */
	EDSPNNet net = null;
	
	public ExportTN_old()
	{}

	/**
	 * Returns true only when the file was opened, unmarshalled and closed without a JAXBException
	 * or IOException. Those two are printed and turned into false rather than thrown, while other
	 * runtime exceptions such as a failed cast still propagate to the caller.
	 */
	public boolean readXml(String xmlFileName)
	{
		try
		{
			// The context is built from the belleMex package, so the file's root element must map
			// to EDSPNNet for the cast below.
			JAXBContext jc = JAXBContext.newInstance("belleMex");
			Unmarshaller u = jc.createUnmarshaller();

			// The stream is closed in the finally block, so it is released even when unmarshalling
			// throws. An IOException from close still makes the method return false, even though
			// net may already hold the new model.
			FileInputStream in = new FileInputStream(xmlFileName);
			try
			{
				net = (EDSPNNet) u.unmarshal(in);
			}
			finally
			{
				in.close();
			}
		}
	    catch( JAXBException je )
	    {
	        je.printStackTrace();
	        return false;
	    }
	    catch( IOException ioe )
	    {
	        ioe.printStackTrace();
	        return false;
	    }
	    
	    return true;
	}
	
	/**
	 * Writes the whole file in one pass with no return status. Any exception from the helper, the
	 * writer or a missing element in the model propagates to the caller after the finally block
	 * has closed the output.
	 */
	public void export(File tnFileName)
	{
		List<belleMex.PlaceType>					places;
		List<belleMex.ExponentialTransitionType>	exponentialTransitions;
		List<belleMex.ImmediateTransitionType>		immTransitions;
		List<belleMex.DeterministicTransitionType>	detTransitions;
		List<belleMex.GeneralTransitionType>		genTransitions;
		List<belleMex.ArcType>						arcs;
		List<belleMex.InhibitType>					inhibits;
		List<belleMex.DefinitionType>				definitions;
		List<belleMex.MeasureType>					measures;

		// The lists are taken straight from the model and are only read here, never changed.
		places					= net.getPlace();
		exponentialTransitions	= net.getExponentialTransition();
		immTransitions			= net.getImmediateTransition();
		detTransitions 			= net.getDeterministicTransition();
		genTransitions			= net.getGeneralTransition();
		arcs					= net.getArc();
		inhibits				= net.getInhibit();
		definitions				= net.getDefinition();
		measures				= net.getMeasure();

		int		exponentialTransitionCount	= exponentialTransitions.size();
		int		immTransitionCount			= immTransitions.size();
		int		detTransitionCount			= detTransitions.size();
		int		genTransitionCount			= genTransitions.size();
		// Six counters shared by all transitions: indexes 0 to 2 count in, out and inhibitor arcs,
		// and 3 to 5 count their handle lines. They are zeroed before each transition's arcs are
		// collected.
		int[]	arcsCount					= new int[6];
		int		definitionCount				= definitions.size();

		// Flat x,y pairs of arc handle positions for the current transition only. They are cleared
		// per transition, so their readers always start at index 0.
		ArrayList<BigInteger>	inArcHandlePos 		= new ArrayList<BigInteger>();
		ArrayList<BigInteger>	outArcHandlePos		= new ArrayList<BigInteger>();
		ArrayList<BigInteger>	inhibitHandlePos	= new ArrayList<BigInteger>();

		// Each kind of transition has its own in, out and inhibitor lists. These are never
		// cleared, so they hold every arc of that kind as consecutive triples. Slot 2 is the
		// multiplicity or expression, slot 1 is written on the arc line, and slots 0 and 1
		// together name the arc in a CARDINALITY line.
		ArrayList<String>	exponentialInArc		= new ArrayList<String>();
		ArrayList<String>	exponentialOutArc		= new ArrayList<String>();
		ArrayList<String>	exponentialInhibitArc	= new ArrayList<String>();

		ArrayList<String>	immInArc		= new ArrayList<String>();
		ArrayList<String>	immOutArc		= new ArrayList<String>();
		ArrayList<String>	immInhibitArc	= new ArrayList<String>();

		ArrayList<String>	detInArc		= new ArrayList<String>();
		ArrayList<String>	detOutArc		= new ArrayList<String>();
		ArrayList<String>	detInhibitArc	= new ArrayList<String>();

		ArrayList<String>	genInArc		= new ArrayList<String>();
		ArrayList<String>	genOutArc		= new ArrayList<String>();
		ArrayList<String>	genInhibitArc	= new ArrayList<String>();

		// One helper instance serves every value conversion and arc lookup in this call.
		UtilTN_old		tn = new UtilTN_old();
		ExponentialTransitionType	exponentialTransition;
		ImmediateTransitionType		immTransition;
		DeterministicTransitionType	detTransition;
		GeneralTransitionType		genTransition;
		PlaceType					place;
		MeasureType					measure;
		DefinitionType				definition;
		
		// The DESCRIPTION field is always written as "?".
		String	tnDescription	= "?";
		String	tnNetType		= net.getNetclass();

		int tnPlaces					= places.size();
		// The sum of the four kinds equals the number of TRANSITION blocks written below, one per
		// list element. For example, 2 exponential, 3 immediate, 1 deterministic and 0 general
		// give 6.
		int tnTransitions				= detTransitionCount + genTransitionCount + immTransitionCount + exponentialTransitionCount;
		// Both counts come from the helper over all definitions and are computed independently of
		// the "int" and "real" filters applied further down.
		int tnDelayParameters			= tn.getDelayCount(definitions);
		int tnMarkingParameters			= tn.getMarkingCount(definitions);
		int tnRewardMeasures			= measures.size();

		WriteTN writeTN = new WriteTN();
		// open is called before the try, so if it throws, close is never reached.
		writeTN.open(tnFileName);
		try
		{
		writeTN.write("-- FILE "+tnFileName+" CONTAINING STRUCTURAL DESCRIPTION OF A NET");
		writeTN.write("");
        writeTN.write("NET_TYPE:\t\t\t"+tnNetType);
        writeTN.write("DESCRIPTION:\t\t\t"+tnDescription);
        writeTN.write("PLACES:\t\t\t" + tnPlaces);
        writeTN.write("TRANSITIONS:\t\t" + tnTransitions);
        writeTN.write("DELAY_PARAMETERS:\t" + tnDelayParameters);
        writeTN.write("MARKING_PARAMETERS:\t" + tnMarkingParameters);
        writeTN.write("REWARD_MEASURES:\t" + tnRewardMeasures);
		
        
        writeTN.write("");
        writeTN.write("-- LIST OF MARKING PARAMETERS (NAME, VALUE, (X,Y)-POSITION):");
        // The blank line depends on the total number of definitions, not on how many are "int". A
        // net holding only "real" definitions still gets the blank line and no MARKPAR line.
        if (definitionCount > 0) writeTN.write("");
        for(int i=0; i<definitionCount; i++)
        {
        	definition = definitions.get(i);
        	// A definition whose type is neither "int" nor "real" appears in neither the MARKPAR
        	// list nor the DELAYPAR list.
        	if (definition.getDefType().equals("int"))
        		writeTN.write("MARKPAR " + definition.getName() +
        					" " + definition.getExpression() + 
                			" " + tn.pixel2inch(definition.getGraphics().getX()) + 
                			" " + tn.pixel2inch(definition.getGraphics().getY()) + " ");	
        }        

        writeTN.write("");
        writeTN.write("-- LIST OF PLACES (NAME, MARKING, (X,Y)-POSITION (PLACE & TAG)):");
        writeTN.write("");
        GraphicsType graphics;
        for(int i=0; i<tnPlaces; i++)
        {
        	place = places.get(i);
        	graphics = place.getGraphics();
        	// The tag position is the place position plus the label offset, with 20 taken off y
        	// before conversion. For example, a place at (100,200) with a label offset of (10,30)
        	// passes 110 and 210 to pixel2inch.
        	writeTN.write(  "PLACE " + place.getLabel().getText() +
        					" " + place.getInitialMarking() +
        					" " + tn.pixel2inch(graphics.getX()) +
        					" " + tn.pixel2inch(graphics.getY()) +
        					" "+ tn.pixel2inch(graphics.getX().add(place.getLabel().getGraphics().getX())) + 
        					" "+ tn.pixel2inch(graphics.getY().add(place.getLabel().getGraphics().getY()).subtract(BigInteger.valueOf(20))) + " ");
        }

        writeTN.write("");
        writeTN.write("-- LIST OF DELAY PARAMETERS (NAME, VALUE, (X,Y)-POSITION):");
        if (definitionCount > 0) writeTN.write("");
        for(int i=0; i<definitionCount; i++)
        {
        	definition = definitions.get(i);
        	if (definition.getDefType().equals("real"))
        		writeTN.write("DELAYPAR " + definition.getName() +
        					" " + definition.getExpression() + 
                			" " + tn.pixel2inch(definition.getGraphics().getX()) + 
                			" " + tn.pixel2inch(definition.getGraphics().getY()) + " ");	
        }

        writeTN.write("");
        writeTN.write("-- LIST OF TRANSITIONS");
        writeTN.write("-- \t(NAME, DELAY, ENABLING DEPENDENCE, KIND, FIRING POLICY, PRIORITY,");
        writeTN.write("-- \tORIENTATION, PHASE, GROUP, GROUP_WEIGHT,");
        writeTN.write("-- \t(X,Y)-POSITION (TRANSITION, TAG & DELAY), ARCS)");
        writeTN.write("");
        // Transitions are written grouped by kind, in the order exponential, immediate,
        // deterministic, general. Each block is a TRANSITION line, then INPARCS, OUTPARCS and
        // INHARCS sections, then a blank line.
        for(int i=0; i<exponentialTransitionCount; i++)
        {
        	exponentialTransition = exponentialTransitions.get(i);
        	graphics = exponentialTransition.getGraphics();
        	// Fields follow the column order announced in the header comment. The constants "1",
        	// "0" and "1.000000" fill phase, group and group weight, and the two trailing "0"
        	// values fill the delay position. The tag position uses the same offset-minus-20 rule
        	// as places.
        	writeTN.write(  	"TRANSITION " + exponentialTransition.getLabel().getText() +
        						" " + tn.getExponentialTransDelay(exponentialTransition.getDelay()) +
        						" " + tn.getServerType(exponentialTransition.getServerType()) + 
        						" " + "EXP" + 
        						" " + tn.getFiringPolicy(exponentialTransition.getPreemptionPolicy()) +
        						" " + exponentialTransition.getDTSPNpriority() +
        						" " + graphics.getOrientation() +
        						" " + "1" +
        						" " + "0" +
        						" " + "1.000000" +
        						" " + tn.pixel2inch(graphics.getX()) +
        						" " + tn.pixel2inch(graphics.getY()) +
        						" "+ tn.pixel2inch(graphics.getX().add(exponentialTransition.getLabel().getGraphics().getX())) +
        						" "+ tn.pixel2inch(graphics.getY().add(exponentialTransition.getLabel().getGraphics().getY()).subtract(BigInteger.valueOf(20))) +
        						" " + "0" +
        						" " + "0" +
        						" ");
        						     
        	// arcsCount is shared by every transition and read right after the three arc calls, so
        	// it must start from zero here. Otherwise one transition's counts would carry into the
        	// next block.
        	arcsCount[0] = 0; // in arcs
        	arcsCount[1] = 0; // out arcs
        	arcsCount[2] = 0; // inhibit arcs
        	arcsCount[3] = 0; // lines for in arcs
        	arcsCount[4] = 0; // lines for out arcs
        	arcsCount[5] = 0; // lines for inhibit arcs
        	
            inArcHandlePos.	clear();
            outArcHandlePos.clear();
            inhibitHandlePos.clear();
            // The sizes are captured before the helper appends this transition's entries, so the
            // loops below read only the new triples. For example, if exponentialInArc already
            // holds 6 entries and arcsCount[0] becomes 2, the loop reads the triples starting at 6
            // and 9.
            int inBase = exponentialInArc.size(), outBase = exponentialOutArc.size(), inhBase = exponentialInhibitArc.size();
            tn.getInArcs(exponentialTransitions, places, arcs, exponentialTransition.getId(), arcsCount, exponentialInArc, inArcHandlePos);
            tn.getOutArcs(exponentialTransitions, places, arcs, exponentialTransition.getId(), arcsCount, exponentialOutArc, outArcHandlePos);
            tn.getInhibitArcs(exponentialTransitions, places, inhibits, exponentialTransition.getId(), arcsCount, exponentialInhibitArc, inhibitHandlePos);
            
            writeTN.write("INPARCS "+arcsCount[0]);
            // Each arc line gives the multiplicity derived from slot 2, the value in slot 1, and
            // arcsCount[3], the handle-line count gathered for this transition's input arcs.
            for(int j=inBase; j<inBase+arcsCount[0]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(exponentialInArc.get(j+2))+" "+exponentialInArc.get(j+1)+" "+arcsCount[3]);
            // Reads arcsCount[3] x,y pairs, which is 2*arcsCount[3] values from the start of the
            // cleared handle list, and writes each pair converted by pixel2inch.
            for(int j=0; j<arcsCount[3]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inArcHandlePos.get(j))+" "+tn.pixel2inch(inArcHandlePos.get(j+1)));
            
            writeTN.write("OUTPARCS "+arcsCount[1]);
            for(int j=outBase; j<outBase+arcsCount[1]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(exponentialOutArc.get(j+2))+" "+exponentialOutArc.get(j+1)+" "+arcsCount[4]);
            for(int j=0; j<arcsCount[4]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(outArcHandlePos.get(j))+" "+tn.pixel2inch(outArcHandlePos.get(j+1)));
            
            writeTN.write("INHARCS "+arcsCount[2]);
            for(int j=inhBase; j<inhBase+arcsCount[2]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(exponentialInhibitArc.get(j+2))+" "+exponentialInhibitArc.get(j+1)+" "+arcsCount[5]);
            for(int j=0; j<arcsCount[5]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inhibitHandlePos.get(j))+" "+tn.pixel2inch(inhibitHandlePos.get(j+1)));
            
            writeTN.write("");
        }
        for(int i=0; i<immTransitionCount; i++)
        {
        	immTransition = immTransitions.get(i);
        	graphics = immTransition.getGraphics();
        	// For immediate transitions the weight fills the delay column through getTransDelay.
        	// Enabling dependence, kind and firing policy are fixed as SS, IM and RE, and the
        	// priority comes from getPriority rather than getDTSPNpriority.
        	writeTN.write(  	"TRANSITION " + immTransition.getLabel().getText() +
        						" " + tn.getTransDelay(immTransition.getWeight()) +
        						" " + "SS" + 
        						" " + "IM" + 
        						" " + "RE" +
        						" " + immTransition.getPriority() +
        						" " + graphics.getOrientation() +
        						" " + "1" +
        						" " + "0" +
        						" " + "1.000000" +
        						" " + tn.pixel2inch(graphics.getX()) +
        						" " + tn.pixel2inch(graphics.getY()) +
        						" "+ tn.pixel2inch(graphics.getX().add(immTransition.getLabel().getGraphics().getX())) +
        						" "+ tn.pixel2inch(graphics.getY().add(immTransition.getLabel().getGraphics().getY()).subtract(BigInteger.valueOf(20))) +
        						" " + "0" +
        						" " + "0" +
        						" ");
 
        	arcsCount[0] = 0; // in arcs
        	arcsCount[1] = 0; // out arcs
        	arcsCount[2] = 0; // inhibit arcs
        	arcsCount[3] = 0; // lines for in arcs
        	arcsCount[4] = 0; // lines for out arcs
        	arcsCount[5] = 0; // lines for inhibit arcs
        	
            inArcHandlePos.	clear();
            outArcHandlePos.clear();
            inhibitHandlePos.clear();
            // The same base-offset scheme applies, using the immediate lists, which are kept apart
            // from the other kinds.
            int inBase = immInArc.size(), outBase = immOutArc.size(), inhBase = immInhibitArc.size();
            tn.getInArcs(immTransitions, places, arcs, immTransition.getId(), arcsCount, immInArc, inArcHandlePos);
            tn.getOutArcs(immTransitions, places, arcs, immTransition.getId(), arcsCount, immOutArc, outArcHandlePos);
            tn.getInhibitArcs(immTransitions, places, inhibits, immTransition.getId(), arcsCount, immInhibitArc, inhibitHandlePos);
            
            writeTN.write("INPARCS "+arcsCount[0]);
            for(int j=inBase; j<inBase+arcsCount[0]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(immInArc.get(j+2))+" "+immInArc.get(j+1)+" "+arcsCount[3]);
            for(int j=0; j<arcsCount[3]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inArcHandlePos.get(j))+" "+tn.pixel2inch(inArcHandlePos.get(j+1)));
           
            writeTN.write("OUTPARCS "+arcsCount[1]);
            for(int j=outBase; j<outBase+arcsCount[1]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(immOutArc.get(j+2))+" "+immOutArc.get(j+1)+" "+arcsCount[4]);
            for(int j=0; j<arcsCount[4]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(outArcHandlePos.get(j))+" "+tn.pixel2inch(outArcHandlePos.get(j+1)));
           
            writeTN.write("INHARCS "+arcsCount[2]);
            for(int j=inhBase; j<inhBase+arcsCount[2]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(immInhibitArc.get(j+2))+" "+immInhibitArc.get(j+1)+" "+arcsCount[5]);
            for(int j=0; j<arcsCount[5]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inhibitHandlePos.get(j))+" "+tn.pixel2inch(inhibitHandlePos.get(j+1)));
            
            writeTN.write("");
        }
        for(int i=0; i<detTransitionCount; i++)
        {
        	detTransition = detTransitions.get(i);
        	graphics = detTransition.getGraphics();
        	// Deterministic transitions format their delay with getTransDelay and use the fixed SS
        	// and DET fields. Their firing policy and priority are taken from the model, as for
        	// exponential ones.
        	writeTN.write(  	"TRANSITION " + detTransition.getLabel().getText() +
        						" " + tn.getTransDelay(detTransition.getDelay()) +
        						" " + "SS" + 
        						" " + "DET" + 
        						" " + tn.getFiringPolicy(detTransition.getPreemptionPolicy()) +
        						" " + detTransition.getDTSPNpriority() +
        						" " + graphics.getOrientation() +
        						" " + "1" +
        						" " + "0" +
        						" " + "1.000000" +
        						" " + tn.pixel2inch(graphics.getX()) +
        						" " + tn.pixel2inch(graphics.getY()) +
        						" "+ tn.pixel2inch(graphics.getX().add(detTransition.getLabel().getGraphics().getX())) +
        						" "+ tn.pixel2inch(graphics.getY().add(detTransition.getLabel().getGraphics().getY()).subtract(BigInteger.valueOf(20))) +
        						" " + "0" +
        						" " + "0" +
        						" ");
        	
        	arcsCount[0] = 0; // in arcs
        	arcsCount[1] = 0; // out arcs
        	arcsCount[2] = 0; // inhibit arcs
        	arcsCount[3] = 0; // lines for in arcs
        	arcsCount[4] = 0; // lines for out arcs
        	arcsCount[5] = 0; // lines for inhibit arcs
        	
            inArcHandlePos.	clear();
            outArcHandlePos.clear();
            inhibitHandlePos.clear();
            int inBase = detInArc.size(), outBase = detOutArc.size(), inhBase = detInhibitArc.size();
            tn.getInArcs(detTransitions, places, arcs, detTransition.getId(), arcsCount, detInArc, inArcHandlePos);
            tn.getOutArcs(detTransitions, places, arcs, detTransition.getId(), arcsCount, detOutArc, outArcHandlePos);
            tn.getInhibitArcs(detTransitions, places, inhibits, detTransition.getId(), arcsCount, detInhibitArc, inhibitHandlePos);
            
            writeTN.write("INPARCS "+arcsCount[0]);
            for(int j=inBase; j<inBase+arcsCount[0]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(detInArc.get(j+2))+" "+detInArc.get(j+1)+" "+arcsCount[3]);
            for(int j=0; j<arcsCount[3]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inArcHandlePos.get(j))+" "+tn.pixel2inch(inArcHandlePos.get(j+1)));
            
            writeTN.write("OUTPARCS "+arcsCount[1]);
            for(int j=outBase; j<outBase+arcsCount[1]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(detOutArc.get(j+2))+" "+detOutArc.get(j+1)+" "+arcsCount[4]);
            for(int j=0; j<arcsCount[4]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(outArcHandlePos.get(j))+" "+tn.pixel2inch(outArcHandlePos.get(j+1)));
            
            writeTN.write("INHARCS "+arcsCount[2]);
            for(int j=inhBase; j<inhBase+arcsCount[2]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(detInhibitArc.get(j+2))+" "+detInhibitArc.get(j+1)+" "+arcsCount[5]);
            for(int j=0; j<arcsCount[5]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inhibitHandlePos.get(j))+" "+tn.pixel2inch(inhibitHandlePos.get(j+1)));
            
            writeTN.write("");
        }
        for(int i=0; i<genTransitionCount; i++)
        {
        	genTransition = genTransitions.get(i);
        	graphics = genTransition.getGraphics();
        	// General transitions write their delay string unconverted and a fixed priority of
        	// "0". That same string is repeated as GEN_DELAY below.
        	writeTN.write(  	"TRANSITION " + genTransition.getLabel().getText() +
        						" " + genTransition.getDelay() +
        						" " + "SS" + 
        						" " + "GEN" + 
        						" " + tn.getFiringPolicy(genTransition.getPreemptionPolicy()) +
        						" " + "0" +
        						" " + graphics.getOrientation() +
        						" " + "1" +
        						" " + "0" +
        						" " + "1.000000" +
        						" " + tn.pixel2inch(graphics.getX()) +
        						" " + tn.pixel2inch(graphics.getY()) +
        						" "+ tn.pixel2inch(graphics.getX().add(genTransition.getLabel().getGraphics().getX())) +
        						" "+ tn.pixel2inch(graphics.getY().add(genTransition.getLabel().getGraphics().getY()).subtract(BigInteger.valueOf(20))) +
        						" " + "0" +
        						" " + "0" +
        						" ");
        	
        	arcsCount[0] = 0; // in arcs
        	arcsCount[1] = 0; // out arcs
        	arcsCount[2] = 0; // inhibit arcs
        	arcsCount[3] = 0; // lines for in arcs
        	arcsCount[4] = 0; // lines for out arcs
        	arcsCount[5] = 0; // lines for inhibit arcs
        	
            inArcHandlePos.	clear();
            outArcHandlePos.clear();
            inhibitHandlePos.clear();
            // Base offsets index into the general lists, which are separate from the other kinds'
            // lists.
            int inBase = genInArc.size(), outBase = genOutArc.size(), inhBase = genInhibitArc.size();
            tn.getInArcs(genTransitions, places, arcs, genTransition.getId(), arcsCount, genInArc, inArcHandlePos);
            tn.getOutArcs(genTransitions, places, arcs, genTransition.getId(), arcsCount, genOutArc, outArcHandlePos);
            tn.getInhibitArcs(genTransitions, places, inhibits, genTransition.getId(), arcsCount, genInhibitArc, inhibitHandlePos);
            
            writeTN.write("INPARCS "+arcsCount[0]);
            for(int j=inBase; j<inBase+arcsCount[0]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(genInArc.get(j+2))+" "+genInArc.get(j+1)+" "+arcsCount[3]);
            for(int j=0; j<arcsCount[3]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inArcHandlePos.get(j))+" "+tn.pixel2inch(inArcHandlePos.get(j+1)));
            
            writeTN.write("OUTPARCS "+arcsCount[1]);
            for(int j=outBase; j<outBase+arcsCount[1]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(genOutArc.get(j+2))+" "+genOutArc.get(j+1)+" "+arcsCount[4]);
            for(int j=0; j<arcsCount[4]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(outArcHandlePos.get(j))+" "+tn.pixel2inch(outArcHandlePos.get(j+1)));
            
            writeTN.write("INHARCS "+arcsCount[2]);
            for(int j=inhBase; j<inhBase+arcsCount[2]*3; j=j+3)
            	writeTN.write(tn.getMultiplicity(genInhibitArc.get(j+2))+" "+genInhibitArc.get(j+1)+" "+arcsCount[5]);
            for(int j=0; j<arcsCount[5]*2; j=j+2)
            	writeTN.write(tn.pixel2inch(inhibitHandlePos.get(j))+" "+tn.pixel2inch(inhibitHandlePos.get(j+1)));
            
            writeTN.write("");
        }
        
        // The following sections repeat selected expressions by transition label, after all
        // TRANSITION blocks have been written.
        writeTN.write("-- DEFINITION OF PARAMETERS:");
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT FIRING DELAYS FOR EXP. TRANSITIONS:");
        writeTN.write("");
        for(int i=0; i<exponentialTransitionCount; i++)
        {
        	exponentialTransition = exponentialTransitions.get(i);
        	// Only delays ending in ";" get an EXP_DELAY line. Any other delay appears only
        	// through the TRANSITION line above.
        	if (exponentialTransition.getDelay().endsWith(";"))
        		writeTN.write("EXP_DELAY "+exponentialTransition.getLabel().getText()+"  "+exponentialTransition.getDelay());
        }
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT FIRING DELAYS FOR DET. TRANSITIONS:");
        writeTN.write("");
        for(int i=0; i<detTransitionCount; i++)
        {
        	detTransition = detTransitions.get(i);
        	if (detTransition.getDelay().endsWith(";"))
        		writeTN.write("DET_DELAY "+detTransition.getLabel().getText()+"  "+detTransition.getDelay());
        }
        writeTN.write("");
        writeTN.write("-- PROBABILITY MASS FUNCTION DEFINITIONS FOR GEN. TRANSITIONS:");
        writeTN.write("");
        for(int i=0; i<genTransitionCount; i++)
        {
        	genTransition = genTransitions.get(i);
        	// Unlike the other delay sections, every general transition gets a GEN_DELAY line,
        	// with no ";" test.
        	writeTN.write("GEN_DELAY "+genTransition.getLabel().getText()+"  "+genTransition.getDelay());
        }
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT WEIGHTS FOR IMMEDIATE TRANSITIONS:");
        writeTN.write("");        
        for(int i=0; i<immTransitionCount; i++)
        {
        	immTransition = immTransitions.get(i);
        	if (immTransition.getWeight().endsWith(";"))
        		writeTN.write("WEIGHT "+immTransition.getLabel().getText()+"  "+immTransition.getWeight());
        }
        writeTN.write("");
        writeTN.write("-- ENABLING FUNCTIONS FOR IMMEDIATE TRANSITIONS:");
        writeTN.write("");        
        for(int i=0; i<immTransitionCount; i++)
        {
        	immTransition = immTransitions.get(i);
        	// An empty enabling function is skipped, so only transitions with a non-empty string
        	// get a FUNCTION line.
        	if (immTransition.getEnablingFunction().length()>0)
        		writeTN.write("FUNCTION "+immTransition.getLabel().getText()+"  "+immTransition.getEnablingFunction());
        }
        writeTN.write("");
        writeTN.write("-- MARKING DEPENDENT ARC CARDINALITIES:");
        writeTN.write("");        
        // Walk every arc list three entries at a time. A multiplicity ending in ";" is marking
        // dependent and gets a CARDINALITY line built from slots 0 and 1 of that triple, followed
        // by the expression in slot 2.
        for(int i=0; i<exponentialInArc.size(); i=i+3)
        {
        	String s = exponentialInArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INPARC " + exponentialInArc.get(i) + " " + exponentialInArc.get(i+1));
        		writeTN.write(exponentialInArc.get(i+2));
        	}
        }
        for(int i=0; i<exponentialOutArc.size(); i=i+3)
        {
        	String s = exponentialOutArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY OUTPARC " + exponentialOutArc.get(i) + " " + exponentialOutArc.get(i+1));
        		writeTN.write(exponentialOutArc.get(i+2));
        	}
        }
        for(int i=0; i<exponentialInhibitArc.size(); i=i+3)
        {
        	String s = exponentialInhibitArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INHARC " + exponentialInhibitArc.get(i) + " " + exponentialInhibitArc.get(i+1));
        		writeTN.write(exponentialInhibitArc.get(i+2));
        	}
        }
        // The lists are visited kind by kind in the same order as the transition blocks, so within
        // each kind and arc type the CARDINALITY lines follow transition order.
        for(int i=0; i<immInArc.size(); i=i+3)
        {
        	String s = immInArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INPARC " + immInArc.get(i) + " " + immInArc.get(i+1));
        		writeTN.write(immInArc.get(i+2));
        	}
        }
        for(int i=0; i<immOutArc.size(); i=i+3)
        {
        	String s = immOutArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY OUTPARC " + immOutArc.get(i) + " " + immOutArc.get(i+1));
        		writeTN.write(immOutArc.get(i+2));
        	}
        }
        for(int i=0; i<immInhibitArc.size(); i=i+3)
        {
        	String s = immInhibitArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INHARC " + immInhibitArc.get(i) + " " + immInhibitArc.get(i+1));
        		writeTN.write(immInhibitArc.get(i+2));
        	}
        }
        for(int i=0; i<detInArc.size(); i=i+3)
        {
        	String s = detInArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INPARC " + detInArc.get(i) + " " + detInArc.get(i+1));
        		writeTN.write(detInArc.get(i+2));
        	}
        }
        for(int i=0; i<detOutArc.size(); i=i+3)
        {
        	String s = detOutArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY OUTPARC " + detOutArc.get(i) + " " + detOutArc.get(i+1));
        		writeTN.write(detOutArc.get(i+2).toString());
        	}
        }
        for(int i=0; i<detInhibitArc.size(); i=i+3)
        {
        	String s = detInhibitArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INHARC " + detInhibitArc.get(i) + " " + detInhibitArc.get(i+1));
        		writeTN.write(detInhibitArc.get(i+2));
        	}
        }
        for(int i=0; i<genInArc.size(); i=i+3)
        {
        	String s = genInArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INPARC " + genInArc.get(i) + " " + genInArc.get(i+1));
        		writeTN.write(genInArc.get(i+2));
        	}
        }
        for(int i=0; i<genOutArc.size(); i=i+3)
        {
        	String s = genOutArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY OUTPARC " + genOutArc.get(i) + " " + genOutArc.get(i+1));
        		writeTN.write(genOutArc.get(i+2));
        	}
        }
        for(int i=0; i<genInhibitArc.size(); i=i+3)
        {
        	String s = genInhibitArc.get(i+2);
        	if (s.endsWith(";"))
        	{
        		writeTN.write("CARDINALITY INHARC " + genInhibitArc.get(i) + " " + genInhibitArc.get(i+1));
        		writeTN.write(genInhibitArc.get(i+2));
        	}
        }
        writeTN.write("");
        writeTN.write("-- REWARD MEASURES:");
        writeTN.write("");
        // Each measure produces two lines: its name, then its expression followed by a space. The
        // count comes from the measure list, the same figure given in the REWARD_MEASURES header.
        for(int i=0; i<tnRewardMeasures; i++)
        {
        	measure = measures.get(i);
        	writeTN.write("MEASURE " + measure.getName());
        	writeTN.write(measure.getExpression()+" ");
        }
        writeTN.write("");
        // Written as the last line of the file, before the finally block closes the writer.
        writeTN.write("-- END OF SPECIFICATION FILE");
        
		}
		finally
		{
        // Closing happens whether or not a step above threw an exception.
        writeTN.close();
		}
	}
}
