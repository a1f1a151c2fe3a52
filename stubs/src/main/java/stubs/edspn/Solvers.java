// Stand-in: part of a plain replacement for the eDSPN solver programs, which are a host outside
// this project (run by the scripts under stubs/home/EDSPN). See the class comment below.
package stubs.edspn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the eDSPN solver programs the scripts under EDSPN/ start (structure check, state
 * space estimation, traps, siphons, stationary and transient analysis, standard, fast and
 * transient simulation, token game). Started by those scripts in the model folder as
 * "java stubs.edspn.Solvers job net options"; reads net.TN, writes its output lines and
 * net.dir/net.RESULTS in the forms the editor parses. Options it cannot use are refused with a
 * line starting "ERROR" and exit code 2.
 */
public class Solvers {

    static PrintWriter log = new PrintWriter(System.out, true);

    static class Refused extends RuntimeException {
        Refused(String m) { super(m); }
    }

    public static void main(String[] args) {
        System.exit(run(args));
    }

    public static int run(String[] args) {
        try {
            String job = args[0], name = args[1];
            List<String> opts = new ArrayList<String>(Arrays.asList(args).subList(2, args.length));
            TnNet net = TnNet.read(name + ".TN");
            log.println("Net " + name + ": " + net.places.size() + " places, " + net.transitions.size() + " transitions, " + net.measures.size() + " measures");
            if (job.equals("structure")) structure(net);
            else if (job.equals("estimse")) estimate(net);
            else if (job.equals("traps")) sets(net, true);
            else if (job.equals("siphons")) sets(net, false);
            else if (job.equals("solve")) solve(net, name, opts);
            else if (job.equals("transsolve")) transSolve(net, name, opts);
            else if (job.equals("simulate") || job.equals("fastsim") || job.equals("transsim")) simulate(job, net, name, opts);
            else if (job.equals("tokengame")) TokenGameServer.serve(net, port("TOKENGAME PORT", 1600), log);
            else throw new Refused("unknown job " + job);
            return 0;
        } catch (Refused e) {
            log.println("ERROR: " + e.getMessage());
            return 2;
        } catch (Exception e) {
            log.println("ERROR: " + e);
            return 1;
        }
    }

    static double num(String s, String what) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            throw new Refused(what + " must be a number, got '" + s + "'");
        }
    }

    static String value(List<String> opts, String flag, String dflt) {
        int i = opts.indexOf(flag);
        if (i < 0) return dflt;
        if (i + 1 >= opts.size()) throw new Refused("option " + flag + " needs a value");
        return opts.get(i + 1);
    }

    /** Port from $TNETHOME/config/edspn_sim.cfg, as the editor reads it. */
    static int port(String key, int dflt) {
        String home = System.getenv("TNETHOME").split(File.pathSeparator)[0];
        int port = dflt;
        try (BufferedReader r = new BufferedReader(new FileReader(new File(home, "config/edspn_sim.cfg")))) {
            for (String s; (s = r.readLine()) != null; )
                if (s.startsWith(key)) port = Integer.parseInt(s.substring(key.length()).trim());
        } catch (IOException e) {
            log.println("config/edspn_sim.cfg not read, port " + dflt);
        }
        return port;
    }

    static File results(String name) {
        File dir = new File(name + ".dir");
        dir.mkdirs();
        return new File(dir, name + ".RESULTS");
    }

    static void structure(TnNet net) {
        boolean[] used = new boolean[net.places.size()];
        for (TnNet.Transition t : net.transitions) {
            if (t.in.isEmpty() && t.inh.isEmpty() && t.function == null) log.println("Warning: transition " + t.name + " has no input place and is always enabled");
            if (t.in.isEmpty() && t.out.isEmpty() && t.inh.isEmpty()) log.println("Warning: transition " + t.name + " is not connected");
            for (List<TnNet.Arc> arcs : List.of(t.in, t.out, t.inh)) for (TnNet.Arc a : arcs) used[a.place] = true;
        }
        for (int p = 0; p < used.length; p++) if (!used[p]) log.println("Warning: place " + net.places.get(p) + " is not connected");
        for (int i = 0; i < net.places.size(); i++)
            if (net.places.indexOf(net.places.get(i)) != i) throw new Refused("place name " + net.places.get(i) + " is used twice");
        int[][] c = new int[net.places.size()][net.transitions.size()];
        for (int t = 0; t < c[0].length; t++) {
            TnNet.Transition tr = net.transitions.get(t);
            for (TnNet.Arc a : tr.in) c[a.place][t] -= (int) a.mult.eval(net.initial);
            for (TnNet.Arc a : tr.out) c[a.place][t] += (int) a.mult.eval(net.initial);
        }
        List<int[]> pinv = invariants(c);
        boolean[] covered = new boolean[c.length];
        for (int[] y : pinv) {
            log.println("P-invariant: " + support(y, net.places));
            for (int p = 0; p < y.length; p++) if (y[p] > 0) covered[p] = true;
        }
        int[][] ct = new int[c.length == 0 ? 0 : c[0].length][c.length];
        for (int p = 0; p < c.length; p++) for (int t = 0; t < ct.length; t++) ct[t][p] = c[p][t];
        List<String> names = new ArrayList<String>();
        for (TnNet.Transition t : net.transitions) names.add(t.name);
        for (int[] x : invariants(ct)) log.println("T-invariant: " + support(x, names));
        boolean all = true;
        for (boolean b : covered) all &= b;
        log.println(all ? "The net is covered by P-invariants and therefore bounded." : "The net is not covered by P-invariants.");
    }

    static String support(int[] v, List<String> names) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < v.length; i++)
            if (v[i] != 0) b.append(b.length() > 0 ? " + " : "").append(v[i] == 1 ? "" : v[i] + "*").append(names.get(i));
        return b.toString();
    }

    /** Minimal semi-positive solutions y of y C = 0 (Farkas' algorithm). */
    static List<int[]> invariants(int[][] c) {
        int n = c.length, m = n == 0 ? 0 : c[0].length;
        List<int[]> rows = new ArrayList<int[]>();
        for (int i = 0; i < n; i++) {
            int[] r = new int[m + n];
            System.arraycopy(c[i], 0, r, 0, m);
            r[m + i] = 1;
            rows.add(r);
        }
        for (int j = 0; j < m; j++) {
            List<int[]> next = new ArrayList<int[]>();
            for (int[] r : rows) if (r[j] == 0) next.add(r);
            for (int[] a : rows) for (int[] b : rows)
                if (a[j] > 0 && b[j] < 0) {
                    int[] r = new int[m + n];
                    int g = 0;
                    for (int k = 0; k < r.length; k++) { r[k] = -b[j] * a[k] + a[j] * b[k]; g = gcd(g, Math.abs(r[k])); }
                    for (int k = 0; k < r.length && g > 1; k++) r[k] /= g;
                    next.add(r);
                }
            rows = new ArrayList<int[]>();
            for (int[] r : next) if (!hasSmallerSupport(r, next, m) && rows.stream().noneMatch(x -> Arrays.equals(x, r))) rows.add(r);
            if (rows.size() > 5000) break;
        }
        List<int[]> result = new ArrayList<int[]>();
        for (int[] r : rows) result.add(Arrays.copyOfRange(r, m, m + n));
        return result;
    }

    static boolean hasSmallerSupport(int[] r, List<int[]> all, int m) {
        for (int[] o : all) {
            if (o == r) continue;
            boolean sub = true, smaller = false;
            for (int k = m; k < r.length; k++) {
                if (o[k] != 0 && r[k] == 0) sub = false;
                if (o[k] == 0 && r[k] != 0) smaller = true;
            }
            if (sub && smaller) return true;
        }
        return false;
    }

    static int gcd(int a, int b) { return b == 0 ? a : gcd(b, a % b); }

    static void estimate(TnNet net) {
        int limit = 100000;
        try {
            StateSpace s = new StateSpace(net, limit);
            log.println("Tangible markings: " + s.states.size());
            log.println("Vanishing markings: " + s.vanishingCount);
            int dead = 0;
            for (int[] m : s.states) if (net.enabled(m).isEmpty()) dead++;
            log.println("Dead markings: " + dead);
        } catch (IllegalStateException e) {
            log.println("Estimated state space: " + e.getMessage() + " (possibly unbounded)");
        }
    }

    /** Minimal traps (every transition taking from the set puts back into it) or siphons (the reverse). */
    static void sets(TnNet net, boolean traps) {
        int n = net.places.size();
        if (n > 20) throw new Refused("the stand-in enumerates at most 20 places, the net has " + n);
        List<Integer> found = new ArrayList<Integer>();
        for (int size = 1; size <= n; size++)
            for (int s = 1; s < (1 << n); s++) {
                if (Integer.bitCount(s) != size) continue;
                boolean minimal = true;
                for (int f : found) if ((f & s) == f) minimal = false;
                if (minimal && closed(net, s, traps)) found.add(s);
            }
        log.println((traps ? "Minimal traps: " : "Minimal siphons: ") + found.size());
        for (int s : found) {
            StringBuilder b = new StringBuilder("{");
            int tokens = 0;
            for (int p = 0; p < n; p++) if ((s & (1 << p)) != 0) { b.append(b.length() > 1 ? ", " : "").append(net.places.get(p)); tokens += net.initial[p]; }
            log.println(b + "}" + (tokens > 0 ? "  initially marked" : "  initially empty"));
        }
    }

    static boolean closed(TnNet net, int s, boolean traps) {
        for (TnNet.Transition t : net.transitions) {
            boolean from = false, to = false;
            for (TnNet.Arc a : t.in) from |= (s & (1 << a.place)) != 0;
            for (TnNet.Arc a : t.out) to |= (s & (1 << a.place)) != 0;
            if (traps ? from && !to : to && !from) return false;
        }
        return true;
    }

    static void writeResults(TnNet net, String name, double[] values, boolean simulation) throws IOException {
        File f = results(name);
        try (PrintWriter w = new PrintWriter(f)) {
            for (int k = 0; k < values.length; k++) {
                if (simulation) w.println("Simulation results of measure:");
                w.println(net.measureNames.get(k) + " = " + values[k]);
                log.println("Measure " + net.measureNames.get(k) + " = " + values[k]);
            }
        }
        log.println("Results written to " + f.getPath());
    }

    static void solve(TnNet net, String name, List<String> opts) throws IOException {
        if (opts.size() < 2) throw new Refused("precision and truncation error expected");
        double precision = num(opts.get(opts.size() - 2), "precision");
        num(opts.get(opts.size() - 1), "truncation error");
        int maxIter = (int) num(value(opts, opts.contains("-I") ? "-I" : "-i", "100000"), "maximum number of iterations");
        // The bits and seed options, like the truncation error read just above, are only checked
        // to be numbers and are never passed on; this stub's iterative solution does not take them
        // into account.
        if (opts.contains("-a")) num(value(opts, "-a", "0"), "bits");
        if (opts.contains("-r")) num(value(opts, "-r", "0"), "seed");
        StateSpace s = new StateSpace(net, 200000);
        log.println("Tangible markings: " + s.states.size() + ", vanishing markings: " + s.vanishingCount);
        int[] it = new int[1];
        double[] p = s.stationary(maxIter, precision, it);
        log.println("Stationary solution after " + it[0] + " iterations");
        double[] v = new double[net.measures.size()];
        for (int k = 0; k < v.length; k++) v[k] = s.expect(net.measures.get(k), p);
        writeResults(net, name, v, false);
    }

    static void transSolve(TnNet net, String name, List<String> opts) throws IOException {
        double t = num(value(opts, "-t", "100"), "transient time");
        double step = num(value(opts, "-s", "0.1"), "internal stepsize");
        double out = num(value(opts, "-r", "0.1"), "output stepsize");
        // The cluster size is only checked to be a number and is otherwise ignored here.
        num(value(opts, "-c", "10"), "cluster size");
        double precision = num(value(opts, "-p", "1e-07"), "precision");
        boolean point = value(opts, "-o", "curve").equals("point");
        if (step <= 0 || out <= 0 || t < 0) throw new Refused("times must be positive");
        StateSpace s = new StateSpace(net, 200000);
        // The stub takes the same transientStep path with or without -a, so the flag only changes
        // which method this log line names.
        log.println("Tangible markings: " + s.states.size() + (opts.contains("-a") ? ", matrix exponentials" : ", Jensen's method"));
        double[] p = s.initial();
        if (!point) log.println("# time\t" + String.join("\t", net.measureNames));
        double now = 0, nextOut = 0;
        while (true) {
            if (!point && now >= nextOut - 1e-9) {
                StringBuilder b = new StringBuilder(String.valueOf((float) now));
                for (Expr e : net.measures) b.append('\t').append(s.expect(e, p));
                log.println(b);
                nextOut += out;
            }
            if (now >= t - 1e-9) break;
            double dt = Math.min(step, t - now);
            p = s.transientStep(p, dt, precision);
            now += dt;
        }
        if (point) {
            double[] v = new double[net.measures.size()];
            for (int k = 0; k < v.length; k++) v[k] = s.expect(net.measures.get(k), p);
            writeResults(net, name, v, false);
        }
    }

    static void simulate(String job, TnNet net, String name, List<String> opts) throws IOException {
        double[] v;
        if (job.equals("transsim")) {
            double t = num(value(opts, "-t", ""), "transient time");
            Simulator sim = new Simulator(net, (long) num(value(opts, "-s", "12345"), "seed"));
            sim.listen(port("SIMULATION PORT", 1500), log);
            v = sim.transientAt(t, num(value(opts, "-c", "95"), "confidence level"), num(value(opts, "-e", "10"), "maximum relative error"),
                    (int) num(value(opts, "-n", "0"), "maximum number of runs"), num(value(opts, "-r", "0"), "maximum real time"), log);
        } else {
            List<String> pos = new ArrayList<String>();
            for (String o : opts) if (!o.startsWith("-")) pos.add(o);
            int need = job.equals("fastsim") ? 5 : 8;
            if (pos.size() != need) throw new Refused(need + " numeric options expected, got " + pos);
            double[] x = new double[need];
            String[] what = job.equals("fastsim")
                    ? new String[] { "confidence level", "maximum relative error", "seed", "maximum model time", "maximum real time" }
                    : new String[] { "confidence level", "maximum relative error", "permitted difference", "seed", "maximum samples", "minimum firings", "maximum model time", "maximum real time" };
            for (int i = 0; i < need; i++) x[i] = num(pos.get(i), what[i]);
            if (opts.contains("-D")) log.println("Distributed simulation is not part of the stand-in; simulating sequentially.");
            boolean fast = job.equals("fastsim");
            Simulator sim = new Simulator(net, (long) x[fast ? 2 : 3]);
            sim.listen(port("SIMULATION PORT", 1500), log);
            long batch = Math.max(1, net.transitions.size()) * (fast ? 10 : Math.max(1, (long) x[5]));
            v = sim.stationary(x[0], x[1], batch, !fast && !opts.contains("-Toff"), x[fast ? 3 : 6], x[fast ? 4 : 7], log);
        }
        writeResults(net, name, v, true);
    }
}
