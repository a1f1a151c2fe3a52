/*
 * Collects string constants for the tag, attribute and value names of the net XML format, for
 * classes that implement or refer to this interface. Being interface fields, they are implicitly
 * public, static and final.
 */
package velnenia;

public interface Names {
	static final String ENTITY_ID						= "id";
	static final String ENTITY_TYPE						= "type";
	static final String ENTITY_TYPE_NODE				= "node";
	/**
	 * ENTITY_TYPE_TEXT and LABEL_TEXT both hold "text".
	 */
	static final String ENTITY_TYPE_TEXT				= "text";
	static final String ENTITY_TYPE_CONNECTOR			= "connector";
	static final String ENTITY_CLASSNAME				= "classname";
	
	static final String PLACE_TAGNAME					= "place";
	static final String PLACE_INITIALMARKING			= "initialMarking";
	
	static final String LABEL_TAGNAME					= "label";
	static final String LABEL_TEXT						= "text";

	static final String GRAPHICS_TAGNAME				= "graphics";
	static final String ARC_TAGNAME						= "arc";
	/**
	 * The arc and inhibit attribute constants share the same strings: fromNode, toNode and
	 * inscriptionText.
	 */
	static final String ARC_FROMNODE					= "fromNode";
	static final String ARC_TONODE						= "toNode";
	static final String ARC_INSCRIPTION					= "inscriptionText";

	static final String INHIBIT_TAGNAME				= "inhibit";
	static final String INHIBIT_FROMNODE				= "fromNode";
	static final String INHIBIT_TONODE					= "toNode";
	static final String INHIBIT_INSCRIPTION				= "inscriptionText";
	
	static final String TRANSITION_SERVERTYPE			= "serverType";
		
	static final String IMMEDIATETRANSITION_TAGNAME		= "immediateTransition";
	static final String IMMEDIATETRANSITION_WEIGHT		= "weight";
	static final String IMMEDIATETRANSITION_PRIORITY	= "priority";
	
	static final String EXPONENTIALTRANSITION_TAGNAME	= "exponentialTransition";
	
	static final String DETERMINISTICTRANSITION_TAGNAME	= "deterministicTransition";
	
	static final String GENERALTRANSITION_TAGNAME		= "generalTransition";
	
	static final String EXPONENTIALTRANSITION_DELAY		= "delay";
	
	static final String NET_NETCLASS					= "netclass";
	static final String NET_EDSPN						= "eDSPN";
	
	static final String DEFINITION_TAGNAME				= "definition";
	/**
	 * DEFINITION_NAME and MEASURE_NAME are both "name", and both expression constants are
	 * "expression".
	 */
	static final String DEFINITION_NAME					= "name";
	static final String DEFINITION_EXPRESSION			= "expression";

	static final String MEASURE_TAGNAME					= "measure";
	static final String MEASURE_NAME					= "name";
	static final String MEASURE_RESULT					= "result";
	static final String MEASURE_EXPRESSION				= "expression";
}
