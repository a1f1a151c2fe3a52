package de.sytato.net;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Decides on and creates the handler for each connection an Inetd accepts.
 */
public interface ClientConnectionFactory
{
	/** @return false to have the socket closed at once */
	public boolean doAcceptConnection(Socket socket);

	public ClientConnection acceptConnection(Socket source, InputStream in, OutputStream out);
}
