/*
 * A named definition whose expression is read as a measurement. Each measure has an evaluation
 * mode (instantaneous, cumulative or time-averaged) and a watch flag. It can be built from an XML
 * element, copied from another measure, or built from plain strings. parseEval turns the mode text
 * into an index into EVAL_STRINGS. toXML writes the measure back as a measure element carrying the
 * result name, expression, mode text and watch value.
 */
package gpal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Measure extends Definition {

  //{{{ Constants
  public static final int EVAL_INSTANTANEOUS = 0;

  public static final int EVAL_CUMULATIVE = 1;

  public static final int EVAL_TIMEAVERAGE = 2;

  /**
   * Indexed by the EVAL_* constants, so the order must stay 0, 1, 2; toString and toXML look up
   * eval here directly.
   */
  protected static final String[] EVAL_STRINGS = { "Instantaneous",
      "Cumulative", "TimeAverage" };
  //}}}

  //{{{ Variables
  protected int eval;

  protected boolean watch;
  //}}}

  //{{{ Constructor
  public Measure(Element element)
  {
    super(element);
    parseEval(element.getAttribute(Names.MEASURE_EVAL)); //default "Instantaneous"
    String watchValue = element.getAttribute(Names.MEASURE_WATCH);
    // DOM getAttribute returns an empty string for a missing attribute, so an absent watch counts
    // as true. Any other text, such as "yes", gives false.
    watch = (watchValue.equals("true") || watchValue.length() == 0);
    setPos((Element)element.getElementsByTagName(Names.GRAPHICS_TAGNAME).item(0));
  }
  
  protected Measure(Measure m) {
    super(m);
    eval = m.eval;
    watch = m.watch;
  }

  public Measure(String name, String expressionStr)
  {
    super(name, expressionStr);
    
    eval = EVAL_INSTANTANEOUS;
    watch = true;
  }

  public Measure(String name, String expressionStr, String evalStr,
      String watchStr)
  {
    super(name, expressionStr);

    parseEval(evalStr);
    
    // Unlike the XML constructor, an empty watchStr gives false here, and watchStr must not be
    // null.
    watch = watchStr.equals("true");
  }
  //}}}

  //{{{ parseEval() method
  protected void parseEval(String evalStr)
  {
    // The match is case-sensitive, and unknown text falls back to instantaneous; for example
    // "cumulative" in lower case gives EVAL_INSTANTANEOUS.
    if(evalStr.equals(EVAL_STRINGS[EVAL_CUMULATIVE])) {
      eval = EVAL_CUMULATIVE;
    } else {
      if(evalStr.equals(EVAL_STRINGS[EVAL_TIMEAVERAGE])) {
        eval = EVAL_TIMEAVERAGE;
      } else {
        eval = EVAL_INSTANTANEOUS;
      }
    }
  }
  //}}}

  //{{{ Getters
  public int getEval()
  {
    return eval;
  }

  public boolean getWatch()
  {
    return watch;
  }
  //}}}

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("Measure[name: ").append(getName()).append("; raw: ").append(
        expressionStr).append("; eval: ").append(EVAL_STRINGS[eval]).append(
        "]");
    return buf.toString();
  }

  public String getDisplayTitle()
  {
    return "Measure \"" + getName() + "\"";
  }

  //{{{ toXML() method
  public Element toXML(Document doc)
  {
    Element elem = doc.createElement(Names.MEASURE_TAGNAME);
    setEntityAttributes(elem);
    
    elem.setAttribute(Names.ENTITY_TYPE, Names.ENTITY_TYPE_TEXT);
    elem.setAttribute(Names.DEFINITION_RESULT, getName());
    if (expression != null) {
      elem.setAttribute(Names.DEFINITION_EXPRESSION, expression.getExpression().toString());
    } else {
      // A measure cannot be written out without an expression object.
      throw new IllegalStateException("Measure expression is null.");
    }
    elem.setAttribute(Names.MEASURE_EVAL, EVAL_STRINGS[eval]);
    elem.setAttribute(Names.MEASURE_WATCH, watch ? "true" : "false");
    elem.appendChild(getGraphicsElement(doc));
    
    return elem;
  }
  //}}}

  @Override
  public Definition getCopy(Net newParentNet) {
    // The copy keeps eval and watch and is then nested in the new parent net rather than the
    // original one.
    Measure m = new Measure(this);
    m.nest(newParentNet);
    return m;
  }
}
