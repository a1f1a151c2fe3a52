/*
 * Keeps a list of SimulationThread objects and starts, waits on, removes and lists them by thread
 * name. addSimulation only registers a thread, while the three-argument startSimulation registers
 * it and starts it at once. Both keep names unique by checking exists before adding. Each thread
 * removes itself from the list when its run ends, so the list shrinks as simulations finish, and
 * waitForAllSimulations relies on that.
 */
package gpsc.simulation;

import client.SimulationParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class SimulationManager
{

	/**
	 * Entries are looked up by getName, so the name given to the SimulationThread constructor is
	 * the key.
	 */
	protected LinkedList<SimulationThread> simulationList = new LinkedList<SimulationThread>();

	public SimulationManager()
	{
	}

	public void waitForSimulation(String name) throws InterruptedException{
		SimulationThread sim = null;
		for (int i = 0; i < simulationList.size(); i++) {
			SimulationThread temp = simulationList.get(i);
			// The first match wins, and names are unique because both adding paths check exists.
			if (temp.getName().equals(name)) {
				sim = temp;
				break;
			}
		}
		if (sim != null) {
			// join returns at once if the thread was never started or has already ended, since it
			// waits only while the thread is alive.
			sim.join();
		}
	}

	public void waitForAllSimulations() throws InterruptedException{
		SimulationThread sim;
		// Each pass joins one alive thread; the loop stops when the list is empty or holds only
		// threads that are not alive, such as ones never started.
		while (simulationList.size() != 0) {
			sim = null;
			for (int i = 0; i < simulationList.size(); i++) {
				SimulationThread temp = simulationList.get(i);
				if (temp.isAlive()) sim = temp;
			}
			if (sim == null) {
				break;
			}
			sim.join();
		}
	}

	public void startSimulation(String name)
	{
		for (int i = 0; i < simulationList.size(); i++) {
			SimulationThread temp = simulationList.get(i);
			if (temp.getName().equals(name) && (!temp.isAlive())) {
				SimulationParameters parameters = temp.getParameters();
				parameters.getServerIsLocal();
				parameters.getResultIsLocal();

				temp.start();
				return;
			} else if (temp.getName().equals(name) && (temp.isAlive())) {
				System.err.println("Error starting simulation: Simulation \"" + name + "\" is already running!");
				return;
			}
		}
		System.err.println("Error starting simulation: A simulation named \"" + name + "\" does not exist!");
	}

	public void startSimulation(String name, File netFile, SimulationParameters parameters)
	{
		// The thread is built before the name check and is simply dropped if the name is already
		// taken.
		SimulationThread sim = new SimulationThread(name, netFile, parameters, this);
		parameters.getServerIsLocal();
		parameters.getResultIsLocal();

		if (!exists(name)) {
			simulationList.add(sim);
			sim.start();
		} else {
			System.err.println("Unable to create simulation: A simulation named \"" + name + "\" already exists!");
		}
	}

	public void startAllSimulations()
	{
		for (int i = 0; i < simulationList.size(); i++) {
			SimulationThread sim = simulationList.get(i);
			SimulationParameters parameters = sim.getParameters();
			parameters.getServerIsLocal();
			parameters.getResultIsLocal();

			// Entries that are already running are skipped, so a second call starts nothing new.
			if (!sim.isAlive()) {
				sim.start();
			}
		}
	}

	public void addSimulation(String name, File netFile, SimulationParameters parameters)
	{
		SimulationThread sim = new SimulationThread(name, netFile, parameters, this);
		if (!exists(name)) {
			simulationList.add(sim);
		} else {
			System.err.println("Unable to add simulation: A simulation named \"" + name + "\" already exists!");
		}
	}

	public void removeSimulation(String name)
	{
		if (exists(name)) {
			for (int i = 0; i < simulationList.size(); i++) {
				SimulationThread temp = simulationList.get(i);
				if (temp.getName().equals(name)) {
					simulationList.remove(i);
				}
			}
		} else {
			System.err.println("Unable to remove simulation: A simulation named \"" + name + "\" does not exist!");
		}
	}

	public void removeSimulation(SimulationThread sim)
	{
		// Called by a SimulationThread at the end of its run.
		simulationList.remove(sim);
	}

	public boolean exists(String name)
	{
		for (int i = 0; i < simulationList.size(); i++) {
			SimulationThread temp = simulationList.get(i);
			if (temp.getName().equals(name)) return true;
		}
		return false;
	}

	public int getSimCount()
	{
		return simulationList.size();
	}

	public String[] listSimulations()
	{
		String[] list = new String[simulationList.size()];
		for (int i = 0; i < simulationList.size(); i++) {
			SimulationThread temp = simulationList.get(i);
			list[i] = temp.getName();
		}
		return list;
	}

	public String[] listActiveSimulations()
	{
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < simulationList.size(); i++) {
			SimulationThread sim = simulationList.get(i);
			if (sim.isAlive()) list.add(sim.getName());
		}
		String[] ret = new String[list.size()];
		list.toArray(ret);
		return ret;
	}

}
