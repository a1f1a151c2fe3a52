package de.sytato.shell;

import de.sytato.Syslog;
import de.sytato.core.Config;
import de.sytato.core.RuntimeCoreException;
import de.sytato.net.ClientConnection;
import de.sytato.net.ClientConnectionFactory;
import de.sytato.net.Inetd;
import de.sytato.net.SocketFun;
import de.sytato.util.StreamFun;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
	A server which handles shell access over TCP/IP.
	
	<p>Starts the {@link StandardShell} on a TCP/IP-Port. Be careful with
	this shell because it allows everyone with enough power (to access a TCP/IP
	port) to gather control over the system but it can be restricted with
	a password and a firewall.</p>
	
	<p>The strength
	of this shell is, that is built on the shell classes. If you have
	developed your own shell commands,
	a {@link de.sytato.shell.StandardShell} and a ShellServer will
	increase the power of your application, because you can administrate
	the application with your own commands over the net.</p>
*/
public class ShellServer {
	
	/**
		Constant for the number of tries {@link ShellServer#autostart(de.sytato.core.Config)}
		should do binding to a port.
	*/
	public static final int AUTO_RETRY = 10;
	
	/**
		The password connections to this query must provide.
	*/
	private String password;
	
	/**
		The factory that creates the shell-objects.
	*/
	private ClientConnectionFactory factory;
	
	/**
	 * @return Returns the factory.
	 */
	public ClientConnectionFactory getFactory() {
		return factory;
	}
	
	public static boolean start(int port) {
		
		Inetd in = Inetd.bind(port, (new ShellServer(null)).getFactory());
		Inetd.logLastException();
		
		boolean status = false;
		if (in != null) status = true;
		return status;
		
	}
	
	public static boolean start(int port, String password) {
		
		Inetd in = Inetd.bind(port, (new ShellServer(password)).getFactory());
		Inetd.logLastException();
		
		boolean status = false;
		if (in != null) status = true;
		return status;
		
	}
	
	/**
		Creates a new ShellServer and listens on a port for shell queries.
		The following entries in the <code>config</code> file are observed:
		
		<ul>
			<dt>sytato.shell.port</dt>
			<dd>
				The TCP/IP port to lisen on for connections.
			</dd>
			<dt>sytato.shell.localif</dt>
			<dd>
				The local network interface to bind this service onto.
				You can use this to restrict the availabilty of the service
				to specific network adapters. If omitted, the default process
				interface will be used (usually best option).
			</dd>
			<dt>sytato.shell.password</dt>
			<dd>
				The password to give access for this shell. If not given, the shell
				isn't protected by a password.
			</dd>
		</ul>
		
		If anything goes wrong, a message to the syslog is sent.
		
		@return
			The ShellServer object if the autostart was successfully.
			null isn't it.
	*/
	public static ShellServer autostart(final Config config) {
		
		ShellServer shellserver = null;
		ServerSocket serversocket = null;
		int port = 0;
		String localif = null;
		String password = null;
		InetAddress localif2 = null;
		
		try {
			port = config.getPropertyAsInt("sytato.shell.port");
		}
		catch (RuntimeCoreException e) {
			return null;
		}
		try {localif = config.getPropertyAsString("sytato.shell.localif");} catch (RuntimeCoreException e) {}
		try {password = config.getPropertyAsString("sytato.shell.password");}	catch (RuntimeCoreException e) {}
		shellserver = new ShellServer(password);
		
		// start the service
		
		try {
			if (localif != null) localif2 = InetAddress.getByName(localif);
			serversocket = null;
			for (int i = 0; i < AUTO_RETRY; i++) {
				try {
					serversocket = new ServerSocket(port, 3, localif2);
				}
				catch (IOException x) {
					port = port + 1;
				}
				if (serversocket != null) break;
			}
			if (serversocket != null) {
				new Inetd(serversocket, shellserver.getFactory());
			}
			else {
				Syslog.println(Syslog.WARN, "ShellServer: No free port to bind to found (tried until "+(port-1)+')');
				shellserver = null;
			}
		}
		catch (IOException e) {
			Syslog.dump("ShellServer: Cannot start shell on port "+port, e);
			shellserver = null;
		}
		
		return shellserver;
		
	}
	
	/**
		Initializes all fields of the object.
		This method should be called in every constructor.
	*/
	private final void init() {
		
		password = null;
		factory = null;
		
	}
	
	/**
		Creates an instance without password and without factory.
	*/
	private ShellServer() {
		
		super();
		init();
		
	}
	
	/**
		Creates a new shell server protected by the given password,
		or without password if it is null.
		Note: You should use a password all the time (except for tests).
	*/
	public ShellServer(final String password) {
		
		super();
		init();
		this.password = password;
		this.factory = new factory();
		
	}
	
	private class factory implements ClientConnectionFactory {
		
		public boolean doAcceptConnection(Socket socket) {
			return true;
		}
		
		public ClientConnection acceptConnection(Socket source, InputStream in, OutputStream out) {
			
			ShellConnection shell = new ShellConnection();
			
			shell.socket = source;
			shell.in = in;
			shell.out = out;
			if (password == null) shell.shell = new StandardShell();
			else shell.shell = new SecureShell(password);
			return shell;
			
		}
		
	}
	
	private class ShellConnection implements ClientConnection {
		
		private Shell shell;
		private Socket socket;
		private InputStream in;
		private OutputStream out;
		
		public void run() {
			
			shell.run(new BufferedReader(new InputStreamReader(in)), new PrintStream(out));
			StreamFun.close(in);
			StreamFun.close(out);
			SocketFun.close(socket);
			
		}
		
	}

}
