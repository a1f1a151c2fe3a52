package gpal;

import gpal.errors.NetError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A RecordTokentype consists of a list of Tokentype Attributes with names and
 * types.
 */
public class RecordTokentype extends NestedNamedEntity implements Tokentype 
{
    private List<Attribute> attributes = new ArrayList<Attribute>();
    
    private Attribute[] attributeArray = null;
    
    private Element element = null;
    
    /**
     * Shared instance of the NullRecordTokentype subclass.
     */
    public static final RecordTokentype NULL = new NullRecordTokentype();
    
    /**
     * Creates a new RecordTokentype
     * 
     * @param name the name of the RecordTokentype
     */
    public RecordTokentype(String name)
    {
        // A fresh id comes from SCPNet; the XML constructor uses the name as the id.
        super(SCPNet.getNewId(),name);
    }
    
    /**
     * Creates a new RecordTokentype from XML.
     *
     * @param element the Element containing the relevant XML
     */
    public RecordTokentype(Element element)
    {
        // Both id and name come from the name attribute. The element is kept so updateXmlElement
        // can rewrite it.
        super(element.getAttribute("name"),element.getAttribute("name"));
        this.element = element;
        
        // read all the Attributes in this record tokentype
        NodeList nl = element.getElementsByTagName("attribute");
        // Collects every attribute element below this one, in document order.
        for (int idx = 0; idx < nl.getLength();idx++)
        {
            Element e = (Element)nl.item(idx);
            // Attribute types start as placeholders named by the dataType attribute.
            addAttribute(new Attribute(this,e.getAttribute("name"),
                    new DummyAttributeType(e.getAttribute("dataType"))));
        }
        // Takes the first graphics element. toXML writes graphics before any attribute.
        setPos((Element)element.getElementsByTagName("graphics").item(0));
    }
    
    public String getDisplayTitle()
    {
        return "Tokentype \"" + name + "\"";
    }
    
    /**
     * Registers another Attribute with this RecordTokentype.
     * 
     * @param attr the Attribute to register
     */
    public void addAttribute(Attribute attr)
    {
        attributes.add(attr);
        // Drops the cached array so getAttributes rebuilds it.
        attributeArray = null;
    }

    /**
     * Removes an Attribute from this RecordTokentype.
     * 
     * @param index the index of the Attribute to remove
     */
    public void removeAttribute(int index)
    {
        attributes.remove(index);
        attributeArray = null;
    }
    
    /**
     * Searches for an Attribute with the given name and returns the first
     * Attribute with the given name. If no Attribute with the given name
     * is found null is returned.
     * 
     * @param attrname the name of the Attribute
     * @return the Attribute or null
     */
    public Attribute findAttributeByName(String attrname)
    {
        for (int idx = 0; idx < attributes.size();idx++)
        {
            Attribute attr = attributes.get(idx);
            if (attr.getName().equals(attrname))
                return attr;
        }
        
        return null;
    }
    
    public Iterator<Attribute> iterateAttributes()
    {
        return attributes.iterator();
    }
    
    /**
     * Returns an array of Attributes of this RecordTokentype.
     * 
     * @return the array of Attributes
     */
    public Attribute[] getAttributes()
    {
        // The same array is returned until the list changes, so callers must not alter it.
        if (attributeArray == null)
            attributeArray = attributes.toArray(new Attribute[attributes.size()]);
        
        return attributeArray;
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("RecordTokentype[");
        buf.append("name: ").append(getName());
        buf.append("; attributes={");
        for (Iterator<Attribute> it = iterateAttributes();it.hasNext();)
        {
            Attribute attr = it.next();
            buf.append(attr.getType().getName()).append(" ").append(attr.getName());
                
            if (it.hasNext())
                buf.append(", ");
        }
        buf.append("}]");

        return buf.toString();        
    }
    
    public void prepare()
    {
        super.prepare();

        for (int idx = 0; idx < attributes.size();idx++)
        {
            Attribute attr = attributes.get(idx);
            // Each attribute is nested into this tokentype's net before it prepares.
            attr.nest(parentNet);
            attr.prepare();
        }
    }
    
    public List<NetError> check()
    {
        List<NetError> errors = super.check();

        for (Iterator<Attribute> it = iterateAttributes(); it.hasNext();)
        {
            Attribute attr = it.next();
            errors.addAll(attr.check());
        }

        return errors;
    }
    
    /**
     * This should not be called by the user!
     */
    public void updateXmlElement()
    {
        // Only instances built from XML hold an element to update.
        if (element == null)
            throw new IllegalStateException("RecordTokentype.updateXmlElement while element==null. Do not do that!");
        
        // remove all old <attribute> elements
        NodeList nl = element.getElementsByTagName("attribute");
        // The NodeList is live, so removing from the end keeps the indices of the remaining items
        // valid. removeChild requires each match to be a direct child.
        for (int idx = nl.getLength() - 1; idx >= 0; idx--)
        {
            element.removeChild(nl.item(idx));
        }
        
        Document doc = element.getOwnerDocument();
        // add attribute elements according to our Attribute list
        for (Iterator<Attribute> it = iterateAttributes(); it.hasNext();)
        {
            Attribute attr = it.next();
            Element attrElem = doc.createElement("attribute");
            attrElem.setAttribute("name",attr.getName());
            attrElem.setAttribute("dataType",attr.getType().getName());
            // New attribute elements go after any remaining children, such as graphics.
            element.appendChild(attrElem);
        }
    }
    
    public Element toXML(Document doc)
    {
        Element typeElem = doc.createElement("recordTokentype");
        setEntityAttributes(typeElem);
        typeElem.setAttribute("name",name);
        typeElem.setAttribute("type","text");
        // Graphics comes first so the XML constructor's first-graphics lookup finds it.
        typeElem.appendChild(getGraphicsElement(doc));
        for (Iterator<Attribute> it = iterateAttributes(); it.hasNext();)
        {
            Attribute attr = it.next();
            Element attrElem = doc.createElement("attribute");
            attrElem.setAttribute("name",attr.getName());
            attrElem.setAttribute("dataType",attr.getType().getName());
            typeElem.appendChild(attrElem);
        }
        
        return typeElem;
    }
    
    public boolean equals(DataType other)
    {
        // Tokentypes compare by name only.
        return getName().equals(other.getName());
    }

    public boolean canCastTo(DataType other)
    {
        // A record casts only to a type of the same name or to the opaque void type.
        if (equals(other) || other.equals(OpaqueType.VOID))
            return true;

        return false;
    }

    public RecordTokentype[] getReferencedRecordTokentypes()
    {
        // The set drops repeats. For example, two attributes of the same tokentype give one entry.
        // The order of the result is not defined.
        HashSet<RecordTokentype> set = new HashSet<RecordTokentype>(attributes.size());
        for (int idx = 0; idx < attributes.size();idx++)
        {
            Attribute attr = attributes.get(idx);
            DataType type = attr.getType();
            if (type instanceof TokentypeAttributeType)
            {
                set.add(((TokentypeAttributeType)type).getTokentype());
            }
        }

        RecordTokentype[] arr = new RecordTokentype[set.size()];
        int idx = 0;
        // idx advances in the loop update, in step with the iterator.
        for (Iterator<RecordTokentype> it = set.iterator(); it.hasNext(); idx++)
            arr[idx] = it.next();
        return arr;
    }

    public String getDefaultConstructor()
    {
        return "()";
    }
    
    public String getSqlType()
    {
        // Same SQL type as OpaqueType.
        return "SQL_C_ULONG";
    }

    public String getCppTypename()
    {
        // The C++ type name is the tokentype's own name.
        return getName();
    }
}
