import static org.junit.Assert.assertEquals;

import obrinix.ResultMonitorTest;

import org.junit.Test;

/**
 * TestClient's "Send textarea" path: the text reaches a running monitor, which opens a window
 * named after the first line and a chart per name.
 */
public class TestClientTest {

	@Test
	public void textReachesMonitor() throws Exception {
		int port = ResultMonitorTest.startMonitor();
		TestClient client = new TestClient(port);
		client.sendData("NETNAME;tc\nTIME;1\nTest;5\nTIME;2\nTest;6\nEXIT\n");
		assertEquals("{Test=2}", ResultMonitorTest.waitForCharts("tc", "{Test=2}").toString());
		ResultMonitorTest.window("tc").dispose();
		client.dispose();
	}

}
