package communication;

/**
 * A message on a connection that does not fit the framing of SocketMessenger or FileTransmitter.
 * It is no IOException, so callers can tell a broken protocol from a broken connection.
 */
public class ProtocolException extends Exception {

	public ProtocolException(String message) {
		super(message);
	}

}
