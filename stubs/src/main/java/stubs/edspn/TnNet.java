// Stand-in: part of a plain replacement for the eDSPN solver programs, which are a host outside
// this project (run by the scripts under stubs/home/EDSPN). See the class comment below.
package stubs.edspn;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import veldevan.Token;
import veldevan.TokenReader;

/**
 * Stand-in for the eDSPN solvers' net reader: the net of a .TN file as drabelix.ExportTN writes
 * it (places, marking and delay parameters, transitions with their input, output and inhibitor
 * arcs, marking dependent expressions, measures), with the enabling and firing rules the solver
 * stand-ins share. Immediate transitions have priority over timed ones; among immediate ones only
 * those of the highest priority are enabled.
 */
public class TnNet implements Expr.Names {

    public static final int EXP = 0, IM = 1, DET = 2, GEN = 3;

    public static class Arc {
        public int place;
        public Expr mult;
        public String multText;
    }

    public static class Transition {
        public String name, delayText;
        public int kind, priority;
        public boolean infiniteServer;
        public Expr delay, function;
        public List<Arc> in = new ArrayList<Arc>(), out = new ArrayList<Arc>(), inh = new ArrayList<Arc>();
    }

    public List<String> places = new ArrayList<String>();
    public List<String> initialText = new ArrayList<String>();
    public int[] initial;
    public List<Transition> transitions = new ArrayList<Transition>();
    public List<String> measureNames = new ArrayList<String>();
    public List<Expr> measures = new ArrayList<Expr>();
    private Map<String, String> parameterText = new HashMap<String, String>();
    private Map<String, Expr> parameters = new HashMap<String, Expr>();

    public static TnNet read(String fileName) throws IOException, TokenReader.TokenException {
        TnNet net = new TnNet();
        TokenReader r = new TokenReader(new FileReader(fileName));
        Map<String, String> expr = new HashMap<String, String>();
        List<String[]> cards = new ArrayList<String[]>();
        List<String> measureText = new ArrayList<String>();
        while (r.hasNext()) {
            Token t = r.next();
            if (t.is("MARKPAR") || t.is("DELAYPAR")) {
                String name = r.next().get();
                net.parameterText.put(name, r.next().get());
                r.next(); r.next();
            } else if (t.is("PLACE")) {
                net.places.add(r.next().get());
                net.initialText.add(r.next().get());
                for (int i = 0; i < 4; i++) r.next();
            } else if (t.is("TRANSITION")) {
                Transition tr = readTransition(r);
                readArcs(r, net, tr);
                net.transitions.add(tr);
            } else if (t.is("DELAYPAR_DEF")) {
                net.parameterText.put(r.next().get(), r.readExpression());
            } else if (t.is("EXP_DELAY") || t.is("DET_DELAY") || t.is("GEN_DELAY") || t.is("WEIGHT") || t.is("FUNCTION")) {
                String name = r.next().get();
                expr.put((t.is("FUNCTION") ? "F " : "D ") + name, r.readExpression());
            } else if (t.is("CARDINALITY")) {
                cards.add(new String[] { r.next().get(), r.next().get(), r.next().get(), r.readExpression() });
            } else if (t.is("MEASURE")) {
                net.measureNames.add(r.next().get());
                measureText.add(r.readExpression());
            } else {
                throw t.error();
            }
        }
        net.initial = new int[net.places.size()];
        for (int i = 0; i < net.initial.length; i++)
            net.initial[i] = (int) Expr.parse(net.initialText.get(i), net).eval(new int[net.initial.length]);
        for (Transition tr : net.transitions) {
            String d = expr.containsKey("D " + tr.name) ? expr.get("D " + tr.name) : tr.delayText;
            tr.delay = Expr.parse(d, net);
            if (expr.containsKey("F " + tr.name)) tr.function = Expr.parse(expr.get("F " + tr.name), net);
            for (List<Arc> arcs : List.of(tr.in, tr.out, tr.inh))
                for (Arc a : arcs) if (!a.multText.equals("<MD>")) a.mult = Expr.parse(a.multText, net);
        }
        for (String[] c : cards) {
            Transition tr = net.transition(c[1]);
            int p = net.place(c[2]);
            List<Arc> arcs = tr == null ? null : c[0].equals("INPARC") ? tr.in : c[0].equals("OUTPARC") ? tr.out : tr.inh;
            if (arcs != null) for (Arc a : arcs) if (a.place == p) a.mult = Expr.parse(c[3], net);
        }
        for (Transition tr : net.transitions)
            for (List<Arc> arcs : List.of(tr.in, tr.out, tr.inh))
                for (Arc a : arcs) if (a.mult == null) throw new IllegalArgumentException("no cardinality for the arc between " + tr.name + " and " + net.places.get(a.place));
        for (String m : measureText) net.measures.add(Expr.parse(m, net));
        return net;
    }

    private static Transition readTransition(TokenReader r) throws TokenReader.TokenException {
        Transition tr = new Transition();
        tr.name = r.next().get();
        // a delay written with blanks spans several tokens up to the enabling dependence
        StringBuilder delay = new StringBuilder(r.next().get());
        while (!r.lookAhead(0).is("SS") && !r.lookAhead(0).is("IS")) delay.append(' ').append(r.next().get());
        tr.delayText = delay.toString();
        tr.infiniteServer = r.next().is("IS");
        String kind = r.next().get();
        tr.kind = kind.equals("IM") ? IM : kind.equals("DET") ? DET : kind.equals("GEN") ? GEN : EXP;
        r.next();
        tr.priority = r.next().getInt();
        r.next();
        if (!r.lookAhead(6).is("INPARCS")) { r.next(); r.next(); r.next(); }
        for (int i = 0; i < 6; i++) r.next();
        return tr;
    }

    /** Reads the INPARCS, OUTPARCS and INHARCS sections after a TRANSITION line. */
    private static void readArcs(TokenReader r, TnNet net, Transition tr) throws TokenReader.TokenException {
        String[] sections = { "INPARCS", "OUTPARCS", "INHARCS" };
        List<List<Arc>> lists = List.of(tr.in, tr.out, tr.inh);
        for (int s = 0; s < 3; s++) {
            r.next().check(sections[s]);
            for (int n = r.next().getInt(); n > 0; n--) {
                Arc a = new Arc();
                a.multText = r.next().get();
                String place = r.next().get();
                a.place = net.place(place);
                if (a.place < 0) throw new IllegalArgumentException("arc of " + tr.name + " to unknown place " + place);
                for (int h = r.next().getInt(); h > 0; h--) { r.next(); r.next(); }
                lists.get(s).add(a);
            }
        }
    }

    public int place(String name) { return places.indexOf(name); }

    public Expr parameter(String name) {
        if (!parameterText.containsKey(name)) return null;
        Expr e = parameters.get(name);
        if (e == null) {
            parameters.put(name, Expr.constant(0));
            e = Expr.parse(parameterText.get(name), this);
            parameters.put(name, e);
        }
        return e;
    }

    public Transition transition(String name) {
        for (Transition t : transitions) if (t.name.equals(name)) return t;
        return null;
    }

    /** Arcs, inhibitor arcs, multiplicities and enabling function; priorities not applied. */
    public boolean concession(int[] m, Transition t) {
        for (Arc a : t.in) if (m[a.place] < a.mult.eval(m)) return false;
        for (Arc a : t.inh) if (m[a.place] >= a.mult.eval(m)) return false;
        return t.function == null || t.function.eval(m) != 0;
    }

    /** The enabled transitions: the immediate ones of highest priority, else the timed ones. */
    public List<Transition> enabled(int[] m) {
        List<Transition> im = new ArrayList<Transition>(), timed = new ArrayList<Transition>();
        int best = Integer.MIN_VALUE;
        for (Transition t : transitions) {
            if (!concession(m, t)) continue;
            if (t.kind != IM) { timed.add(t); continue; }
            if (t.priority > best) { im.clear(); best = t.priority; }
            if (t.priority == best) im.add(t);
        }
        return im.isEmpty() ? timed : im;
    }

    public int[] fire(int[] m, Transition t) {
        int[] n = m.clone();
        for (Arc a : t.in) n[a.place] -= (int) a.mult.eval(m);
        for (Arc a : t.out) n[a.place] += (int) a.mult.eval(m);
        return n;
    }

    /** Firing rate of a timed transition (1 / mean delay, times the enabling degree for IS). */
    public double rate(int[] m, Transition t) {
        double r = 1.0 / t.delay.eval(m);
        if (t.infiniteServer && !t.in.isEmpty()) {
            int degree = Integer.MAX_VALUE;
            for (Arc a : t.in) degree = Math.min(degree, (int) (m[a.place] / Math.max(1, a.mult.eval(m))));
            r *= degree;
        }
        return r;
    }

    public String marking(int[] m) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < m.length; i++) b.append(i > 0 ? " " : "").append(places.get(i)).append('=').append(m[i]);
        return b.toString();
    }
}
