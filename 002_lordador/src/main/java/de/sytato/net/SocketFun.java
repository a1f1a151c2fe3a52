package de.sytato.net;

import java.io.IOException;
import java.net.Socket;

/**
 * Socket helpers.
 */
public class SocketFun
{
	/** Closes the socket, ignoring null and errors. */
	public static void close(Socket socket)
	{
		if ( socket == null ) return;
		try { socket.close(); }
		catch ( IOException e ) { }
	}
}
