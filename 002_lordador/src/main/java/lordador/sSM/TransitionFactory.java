package lordador.sSM;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.awt.Point;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import peng.xmlmodel.ElementSchema;

/**
 * This class resolves the timed transition types for various
 * predictive performance methods
 */
public class TransitionFactory {
	TransformAction transformAction;
	ElementSchema immediateTransitionschema, exponentialTransitionschema, deterministicTransitionschema, generalTransitionschema;
	Node parent;

// Supported RegularExpressions in XML label which are default values	
	protected final static String RE_MATCH_INTEGER= "([+-]{0,1}\\d+)";
	protected final static String RE_MATCH_REAL="([+-]{0,1}\\d+[.,]{0,1}\\d*)";
	protected final static String RE_MATCH_TIME_U_STR="((?:'ns')|(?:'us')|(?:'ms')|(?:'s')|(?:'hr')|(?:'days')|(?:'wks')|(?:'mos')|(?:'yrs'))";
	protected final static String RE_MATCH_EXPONENTIAL_PDF="('exponential')\\s*,\\s*([+-]{0,1}\\d+[.,]{0,1}\\d*)";
	protected final static int SIMPLE=0, EXPONENTIAL=1;
	
// Supported RegularExpressions in XML label which can be inserted for sepcific umlProfiles 
	protected final static String RE_MATCH_TIME_VAL_METR[] = {
	"\\s*\\(\\s*([+-]{0,1}\\d+[.,]{0,1}\\d*)\\s*,\\s*((?:'ns')|(?:'us')|(?:'ms')|(?:'s')|(?:'hr')|(?:'days')|(?:'wks')|(?:'mos')|(?:'yrs'))\\s*\\)", // default time
	"\\s*\\(\\s*('exponential')\\s*,\\s*([+-]{0,1}\\d+[.,]{0,1}\\d*)\\s*,\\s*((?:'ns')|(?:'us')|(?:'ms')|(?:'s')|(?:'hr')|(?:'days')|(?:'wks')|(?:'mos')|(?:'yrs'))\\s*\\)"}; //SimpleTime or ExpoTime

	protected final static String RE_MATCH_JAN_RT_PERCENTILE="\\s*\\(\\s*'percentile'\\s*,\\s*([+-]{0,1}\\d+[.,]{0,1}\\d*)\\s*,\\s*(\\(.*\\))\\s*," +
							"\\s*'exponential'\\s*\\)\\s*";

	protected final static String RE_MATCH_SOURCE_MODIFIER="((?:'req')|(?:'assm')|(?:'pred')|(?:'msr'))";
   protected final static String RE_MATCH_TYPE_MODIFIER="((?:'mean')|(?:'simga')|(?:'kth-mom'\\s*,\\s*[+-]{0,1}\\d*)|(?:'max')|(?:'percentile'\\s*,\\s*[+-]{0,1}\\d+[.,]{0,1}\\d*)|(?:'dist'))";
	protected final static String RE_MATCH_PERCENTILE="'percentile'\\s*,\\s*([+-]{0,1}\\d+[.,]{0,1}\\d*)";
	protected final static String RE_MATCH_PAPERF_VALUE="\\s*\\(\\s*((?:'req')|(?:'assm')|(?:'pred')|(?:'msr'))\\s*,\\s*((?:'mean')|(?:'simga')|(?:'kth-mom'\\s*,\\s*[+-]{0,1}\\d*)|(?:'max')|(?:'percentile'\\s*,\\s*[+-]{0,1}\\d+[.,]{0,1}\\d*)|(?:'dist'))\\s*," +
							"\\s*(\\(.*\\))\\s*\\)\\s*";
	
	
/** 
 * generate a transition-element for PA-Transformations with immediate Transition.
 * @param valueStr Parameter entered in the XML label representing the weight of the immediate transition
 * @param location Location the Transition should get in the net-Tree
 */
public Element resolve_PAprob(String valueStr, Point location, String labelname) throws REException {
	RE reg =new RE(RE_MATCH_REAL);
	if(reg.isMatch(valueStr)){															// found: weight of the immediate Transition
		REMatch[] match=reg.getAllMatches(valueStr);
		Element transition=transformAction.createElementRecursive(parent,immediateTransitionschema,location,labelname);
		// The first real number found becomes the weight, so "0.3" gives weight 0.3.
		transition.setAttribute("weight",match[0].substituteInto("$1"));
		return transition;
	} else {																						// no parameter found: create anyway, value is 1
		Element transition=transformAction.createElementRecursive(parent,immediateTransitionschema,location,labelname);
		transition.setAttribute("weight","1");
		return transition;
	}
}


	
/** 
 * looks up the schemas of the transition types below the given parent node.
 */
public TransitionFactory(TransformAction action, Node parent){
this.transformAction=action;
this.parent=parent;
	// Schemas are looked up once, as children of parent in the grammar; parent must be an Element.
	immediateTransitionschema=action.getXmlModel().getGrammar().getSubelementByName((Element )parent,action.getXmlModel().getGrammar().getRootDeclaration(),"immediateTransition");
	exponentialTransitionschema=action.getXmlModel().getGrammar().getSubelementByName((Element )parent,action.getXmlModel().getGrammar().getRootDeclaration(),"exponentialTransition");
	deterministicTransitionschema=action.getXmlModel().getGrammar().getSubelementByName((Element )parent,action.getXmlModel().getGrammar().getRootDeclaration(),"deterministicTransition");
	generalTransitionschema=action.getXmlModel().getGrammar().getSubelementByName((Element )parent,action.getXmlModel().getGrammar().getRootDeclaration(),"generalTransition");
 }
	
				
/** 
 * parses the String valueStr to construct the appropriate Transitions for RT-decomposition anlysis.
 * deterministic, markovian(exp.) or general Distribution of firing delays can occur
 */
public Element resolve_RTduration(String valueStr, Point location, String labelname) throws REException {
RE reg;
Element trans;
int m=0;
// The array index must agree with SIMPLE and EXPONENTIAL, since m picks the branch below.
while(m<RE_MATCH_TIME_VAL_METR.length){
	reg =new RE(RE_MATCH_TIME_VAL_METR[m]);
	if(reg.isMatch(valueStr)){															// path: RE simple sojourntime
		REMatch[] match=reg.getAllMatches(valueStr);
		// Extra matches are only logged; only the first match is used.
		if(match.length>1) System.out.println("resolveRTduration-Transition: more than one Match in string "+valueStr);
		if(m==SIMPLE){
			trans=transformAction.createElementRecursive(parent,deterministicTransitionschema,location,labelname);
			// The value is scaled to seconds: (2.5,'ms') gives a delay of 0.0025.
			double val=(Double.valueOf(match[0].substituteInto("$1").replace(',', '.'))).doubleValue()*resolveTimeUnit(match[0].substituteInto("$2"));
			trans.setAttribute("delay",String.valueOf(val));
			return trans;
		}
		if(m==EXPONENTIAL){																	// path: RE find exponential delay
			trans=transformAction.createElementRecursive(parent,exponentialTransitionschema,location,labelname);
			// Groups shift by one here because group 1 holds the 'exponential' keyword.
			double val=(Double.valueOf(match[0].substituteInto("$2").replace(',', '.'))).doubleValue()*resolveTimeUnit(match[0].substituteInto("$3"));
			trans.setAttribute("delay","EXP("+val+")");
			return trans;
		}		
	}
	m++;
}
reg=new RE(RE_MATCH_JAN_RT_PERCENTILE);
if(reg.isMatch(valueStr)){																						// path: RE find exponential delay
	REMatch[] match=reg.getAllMatches(valueStr);
	if(match.length>1) System.out.println("resolveRTduration-Transition: more than one Match in string "+valueStr);
	double val;
	// A negative result means no time value was found in the group, so control falls through to
	// the general transition.
	if(!((val=calcPercentile(match[0].substituteInto("$1"), match[0].substituteInto("$2")))<0)){		// mean exponential delay without error
		trans=transformAction.createElementRecursive(parent,exponentialTransitionschema,location,labelname);
		// The attribute takes the mean delay, the inverse of the rate: rate 1.151 is written as
		// EXP(0.869).
		trans.setAttribute("delay","EXP("+1.0/val+")");
		return trans;
	}
}
// An unrecognised value is kept verbatim as the delay of a general transition.
trans=transformAction.createElementRecursive(parent,generalTransitionschema,location,labelname);
trans.setAttribute("delay",valueStr);
System.out.println("resolveRTduration as RT unknown timeValue: "+valueStr);
return trans;
}

/* calculates the exponential rate from a percentile. returns -1 if no time value is found
 */
private double calcPercentile(String percentString, String timeValString){
	double l=(Double.valueOf(percentString.replace(',', '.'))).doubleValue();
	if(l>100.0) {
		System.out.println("RTduration:percentile: percentage >100 :"+l);
		return 1.0;
	}
	try {
		RE reg =new RE(RE_MATCH_TIME_VAL_METR[SIMPLE]);
		REMatch[] match=reg.getAllMatches(timeValString);
		if(match.length>1) System.out.println("percentile-Transition: more than one Match in string "+timeValString);
		// No time value in the group gives -1, which the caller reads as "use the general
		// transition".
		if(match.length<1) return -1.0;
		double time=(Double.valueOf(match[0].substituteInto("$1").replace(',', '.'))).doubleValue();
		time=time*resolveTimeUnit(match[0].substituteInto("$2"));
		// Rate λ solves 1-e^(-λt) = l/100 for the l-th percentile at time t; for example, l=90 and
		// t=2 s give λ = ln(10)/2 ≈ 1.151 per second.
		return 0-Math.log((100.0-l)/100.0)/time;
	} catch (REException e){e.printStackTrace();}
	return 1.0;
}

protected double resolveTimeUnit(String unit){
	if(unit.equals("'ns'")) return 0.000000001;
	else if(unit.equals("'us'")) return 0.000001;
	else if(unit.equals("'ms'")) return 0.001;
	else if(unit.equals("'s'")) return 1.0;
	else if(unit.equals("'hr'")) return 3600.0;
	else if(unit.equals("'days'")) return 86400.0;
	else if(unit.equals("'wks'")) return 604800.0;
	else if(unit.equals("'mos'")) return 2592000.0;
	else if(unit.equals("'yrs'")) return 31536000.0;
	// An unknown unit leaves the number unscaled, as if in seconds.
	return 1.0;
}
	
	
/** parses the string-labels to construct the appropriate Transitions for RT-decomposition (RTduration or RTat)
 * 
 * @param parentNode pass the Tree parent-node
 * @param stereotypeStr pass the stereotypesstring
 * @param location pass the location
 * @param labelname pass the label
 * @return constructed Transition (eg. Exponential...)
 */
public Element createTransition(Node parentNode,String stereotypeStr,Point location,String labelname){
try{
	String[] allstereotypes;
	if(stereotypeStr.trim().length()==0){
			System.out.println("No stereotypes used");
	} else {
		// Stereotypes are separated by ", <<", and only the first one is examined.
		allstereotypes=stereotypeStr.split(", "+"<<");
		String currentStereotype= allstereotypes[0];
		// An empty first part leaves the default immediate transition.
		if(currentStereotype.trim().length()==0){				// first blank-string is empty -> no stereotype
		} else {																				// first blank string not empty -> normal stereotype
			// The first stereotype should hold a {tag=value} pair; "<<PAstep>>
			// {RTduration=(2,'ms')}" yields tag RTduration and value (2,'ms').
			String tagValueStr=currentStereotype.substring(currentStereotype.lastIndexOf("{")+1,currentStereotype.lastIndexOf("}"));
			System.out.println(tagValueStr);
			String tagStr=tagValueStr.substring(0,tagValueStr.indexOf("="));
			String trimmedTagStr=tagStr.trim();
			System.out.println(trimmedTagStr);
			String valueStr=tagValueStr.substring(tagValueStr.indexOf("=")+1);
			String trimmedValueStr=valueStr.trim();
			System.out.println(trimmedValueStr);
			if(trimmedTagStr.equals("RTduration")){
				return resolve_RTduration(trimmedValueStr, location, labelname);
			} else if(trimmedTagStr.equals("RTat")){
				return resolve_RTduration(trimmedValueStr, location, labelname);
			} else System.out.println("Tag does not match RTduration");
		}
	}
} catch (REException e){
	System.out.println("createTransition : Regular expression error "+e.getMessage());
	e.printStackTrace();
} catch (IndexOutOfBoundsException e){
	System.out.println("createTransition : no {tag=value} in "+stereotypeStr);
}
//default parsing:
Element transition=transformAction.createElementRecursive(parentNode,immediateTransitionschema,location,labelname);

// Every path that does not return a resolved transition, including no stereotype, an unknown tag,
// a stereotype without {tag=value} or a regex error, ends here with an immediate transition.
return transition;
}

}
