// Stand-in: part of a plain replacement for the eDSPN solver programs, which are a host outside
// this project (run by the scripts under stubs/home/EDSPN). See the class comment below.
package stubs.edspn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the eDSPN simulation engines: plays a TnNet with random delays (exponential for
 * EXP transitions, the fixed delay for DET and GEN transitions, weights for immediate ones) and
 * estimates the measures with confidence intervals, stationary by batch means over one long run,
 * transient over independent runs up to a model time. Listens on the SIMULATION PORT for the
 * "STOP" the editor's OutputFrame sends and answers "STOP received".
 */
public class Simulator {

    private final TnNet net;
    private final Random random;
    public volatile boolean stopped = false;
    public int[] marking;
    public double time = 0;
    public long firings = 0;
    private final Map<TnNet.Transition, Double> clocks = new HashMap<TnNet.Transition, Double>();

    public Simulator(TnNet net, long seed) {
        this.net = net;
        this.random = new Random(seed);
        reset();
    }

    public void reset() {
        marking = net.initial.clone();
        time = 0;
        clocks.clear();
    }

    /** Fires the immediate transitions due, then advances to the next timed firing, at most up to time limit. Returns false in a dead marking. */
    public boolean next(double limit, double[] integral) {
        List<TnNet.Transition> en = net.enabled(marking);
        while (!en.isEmpty() && en.get(0).kind == TnNet.IM) {
            double total = 0;
            for (TnNet.Transition t : en) total += t.delay.eval(marking);
            double x = random.nextDouble() * total;
            TnNet.Transition pick = en.get(en.size() - 1);
            for (TnNet.Transition t : en) if ((x -= t.delay.eval(marking)) < 0) { pick = t; break; }
            marking = net.fire(marking, pick);
            firings++;
            en = net.enabled(marking);
        }
        clocks.keySet().retainAll(en);
        TnNet.Transition first = null;
        for (TnNet.Transition t : en) {
            // exponential delays are drawn anew in every marking (memoryless, marking dependent)
            if (t.kind == TnNet.EXP || !clocks.containsKey(t))
                clocks.put(t, time + (t.kind == TnNet.EXP ? -Math.log(1 - random.nextDouble()) / net.rate(marking, t) : t.delay.eval(marking)));
            if (first == null || clocks.get(t) < clocks.get(first)) first = t;
        }
        double until = first == null ? limit : Math.min(limit, clocks.get(first));
        if (integral != null)
            for (int k = 0; k < integral.length; k++) integral[k] += net.measures.get(k).eval(marking) * (until - time);
        time = until;
        if (first == null || clocks.get(first) > limit) return first != null;
        clocks.remove(first);
        marking = net.fire(marking, first);
        firings++;
        return true;
    }

    /** Two-sided normal quantile for a confidence level in percent. */
    public static double z(double confidencePercent) {
        double p = (1 - confidencePercent / 100) / 2;
        double t = Math.sqrt(-2 * Math.log(p));
        return t - (2.515517 + 0.802853 * t + 0.010328 * t * t) / (1 + 1.432788 * t + 0.189269 * t * t + 0.001308 * t * t * t);
    }

    /** Mean and relative half-width of the samples in sum/sumSq over n. */
    public static boolean precise(double[] sum, double[] sumSq, int n, double z, double maxRelErr) {
        if (n < 10) return false;
        for (int k = 0; k < sum.length; k++) {
            double mean = sum[k] / n;
            double var = Math.max(0, (sumSq[k] - n * mean * mean) / (n - 1));
            double half = z * Math.sqrt(var / n);
            if (half > Math.abs(mean) * maxRelErr / 100) return false;
        }
        return true;
    }

    /** Stationary estimates by batch means; each batch lasts batchFirings firings. */
    public double[] stationary(double conf, double maxRelErr, long batchFirings, boolean discardFirst, double maxModelTime, double maxRealTime, PrintWriter log) {
        int k = net.measures.size();
        double[] sum = new double[k], sumSq = new double[k];
        int batches = 0;
        long start = System.currentTimeMillis();
        double z = z(conf);
        boolean first = discardFirst;
        while (!stopped) {
            double[] integral = new double[k];
            double t0 = time;
            long f0 = firings;
            boolean alive = true;
            while (alive && firings - f0 < batchFirings && !stopped) alive = next(maxModelTime > 0 ? maxModelTime : Double.MAX_VALUE, integral);
            if (!alive) {
                // dead marking: the net stays in it for good
                log.println("Dead marking reached at model time " + time + ": " + net.marking(marking));
                double[] r = new double[k];
                for (int j = 0; j < k; j++) r[j] = net.measures.get(j).eval(marking);
                return r;
            }
            double len = time - t0;
            if (first || len <= 0) { first = false; continue; }
            batches++;
            for (int j = 0; j < k; j++) { double v = integral[j] / len; sum[j] += v; sumSq[j] += v * v; }
            if (batches % 10 == 0) log.println("Batches: " + batches + "  firings: " + firings + "  model time: " + time);
            if (precise(sum, sumSq, batches, z, maxRelErr)) { log.println("Required accuracy reached after " + batches + " batches."); break; }
            if (maxModelTime > 0 && time >= maxModelTime) { log.println("Maximum model time reached."); break; }
            if (maxRealTime > 0 && System.currentTimeMillis() - start > maxRealTime * 1000) { log.println("Maximum real time reached."); break; }
            if (batches >= 100000) break;
        }
        if (stopped) log.println("Simulation stopped by user after " + firings + " firings.");
        double[] r = new double[k];
        for (int j = 0; j < k; j++) r[j] = batches == 0 ? net.measures.get(j).eval(marking) : sum[j] / batches;
        return r;
    }

    /** Transient estimates at model time t over independent runs. */
    public double[] transientAt(double t, double conf, double maxRelErr, int maxRuns, double maxRealTime, PrintWriter log) {
        int k = net.measures.size();
        double[] sum = new double[k], sumSq = new double[k];
        int runs = 0;
        long start = System.currentTimeMillis();
        double z = z(conf);
        while (!stopped) {
            reset();
            while (time < t && next(t, null)) { }
            runs++;
            for (int j = 0; j < k; j++) { double v = net.measures.get(j).eval(marking); sum[j] += v; sumSq[j] += v * v; }
            if (runs % 1000 == 0) log.println("Runs: " + runs);
            if (precise(sum, sumSq, runs, z, maxRelErr)) { log.println("Required accuracy reached after " + runs + " runs."); break; }
            if (maxRuns > 0 && runs >= maxRuns) { log.println("Maximum number of runs reached."); break; }
            if (maxRealTime > 0 && System.currentTimeMillis() - start > maxRealTime * 1000) { log.println("Maximum real time reached."); break; }
        }
        if (stopped) log.println("Simulation stopped by user after " + runs + " runs.");
        double[] r = new double[k];
        for (int j = 0; j < k; j++) r[j] = runs == 0 ? 0 : sum[j] / runs;
        return r;
    }

    /** Serves STOP on the given port until the simulation ends; the port is bound before this returns. */
    public void listen(int port, final PrintWriter log) {
        final ServerSocket server;
        try {
            server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            log.println("Simulation port " + port + " not available: " + e.getMessage());
            return;
        }
        Thread th = new Thread() {
            public void run() {
                while (!stopped) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        String line = in.readLine();
                        if (line != null && line.startsWith("STOP")) {
                            stopped = true;
                            new PrintWriter(s.getOutputStream(), true).println("STOP received");
                        }
                    } catch (IOException e) {
                        log.println(e);
                    }
                }
            }
        };
        th.setDaemon(true);
        th.start();
    }
}
