/*
 * A named thread that carries a net file, its parameters and its manager; run prints a start
 * message, sleeps ten seconds, then removes itself from the manager.
 */
package gpsc.simulation;

import client.SimulationParameters;

import java.io.File;

public class SimulationThread extends Thread
{

	protected File netFile;
	protected SimulationParameters parameters;
	protected SimulationManager manager;

	public SimulationThread(String name, File netFile, SimulationParameters parameters, SimulationManager manager)
	{
		super(name);
		this.netFile = netFile;
		this.manager = manager;
		this.parameters = parameters;
	}

	public SimulationParameters getParameters()
	{
		return parameters;
	}

	@Override
	public void run()
	{
		System.out.println("Thread " + getName() + " gestartet.");
		try { sleep(10000); } catch (Exception e) { e.printStackTrace(System.err); };
		// Reached even if the sleep is interrupted, so the entry is removed either way.
		manager.removeSimulation(this);
		System.out.println("Thread " + getName() + " beendet.");
	}

}
