package de.sytato.net;

import de.sytato.Syslog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts connections on a server socket in a background thread and serves each in a thread of
 * its own, with a connection made by the factory.
 */
public class Inetd implements Runnable
{
	/** The exception of the last failed bind, until logged. */
	private static Exception lastException;

	private final ServerSocket ssocket;
	private final ClientConnectionFactory factory;

	/**
	 * Listens on the port.
	 *
	 * @return  the running Inetd, or null if the port cannot be bound
	 * @see #logLastException()
	 */
	public static synchronized Inetd bind(int port, ClientConnectionFactory factory)
	{
		try { return new Inetd(new ServerSocket(port), factory); }
		catch ( IOException e ) { lastException = e; return null; }
	}

	/** Logs the exception of the last failed bind, if any, once. */
	public static synchronized void logLastException()
	{
		if ( lastException != null ) Syslog.dump("Inetd: While binding", lastException);
		lastException = null;
	}

	public void run()
	{
		while ( !ssocket.isClosed() )
		{
			Socket socket;
			try { socket = ssocket.accept(); }
			catch ( IOException e )
			{
				if ( !ssocket.isClosed() ) Syslog.dump("Inetd: While accepting", e);
				break;
			}
			try
			{
				if ( factory.doAcceptConnection(socket) )
					new Thread(factory.acceptConnection(socket, socket.getInputStream(), socket.getOutputStream()),
						"Inetd connection "+socket.getRemoteSocketAddress()).start();
				else SocketFun.close(socket);
			}
			catch ( IOException e )
			{
				Syslog.dump("Inetd: While opening a connection", e);
				SocketFun.close(socket);
			}
		}
	}

	/** Starts serving the server socket in a daemon thread. */
	public Inetd(ServerSocket serversocket, ClientConnectionFactory factory)
	{
		this.ssocket = serversocket;
		this.factory = factory;
		final Thread thread = new Thread(this, "Inetd port "+serversocket.getLocalPort());
		thread.setDaemon(true);
		thread.start();
	}
}
