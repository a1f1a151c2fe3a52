// Stand-in: part of a plain replacement for the eDSPN solver programs, which are a host outside
// this project (run by the scripts under stubs/home/EDSPN). See the class comment below.
package stubs.edspn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the eDSPN solvers' state space generation and numerical solution: the tangible
 * reachability graph of a TnNet (vanishing markings eliminated through the weights of the
 * immediate transitions) as a continuous-time Markov chain. Deterministic and general transitions
 * are taken as exponential with the same mean delay. Stationary and transient distributions come
 * from uniformization.
 */
public class StateSpace {

    private final TnNet net;
    private final int limit;
    public final List<int[]> states = new ArrayList<int[]>();
    private final Map<String, Integer> index = new HashMap<String, Integer>();
    private final Map<String, Map<Integer, Double>> vanishing = new HashMap<String, Map<Integer, Double>>();
    public final List<Map<Integer, Double>> rates = new ArrayList<Map<Integer, Double>>();
    public Map<Integer, Double> start;
    public int vanishingCount = 0;

    public StateSpace(TnNet net, int limit) {
        this.net = net;
        this.limit = limit;
        start = resolve(net.initial, 0);
        for (int i = 0; i < states.size(); i++) {
            int[] m = states.get(i);
            Map<Integer, Double> row = new HashMap<Integer, Double>();
            for (TnNet.Transition t : net.enabled(m)) {
                double r = net.rate(m, t);
                for (Map.Entry<Integer, Double> e : resolve(net.fire(m, t), 0).entrySet())
                    if (e.getKey() != i) row.merge(e.getKey(), r * e.getValue(), Double::sum);
            }
            rates.add(row);
        }
    }

    /** Distribution over tangible state numbers reached from marking m. */
    private Map<Integer, Double> resolve(int[] m, int depth) {
        String key = Arrays.toString(m);
        Integer i = index.get(key);
        if (i != null) return Map.of(i, 1.0);
        Map<Integer, Double> d = vanishing.get(key);
        if (d != null) return d;
        if (depth > 1000) throw new IllegalStateException("loop of immediate transitions at " + net.marking(m));
        List<TnNet.Transition> en = net.enabled(m);
        if (en.isEmpty() || en.get(0).kind != TnNet.IM) {
            if (states.size() >= limit) throw new IllegalStateException("more than " + limit + " tangible markings");
            index.put(key, states.size());
            states.add(m);
            return Map.of(states.size() - 1, 1.0);
        }
        vanishingCount++;
        double total = 0;
        for (TnNet.Transition t : en) total += t.delay.eval(m);
        d = new HashMap<Integer, Double>();
        for (TnNet.Transition t : en) {
            double p = t.delay.eval(m) / total;
            for (Map.Entry<Integer, Double> e : resolve(net.fire(m, t), depth + 1).entrySet())
                d.merge(e.getKey(), p * e.getValue(), Double::sum);
        }
        vanishing.put(key, d);
        return d;
    }

    private double uniformRate() {
        double max = 0;
        for (Map<Integer, Double> row : rates) {
            double out = 0;
            for (double r : row.values()) out += r;
            max = Math.max(max, out);
        }
        return max == 0 ? 1 : max * 1.02;
    }

    private double[] step(double[] p, double lambda) {
        double[] q = new double[p.length];
        for (int i = 0; i < p.length; i++) {
            if (p[i] == 0) continue;
            double out = 0;
            for (Map.Entry<Integer, Double> e : rates.get(i).entrySet()) {
                q[e.getKey()] += p[i] * e.getValue() / lambda;
                out += e.getValue();
            }
            q[i] += p[i] * (1 - out / lambda);
        }
        return q;
    }

    public double[] initial() {
        double[] p = new double[states.size()];
        for (Map.Entry<Integer, Double> e : start.entrySet()) p[e.getKey()] = e.getValue();
        return p;
    }

    /** Stationary distribution by power iteration on the uniformized chain; iterations[0] gets the count used. */
    public double[] stationary(int maxIter, double precision, int[] iterations) {
        double lambda = uniformRate();
        double[] p = initial();
        for (int k = 1; k <= maxIter; k++) {
            double[] q = step(p, lambda);
            double diff = 0;
            for (int i = 0; i < p.length; i++) diff = Math.max(diff, Math.abs(q[i] - p[i]));
            p = q;
            iterations[0] = k;
            if (diff < precision) break;
        }
        return p;
    }

    /** Transient distribution after time dt from p (Jensen's method, Poisson terms up to 1 - precision). */
    public double[] transientStep(double[] p, double dt, double precision) {
        double lambda = uniformRate();
        double lt = lambda * dt;
        // keep exp(-lambda dt) away from underflow
        if (lt > 50) return transientStep(transientStep(p, dt / 2, precision), dt / 2, precision);
        double w = Math.exp(-lt), sum = w;
        double[] v = p, res = new double[p.length];
        for (int i = 0; i < p.length; i++) res[i] = w * v[i];
        for (int k = 1; sum < 1 - precision && k < 100000; k++) {
            v = step(v, lambda);
            w = w * lt / k;
            sum += w;
            for (int i = 0; i < p.length; i++) res[i] += w * v[i];
        }
        return res;
    }

    public double expect(Expr e, double[] p) {
        double r = 0;
        for (int i = 0; i < p.length; i++) if (p[i] != 0) r += p[i] * e.eval(states.get(i));
        return r;
    }
}
