/*
 * Starts shell servers on loopback sockets and drives them as a client would: talk writes all
 * input at once, then collects output until the server closes. One test runs two single-connection
 * servers with the right and a wrong password; the other gives autostart a config whose port is
 * taken and expects it to listen on the next port and serve two connections.
 */
package de.sytato.shell;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.sytato.core.Config;

public class ShellServerTest
{
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/** Sends the input, returns all output until the server closes. */
	static String talk(Socket socket, String input) throws Exception
	{
		try
		{
			// The ten-second read timeout makes a server that never closes fail the test instead
			// of hanging it.
			socket.setSoTimeout(10000);
			socket.getOutputStream().write(input.getBytes());
			final InputStream in = socket.getInputStream();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			for ( int c; (c = in.read()) != -1; ) out.write(c);
			return out.toString();
		}
		finally { socket.close(); }
	}

	@Test public void singleShellServerServesOneConnectionAndChecksThePassword() throws Exception
	{
		final ServerSocket ok = new ServerSocket(0, 1, LOOPBACK), bad = new ServerSocket(0, 1, LOOPBACK);
		SingleShellServer.startShell(ok, new SecureShell("pw"));
		SingleShellServer.startShell(bad, new SecureShell("pw"));
		assertEquals("Password: JVM> hi\nJVM> \n", talk(new Socket(LOOPBACK, ok.getLocalPort()), "pw\necho hi\nquit\n"));
		// After a wrong password the server answers once and closes, so the echo line that follows
		// gets no output.
		assertEquals("Password: Permission denied\n", talk(new Socket(LOOPBACK, bad.getLocalPort()), "wrong\necho hi\n"));
	}

	@Test public void autostartMovesOnFromABusyPortAndServesSeveralConnections() throws Exception
	{
		try ( ServerSocket busy = new ServerSocket(0, 1, LOOPBACK) )
		{
			final int port = busy.getLocalPort();
			final File conf = tmp.newFile("shell.props");
			Files.write(conf.toPath(), ("sytato.shell.port="+port+"\nsytato.shell.localif=127.0.0.1\nsytato.shell.password=pw\n").getBytes());
			assertEquals(true, ShellServer.autostart(new Config(conf.getPath())) != null);
			// Both clients connect before either is served and the second is talked to first; a
			// server serving one connection at a time would wait on the first client, which sends
			// nothing yet, and the read timeout would end the test with a failure.
			final Socket first = new Socket(LOOPBACK, port+1), second = new Socket(LOOPBACK, port+1);
			assertEquals("Password: JVM> two\nJVM> \n", talk(second, "pw\necho two\nquit\n"));
			assertEquals("Password: JVM> one\nJVM> \n", talk(first, "pw\necho one\nquit\n"));
		}
	}
}
