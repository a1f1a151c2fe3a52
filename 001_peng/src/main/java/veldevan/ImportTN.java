/*
 * Reads a token-based text description of a timed Petri net and builds an EDSPNet from it, which
 * writeXml then saves. The constructor reads top-level keywords and passes each to a parser that
 * reads that record's fields in a fixed order. Later records find earlier items by name: parameter
 * definitions, delay expressions, weights, enabling functions and cardinalities need the
 * definition or transition they name, and each arc needs its place. A missing target produces a
 * warning and the record is skipped. Positions are scaled to pixels by posconv, and yposmax tracks
 * the lowest point used so that measures are placed beneath the drawing.
 */
package veldevan;

import belleMex.PreemptionPolicyType;
import belleMex.ServerTypeType;

import velnenia.AbstractTransition;
import velnenia.Arc;
import velnenia.Definition;
import velnenia.DeterministicTransition;
import velnenia.EDSPNet;
import velnenia.ExponentialTransition;
import velnenia.GeneralTransition;
import velnenia.ImmediateTransition;
import velnenia.InhibitArc;
import velnenia.InputArc;
import velnenia.Measure;
import velnenia.OutputArc;
import velnenia.Place;
import velnenia.PlaceImpl;
import velnenia.Transition;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;

public class ImportTN
{
	/**
	 * Says which kind of arc parseArc builds.
	 */
	private enum ArcMode { IN, OUT, INHIBIT };
	/**
	 * Warnings gathered while parsing plus, when parsing aborts, the one error taken from the
	 * exception.
	 */
	private LinkedList<ParserMessage> messages;
	EDSPNet net;
	/**
	 * Largest converted y coordinate seen so far, which includes place and transition labels;
	 * measures are placed below it.
	 */
	int yposmax;

	public ImportTN(InputStream instream) throws IOException
	{
		TokenReader reader;
		
		messages = new LinkedList<ParserMessage>();
		yposmax = 0;		
		
		reader = new TokenReader(new InputStreamReader(instream));
		net = new EDSPNet("0", "net");
		
		try
		{
			// Each loop pass reads one record: a keyword, then the fields that its parser reads.
			while( reader.hasNext() )
			{
				Token t = reader.next();
	
				if( t.is("MARKPAR") )
					parseMarkpar(reader);
				else if( t.is("PLACE") )
					parsePlace(reader);
				else if( t.is("DELAYPAR") )
					parseDelaypar(reader);
				else if( t.is("TRANSITION") )
					parseTransition(reader);
				else if( t.is("DELAYPAR_DEF") )
					parseDelayparDef(reader);
				else if( t.is("EXP_DELAY") || t.is("DET_DELAY") || t.is("GEN_DELAY") )
					parseDelayExpr(reader);
				else if( t.is("WEIGHT") )
					parseWeight(reader);
				else if( t.is("FUNCTION") )
					parseFunction(reader);
				else if( t.is("CARDINALITY") )
					parseCardinality(reader);
				else if( t.is("MEASURE") )
					parseMeasure(reader);
				else
					throw t.error();
			}
		}
		catch(TokenReader.TokenException e)
		{
			// Parsing stops at the first token error; warnings added earlier are kept, and
			// clearing net makes success() return false.
			messages.add(e.getParserMessage());
			net = null;
		}
	}

	public boolean success() { if( net != null ) return true; return false; }
	/**
	 * Only valid after success() returns true, since a failed import leaves net null.
	 */
	public void writeXml(OutputStream outstream) { net.saveXml(outstream); }
	public LinkedList<ParserMessage> getMessages() { return messages; }
		
	/**
	 * Scales a coordinate by 135 and rounds halves up for positive values: 1.0 becomes 135 and 0.5
	 * becomes 68.
	 */
	private static int posconv(double x) { return (int)(x*135.0 + 0.5); }
	
	private void parseMarkpar(TokenReader reader) throws TokenReader.TokenException
	{
	    String name = reader.next().get();
	    int value = reader.next().getInt();
	    double xpos = reader.next().getDouble();
	    double ypos = reader.next().getDouble();
	    
	    // The marking value is stored as text, but it has passed getInt first, so it must be an
	    // integer.
	    Definition def = new Definition(name, Integer.toString(value), "marking", net.getNewId());
	    def.setPos(posconv(xpos), posconv(ypos));
	    yposmax = Math.max(yposmax, posconv(ypos));
	    
	    net.addDefinition(def);
	}
	
	private void parsePlace(TokenReader reader) throws TokenReader.TokenException
	{
	    String name = reader.next().get();
	    String initialmarking = reader.next().get();
	    double xpos = reader.next().getDouble();
	    double ypos = reader.next().getDouble();
	    double labelxpos = reader.next().getDouble();
	    double labelypos = reader.next().getDouble();
	    
	    PlaceImpl place = new PlaceImpl(name, initialmarking, net.getNewId());
	    place.setPos(posconv(xpos), posconv(ypos));
	    // Label positions are stored as offsets from the place, so a place at (1.0, 1.0) with its
	    // label at (2.0, 1.5) gets offsets 135 and 68.
	    place.setLabelX(posconv(labelxpos-xpos));
	    place.setLabelY(posconv(labelypos-ypos));
	    yposmax = Math.max(yposmax, posconv(ypos));
	    yposmax = Math.max(yposmax, posconv(labelypos));
	    
	    net.addPlace(place);
	}
	
	private void parseDelaypar(TokenReader reader) throws TokenReader.TokenException
	{
	    String name = reader.next().get();
	    String value = reader.next().get();
	    double xpos = reader.next().getDouble();
	    double ypos = reader.next().getDouble();
	    
	    Definition def = new Definition(name, value, "delay", net.getNewId());
	    def.setPos(posconv(xpos), posconv(ypos));
	    yposmax = Math.max(yposmax, posconv(ypos));
	    
	    net.addDefinition(def);
	}
	
	private void parseTransition(TokenReader reader) throws TokenReader.TokenException
	{
	    // The fixed field order is name, delay, enabling dependence, kind, firing policy, priority
	    // and orientation.
	    String name = reader.next().get();
	    String delay = reader.next().get();
	    Token enablingDependence = reader.next();
	    Token kind = reader.next();
	    Token firingPolicy = reader.next();
	    int priority = reader.next().getInt();
	    int orientation = reader.next().getInt();
	    
	    // optional data (phase, group, group_weight)
	    if( !reader.lookAhead(6).is("INPARCS") )
	    {
	        // Without this optional triple, INPARCS follows directly after the six numeric tokens
	        // read below (four coordinates and two skipped values), so finding anything else at
	        // that distance means phase, group and group weight are present.
	        Token phase = reader.next();
	        Token group = reader.next();
	        Token groupWeight = reader.next();
	        
	        // produce a warning if those values don't have defaults,
	        // as they are not handled.
	        if( phase.getInt() != 1
	                || group.getInt() != 0
	                || Math.abs(groupWeight.getDouble() - 1.0)>0.0001
	        )
	            messages.add(ParserMessage.warning(phase.getLineNumber(), "nondefault phase, group, or group_weight values will be ignored."));
	    }
	    
	    double xpos = reader.next().getDouble();
	    double ypos = reader.next().getDouble();
	    double labelxpos = reader.next().getDouble();
	    double labelypos = reader.next().getDouble();
	    reader.next(); // whatever this number may be
	    reader.next(); // whatever this number may be
	    
	    belleMex.PreemptionPolicyType preemptionPolicy;
	    
        // RA maps to PRS and RE to PRD; RS also gets PRD, with a warning; any other token aborts
        // the import.
        if( firingPolicy.is("RA") )
            preemptionPolicy = belleMex.PreemptionPolicyType.PRS;
        else if( firingPolicy.is("RE") )
            preemptionPolicy = belleMex.PreemptionPolicyType.PRD;
        else if( firingPolicy.is("RS") )
        {
            preemptionPolicy = belleMex.PreemptionPolicyType.PRD;
            messages.add(ParserMessage.warning(firingPolicy.getLineNumber(),
                    "firing policy RS not supported, using RE/PRD for "
                    + " transition \"" + name + "\"."));
        }
        else
            throw firingPolicy.error();
        
        ServerTypeType serverType;
        
        // IS selects the infinite-server type and SS the exclusive one; any other token aborts the
        // import.
        if( enablingDependence.is("IS") )
            serverType = ServerTypeType.fromValue("InfiniteServer");
        else if( enablingDependence.is("SS") )
            serverType = ServerTypeType.fromValue("ExclusiveServer");
        else
            throw enablingDependence.error();
        
        AbstractTransition trans;
        
        // EXP, DET, GEN and IM pick the transition class; the general transition gets no priority
        // argument, and the immediate one receives the delay field as its third argument.
        if( kind.is("EXP") )
            trans = new ExponentialTransition(name, delay, Integer.toString(priority), 
                    preemptionPolicy, serverType, net.getNewId());
        else if( kind.is("DET") )
            trans = new DeterministicTransition(name, delay, Integer.toString(priority),
                    preemptionPolicy, serverType, net.getNewId());
        else if( kind.is("GEN") )
            trans = new GeneralTransition(name, delay,
                    preemptionPolicy, serverType, net.getNewId());
        else if( kind.is("IM") )
            trans = new ImmediateTransition(name, Integer.toString(priority), delay, "", 
                    serverType, net.getNewId());
        else
            throw kind.error();

        trans.setPos(posconv(xpos), posconv(ypos));
        trans.setLabelX(posconv(labelxpos-xpos));
        trans.setLabelY(posconv(labelypos-ypos));
        // Orientation is counted in 45-degree steps, so 2 becomes 90.
        trans.setGraphicsOrentation(orientation*45);
        yposmax = Math.max(yposmax, posconv(ypos));
        yposmax = Math.max(yposmax, posconv(labelypos));
        
        net.addTransition(trans);
        
        // PARSE ARCS
        
        reader.next().check("INPARCS");
        // The three arc sections must appear in this order, each with its keyword and a count; a
        // count of zero or less reads no arcs.
        for(int count=reader.next().getInt(); count>0; count--)
            parseArc(reader, trans, ArcMode.IN);

        reader.next().check("OUTPARCS");
        for(int count=reader.next().getInt(); count>0; count--)
            parseArc(reader, trans, ArcMode.OUT);

        reader.next().check("INHARCS");
        for(int count=reader.next().getInt(); count>0; count--)
            parseArc(reader, trans, ArcMode.INHIBIT);        
	}
	
	private void parseDelayparDef(TokenReader reader) throws TokenReader.TokenException
	{
	    Token delayname = reader.next();
	    // The expression is read before the lookup, so its tokens are consumed even when the
	    // definition is skipped.
	    String paramdef = reader.readExpression();
	    
	    // Matches only definitions from earlier MARKPAR or DELAYPAR records.
	    Definition def = net.findDefinitionByName(delayname.get()); 
	    
	    if( def == null )
	    {
	        messages.add( ParserMessage.warning(
	        		delayname.getLineNumber(), 
	        		"undeclared parameter \"" + delayname.get() + "\", skipping definition."));
	        return;
	    }
	    
	    def.setExpression(paramdef);
	}
	
	private void parseDelayExpr(TokenReader reader) throws TokenReader.TokenException
	{
	    Token transname = reader.next();
	    String expr = reader.readExpression();	    
	    // A null result fails every instanceof test and falls into the warning branch, and so does
	    // an immediate transition.
	    Transition trans = net.findTransitionByName(transname.get());
	    
	    if( trans instanceof ExponentialTransition )
	        ((ExponentialTransition)trans).setDelay(expr);
	    else if( trans instanceof GeneralTransition )
	        ((GeneralTransition)trans).setDelay(expr);
	    else if( trans instanceof DeterministicTransition )
	    	((DeterministicTransition)trans).setDelay(expr);
	    else
	    {
            messages.add(ParserMessage.warning(
	        		transname.getLineNumber(), 
                    "undefined or incompatible transition \""
                    + transname.get() + "\", ignoring delay expression."));
	    }
	}
	
	private void parseWeight(TokenReader reader) throws TokenReader.TokenException
	{
	    Token transname = reader.next();
	    String expr = reader.readExpression();
	    Transition trans = net.findTransitionByName(transname.get());
	    
        // Weights apply only to immediate transitions; a missing name yields null, which fails
        // this test.
        if( trans instanceof ImmediateTransition )
	    {
	        ((ImmediateTransition)trans).setWeight(expr);	        
	    }
        else
            messages.add(ParserMessage.warning(
        		transname.getLineNumber(), 
                "transition \"" + transname.get() 
                + "\" undefined or not an immediate transition, "
                + "ignoring weight expression."));
	}
	
	private void parseFunction(TokenReader reader) throws TokenReader.TokenException
	{
	    Token transname = reader.next();
	    String expr = reader.readExpression();
	    Transition trans = net.findTransitionByName(transname.get());
	    
        // Same rule as for weights: only an immediate transition takes the enabling function.
        if( trans instanceof ImmediateTransition )
            ((ImmediateTransition)trans).setEnablingFunction(expr);
        else
            messages.add(ParserMessage.warning(
        		transname.getLineNumber(),
                "transition \"" + transname.get() 
                + "\" undefined or not an immediate transition, "
                + "ignoring enabling function."));
	}
	
	private void parseCardinality(TokenReader reader) throws TokenReader.TokenException
	{
	    Token arcmode = reader.next();
	    Token transname = reader.next();
	    Token placename = reader.next();
	    String expr = reader.readExpression();
	    
	    Place place = net.findPlaceByName(placename.get());
	    Transition trans = net.findTransitionByName(transname.get());
	    
	    // The place is checked first, so when both names are unknown only the place warning is
	    // added.
	    if( place == null )
	    {
	        messages.add( ParserMessage.warning(
	        		placename.getLineNumber(),	                
	                "undefined place \"" + placename.get() + "\", ignoring arc cardinality."));
	        return;           
	    }
	    
	    if( trans == null )
	    {
	        messages.add( ParserMessage.warning(
	                transname.getLineNumber(),
	                "undefined transition \"" + transname.get() + "\", ignoring arc cardinality."));
	        return;           
	    }
	    
        Arc arc;        
        
	    // The three flags passed to findArc pick input, output or inhibitor arc in that order,
	    // matching the INPARC, OUTPARC and INHARC tokens.
	    if( arcmode.is("INPARC") )
	        arc = net.findArc(place, trans, true, false, false);
	    else if( arcmode.is("OUTPARC") )
            arc = net.findArc(place, trans, false, true, false);
	    else if( arcmode.is("INHARC") )
            arc  = net.findArc(place, trans, false, false, true);
	    else
	        throw arcmode.error();
        
        arc.setInscriptionStr(expr);
	}
	
	private void parseMeasure(TokenReader reader) throws TokenReader.TokenException
	{
	    String name = reader.next().get();
	    String expr = reader.readExpression();
	    
	    Measure measure = new Measure(name, expr, net.getNewId());

	    net.addMeasure(measure);
	    // Each measure goes 50 pixels below the lowest point so far, and yposmax grows by 20 each
	    // time; with yposmax at 300, measures land at 350, 370 and so on.
	    measure.setPos(50,  yposmax+50); // force first instance at a sane location
	    yposmax += 20; // place next measures below ones
	}
	
	private void parseArc(TokenReader reader, AbstractTransition trans, ArcMode mode)
		throws TokenReader.TokenException
	{
	    // Arc record layout: multiplicity, place name, point count, then one x/y pair per point.
	    String multiplicity = reader.next().get();
	    Token placename = reader.next();
	    Place place = net.findPlaceByName(placename.get());
	    
	    if( place == null )
	    {
	        messages.add( ParserMessage.warning(
	        		placename.getLineNumber(), 
	                "undefined place \"" + placename.get() + "\", ignoring arc."));
	        // The coordinate pairs of a skipped arc are still read, so the next token is where the
	        // following arc or section begins.
	        for(int points = reader.next().getInt(); points > 0; points--)
	        {
	            reader.next();
	            reader.next();
	        }
	        return;
	    }
	    
	    Arc arc;
	    
	    if( mode == ArcMode.IN )
	        arc = new InputArc(net, place, trans, multiplicity, net.getNewId());
	    else if( mode == ArcMode.OUT )
            arc = new OutputArc(net, trans, place, multiplicity, net.getNewId());
	    else
	        arc = new InhibitArc(net, place, trans, multiplicity, net.getNewId());
	    
	    int points = reader.next().getInt();
	    
	    while( points-- > 0 )
	    {
	        double xpos = reader.next().getDouble();
	        double ypos = reader.next().getDouble();
	        
	        // The last argument is true for input and inhibitor arcs and false for output arcs.
	        arc.addHandle(posconv(xpos), posconv(ypos), mode != ArcMode.OUT);
	    }
	    
	    net.addArc(arc);
	}
}
