package communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Text messages on a socket: each one is a 4-byte big-endian length followed by that many bytes of
 * UTF-8, so a message may hold any text, newlines included. Sending locks the socket, which
 * FileTransmitter also does, so writers on one socket never interleave. Reading takes exactly the
 * bytes of one message and no more, since file bytes may follow on the same stream.
 */
public class SocketMessenger {

	/** Upper bound of one message, against a corrupt length field. */
	static final int MAX_LENGTH = 64 * 1024 * 1024;

	private Socket socket;

	public SocketMessenger(Socket socket) {
		this.socket = socket;
	}

	public void send(String message) throws IOException {
		byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
		synchronized (socket) {
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(bytes.length);
			out.write(bytes);
			out.flush();
		}
	}

	/**
	 * Waits for the next message.
	 *
	 * @throws IOException the connection is closed or broken
	 * @throws ProtocolException the length field is out of range
	 */
	public String receive() throws IOException, ProtocolException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int length = in.readInt();
		if (length < 0 || length > MAX_LENGTH) {
			throw new ProtocolException("Invalid message length: " + length);
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

}
