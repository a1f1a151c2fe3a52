package gpsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import gpsc.simulation.SimulationManager;

import java.io.File;

import org.junit.Test;

import client.SimulationParameters;

/** The session's simulation manager runs a (placeholder) simulation thread to its end. */
public class SimulationManagerTest {

	@Test
	public void simulationRunsAndLeaves() throws Exception {
		SimulationManager sm = new Session(new File("."), null).getSimulationManager();
		sm.startSimulation("a", new File("net.xml"), new SimulationParameters());
		sm.startSimulation("a", new File("net.xml"), new SimulationParameters());
		assertArrayEquals(new String[] { "a" }, sm.listActiveSimulations());
		sm.waitForAllSimulations();
		assertEquals(0, sm.getSimCount());
	}
}
