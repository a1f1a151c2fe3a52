/*
 * An in-process run of ObriNix that uses no socket. A writer thread pushes timed "Test" samples
 * into a PipedWriter. An ObriNix instance on its own thread reads them through a
 * BufferedInputReader that wraps the connected PipedReader.
 */
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Writer;

import obrinix.BufferedInputReader;
import obrinix.ObriNix;

/**
 * this performs local testing of the result monitor this is different from
 * TestClient in that it's setup to be as inprocess as it can get.
 */

public class ObriNixLocalTest {

	static String testString = "TIME;10\nP0;4\nTIME;11\nP0;5\n";

	static void write(Writer w) {
		try {
			w.write("STARTTIME;200\nENDTIME;600\n");
			w.write("XTICKFORMAT;0\n");
			for (int k=0; k<5; k++) {
				// Series k=2 stops at i=300, and the other four series run to i=500.
				for (int i=100; i<=(k==2 ? 300 : 500); i++) {
					Thread.sleep(10);
					// For k=0 and i=100 this gives .01*(0+10-0) = 0.1.
					double d=.01*((i%4)+.001*i*i-k*100);
					w.write(new StringBuilder("TIME;").append(i).append("\n").toString());
					w.write(new StringBuilder("Test;").append(d).append("\n").toString());
				}
			}
			w.write("EXIT\n");
			w.close();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public static void main(String[] args) {
		try {
			final PipedReader pr = new PipedReader();
			// The writer must be connected to the reader here, before the writer thread starts
			// writing.
			final PipedWriter pw = new PipedWriter(pr);
			new Thread(new Runnable() {
				public void run() {
					write(pw);
				}
			}).start();
			final BufferedInputReader in = new BufferedInputReader(pr, 256);
			ObriNix obriNix = new ObriNix(in, "Result Monitor");
			Thread t = new Thread(obriNix);
			t.start();
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
