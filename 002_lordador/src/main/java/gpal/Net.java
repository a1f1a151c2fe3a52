/*
 * Holds one level of a hierarchical net in typed lists for places, arcs, transitions, module
 * instances, module pins, definitions, measures and comments. A children list holds every added
 * entity in the order it was added. Loading walks the element children of a net root and
 * dispatches each one by tag to an add method. Arcs resolve their endpoints by id among entities
 * already loaded, so arc elements must come after them. check, prepare and fixEntityIds run over
 * the children, and inline turns substitution transitions and module instances into expanded
 * structure before preparing everything again. Subclasses supply the root-net answer, module and
 * type lookups, the XML file and place construction.
 */
package gpal;

import gpal.errors.DuplicateNameError;
import gpal.errors.NetError;
import gpal.exceptions.XMLException;
import gpal.layout.AutoLayouter;
import gpal.modules.Module;
import gpal.modules.ModuleInstance;
import gpal.modules.ModulePin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Represents a Places/Transitions-Net (or part of it) 
 */
public abstract class Net extends NestedNamedEntity implements Parameterized {
  //{{{ Variables
  
  protected List<Place> places;
  
  protected List<Arc> arcs;
  
  protected List<Transition> transitions;
  
  protected List<ModuleInstance> moduleInstances;
  
  protected List<ModulePin> modulePins;
  
  protected List<Definition> definitions; 

  protected List<Measure> measures;
  
  protected List<Comment> comments;
  
  /**
   * Each add method puts the entity both in its typed list and here, and each remove method takes
   * it out of both; findEntityById, check, prepare and fixEntityIds all go through this list.
   */
  protected List<Entity> children;
  
  /**
   * getNextId post-increments this counter, so the first call returns 0 and the next returns 1.
   */
  protected int idCounter;
  
  //}}}
  
  //{{{ Constructors
  public Net(Element xml) {
    // this() must run first so that the lists exist before loadXml adds to them.
    this();
    loadXml(xml);
  }
  
  public Net() {
    // create lists
    places = new ArrayList<Place>();
    arcs = new ArrayList<Arc>();
    transitions = new ArrayList<Transition>();
    moduleInstances = new ArrayList<ModuleInstance>();
    modulePins = new ArrayList<ModulePin>();
    definitions = new ArrayList<Definition>();
    measures = new ArrayList<Measure>();
    comments = new ArrayList<Comment>();
    
    children = new ArrayList<Entity>();
    
    idCounter = 0;
  }
  //}}}

  //{{{ loadXml() method
  protected void loadXml(Element root) {
    try {
      if(root.getTagName().equals("net")) {
        NodeList nl = root.getChildNodes();
        for (int idx = 0; idx < nl.getLength(); idx++) {
          Node n = nl.item(idx);
          if(n.getNodeType() == Node.ELEMENT_NODE) {
            Element e = (Element) n;
            if(!loadXmlElement(e)) {
              // An unknown element is reported on standard output and skipped, and loading
              // continues with the next element.
              System.out.println("Unknown element <"+e.getNodeName()+">");
            }
          }
        }
      } else {
        // The root element must be named exactly "net".
        throw new XMLException("Missing <net> element in net file");
      }
    } catch(SCPNException ex) {
      throw ex;
    }
  }
  //}}}
  
  //{{{ loadXmlElement() method
  protected boolean loadXmlElement(Element e) {
    String nodeName = e.getNodeName();
    if (nodeName.equals(Names.PLACE_TAGNAME)) {
      // The subclass builds the Place from the element.
      addPlace(e);
    }
    else if (nodeName.equals(Names.TIMEDTRANSITION_TAGNAME)) {
      addTransition(new TimedTransition(e));
    }
    else if (nodeName.equals(Names.IMMEDIATETRANSITION_TAGNAME)) {
      addTransition(new ImmediateTransition(e));
    }
    else if (nodeName.equals(Names.SUBTRANS_TAGNAME)) {
      // A substitution transition is handed this net when it is constructed.
      addTransition(new SubstitutionTransition(this, e));
    }
    else if (nodeName.equals(Names.MEASURE_TAGNAME)) {
      addMeasure(new Measure(e));
    }
    else if (nodeName.equals(Names.DEFINITION_TAGNAME)) {
      addDefinition(new Definition(e));
    }
    else if (nodeName.equals(Names.ARC_TAGNAME)) {
      // Arc endpoints are looked up among entities already added, so an arc listed before its
      // place or transition finds nothing.
      addArc(e);
    }
    else if (nodeName.equals(Names.MODULEINSTANCE_TAGNAME)) {
      addModuleInstance(new ModuleInstance(e));
    }
    else if (nodeName.equals(Names.COMMENT_TAGNAME)) {
      addComment(new Comment(e));
    }
    else if (nodeName.equals(Names.MODULEPIN_TAGNAME)) {
      addModulePin(new ModulePin(e));
    }
    else if (nodeName.equals(Names.LABEL_TAGNAME)) {
      // ignore Labels, since position data is already stored in Entities.
      // labels do not denote semantics.
    }
    else {
      // Returning false makes loadXml report the tag as unknown.
      return false;
    }
    return true;
  }
  //}}}
  
  //{{{ find...-methods
  public Place findPlaceById(String id) {
    for(int idx=0; idx < places.size(); idx++) {
      Place p = places.get(idx);
      // This is a linear scan: with duplicate ids the earliest added place wins, and null means no
      // match. The other find methods behave the same way.
      if(p.getId().equals(id)) return p;
    }
    return null;
  }
  
  public Place findPlaceByName(String placename) {
    for(int idx=0; idx < places.size(); idx++) {
      Place p = places.get(idx);
      if(p.getName().equals(placename)) return p;
    }
    return null;
  }

  public Transition findTransitionById(String id) {
    for(int idx=0; idx < transitions.size(); idx++) {
      Transition t = transitions.get(idx);
      if(t.getId().equals(id)) return t;
    }
    return null;
  }
  
  public Transition findTransitionByName(String transname) {
    for(int idx=0; idx < transitions.size(); idx++) {
      Transition t = transitions.get(idx);
      if(t.getName().equals(transname)) return t;
    }
    return null;
  }

  public ModulePin findModulePinById(String id) {
    for(int idx=0; idx < modulePins.size(); idx++) {
      ModulePin mp = modulePins.get(idx);
      if(mp.getId().equals(id)) return mp;
    }
    return null;
  }
  
  public ModuleInstance findModuleInstanceById(String id) {
    for(int idx=0; idx < moduleInstances.size(); idx++) {
      ModuleInstance mi = moduleInstances.get(idx);
      if(mi.getId().equals(id)) return mi;
    }
    return null;
  }
  
  public ModuleInstance findModuleInstanceByName(String modname) {
    for(int idx=0; idx < moduleInstances.size(); idx++) {
      ModuleInstance mi = moduleInstances.get(idx);
      if(mi.getName().equals(modname)) return mi;
    }
    return null;
  }
  
  public Definition findDefinitionByName(String defname) {
    for(int idx=0; idx < definitions.size(); idx++) {
      Definition def = definitions.get(idx);
      if(def.getName().equals(defname)) return def;
    }
    return null;
  }
  
  public Measure findMeasureByName(String measurename) {
    for(int idx=0; idx < measures.size(); idx++) {
      Measure m = measures.get(idx);
      if(m.getName().equals(measurename)) return m;
    }
    return null;
  }
  
  public Entity findEntityById(String id) {
    // This net's own id is checked first. Then each child runs its own findEntityById, which lets
    // a child search beneath itself.
    if(getId() != null && getId().equals(id)) {
      return this;
    }
    for(int idx=0; idx < children.size(); idx++) {
      Entity e = children.get(idx);
      Entity child = e.findEntityById(id);
      if(child != null) return child;
    }
    return null;
  }
  
  public abstract Module findModuleById(String id);
  
  public abstract Module findModuleByName(String name);
  
  public abstract RecordTokentype findTokentypeByName(String name);
  
  public abstract DataType findDataTypeByName(String name);
  //}}}

  //{{{ iterateChildren() method
  public Iterator<Entity> iterateChildren() {
    return children.iterator();
  }
  //}}}
  
  //{{{ getNextId() method
  public int getNextId() {
    return idCounter++;
  }
  //}}}
  
  //{{{ check() method
  /*
   * Checks internal consistency of all children and reports duplicate names.
   */
  public List<NetError> check() {
    // create list for error messages
    ArrayList<NetError> errors = new ArrayList<NetError>();

    // check children
    HashMap<String, NamedEntity> hash = new HashMap<String, NamedEntity>((int) (children.size() * 1.5));
    for (int idx = 0; idx < children.size(); idx++) {
      Entity e = children.get(idx);
      errors.addAll(e.check());
      if (e instanceof NamedEntity) {
        NamedEntity ne = (NamedEntity) e;
        // Only entities that need unique names are compared. The first one with a name is kept in
        // the map, and each later one with that name gets an error naming both. For example, three
        // places named "p" give two errors, both pointing at the first place.
        if (ne.needsUniqueName()) {
          if (hash.get(ne.getName()) != null) {
            errors.add(new DuplicateNameError(this, ne, hash.get(ne.getName())));
          }
          else {
            hash.put(ne.getName(), ne);
          }
        }
      }
    }

    return errors;
  }
  //}}}

  //{{{ addPlace() method
  public void addPlace(Place place) {
    places.add(place);
    children.add(place);
    place.nest(this);
  }
  //}}}

  //{{{ removePlace() method
  public void removePlace(Place place)
  {
    // The removed place keeps its parent net reference.
    places.remove(place);
    children.remove(place);
  }
  //}}}

  //{{{ addTransition() method
  public void addTransition(Transition trans) {
    transitions.add(trans);
    children.add(trans);
    trans.nest(this);
  }
  //}}}

  //{{{ addArc() method
  public void addArc(Arc arc) {
    arcs.add(arc);
    // Unlike the other add methods, this does not call nest; the arc built in addArc(Element)
    // receives the net through its constructor instead.
    children.add(arc);
  }
  //}}}

  //{{{ addModuleInstance() method
  public void addModuleInstance(ModuleInstance modInst) {
    moduleInstances.add(modInst);
    children.add(modInst);
    modInst.nest(this);
  }
  //}}}

  //{{{ removeModuleInstance() method
  public void removeModuleInstance(ModuleInstance modInst)
  {
    moduleInstances.remove(modInst);
    children.remove(modInst);
  }
  //}}}

  //{{{ addModulePin() method
  public void addModulePin(ModulePin modPin) {
    modulePins.add(modPin);
    children.add(modPin);
    modPin.nest(this);
  }
  //}}}

  //{{{ removeModulePin() method
  public void removeModulePin(ModulePin pin)
  {
    modulePins.remove(pin);
    children.remove(pin);
  }
  //}}}

  //{{{ addDefinition() method
  public void addDefinition(Definition definition) {
    definitions.add(definition);
    children.add(definition);
    definition.nest(this);
  }
  //}}}

  //{{{ addComment() method
  public void addComment(Comment comment) {
    comments.add(comment);
    children.add(comment);
    comment.nest(this);
  }
  //}}}

  //{{{ addMeasure() method
  public void addMeasure(Measure measure) {
    measures.add(measure);
    children.add(measure);
    measure.nest(this);
  }
  //}}}

  //{{{ prepare() method
  public void prepare() {
    Iterator<Entity> it = iterateChildren();
    while(it.hasNext()) {
      Entity e = it.next();
      e.prepare();
    }
  }
  //}}}
  
  //{{{ iteratePlaces() method
  public Iterator<Place> iteratePlaces() {
    return places.iterator();
  }
  //}}}
  
  //{{{ iterateTransitions() method
  public Iterator<Transition> iterateTransitions() {
    return transitions.iterator();
  }
  //}}}
  
  //{{{ iterateArcs() method
  public Iterator<Arc> iterateArcs() {
    return arcs.iterator();
  }
  //}}}
  
  //{{{ getArcs() method
  public Arc[] getArcs() {
    // Returns a snapshot array; later changes to the net do not affect it.
    return arcs.toArray(new Arc[arcs.size()]);
  }
  //}}}
  
  //{{{ iterateModuleInstances() method
  public Iterator<ModuleInstance> iterateModuleInstances() {
    return moduleInstances.iterator();
  }
  //}}}
  
  //{{{ iterateModulePins() method
  public Iterator<ModulePin> iterateModulePins() {
    return modulePins.iterator();
  }
  //}}}
  
  //{{{ iterateDefinitions() method
  public Iterator<Definition> iterateDefinitions() {
    return definitions.iterator();
  }
  //}}}
  
  //{{{ iterateMeasures() method
  public Iterator<Measure> iterateMeasures() {
    return measures.iterator();
  }
  //}}}
  
  //{{{ iterateComments() method
  public Iterator<Comment> iterateComments() {
    return comments.iterator();
  }
  //}}}
  
  //{{{ iteratePlaceableEntities() method
  /**
   * Returns an iterator over all Entities that can be placed on the
   * canvas (all places and transitions).
   */
  public Iterator<Entity> iteratePlaceableEntities() {
    // A new list is built on each call with places before transitions, so the net can be changed
    // while the iterator is in use.
    List<Entity> interestingElems = new ArrayList<Entity>(places.size()+transitions.size());
    interestingElems.addAll(places);
    interestingElems.addAll(transitions);
    return interestingElems.iterator();
  }
  //}}}
  
  //{{{ getPlaceableEntities() method
  public Entity[] getPlaceableEntities() {
    List<Entity> list = new ArrayList<Entity>(places.size()+transitions.size());
    list.addAll(places);
    list.addAll(transitions);
    return list.toArray(new Entity[list.size()]);    
  }
  //}}}

  //{{{ getXmlFile() method
  public abstract File getXmlFile();
  //}}}
  
  //{{{ addArc() method
  protected boolean addArc(Element element) {
    // determine from and to nodes
    String fromNode = element.getAttribute(Names.ARC_FROMNODE);
    String toNode = element.getAttribute(Names.ARC_TONODE);

    // Each id is looked up among places, transitions, pins and instances. The order of the checks
    // below decides which pairing is used.
    Place fromPlace = findPlaceById(fromNode);
    Place toPlace = findPlaceById(toNode);
    Transition fromTransition = findTransitionById(fromNode);
    Transition toTransition = findTransitionById(toNode);
    ModulePin fromModulePin = findModulePinById(fromNode);
    ModulePin toModulePin = findModulePinById(toNode);
    ModuleInstance fromModuleInstance = findModuleInstanceById(fromNode);
    ModuleInstance toModuleInstance = findModuleInstanceById(toNode);

    // A place-to-transition arc becomes an InputArc, registered on the net, in the place's output
    // arcs and in the transition's input arcs. The next three cases mirror this for the other
    // place, transition and pin pairings.
    if (fromPlace != null && toTransition != null) {
      InputArc ia = new InputArc(this, fromPlace, toTransition, element);
      addArc(ia);
      fromPlace.addOutputArc(ia);
      toTransition.addInputArc(ia);
      return true;
    }
    if (fromTransition != null && toPlace != null) {
      OutputArc oa = new OutputArc(this, fromTransition, toPlace, element);
      addArc(oa);
      fromTransition.addOutputArc(oa);
      toPlace.addInputArc(oa);
      return true;
    }
    if (fromPlace != null && toModulePin != null) {
      InputArc ia = new InputArc(this, fromPlace, toModulePin, element);
      addArc(ia);
      fromPlace.addOutputArc(ia);
      toModulePin.addInputArc(ia);
      return true;
    }
    if (fromModulePin != null && toPlace != null) {
      OutputArc oa = new OutputArc(this, fromModulePin, toPlace, element);
      addArc(oa);
      fromModulePin.addOutputArc(oa);
      toPlace.addInputArc(oa);
      return true;
    }
    // A pin-to-instance link creates no arc object; instead the pin is bound to the instance as an
    // input pin. The next case does the same for output pins.
    if (fromModulePin != null && toModuleInstance != null) {
      fromModulePin.setModuleInstance(toModuleInstance);
      toModuleInstance.addInputPin(fromModulePin);
      return true;
    }
    if (fromModuleInstance != null && toModulePin != null) {
      toModulePin.setModuleInstance(fromModuleInstance);
      fromModuleInstance.addOutputPin(toModulePin);
      return true;
    }
    // Reached for unsupported pairings, such as place to place, or when an id matches nothing.
    return false;
  }
  //}}}
  
  //{{{ addPlace(Element) method
  /*
   * Parses the XML-structure to create a Place. The Place is added to
   * the respective list of places.
   */
  protected abstract void addPlace(Element element);
  //}}}
  
  //{{{ inline() method
  /**
   * Inlines substitution transitions and sets based on module instances.
   */
  public void inline() {
    // inline substitution transitions
    Iterator<Transition> it = iterateTransitions();
    while(it.hasNext()) {
      Transition t = it.next();
      if(t instanceof SubstitutionTransition) {
        SubstitutionTransition st = (SubstitutionTransition) t;
        st.inline();
      }
    }
    // create and inline set substitution transitions.
    Iterator<ModuleInstance> it1 = iterateModuleInstances();
    while(it1.hasNext()) {
      ModuleInstance modInst = it1.next();
      // Instances without a module are not converted, but they are still removed further down.
      if(modInst.getModule() != null) {
        SubstitutionTransition subTrans = modInst.toSubstitutionTransition();
        Replication repl = subTrans.getFirstReplication();
        
        // Adding the transition nests it in this net before its arcs are rewired to it.
        addTransition(subTrans);
        
        // make slave-master-connections and replace modulePins by arcs
        Iterator<ModulePin> inpIt = modInst.iterateInputPins();
        while(inpIt.hasNext()) {
          ModulePin pin = inpIt.next();
          InputArc arc = pin.getInputArc();
          if(arc != null) {
            // The slave place in the first replication is matched by the pin's name. Its master
            // becomes the place at the far end of the arc, and the arc is then moved from the pin
            // to the new substitution transition.
            SlavePlaceImpl slave = repl.getSlavePlaceByName(pin.getName());
            slave.setMaster(arc.getPlace());
            
            arc.connectTo(subTrans);
            subTrans.addInputArc(arc);
          }
        }
        Iterator<ModulePin> outpIt = modInst.iterateOutputPins();
        while(outpIt.hasNext()) {
          ModulePin pin = outpIt.next();
          OutputArc arc = pin.getOutputArc();
          if(arc != null) {
            SlavePlaceImpl slave = repl.getSlavePlaceByName(pin.getName());
            slave.setMaster(arc.getPlace());
            
            arc.connectTo(subTrans);
            subTrans.addOutputArc(arc);
          }
        }
      }
    }
    // After conversion, every module instance and pin is dropped, whether or not it was converted.
    removeAllModuleInstances();
    
    // refresh and prepare expressions
    Iterator<Entity> it2 = iterateChildren();
    while(it2.hasNext()) {
      Entity e = it2.next();
      // Each child is prepared, its expressions are refreshed, and it is prepared again, so the
      // second prepare works on the refreshed expressions.
      e.prepare();
      e.refreshExpressions();
      e.prepare();
    }
  }
  //}}}
  
  protected void removeAllModuleInstances() {
    // Indices run from the end because each removal shifts later elements down; this way the
    // indices not yet visited stay valid.
    for(int idx=moduleInstances.size()-1; idx >= 0; idx--) {
      removeModuleInstance(moduleInstances.get(idx));
    }
    for(int idx=modulePins.size()-1; idx >= 0; idx--) {
      removeModulePin(modulePins.get(idx));
    }
  }
  
  public void fixEntityIds() {
    Iterator<Entity> it = iterateChildren();
    while(it.hasNext()) {
      Entity e = it.next();
       // Ids come from SCPNet's generator, not from this net's idCounter. Substitution transitions
       // then renumber their own contents in the loop below.
       e.setId(SCPNet.getNewId());
    }
    Iterator<Transition> it2 = iterateTransitions();
    while(it2.hasNext()) {
      Transition t = it2.next();
      if(t instanceof SubstitutionTransition) {
        SubstitutionTransition st = (SubstitutionTransition) t;
        st.fixEntityIds();
      }
    }
  }
  
  public void updateXmlElement() {
    throw new UnsupportedOperationException();
  }

  public abstract boolean isRootNet();
  
  //{{{ layout() method
  public void layout() {
    // Layout is delegated entirely to an AutoLayouter built for this net.
    AutoLayouter al = new AutoLayouter(this);
    al.run();
  }
  //}}}
}
