/*
 * Stand-in for the simulator executable <net>.exe that the server builds with make from the
 * generated C++ sources and runs (the C++ simulation kernel is a host program that is not part of
 * this project). The stand-in Makefile (etc/build_resources/Makefile_Linux in the home) bundles the
 * generated sources into a launcher script that calls this class with its own path first.
 *
 * The net is read from the bundled sources: places, transitions (timed or immediate, priority,
 * weight, delay function) and arcs from buildnet.cpp and Transition_*.cpp, measures (name,
 * expression, kind) from MeasureObj_*.cpp/.h, tokens from marking.xml beside the executable. It
 * plays the net as a place/transition net (one token per arc, the first removed token's text
 * carried to the output places), evaluates measures made of numbers, +, -, *, /, parentheses and
 * #place token counts, and honours -S/-T, --start/--stop (or --mstart/--mstop), --seed,
 * --resport, -l, --secmax, --confidence/--epsmax (stationary stop rule), --nofsampling,
 * --percentage, --inittrans and --tokengame (line protocol on TCP 2020). Other flags are ignored.
 */
package simulator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import obrinix.DateTime;

public class Simulator {

	static class Transition {
		String name, cls;
		boolean immediate;
		double weight = 1, priority;
		String delay = "Det";
		double[] delayArgs = {1};
		List<String> in = new ArrayList<String>(), out = new ArrayList<String>();
	}

	static class Measure {
		String name, expression;
		boolean timeAverage, accumulative;
		double sum, lastSum;
		List<Double> batches = new ArrayList<Double>();
	}

	String netName;
	Map<String, Deque<String>> marking = new LinkedHashMap<String, Deque<String>>();
	Map<String, Transition> transitions = new LinkedHashMap<String, Transition>();
	List<Measure> measures = new ArrayList<Measure>();
	Map<String, String> options = new LinkedHashMap<String, String>();
	SplittableRandom random;
	PrintWriter monitor, log;
	double time, start, stop, averageFrom;
	boolean stationary;
	long fireCount;

	/** Reads the sources bundled after the "//FILE <name>" lines of the executable. */
	Simulator(File exe) throws Exception {
		netName = exe.getName().replaceFirst("\\.exe$", "");
		Map<String, StringBuilder> files = new LinkedHashMap<String, StringBuilder>();
		StringBuilder current = null;
		BufferedReader reader = new BufferedReader(new FileReader(exe));
		for (String line; (line = reader.readLine()) != null;) {
			if (line.startsWith("//FILE ")) files.put(line.substring(7).trim(), current = new StringBuilder());
			else if (current != null) current.append(line).append('\n');
		}
		reader.close();
		String buildnet = String.valueOf(files.get("buildnet.cpp"));
		Map<String, String> vars = new LinkedHashMap<String, String>();
		for (Matcher m = find("(\\w+) = new Place\\([^,]+, \"([^\"]*)\"", buildnet); m.find();) {
			marking.put(m.group(2), new ArrayDeque<String>());
		}
		for (Matcher m = find("(\\w+) = new (\\w+)\\([^,]+, \"([^\"]*)\", this, \\w+, \"[^\"]*\", ([^,]+), ([^,]+),", buildnet); m.find();) {
			Transition t = new Transition();
			t.cls = m.group(2);
			t.name = m.group(3);
			t.weight = number(m.group(4), 1);
			t.priority = number(m.group(5).replace("(int)", ""), 0);
			vars.put(m.group(1), t.name);
			transitions.put(t.name, t);
			Matcher d = find("delay\\.(\\w+)\\(([^;]*)\\);", String.valueOf(files.get(t.cls + ".cpp")));
			if (d.find()) {
				t.delay = d.group(1);
				String[] args = d.group(2).split(",");
				t.delayArgs = new double[args.length];
				for (int i = 0; i < args.length; i++) t.delayArgs[i] = number(args[i], 1);
			}
		}
		for (Matcher m = find("(\\w+)->setImmediate\\((true|false)\\)", buildnet); m.find();) {
			transitions.get(vars.get(m.group(1))).immediate = m.group(2).equals("true");
		}
		for (Matcher m = find("link(PlaceToTransition|TransitionToPlace)\\(\"([^\"]*)\", \"([^\"]*)\"\\)", buildnet); m.find();) {
			if (m.group(1).startsWith("Place")) transitions.get(m.group(3)).in.add(m.group(2));
			else transitions.get(m.group(2)).out.add(m.group(3));
		}
		for (Matcher c = find("new (MeasureObj_\\w+)\\(this\\)", buildnet); c.find();) {
			String text = String.valueOf(files.get(c.group(1) + ".cpp")), header = String.valueOf(files.get(c.group(1) + ".h"));
			Matcher m = find("MeasureObj\\(\"([^\"]*)\", net", text);
			Matcher e = find("// Orig Expression: (.*)", text);
			if (!m.find()) continue;
			Measure measure = new Measure();
			measure.name = m.group(1);
			measure.expression = e.find() ? e.group(1).trim() : "";
			measure.timeAverage = header.contains("timeaverage() {return true;}");
			measure.accumulative = header.contains("accumulative() {return true;}");
			measures.add(measure);
		}
		File markingFile = new File(exe.getParentFile(), "marking.xml");
		if (markingFile.exists()) {
			NodeList tokens = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(markingFile)
				.getDocumentElement().getElementsByTagName("token");
			for (int i = 0; i < tokens.getLength(); i++) {
				Element token = (Element) tokens.item(i);
				Deque<String> place = marking.get(token.getAttribute("place"));
				if (place != null) place.add(tokenText(token));
			}
		}
	}

	static Matcher find(String regex, String text) {
		return Pattern.compile(regex).matcher(text);
	}

	static double number(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		}
		catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A basic token's value, or a record token as {attr=value; child={...}}. */
	static String tokenText(Element token) {
		if (token.hasAttribute("value")) return token.getAttribute("value");
		List<String> parts = new ArrayList<String>();
		NamedNodeMap attributes = token.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			String name = attributes.item(i).getNodeName();
			if (!name.equals("place") && !name.equals("attrName")) parts.add(name + "=" + attributes.item(i).getNodeValue());
		}
		NodeList children = token.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element child = (Element) children.item(i);
				parts.add(child.getAttribute("attrName") + "=" + tokenText(child));
			}
		}
		return "{" + String.join("; ", parts) + "}";
	}

	boolean enabled(Transition t) {
		Map<String, Integer> needed = new LinkedHashMap<String, Integer>();
		for (String p : t.in) needed.merge(p, 1, Integer::sum);
		for (Map.Entry<String, Integer> n : needed.entrySet()) {
			if (marking.get(n.getKey()).size() < n.getValue()) return false;
		}
		return true;
	}

	/** The transitions that may fire now: enabled immediate ones of the highest priority, else the enabled timed ones. */
	List<Transition> fireable() {
		List<Transition> immediate = new ArrayList<Transition>(), timed = new ArrayList<Transition>();
		double priority = Double.NEGATIVE_INFINITY;
		for (Transition t : transitions.values()) {
			if (!enabled(t)) continue;
			if (!t.immediate) timed.add(t);
			else if (t.priority >= priority) {
				if (t.priority > priority) immediate.clear();
				priority = t.priority;
				immediate.add(t);
			}
		}
		return immediate.isEmpty() ? timed : immediate;
	}

	/** Fires t and returns the places whose marking changed. */
	Set<String> fire(Transition t) {
		Set<String> changed = new LinkedHashSet<String>();
		String carried = null;
		for (String p : t.in) {
			String token = marking.get(p).poll();
			if (carried == null) carried = token;
			changed.add(p);
		}
		for (String p : t.out) {
			marking.get(p).add(carried != null ? carried : String.valueOf(fireCount + 1));
			changed.add(p);
		}
		fireCount++;
		if (log != null) log.println(new DateTime(time).toDateTimeString() + ";" + fireCount + ";" + t.name);
		for (Measure m : measures) {
			if (m.accumulative) m.sum += value(m);
		}
		return changed;
	}

	double delay(Transition t) {
		double[] a = t.delayArgs;
		double u = random.nextDouble();
		switch (t.delay.toUpperCase()) {
		case "EXP": return -Math.log(1 - u) / a[0];
		case "UNI": return a[0] + u * (a[a.length - 1] - a[0]);
		case "DUNI": return Math.floor(a[0] + u * (a[a.length - 1] - a[0] + 1));
		case "NORM": return Math.max(0, a[0] + random.nextGaussian() * a[a.length - 1]);
		case "LOGNORM": return Math.exp(a[0] + random.nextGaussian() * a[a.length - 1]);
		case "WEI": return a[a.length - 1] * Math.pow(-Math.log(1 - u), 1 / a[0]);
		case "TRIANG": {
			double lo = a[0], mode = a[Math.min(1, a.length - 1)], hi = a[a.length - 1];
			double f = hi > lo ? (mode - lo) / (hi - lo) : 0;
			return u < f ? lo + Math.sqrt(u * (hi - lo) * (mode - lo)) : hi - Math.sqrt((1 - u) * (hi - lo) * (hi - mode));
		}
		default: return a[0];
		}
	}

	/** Current value of a measure's expression. */
	double value(Measure m) {
		return new Expression(m.expression).parse();
	}

	/** Result of a measure: sum per second (accumulative), time average (time-average ones, and all in a stationary run) or current value. */
	double result(Measure m) {
		double span = time - averageFrom;
		if (m.accumulative) return span > 0 ? m.sum / span : 0;
		if (averaged(m)) return span > 0 ? m.sum / span : value(m);
		return value(m);
	}

	boolean averaged(Measure m) {
		return !m.accumulative && (m.timeAverage || stationary);
	}

	/** Measure expressions: numbers, #place, + - * / and parentheses. */
	class Expression {
		Matcher tokens;
		String token;

		Expression(String text) {
			tokens = find("\\s*(#/?[\\w.\\[\\]]+|[0-9.]+(?:[eE][-+]?[0-9]+)?|\\S)", text);
			next();
		}

		void next() {
			token = tokens.find() ? tokens.group(1) : null;
		}

		double parse() {
			double v = term();
			while ("+".equals(token) || "-".equals(token)) {
				boolean plus = token.equals("+");
				next();
				v = plus ? v + term() : v - term();
			}
			return v;
		}

		double term() {
			double v = factor();
			while ("*".equals(token) || "/".equals(token)) {
				boolean times = token.equals("*");
				next();
				v = times ? v * factor() : v / factor();
			}
			return v;
		}

		double factor() {
			String t = token;
			next();
			if (t == null) return Double.NaN;
			if (t.equals("-")) return -factor();
			if (t.equals("(")) {
				double v = parse();
				next();
				return v;
			}
			if (t.startsWith("#")) {
				Deque<String> place = marking.get(t.substring(t.startsWith("#/") ? 2 : 1));
				return place == null ? Double.NaN : place.size();
			}
			return number(t, Double.NaN);
		}
	}

	void send(String line) {
		if (monitor != null) monitor.println(line);
	}

	void sample() {
		StringBuilder line = new StringBuilder(new DateTime(time).toDateTimeString());
		send("TIME;" + time);
		for (Measure m : measures) {
			double v = result(m);
			send(m.name + ";" + v);
			line.append("  ").append(m.name).append('=').append(v);
		}
		System.out.println(line);
	}

	/** Simulates from start to stop, sampling nofsampling times; stationary runs may stop early. */
	void simulate() {
		int samples = Math.max(1, (int) number(options.getOrDefault("--nofsampling", "10"), 10));
		double secmax = number(options.getOrDefault("--secmax", "0"), 0);
		double epsmax = number(options.getOrDefault("--epsmax", "0.1"), 0.1);
		double z = quantile((1 + number(options.getOrDefault("--confidence", "0.9"), 0.9)) / 2);
		boolean percentage = "1".equals(options.get("--percentage"));
		long wallStart = System.currentTimeMillis();
		averageFrom = stationary && "1".equals(options.get("--inittrans")) ? start + (stop - start) / samples : start;
		time = start;
		double step = (stop - start) / samples, nextSample = start + step;
		int percent = 0;
		while (time < stop) {
			List<Transition> fireable = fireable();
			Transition next = null;
			double delay = stop - time;
			if (!fireable.isEmpty() && fireable.get(0).immediate) {
				double total = 0;
				for (Transition t : fireable) total += t.weight;
				double pick = random.nextDouble() * total;
				for (Transition t : fireable) if (next == null && (pick -= t.weight) < 0) next = t;
				if (next == null) next = fireable.get(fireable.size() - 1);
				delay = 0;
			}
			else {
				for (Transition t : fireable) {
					double d = delay(t);
					if (d < delay) {
						delay = d;
						next = t;
					}
				}
			}
			double fireAt = time + delay;
			while (nextSample <= fireAt && nextSample <= stop) {
				advance(nextSample - time);
				sample();
				for (Measure m : measures) {
					m.batches.add(averaged(m) || m.accumulative ? (m.sum - m.lastSum) / step : value(m));
					m.lastSum = m.sum;
				}
				nextSample += step;
				if (percentage && (int) (100 * (time - start) / (stop - start)) >= percent + 10) {
					percent = (int) (100 * (time - start) / (stop - start)) / 10 * 10;
					System.out.println(percent + "%");
				}
				if (stationary && converged(z, epsmax)) {
					System.out.println("Confidence level reached");
					return;
				}
				if (stationary && secmax > 0 && System.currentTimeMillis() - wallStart > secmax * 1000) {
					System.out.println("Maximal simulation time of " + (int) secmax + " s reached");
					return;
				}
			}
			if (next == null) {
				advance(stop - time);
				break;
			}
			advance(fireAt - time);
			fire(next);
		}
	}

	void advance(double dt) {
		if (dt <= 0) return;
		for (Measure m : measures) {
			if (averaged(m) && time + dt > averageFrom) m.sum += value(m) * (time + dt - Math.max(time, averageFrom));
		}
		time += dt;
	}

	/** Relative half width of every measure's confidence interval over the batch means below epsmax (five batches at least). */
	boolean converged(double z, double epsmax) {
		for (Measure m : measures) {
			int n = m.batches.size();
			if (n < 5) return false;
			double mean = 0, var = 0;
			for (double v : m.batches) mean += v / n;
			for (double v : m.batches) var += (v - mean) * (v - mean) / (n - 1);
			if (mean == 0 || z * Math.sqrt(var / n) / Math.abs(mean) > epsmax) return false;
		}
		return !measures.isEmpty();
	}

	/** Standard normal quantile by bisection. */
	static double quantile(double p) {
		double lo = -10, hi = 10;
		for (int i = 0; i < 60; i++) {
			double mid = (lo + hi) / 2;
			if (0.5 * (1 + erf(mid / Math.sqrt(2))) < p) lo = mid;
			else hi = mid;
		}
		return lo;
	}

	static double erf(double x) {
		double t = 1 / (1 + 0.3275911 * Math.abs(x));
		double y = 1 - t * (0.254829592 + t * (-0.284496736 + t * (1.421413741 + t * (-1.453152027 + t * 1.061405429)))) * Math.exp(-x * x);
		return x < 0 ? -y : y;
	}

	static String names(Iterable<String> names) {
		return String.join(";", names);
	}

	List<String> fireableNames() {
		List<String> names = new ArrayList<String>();
		for (Transition t : fireable()) names.add(t.name);
		return names;
	}

	/** Token game: FIRELIST#, FIRE:<t>#, PLACE <p>#, EXIT, one reply line each, on TCP 2020. */
	void tokenGame() throws Exception {
		ServerSocket serverSocket = new ServerSocket(2020, 1, InetAddress.getLocalHost());
		System.out.println("waiting for socket connection from GUI..");
		System.out.flush();
		Socket socket = serverSocket.accept();
		serverSocket.close();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		for (String line; (line = in.readLine()) != null && !line.trim().equals("EXIT");) {
			line = line.trim();
			System.out.println("GUI: " + line);
			if (line.equals("FIRELIST#")) {
				out.println(names(fireableNames()));
			}
			else if (line.startsWith("FIRE:") && line.endsWith("#")) {
				Transition t = transitions.get(line.substring(5, line.length() - 1));
				Set<String> changed = new LinkedHashSet<String>();
				if (t != null && fireableNames().contains(t.name)) {
					changed = fire(t);
					advance(1);
					sample();
				}
				out.println("PLACES:" + names(changed) + "#TRANSITIONS:" + names(fireableNames()) + "#");
			}
			else if (line.startsWith("PLACE ") && line.endsWith("#")) {
				Deque<String> place = marking.get(line.substring(6, line.length() - 1));
				out.println(place == null ? "" : String.join(", ", place));
			}
			else {
				out.println("");
			}
		}
		socket.close();
		System.out.println("Token game ended after " + fireCount + " firings");
	}

	static double parseTime(String s) {
		return s.contains("@") ? DateTime.parseDateTime(s).getDate() : number(s, 0);
	}

	public static void main(String[] args) throws Exception {
		Simulator sim = new Simulator(new File(args[0]));
		List<String> flags = new ArrayList<String>();
		for (int i = 1; i < args.length; i++) {
			String[] parts = args[i].trim().split("\\s+", 2);
			if (parts.length == 2) sim.options.put(parts[0], parts[1]);
			else flags.add(parts[0]);
		}
		boolean tokengame = flags.contains("--tokengame");
		sim.random = new SplittableRandom((long) number(sim.options.getOrDefault("--seed", "0"), 0));
		sim.start = parseTime(sim.options.getOrDefault("--start", sim.options.getOrDefault("--mstart", "0")));
		sim.stop = parseTime(sim.options.getOrDefault("--stop", sim.options.getOrDefault("--mstop", String.valueOf(sim.start + 100))));
		System.out.println("Net " + sim.netName + ": " + sim.marking.size() + " places, " + sim.transitions.size() + " transitions, " + sim.measures.size() + " measures");
		System.out.println((tokengame ? "Token game" : flags.contains("-T") ? "Transient simulation" : "Stationary simulation")
			+ " from " + new DateTime(sim.start).toDateTimeString() + (tokengame ? "" : " to " + new DateTime(sim.stop).toDateTimeString())
			+ ", seed " + sim.options.getOrDefault("--seed", "0"));
		if (flags.contains("-l")) {
			File logDir = new File("Log");
			logDir.mkdirs();
			sim.log = new PrintWriter(new FileWriter(new File(logDir, sim.netName + ".log")), true);
			sim.log.println("time;firing;transition");
		}
		String resport = sim.options.get("--resport");
		Socket resultSocket = null;
		if (resport != null) {
			int colon = resport.lastIndexOf(':');
			resultSocket = new Socket(resport.substring(0, colon), Integer.parseInt(resport.substring(colon + 1)));
			sim.monitor = new PrintWriter(resultSocket.getOutputStream(), true);
			sim.send("NETNAME;" + sim.netName);
			sim.send("STARTTIME;" + sim.start);
			if (!tokengame) sim.send("ENDTIME;" + sim.stop);
		}
		sim.time = sim.averageFrom = sim.start;
		if (tokengame) sim.tokenGame();
		else {
			sim.stationary = !flags.contains("-T");
			sim.simulate();
		}
		PrintWriter results = new PrintWriter(new FileWriter("results.log"));
		for (Measure m : sim.measures) {
			results.println(m.name + "=" + sim.result(m));
			System.out.println(m.name + " = " + sim.result(m));
		}
		results.close();
		System.out.println(sim.fireCount + " firings, simulated up to " + new DateTime(sim.time).toDateTimeString());
		sim.send("EXIT");
		if (resultSocket != null) resultSocket.close();
		if (sim.log != null) sim.log.close();
	}
}
