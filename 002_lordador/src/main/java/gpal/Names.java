/*
 * Holds the XML tag and attribute names used to read and write net files, grouped by entity kind.
 * Loaders compare element node names against these, as Net.loadXmlElement does, and writers such
 * as Measure.toXML set attributes with them. Several values are shared across groups: "watch"
 * serves places, transitions and measures; "name" serves modules, parameters, record types and
 * type definitions; "net" is both the replication and the module implementation tag. Changing one
 * value therefore changes every kind that uses it.
 */
package gpal;

public interface Names {

  // Entity
  public static final String ENTITY_ID = "id";
  public static final String ENTITY_TYPE = "type";
  public static final String ENTITY_TYPE_NODE = "node";
  /**
   * Measure.toXML writes this value into the type attribute of each measure element.
   */
  public static final String ENTITY_TYPE_TEXT = "text";
  public static final String ENTITY_TYPE_CONNECTOR = "connector";
  public static final String ENTITY_CLASSNAME = "classname";
  public static final String ENTITY_PATH = "path";
  
  // Place
  public static final String PLACE_TAGNAME = "place";
  public static final String PLACE_CAPACITY = "capacity";
  public static final String PLACE_TOKENTYPE = "tokentype";
  public static final String PLACE_QUEUE = "queue";
  /**
   * Same text as TRANSITION_WATCH and MEASURE_WATCH, so all three attributes share one name.
   */
  public static final String PLACE_WATCH = "watch";
  public static final String PLACE_INITIALMARKING = "initialMarking";
    
  // Label
  public static final String LABEL_TAGNAME = "label";
  public static final String LABEL_TEXT = "text";
  /**
   * Measure reads its position from the first child element with this tag, and writes one back
   * through getGraphicsElement.
   */
  public static final String GRAPHICS_TAGNAME = "graphics";

  // Arc
  public static final String ARC_TAGNAME = "arc";
  public static final String ARC_FROMNODE = "fromNode";
  public static final String ARC_TONODE = "toNode";
  public static final String ARC_INSCRIPTION = "inscription";

  // Transition
  public static final String TRANSITION_GLOBALGUARD = "globalGuard";
  public static final String TRANSITION_LOCALGUARD = "localGuard";
  public static final String TRANSITION_TIMEGUARD = "timeGuard";
  public static final String TRANSITION_WATCH = "watch";
  public static final String TRANSITION_TAKEFIRST = "takeFirst";
  public static final String TRANSITION_SPECTYPE = "specType";
  public static final String TRANSITION_SERVERTYPE = "serverType";
  public static final String TRANSITION_LOGFILENAME = "logfileName";
  public static final String TRANSITION_LOGFILEDESCRIPTION = "logfileDescription";
  public static final String TRANSITION_LOGFILEEXPRESSION = "logfileExpression";
  public static final String TRANSITION_DISPLAYEXPRESSION = "displayExpression";
  public static final String TRANSITION_MANUALCODE = "manualCode";
  
  // ImmediateTransition
  public static final String IMMEDIATETRANSITION_TAGNAME = "immediateTransition";
  public static final String IMMEDIATETRANSITION_WEIGHT = "weight";
  public static final String IMMEDIATETRANSITION_PRIORITY = "priority";

  // TimedTransition
  public static final String TIMEDTRANSITION_TAGNAME = "timedTransition";
  public static final String TIMEDTRANSITION_DELAY = "delay";
  public static final String TIMEDTRANSITION_TIMEFUNCTION = "timeFunction";

  // SubstitutionTransition
  public static final String SUBTRANS_TAGNAME = "substitutionTransition";
  public static final String SUBTRANS_REPLICATION = "replication";

  // Net
  public static final String NET_NETCLASS = "netclass";
  public static final String NET_SCPN = "SCPN";
  
  // Replication
  public static final String SUBTRANS_REPL_TAGNAME = "net";
  
  //SCPNet
  public static final String MODULE_TAGNAME = "module";
  public static final String MODULE_NAME = "name";
  public static final String MODULEIMPLEMENTATION_TAGNAME = "net";
  public static final String MODULEINSTANCE_TAGNAME = "moduleInstance";
  public static final String MODULEINSTANCE_MODULE = "module";
  public static final String MODULEINSTANCE_IMPLEMENTATION = "implementation";
  public static final String MODULEPIN_TAGNAME = "modulePin";
  
  public static final String PARAMETER_TAGNAME = "parameter";
  public static final String PARAMETER_NAME = "name";
  public static final String PARAMETER_DATATYPE = "dataType";
  public static final String PARAMETER_DEFAULTVALUE = "defaultValue";
  public static final String PARAMETER_DESCRIPTION = "description";
  
  public static final String RECORDTOKENTYPE_TAGNAME = "recordTokentype";
  public static final String RECORDTOKENTYPE_NAME = "name";
  public static final String RECORDTOKENTYPE_ATTR_TAGNAME = "attribute";
  public static final String RECORDTOKENTYPE_ATTR_NAME = "name";
  public static final String RECORDTOKENTYPE_ATTR_DATATYPE = "dataType";
  
  public static final String PARAMETERVALUE_TAGNAME = "parameterValue";
  public static final String PARAMETERVALUE_NAME = "name";
  public static final String PARAMETERVALUE_VALUE = "value";
  
  public static final String TYPEDEF_NAME = "name";

  // Definition
  public static final String DEFINITION_TAGNAME = "definition";
  /**
   * Measure stores its own name in this attribute when written out.
   */
  public static final String DEFINITION_RESULT = "result";
  public static final String DEFINITION_EXPRESSION = "expression";
  
  // Measure
  public static final String MEASURE_TAGNAME = "measure";
  /**
   * Values are the texts in Measure.EVAL_STRINGS; unknown text loads as instantaneous.
   */
  public static final String MEASURE_EVAL = "eval";
  /**
   * Written as "true" or "false"; when loading, a missing value counts as true.
   */
  public static final String MEASURE_WATCH = "watch";
  
  // Comment
  public static final String COMMENT_TAGNAME = "comment";
  public static final String COMMENT_TEXT = "commentText";
  
  // LibImport
  public static final String LIBIMPORT_TAGNAME = "libImport";
  public static final String LIBIMPORT_FILENAME = "filename";
}
