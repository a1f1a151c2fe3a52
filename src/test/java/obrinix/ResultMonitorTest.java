package obrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import obrinix.charts.ChartFrame;
import obrinix.mdi.MDIDesktopPane;

import org.junit.Test;

import peng.PengFrameTest;

/**
 * The result monitor fed by two connections on loopback: each net gets its own window with one
 * chart per name key. A value line whose count does not match its names ends that net's reader.
 */
public class ResultMonitorTest {

	@Test
	public void twoNetsOverLoopback() throws Exception {
		int port = startMonitor();

		// a connection closed before its first line leaves the monitor listening
		send(port, "");
		send(port, "NETNAME;netA\nTIME;1\nQueue,Server;1,2\nThroughput;0.5\nTIME;2\nQueue,Server;3,4\n"
				+ "TIME;3\nQueue,Server;5,6\nEXIT\n");
		send(port, "NETNAME;netB\nTIME;1\nA,B;1,2\nTIME;2\nA,B;3\nTIME;3\nA,B;5,6\nEXIT\n");

		Map<String, Integer> netA = waitForCharts("netA", "{Queue,Server=3, Throughput=1}");
		assertEquals("{Queue,Server=3, Throughput=1}", netA.toString());
		Map<String, Integer> netB = waitForCharts("netB", "{A,B=1}");
		Thread.sleep(500);
		assertEquals("{A,B=1}", netB.toString());
		assertEquals("{A,B=1}", charts(window("netB")).toString());

		// shutdown() locks the frame and disposes it, so it runs on the event thread as from the menu.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window("netA").shutdown();
				window("netB").shutdown();
			}
		});
	}

	/** Starts a monitor on a free port and returns the port. */
	public static int startMonitor() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		ResultMonitor monitor = new ResultMonitor(port, 0);
		monitor.setDaemon(true);
		monitor.start();
		return port;
	}

	private static void send(int port, String lines) throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = socket.getOutputStream();
			out.write(lines.getBytes(StandardCharsets.US_ASCII));
			out.flush();
		}
	}

	public static Map<String, Integer> waitForCharts(String net, String expected) throws Exception {
		Map<String, Integer> charts = null;
		for (int i = 0; i < 100; i++) {
			ObriNix window = window(net);
			if (window != null) {
				charts = charts(window);
				if (charts.toString().equals(expected)) {
					break;
				}
			}
			Thread.sleep(100);
		}
		return charts;
	}

	public static ObriNix window(String net) {
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof ObriNix && frame.isDisplayable() && frame.getTitle().contains(" - " + net + " - ")) {
				return (ObriNix) frame;
			}
		}
		return null;
	}

	/** Chart title to number of points of its first line. */
	private static Map<String, Integer> charts(ObriNix window) {
		Map<String, Integer> charts = new TreeMap<String, Integer>();
		List<MDIDesktopPane> desktop = PengFrameTest.find(window.getContentPane(), MDIDesktopPane.class);
		assertTrue(!desktop.isEmpty());
		for (JInternalFrame frame : desktop.get(0).getAllFrames()) {
			ChartFrame chart = (ChartFrame) frame;
			for (int i = 1; i < chart.getPoints().length; i++) {
				assertEquals(chart.getPoints()[0].size(), chart.getPoints()[i].size());
			}
			charts.put(chart.getTitle(), chart.getPoints()[0].size());
		}
		return charts;
	}

}
