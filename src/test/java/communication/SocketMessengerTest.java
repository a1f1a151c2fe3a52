/*
 * Sends a text message, a file through FileTransmitter and a second message from the client socket
 * before the server reads anything, then reads all three back in the same order from the accepted
 * socket. The assertions hold only if each reader takes no more than its own part of the one
 * shared stream.
 */
package communication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Messages and a file, then another message, on one loopback connection as the client and the
 * server use it.
 */
public class SocketMessengerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void messagesAndFileShareOneStream() throws Exception {
		File sent = folder.newFile("net.h");
		// A changing pattern, so a shifted or cut copy fails the final comparison; the cast keeps
		// the low eight bits, e.g. i = 40 gives 280, stored as 24.
		byte[] bytes = new byte[20000];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7);
		}
		Files.write(sent.toPath(), bytes);
		File target = folder.newFolder("Temp");
		// Both streams given to the transmitters write into a buffer that is never read, keeping
		// their output off the console.
		PrintStream quiet = new PrintStream(new ByteArrayOutputStream());

		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
				Socket server = listener.accept()) {
			SocketMessenger clientMessenger = new SocketMessenger(client);
			clientMessenger.send("GenerateExecutable");
			new FileTransmitter(client, quiet, quiet).send(sent, true);
			clientMessenger.send("line 1\nline 2 \u00e4");

			SocketMessenger serverMessenger = new SocketMessenger(server);
			assertEquals("GenerateExecutable", serverMessenger.receive());
			// The file is written under its sent name, net.h, inside target, where the last
			// assertion reads it.
			new FileTransmitter(server, quiet, quiet).receive(target, false);
			assertEquals("line 1\nline 2 \u00e4", serverMessenger.receive());
			assertArrayEquals(bytes, Files.readAllBytes(new File(target, "net.h").toPath()));
		}
	}

}
