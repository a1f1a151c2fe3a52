package communication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;

import utilities.PercentageWriter;

/**
 * Sends and receives one file at a time on a socket: the simple file name (modified UTF-8), the
 * length as a long, then the bytes. It takes the same socket lock as SocketMessenger and reads no
 * byte beyond the file, so messages and files can follow each other on one stream.
 */
public class FileTransmitter {

	private Socket socket;
	private PrintStream out;
	private PrintStream err;

	public FileTransmitter(Socket socket, PrintStream out, PrintStream err) {
		this.socket = socket;
		this.out = out;
		this.err = err;
	}

	/**
	 * Sends 'file' under its simple name.
	 *
	 * @param showProgress print the name and the percentage sent to out
	 */
	public void send(File file, boolean showProgress) throws IOException {
		long length = file.length();
		InputStream in = new FileInputStream(file);
		try {
			synchronized (socket) {
				DataOutputStream dataOut = new DataOutputStream(socket.getOutputStream());
				dataOut.writeUTF(file.getName());
				dataOut.writeLong(length);
				copy(in, dataOut, length, file.getName(), showProgress);
				dataOut.flush();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Receives one file into 'directory'; path parts of the sent name are dropped.
	 *
	 * @param showProgress print the name and the percentage received to out
	 * @throws ProtocolException the name or length is not valid
	 */
	public void receive(File directory, boolean showProgress) throws IOException, ProtocolException {
		DataInputStream dataIn = new DataInputStream(socket.getInputStream());
		String name = dataIn.readUTF();
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		long length = dataIn.readLong();
		if (name.length() == 0 || name.equals(".") || name.equals("..") || length < 0) {
			throw new ProtocolException("Invalid file header: '" + name + "', " + length + " bytes");
		}
		OutputStream fileOut = new FileOutputStream(new File(directory, name));
		try {
			copy(dataIn, fileOut, length, name, showProgress);
		} finally {
			fileOut.close();
		}
	}

	private void copy(InputStream in, OutputStream target, long length, String name, boolean showProgress) throws IOException {
		PercentageWriter percentageWriter = null;
		if (showProgress) {
			out.print("'" + name + "' ... ");
			percentageWriter = new PercentageWriter(0, length, out, err);
			percentageWriter.write(0);
		}
		byte[] buffer = new byte[8192];
		long done = 0;
		while (done < length) {
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, length - done));
			if (n < 0) {
				throw new IOException("Connection closed after " + done + " of " + length + " bytes of '" + name + "'");
			}
			target.write(buffer, 0, n);
			done += n;
			if (percentageWriter != null) {
				percentageWriter.write(done);
			}
		}
		if (showProgress) {
			out.println();
		}
	}

}
