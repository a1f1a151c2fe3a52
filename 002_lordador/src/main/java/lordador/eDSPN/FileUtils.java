package lordador.eDSPN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Wrapper for easier file operations.
 * 
 */
public class FileUtils {

	/**
	 * Opening again replaces these fields; close() only releases the ones held at that moment.
	 */
	FileWriter writer = null;
	FileReader reader = null;
	BufferedReader bufRead = null;
	/**
	 * Platform line separator, appended after every line written.
	 */
	String eol = System.getProperty("line.separator");

	/**
	 * Opens file for reading.
	 * 
	 * @param fileName
	 *            File to be opened
	 * @return True if successful, false if not successful
	 */
	public boolean openRead(File fileName) {
		// A null file returns false and leaves the current reader as it is.
		if (fileName != null) {
			try {
				reader = new FileReader(fileName);
			} catch (IOException ex1) {
				System.out.println(ex1);
				System.out.println("file open failed");
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Opens file for writing.
	 * 
	 * @param fileName
	 *            File to be opened
	 * @return True if successful, false if not successful
	 */
	public boolean openWrite(File fileName) {
		if (fileName != null) {
			try {
				writer = new FileWriter(fileName);
			} catch (IOException ex1) {
				System.out.println(ex1);
				System.out.println("file open failed");
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads a file and writes all entries to a string.
	 * 
	 * @return A String containing the content of the file
	 */
	public String read() {
		// Needs a prior successful openRead. Lines are joined without their line breaks, so a file
		// with lines "a" and "b" reads as "ab". On a read error the text read so far is returned.
		String s = null;
		String text = "";
		bufRead = new BufferedReader(reader);

		try {
			while ((s = bufRead.readLine()) != null) {
				text = text + s;
			}
		} catch (IOException ex1) {
			System.out.println(ex1);
			return text;
		}
		return text;
	}

	/**
	 * Reads a file and returns its lines as a list.
	 * 
	 * @return A list containing the content of the file
	 */
	public List<String> readStrings() {
		String s = null;
		List<String> textlist = new ArrayList<String>();
		// Same precondition as read(). Each line becomes one entry without its terminator; a read
		// error returns the lines read so far.
		bufRead = new BufferedReader(reader);

		try {
			while ((s = bufRead.readLine()) != null) {
				textlist.add(s);
			}
		} catch (IOException ex1) {
			System.out.println(ex1);
			return textlist;
		}
		return textlist;
	}

	/**
	 * Writes text to a file.
	 * 
	 * @param text
	 *            A String to be written to the open file
	 */
	public void write(String text) {
		// Writing without an open writer is silently ignored.
		if (writer == null) {
			return;
		}
		try {
			writer.write(text + eol);
		} catch (IOException ex1) {
			System.out.println(ex1);
		}

	}

	/**
	 * Writes the entrys of a string list to a file.
	 * 
	 * @param textlist
	 *            A string list to be written to the open file
	 */
	public void writeStrings(List<String> textlist) {
		if (writer == null) {
			return;
		}
		try {
			// An error leaves the loop, so entries after the failing one are not written.
			for (String text : textlist) {
				writer.write(text + eol);
			}
		} catch (IOException ex1) {
			System.out.println(ex1);
		}

	}

	/**
	 * Closes reader and writer if open.
	 */
	public void close() {
		try {
			if (writer != null) {
				writer.close();
			}
			if (reader != null) {
				reader.close();
			}
			// The fields are reset only when both closes succeed.
			writer = null;
			reader = null;
		} catch (IOException ex1) {
			System.out.println(ex1);
		}

	}
	
	/**
	 * Cuts the last four characters of the name, e.g. "model.xml" becomes "model". It deletes the
	 * generated sources, objects and programs, and moves the result files into "model.dir" in the
	 * same folder. Command names and suffixes depend on the OS; an IOException from starting a
	 * command is ignored.
	 */
	public void moveResultFiles (File file) {
		String folder = file.getParent();
		String modelFile = file.getName();
		modelFile = folder + File.separator + modelFile.substring(0, modelFile.length()-4);
		String del = "";
		String mv = "";
		String mkdir = "";
		String resultDir = modelFile + ".dir";
		String exeEnd = "";
		String objEnd = "";
		if (System.getProperty("os.name").startsWith("Win")) {
			del = "cmd /c del ";
			mv = "cmd /c move ";
			mkdir = "cmd /c md ";
			objEnd = ".obj";
			exeEnd = ".exe";
        }
		else {
			del = "rm ";
			mv = "mv ";
			mkdir = "mkdir ";
			objEnd = ".o";
			exeEnd = "";
		}
		try { 
			run(del, modelFile+"_ERC.c");
			run(del, modelFile+"_RDY.c");
			run(del, modelFile+"_MDF.c");
			run(del, modelFile+"_erc"+objEnd);
			run(del, modelFile+"_rdy"+objEnd);
			run(del, modelFile+"_mdf"+objEnd);
			// Program files
			run(del, modelFile+"_master"+exeEnd);
			run(del, modelFile+"_slave"+exeEnd);
			run(del, modelFile+".DEFINFO");					// .DEFINFO
			run(del, modelFile+".PROBTOK");					// .PROBTOK
			run(mkdir, resultDir);							// dir: Result files
			run(mv, modelFile+".pid", resultDir);				// Pid, Results, sim_curves, STAT_OUT and TN
			run(mv, modelFile+".RESULTS", resultDir);
			run(mv, modelFile+".sim_curves", resultDir);
			run(mv, modelFile+".STAT_OUT", resultDir);
			run(mv, modelFile+".TN", resultDir);
			

		} catch (IOException e) {}
	}

	private void run(String cmd, String... args) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(cmd.trim().split(" ")));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).start();
		// Each command finishes before the next, so the result folder exists before the moves.
		// The closed input lets a prompt (e.g. move asking to overwrite) end instead of waiting.
		p.getOutputStream().close();
		try { p.waitFor(); } catch (InterruptedException e) {}
	}

}
