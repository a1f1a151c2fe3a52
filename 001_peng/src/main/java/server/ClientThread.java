/*
 * Serves one client connection on its own thread. It reads text commands from a SocketMessenger,
 * receives a model's files into a per-client directory, and builds an executable with CodeGen and
 * make. It then runs that executable and streams its output, logs and results back to the client.
 * A GenerateExecutable command leaves the connection open and sets workDirectory, netName and
 * netExeName, which a following StartSimulation or StartTokenGame reads before the connection
 * ends. A static StringMonitor shared by every instance keeps two builds of the same client and
 * net from running at once and reserves numbered executable directories. Errors are logged and
 * also sent over a second socket.
 */
package server;

import communication.FileTransmitter;
import communication.ProtocolException;
import communication.SocketMessenger;

import gpal.codegen.CodeGen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import utilities.Directory;
import utilities.FileFilter;
import utilities.FileZipper;
import utilities.MyFile;
import utilities.StringMonitor;

public class ClientThread extends Thread {

	PrintStream out;
	PrintStream err;
	Socket client;
	String clientIpPort;
	Socket exceptionClient;
	boolean isFinished;
	Server server;
	SocketMessenger messenger;
	SocketMessenger exceptionMessenger;
	FileTransmitter fileTransmitter;
	/**
	 * Starts as <modelDirectory>/<client>/<net> during a build; make replaces it with the reserved
	 * numbered subdirectory that holds the executable, and runSimulation runs there.
	 */
	File workDirectory;
	/**
	 * Canonical path of the numbered directory that make reserves in stringMonitor. The flag below
	 * tells run's finally block to release it when the connection closes.
	 */
	String executableFileDirectory;
	boolean hasReservedExecutableFileDirectory;
	/**
	 * Shared by every ClientThread. Its keys are either client name plus net name, or the
	 * canonical path of an executable directory.
	 */
	static StringMonitor stringMonitor = new StringMonitor();
	Process process;
	Ping ping;
	/**
	 * Volatile because the Ping thread sets it while the thread inside runProcess reads it. A true
	 * value stops a nonzero exit code from being reported as an error.
	 */
	volatile boolean isProcessInterruptedByClient;

	String netName;
	String netFileName;
	String netExeName;

	public ClientThread(Socket client, Socket exceptionClient, SocketMessenger messenger, Server server) {
		ClientThread.this.clientIpPort = client.getRemoteSocketAddress().toString();
		if (clientIpPort.startsWith("/")) {
			clientIpPort = clientIpPort.substring(1);
		}
		ClientThread.this.isFinished = false;
		ClientThread.this.client = client;
		ClientThread.this.exceptionClient = exceptionClient;
		ClientThread.this.server = server;
		ClientThread.this.messenger = messenger;
		fileTransmitter = new FileTransmitter(client, server.out, server.err);
		exceptionMessenger = new SocketMessenger(exceptionClient);
	}

	void writeLine(Object line) {
		server.writeLine(clientIpPort+": "+line);
	}

	void writeErrorLine(Object line) {
		server.writeErrorLine(clientIpPort+": "+line);
	}

	void writeExceptionLine(Exception e) {
		writeExceptionLine("", e);
	}

	/**
	 * Builds a report from the optional text, the exception and its stack frames, logs it on the
	 * server and sends it over the exception socket. e may be null, as for an unknown command,
	 * which leaves only the text and an empty trace header. Any failure while sending is
	 * swallowed, so reporting never throws.
	 */
	void writeExceptionLine(Object text, Exception e) {
		
		String exceptionText = "Stack trace:\n";
		for (int i=0; e!=null && i<e.getStackTrace().length; i++) {
			exceptionText += e.getStackTrace()[i].toString();
			exceptionText += "\n";
		}

		try {

			
			String temp = text.toString();
			if (temp.length() != 0) {
				temp += "\n";
			}
			
			if (e != null) {
				temp += (e.toString() + "\n\n");
			}
			temp += exceptionText;
			writeErrorLine(temp);
			exceptionMessenger.send(temp);
		}
		catch (Exception ex) {
		}

	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The
	 * separator-terminated prefix stops a sibling with a longer name from passing: with base
	 * /models/a, /models/a/x passes but /models/ab fails.
	 */
	private static void checkInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!path.equals(basePath) && !path.startsWith(prefix)) {
			throw new IOException("Path '" + path + "' is outside of '" + basePath + "'");
		}
	}

	/**
	 * Lays out <modelDirectory>/<clientName>/<netName>/Temp and checks that each client-supplied
	 * name stays inside its parent. It then reads in protocol order: one file batch, a count as a
	 * decimal string, and that many further batches into Temp/<netName>.manual. Temp is emptied
	 * first so files from an earlier upload cannot mix with the new ones.
	 */
	void receiveModelFiles(String clientName) throws IOException, ProtocolException {

		String sfs = File.separator;

		// create necessary directories
		File modelBase = new File(String.valueOf(server.modelDirectory));
		File dir1 = new File(server.modelDirectory + sfs + clientName);
		checkInside(modelBase, dir1);
		if (!dir1.exists()) {
			dir1.mkdir();
		}
		workDirectory = new File(dir1.getCanonicalPath() + sfs + netName);
		checkInside(dir1, workDirectory);
		if (!workDirectory.exists()) {
			workDirectory.mkdir();
		}
		File tempDirectory = new File(workDirectory.getCanonicalPath() + sfs + "Temp");
		if (tempDirectory.exists()) {
			Directory.delete(tempDirectory);
		}
		tempDirectory.mkdir();

		// receive files from client
		fileTransmitter.receive(tempDirectory, false);

		// receive information about manual nodes
		String s = messenger.receive();
		// A non-numeric count throws NumberFormatException, which run reports as a generation
		// error before closing the connection.
		int manualNumber = Integer.parseInt(s);
		File manualFile = new File(workDirectory.getCanonicalPath() + sfs + "Temp" + sfs + netName + ".manual");
		checkInside(workDirectory, manualFile);
		// With a count of zero no manual directory is created and the loop below does nothing.
		if (manualNumber > 0) {
			if (manualFile.exists()) {
				Directory.delete(manualFile);
			}
			manualFile.mkdir();
		}

		// receive manual files
		for (int i = 0; i < manualNumber; i++) {
			fileTransmitter.receive(manualFile, false);
		}

	}

	/**
	 * Handles commands until one ends the connection. GenerateExecutable loops back for the next
	 * command after a successful build. A simulation command returns once the client acknowledges.
	 * Any error or unknown command returns at once, and a ProtocolException ends the connection
	 * without a report.
	 */
	public void run() {

		writeLine("Connection established");

		try {

			while (true) {

				String command;
				try {
					command = messenger.receive();
				}
				catch (ProtocolException e1) {
					writeExceptionLine("Error occured while receiving the next client command", e1);
					return;
				}
				catch (IOException e1) {
					writeExceptionLine("Error occured while receiving the next client command", e1);
					return;
				}
				catch (Exception e1) {
					writeExceptionLine("Error occured while receiving the next client command", e1);
					return;
				}

				writeLine("Command: " + command);

				if (command.equals("GenerateExecutable")) {

					try {

						String clientName = messenger.receive();

						netFileName = messenger.receive();
						// Strips the last extension: "net.xml" gives "net", "a.b.pn" gives "a.b",
						// and a name without a dot is used whole. The executable name then
						// becomes, for example, "net.exe".
						int netFileNameIntPos = netFileName.lastIndexOf(".");
						if (netFileNameIntPos > -1) {
							netName = netFileName.substring(0, netFileNameIntPos);
						}
						else {
							netName = netFileName;
						}
						netExeName = netName + ".exe";
						writeLine("Netname: " + netName);

						String clientModelName = clientName + netName;
						try {

							// Builds of the same client and net share one directory, so a second
							// request tells the client it must wait and then blocks on the
							// monitor. The key is released even when the build fails.
							if (!stringMonitor.tryEnter(clientModelName)) {
								messenger.send("Have to wait because the server is already generating an executable file of a same named model for this client");
								stringMonitor.enter(clientModelName);
							}

							messenger.send("Entered");

							receiveModelFiles(clientName);

							writeLine("Starting CodeGen ...");
							generateCode();
							writeLine("... done");

							make();

						}
						finally {
							stringMonitor.exit(clientModelName);
						}

					}
					catch (IOException io) {
						writeExceptionLine("Error occured while generating the executable file", io);
						return;
					}
					catch (ProtocolException ee) {
						return;
					}
					catch (ProcessErrorCodeException ex2) {
						writeExceptionLine("Error occured while generating the executable file", ex2);
						return;
					}
					catch (Exception ex2) {
						writeExceptionLine("Error occured while generating the executable file", ex2);
						return;
					}

				}
				else if (command.equals("StartSimulation") || command.equals("StartTokenGame")) {

					try {

						// Relies on workDirectory and netExeName having been set by an earlier
						// GenerateExecutable on this connection.
						runSimulation();

						// Client acknowledges the result.
						messenger.receive();

						writeLine("Simulation completed");

						isFinished = true;
						return;

					}
					catch (ProtocolException e) {
						return;
					}
					catch (IOException e) {
						writeExceptionLine("Error occured while running the simulation", e);
						return;
					}
					catch (ProcessErrorCodeException ex3) {
						writeExceptionLine("Error occured while running the simulation", ex3);
						return;
					}
					catch (Exception ex3) {
						writeExceptionLine("Error occured while running the simulation", ex3);
						return;
					}

				}
				else {
					writeExceptionLine("Received unknown command: " + command, null);
					return;
				}

			}

		}
		finally {

			// Both sockets are shut down and closed on every exit path, including a normal end
			// after a simulation.
			try {
				client.shutdownOutput();
				exceptionClient.shutdownOutput();
				client.shutdownInput();
				exceptionClient.shutdownInput();
				client.close();
				exceptionClient.close();
				writeLine("Connection closed");
			}
			catch (IOException e) {
				writeErrorLine(e);
			}
			
			isFinished = true;
			// The executable directory reserved by make stays held until this point, so no other
			// client reuses it while this client's simulation runs.
			if (hasReservedExecutableFileDirectory) {
				stringMonitor.exit(executableFileDirectory);
				hasReservedExecutableFileDirectory = false;
			}

		}

	}

	/**
	 * Forwards each line of an error stream with the "$ErrorOutputStream$" prefix so the client
	 * can tell it from normal output. It stops at end of stream, and a read or send failure ends
	 * it silently.
	 */
	private class ErrorStreamReaderThread extends Thread {

		private BufferedReader errReader;
		private SocketMessenger errMessenger;

		public ErrorStreamReaderThread(BufferedReader errReader, SocketMessenger errMessenger) {
			this.errReader = errReader;
			this.errMessenger = errMessenger;
		}

		public void run() {

			try {
				String line;
				while ((line = errReader.readLine()) != null) {
					errMessenger.send("$ErrorOutputStream$" + line);
				}
			}
			catch (IOException io) {
			}

		}

	}

	/**
	 * Forwards CodeGen's standard output lines unchanged until the writer end of the pipe is
	 * closed.
	 */
	private class OutputStreamReaderThread extends Thread {

		private BufferedReader outReader;
		private SocketMessenger outMessenger;

		public OutputStreamReaderThread(BufferedReader outReader, SocketMessenger outMessenger) {
			this.outReader = outReader;
			this.outMessenger = outMessenger;
		}

		public void run() {

			try {
				String line;
				while ((line = outReader.readLine()) != null) {
					outMessenger.send(line);
				}
			}
			catch (IOException e) {
			}

		}

	}

	/**
	 * Listens on the command messenger while a process runs. "InterruptSimulationProcess" marks
	 * the interruption and kills the process, "Verified" ends the listener, and a receive failure
	 * counts as an interruption. On every exit path the finally block destroys the current
	 * process.
	 */
	private class Ping extends Thread {

		ClientThread clientThread;

		public Ping(ClientThread clientThread) {
			this.clientThread = clientThread;
		}

		public void run() {

			try {
				while (true) {
					String s = clientThread.messenger.receive();
					if (s.equals("Verified")) {
						return;
					}
					else if (s.equals("InterruptSimulationProcess")) {
						clientThread.isProcessInterruptedByClient = true;
						clientThread.process.destroy();
					}
				}
			}
			catch (IOException io) {
				clientThread.isProcessInterruptedByClient = true;
			}
			catch (ProtocolException e) {
				clientThread.isProcessInterruptedByClient = true;
			}
			finally {
				process.destroy();
			}

		}

	}

	private void startPing() {

		ping = new Ping(ClientThread.this);
		ping.start();

	}

	/**
	 * Sends the end-of-output marker, then waits for Ping, which returns only on the client's
	 * "Verified" reply or a receive failure. Ping must be running, so this pairs with an earlier
	 * startPing.
	 */
	private void stopPing() {

		try {
			messenger.send("$EndOutputStream$");
			ping.join();
		}
		catch (IOException io) {
		}
		catch (InterruptedException e) {
		}

	}

	/**
	 * Relays the process's stdout lines from this thread while a helper thread relays stderr, both
	 * through the same messenger. The loop ends when readLine returns null at process exit. The
	 * helper is joined before the readers close so no error line is cut off.
	 */
	public void sendProcessOutputStream() throws IOException {

		BufferedReader inputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		ErrorStreamReaderThread errorReaderThread = new ErrorStreamReaderThread(errorReader, messenger);
		try {

			errorReaderThread.start();

			String line;

			while ((line = inputReader.readLine()) != null) {
				messenger.send(line);
			}

		}
		finally {
			try {
				errorReaderThread.join();
				inputReader.close();
				errorReader.close();
			}
			catch (Exception e) {
			}
		}

	}

	/**
	 * Starts the command in workDirectory with the given variables, relays its output, waits for
	 * it to exit and checks the exit code; executionPath appears only in exception messages. Each
	 * variable is placed before any inherited value with the platform path separator: with an
	 * inherited Path of C:\w and a given C:\m on Windows, the child sees C:\m;C:\w.
	 */
	void runProcess(List<String> commandargs, File executionPath, Map<String, String> environmentVariables) throws IOException, ProcessStartException, ProcessErrorCodeException {


		// retrieve the command and the arguments
		String command = commandargs.get(0);
		// arguments is used only in exception messages.
		String arguments = "";
		for (int i=1; i<commandargs.size(); i++) {
			arguments += commandargs.get(i) + " ";
		}


		String commandargsstr = "";
		for (String arg: commandargs) {
			commandargsstr += (arg+" ");
		}
		writeLine("Starting command '"+commandargsstr+"' ...");
		int processExitCode = 0;
		isProcessInterruptedByClient = false;

		String pathSeparator = System.getProperty("path.separator");

		try {
			try{

				ProcessBuilder pb = new ProcessBuilder(commandargs);
				Map<String, String> env = pb.environment();

				for(String key : environmentVariables.keySet()) {

					String value = environmentVariables.get(key);
					if (env.containsKey(key)) {
						value = value + pathSeparator + env.get(key);
					}
					
					env.put(key, value);
				}
				
				pb.directory(workDirectory);
				process = pb.start();

			}
			catch (Exception e) {
				String envstring = "";
				if (environmentVariables != null) {
					Iterator<String> iterator = environmentVariables.keySet().iterator();
					while (iterator.hasNext()) {
						String key = iterator.next();
						envstring = envstring+key + "="+ environmentVariables.get(key) + "\n";
					}
				}
				throw new ProcessStartException(e, command, arguments, executionPath, envstring);
			}
			sendProcessOutputStream();
		}
		finally {
			try {
				// The wait also runs after a relay failure, so the exit code is read only once the
				// process has ended.
				if (process != null) {
					process.waitFor();
					processExitCode = process.exitValue();
				}
			}
			catch (InterruptedException e) {
				writeExceptionLine(e);
			}
		}

		writeLine("ExitCode: " + processExitCode);

		File cmdfile = new File(command);
		boolean ismake = (cmdfile.getName().equals("make")) || (cmdfile.getName().equals("make.exe"));
		// make's exit code 1 is also accepted: a make run ending with 1 passes, but any other
		// command ending with 1 fails. A run the client interrupted is never reported as failed,
		// whatever its code.
		boolean exitcodeok = (processExitCode == 0) || (ismake && processExitCode == 1);
		boolean notinterrupted = (!isProcessInterruptedByClient);

		if (!exitcodeok && notinterrupted) {
			String envstring = "";
			Iterator<String> iterator = environmentVariables.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				envstring = envstring+key + "="+ environmentVariables.get(key) + "\n";
			}
			throw new ProcessErrorCodeException(command, arguments, executionPath, envstring, processExitCode);
		}

	}

	/**
	 * Runs CodeGen on the uploaded net in Temp, with its output and error streams piped to reader
	 * threads that forward each line to the client. check() must pass before run() is called.
	 * Afterwards the generated .h, .cpp and .xml files are synchronised into the work directory
	 * and Temp is deleted.
	 */
	void generateCode() throws IOException {

		String sfs = File.separator;
		String tempDirectory = workDirectory + sfs + "Temp";
		String netFile = tempDirectory + sfs + netFileName;

		PipedOutputStream outputStreamOut = new PipedOutputStream();
		PipedInputStream inputStreamOut = new PipedInputStream(outputStreamOut);
		PrintStream out = new PrintStream(outputStreamOut);
		BufferedReader outReader = new BufferedReader(new InputStreamReader(inputStreamOut));

		PipedOutputStream outputStreamErr = new PipedOutputStream();
		PipedInputStream inputStreamErr = new PipedInputStream(outputStreamErr);
		PrintStream err = new PrintStream(outputStreamErr);
		BufferedReader errReader = new BufferedReader(new InputStreamReader(inputStreamErr));

		OutputStreamReaderThread outputStreamReaderThread = new OutputStreamReaderThread(outReader, messenger);
		ErrorStreamReaderThread errorStreamReaderThread = new ErrorStreamReaderThread(errReader, messenger);

		try {

			outputStreamReaderThread.start();
			errorStreamReaderThread.start();

			CodeGen codeGen = new CodeGen(workDirectory + sfs + "Temp", netFile, netName, true, server.clusterMode, out, err);
			// A net that fails its check generates nothing; stop before make.
			if (!codeGen.check()) {
				throw new IOException("The net '" + netFileName + "' has errors, no code was generated");
			}
			codeGen.run();

		}
		finally {

			// Closing the print streams ends the pipes, so the reader threads see end of stream
			// and can be joined; only then is the end marker sent and the client's reply awaited.
			// Failures here are swallowed so they cannot hide an exception from the try block.
			try {
				out.close();
				err.close();
				outputStreamReaderThread.join();
				errorStreamReaderThread.join();
				messenger.send("$EndOutputStream$");
				tempDirectory = messenger.receive();
			}
			catch (Exception e) {
			}

		}

		// Sync generated files from Temp directory
		File[] tempFile = new File(workDirectory + sfs + "Temp").listFiles(new FileFilter("h cpp xml"));
		File[] workFile = workDirectory.listFiles(new FileFilter("h cpp xml"));
		for (File workFileEntry : workFile) {
			File tempEntry = new File(workDirectory + sfs + "Temp" + sfs + workFileEntry.getName());
			if (!tempEntry.exists()) {
				workFileEntry.delete();
			}
		}
		boolean copy = false;
		File tempF, workF;
		for (int i = 0; i < tempFile.length; i++) {

			tempF = tempFile[i];
			workF = new File(workDirectory + sfs + tempF.getName());
			if (!workF.exists()) {
				copy = true;
			}
			else {
				if (!MyFile.compareFilesContent(tempF, workF)) {
					copy = true;
				}
			}
			if (copy) {
				if (workF.exists()) {
					workF.delete();
				}
				MyFile.copy(tempF, workF);
			}
			copy = false;

		}
		Directory.delete(new File(workDirectory + sfs + "Temp"));

	}

	/**
	 * Writes a Makefile from a platform template and runs make while Ping listens for an
	 * interrupt. It then reserves a numbered subdirectory of the work directory, copies the
	 * executable and marking.xml into it, and makes it the new work directory.
	 */
	void make() throws FileNotFoundException, IOException, ProcessStartException, ProcessErrorCodeException {

		String sfs = File.separator;

		// generate Makefile
		boolean isWindows = System.getProperty("os.name").indexOf("Windows") >= 0;
		File source;
		if (server.clusterMode) {
			source = new File(server.mainDirectory + sfs + "etc" + sfs + "build_resources" + sfs + "Makefile_Cluster");
		}
		else {
			if (isWindows) {
				source = new File(server.mainDirectory + sfs + "etc" + sfs + "build_resources" + sfs + "Makefile_Windows");
			}
			else {
				source = new File(server.mainDirectory + sfs + "etc" + sfs + "build_resources" + sfs + "Makefile_Linux");
			}
		}
		File destination = new File(workDirectory + sfs + "Makefile");
		if (destination.exists()) {
			destination.delete();
		}
		BufferedReader reader = new BufferedReader(new FileReader(source));
		PrintWriter writer = new PrintWriter(new FileWriter(destination));
		try {
			String mainDirName = server.mainDirectory.toString();
			// Backslashes become forward slashes so a Windows path can be inserted into the
			// Makefile; replaceAll takes a regex, hence four backslashes to match one.
			mainDirName = mainDirName.replaceAll("\\\\", "/");
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.replaceAll("%MAIN%", mainDirName);
				line = line.replaceAll("%MODELNAME%", netExeName);
				writer.println(line);
			}
		}
		finally {
			reader.close();
			writer.close();
		}
		String pathSeparator = System.getProperty("path.separator");

		// build the make command
		List<String> commandargs = new ArrayList<String>();
		if (isWindows) {
			String makepath = server.mainDirectory + sfs + "Vendor" + sfs + "MSYS" + sfs + "bin";
			commandargs.add(makepath + sfs + "make.exe");
		}
		else {
			commandargs.add("make");
		}

		Map<String, String> env = new HashMap<String, String>();
		if (isWindows) {
			env.put("Path", server.mainDirectory + sfs + "Vendor" + sfs + "MSYS" + sfs + "mingw" + sfs + "bin" + pathSeparator + server.mainDirectory + sfs + "Vendor" + sfs + "MSYS" + sfs + "bin");
		}

		// Ping runs only while make runs, so the client can interrupt the build.
		startPing();
		try {
			runProcess(commandargs, workDirectory, env);
		}
		catch (ProcessErrorCodeException ex2) {

			// retry make once after a failed run
			runProcess(commandargs, workDirectory, env);

		}
		stopPing();

		// Picks the first numbered subdirectory that no thread holds in stringMonitor; names that
		// are not integers are skipped. If all are held, every directory was scanned, so max is
		// the highest number and numbers are tried upward from max+1: with 0 and 1 held, 2 is
		// reserved.
		int max = -1;
		File[] file = new File(workDirectory.getCanonicalPath()).listFiles();
		int tempInt;
		File newWorkDirectory = null;
		for (File element : file) {
			if (element.isDirectory()) {
				try {
					tempInt = Integer.parseInt(element.getName());
					if (tempInt > max) {
						max = tempInt;
					}
					String elementPath = element.getCanonicalPath();
					if (stringMonitor.tryEnter(elementPath)) {
						newWorkDirectory = new File(elementPath);
						break;
					}
				}
				catch (NumberFormatException e) {
				}
			}
		}
		if (newWorkDirectory == null) {
			do {
				newWorkDirectory = new File(workDirectory.getCanonicalPath() + sfs + String.valueOf(++max));
			} while (!stringMonitor.tryEnter(newWorkDirectory.getCanonicalPath()));
		}
		executableFileDirectory = newWorkDirectory.getCanonicalPath();
		hasReservedExecutableFileDirectory = true;
		// Any old contents of the reserved directory are removed before the executable is copied
		// in.
		Directory.delete(newWorkDirectory);
		newWorkDirectory.mkdir();
		source = new File(workDirectory.getCanonicalPath() + sfs + netExeName);
		destination = new File(newWorkDirectory + sfs + netExeName);
		MyFile.copy(source, destination);
		try {
			if (!isWindows) {
				// Gives owner and group read, write and execute permission so the copied
				// executable can be started; failures are ignored.
				ProcessBuilder pb = new ProcessBuilder("chmod", "770", destination.getCanonicalPath());
				pb.directory(newWorkDirectory);
				process = pb.start();
				process.waitFor();
			}
		}
		catch (Exception e) {
		}
		MyFile.copy(new File(workDirectory + sfs + "marking.xml"), new File(newWorkDirectory + sfs + "marking.xml"));

		workDirectory = newWorkDirectory;

	}

	/**
	 * Reads arguments until the "endargs" marker and runs the built executable in the work
	 * directory with its library path set. It then sends the log count, each log as a zip, and a 0
	 * or 1 flag followed by results.log when that file exists.
	 */
	void runSimulation() throws IOException, ProtocolException, ProcessStartException, ProcessErrorCodeException {

		String sfs = File.separator;
		String command = workDirectory + sfs + netExeName;
		String argument = "";

		List<String> commandargs = new ArrayList<String>();
		commandargs.add(command);

		// The Log directory is recreated before every run so only this run's logs are sent.
		File logDirectory = new File(workDirectory + sfs + "Log");
		Directory.delete(logDirectory);
		logDirectory.mkdir();

		boolean isLastArgument = false;
		do {
			argument = messenger.receive();
			if (argument.equals("endargs")) {
				isLastArgument = true;
			}
			else {
				commandargs.add(argument);
			}
		} while (!isLastArgument);

		if (server.clusterMode) {
			// In cluster mode an argument such as "--clusternodes 4" is removed and the command is
			// prefixed, giving mpirun -np 4 -- <exe> <other args>. The loop breaks right after
			// changing the list, which keeps the for-each iterator from throwing
			// ConcurrentModificationException.
			for (String arg : commandargs) {
				if (arg.startsWith("--clusternodes")) {
					String nodes = arg.replaceFirst("--clusternodes", "");
					nodes = nodes.trim();

					commandargs.remove(arg);
					commandargs.add(0, "mpirun");
					commandargs.add(1, "-np");
					commandargs.add(2, nodes);
					commandargs.add(3, "--");
					break;
				}
			}
		}

		String osName = System.getProperty("os.name"); 
		if (osName.indexOf("Windows") >= 0) {

			String pathSeparator = System.getProperty("path.separator");

			Map<String, String> env = new HashMap<String, String>();
			env.put("Path", server.mainDirectory + sfs + "lib" + pathSeparator + server.mainDirectory + sfs + "Vendor" + sfs + "MSYS" + sfs + "mingw" + sfs + "bin");

			startPing();
			runProcess(commandargs, workDirectory, env);
			stopPing();
		}
		else {

			Map<String, String> env = new HashMap<String, String>();

			env.put("LD_LIBRARY_PATH", server.mainDirectory + sfs + "lib");		

			startPing();
			runProcess(commandargs, workDirectory, env);
			stopPing();
		}

		// Send the logging information from the server to the client
		File[] file = logDirectory.listFiles(new FileFilter("log"));
		// The count is sent first so the client knows how many file transfers follow.
		messenger.send((new Integer(file.length)).toString());
		FileZipper fileZipper = new FileZipper(out, err);

		File destinationFile;
		for (File element : file) {
			destinationFile = new File(element.getAbsolutePath() + ".zip");
			fileZipper.compress(element, destinationFile, false);
		}

		// Send the zipped files to the client
		file = logDirectory.listFiles(new FileFilter("zip"));
		for (File element : file) {
			fileTransmitter.send(element, false);
		}

		String resultsPath = workDirectory + sfs + "results.log";
		File resultsFile = new File(resultsPath);
		// The 0 or 1 flag tells the client whether a results file transfer follows.
		if (!resultsFile.exists()) {
			messenger.send("0");
		}
		else {
			messenger.send("1");
			fileTransmitter.send(resultsFile, false);
		}

	}
}
