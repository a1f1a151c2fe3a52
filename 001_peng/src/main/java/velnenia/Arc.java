/*
 * Common base for an arc between one place and one transition: it holds the owning net, the
 * inscription text with its position, and an ordered list of handle points. An arc is built either
 * from plain values or from a belleMex ArcType read from XML. It is written back through
 * putHandles, getInscriptionXML and the subclass's toXML. The endpoints can be rewired with
 * connectTo, and both the length and the parent net are derived from them.
 */
package velnenia;

import belleMex.ArcType;
import belleMex.ConnectorType;
import belleMex.GraphicsType;
import belleMex.HandleType;
import belleMex.InscriptionType;
import belleMex.Type;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

public abstract class Arc extends NestedNamedEntity
{
    protected Net net;

    protected Place place = null;
    protected Transition transition = null;

    protected String inscriptionStr; // multiplicity
    protected int inscriptionX = -1, inscriptionY = -1;

    /**
     * Handle order is kept as read from XML and is the order that putHandles and getHandlesPos
     * write out; addHandle can prepend or append.
     */
    protected LinkedList<Pos> handles = new LinkedList<Pos>();
    
    /**
     * Mutable pair of integer coordinates for one handle.
     */
    protected static class Pos
    {
        int x;
        int y;
        Pos(int px,int py)
        {
            x=px;
            y=py;
        }
    }

    public Arc(Net net, Place place, Transition transition, String inscriptionStr, String id)
    {
        super(id, "arc_" + id);
        this.net = net;
        this.place = place;
        this.transition = transition;
        
        // A null inscription is stored as the empty string, so arcs built this way never hold a
        // null inscription.
        if(inscriptionStr != null) this.inscriptionStr = inscriptionStr; else this.inscriptionStr = "";
    }

    public Arc(Net net, Place place, Transition transition, ArcType arc)
    {
        super(arc.getId(), "arc_" + arc.getId());
        this.net = net;
        this.place = place;
        this.transition = transition;
        
        // The element must have an inscription with graphics, otherwise a NullPointerException is
        // thrown. Only this constructor sets the inscription position; arcs built from plain
        // values keep -1.
        inscriptionStr = arc.getInscription().getText();
        inscriptionX = arc.getInscription().getGraphics().getX().intValue();
        inscriptionY = arc.getInscription().getGraphics().getY().intValue();

        for(HandleType h : arc.getHandle())
        {
            handles.add(new Pos(h.getGraphics().getX().intValue(),h.getGraphics().getY().intValue()));
        }
    }
    
    public Place getPlace() {return place; }
    
    public Transition getTransition() {return transition; }

    public String getInscriptionStr() { return inscriptionStr; }

    public void setInscriptionStr(String s) { inscriptionStr = s; }

    public String getInscriptionStrDefault1() { return inscriptionStr; }

    public int getHandleCount() { return handles.size(); }
    
    public int[] getHandlesPos()
    {
        // Flattens the handles into x,y pairs: handles (5,6) and (7,8) give {5, 6, 7, 8}, and no
        // handles give an empty array.
        int[] positions=new int[handles.size()*2];
        int i=0;
        
        for(int j=0;j<handles.size();j++)
        {
            positions[i]=handles.get(j).x;
            positions[i+1]=handles.get(j).y;
            i+=2;
        }
        
        return positions;
    }

    public void addHandle(int x, int y, boolean insertbefore)
    {
        if(insertbefore) handles.addFirst(new Pos(x,y));
        else handles.add(new Pos(x,y));
    }

    public void putHandles(List<HandleType> list)
    {
        int idcount = 1;
        for(Pos p : handles)
        {
            GraphicsType gt = new GraphicsType();
            gt.setX(BigInteger.valueOf(p.x));
            gt.setY(BigInteger.valueOf(p.y));
            
            HandleType ht = new HandleType();

            // Handle ids are the arc id plus a 1-based counter, e.g. "A1.1" and "A1.2", which
            // leaves ".0" for the inscription. Handles are appended to the caller's list.
            ht.setId(getId() + "." + (idcount++));
            ht.setGraphics(gt);
            list.add(ht);
        }
    }

    public void connectTo(Transition t)
    {
        transition = t;
    }

    public void connectTo(Place p)
    {
        place = p;
    }

    public void nest(Net netparam)
    {
    }

    public Net getParentNet()
    {
        // The parent net comes from the place, not from the net field, so a place must be
        // connected before this is called.
        return place.getParentNet();
    }

    public abstract ConnectorType toXML();

    public belleMex.InscriptionType getInscriptionXML()
    {
        GraphicsType gra = new GraphicsType();
        gra.setX(BigInteger.valueOf(getInscriptionX()));
        gra.setY(BigInteger.valueOf(getInscriptionY()));
        
        InscriptionType inscription = new InscriptionType();
        inscription.setType(Type.INSCRIPTION_TEXT);
        inscription.setText(inscriptionStr);
        // Uses the ".0" suffix that the handle numbering in putHandles never produces.
        inscription.setId(getId() + ".0");
        inscription.setGraphics(gra);
        
        return inscription;
    }

    protected void checkName(List<Error> errors)
    {
    }

    public abstract String getInscription();
    
    public double getLength()
    {
        // Straight-line distance between the place and transition positions: a place at (0,0) and
        // a transition at (3,4) give 5.
        double xsquare = Math.pow(getPlace().getX()-getTransition().getX(),2);
        double ysquare = Math.pow(getPlace().getY()-getTransition().getY(),2);
        
        return Math.sqrt(xsquare+ysquare);
    }

    public int getInscriptionX()
    {
        return inscriptionX;
    }

    public int getInscriptionY()
    {
        return inscriptionY;
    }
}
