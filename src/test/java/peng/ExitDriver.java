package peng;

import java.awt.Frame;

import javax.swing.SwingUtilities;

/**
 * Starts the editor in its own JVM (working directory = the test's home). "exit W H" resizes the
 * main window to W x H and chooses File &gt; Exit; "size" prints the window's size and quits.
 */
public class ExitDriver {

	public static void main(String[] args) throws Exception {
		Peng.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			PengFrame frame = null;
			for (Frame f : Frame.getFrames()) {
				if (f instanceof PengFrame) {
					frame = (PengFrame) f;
				}
			}
			if (args[0].equals("exit")) {
				frame.setExtendedState(Frame.NORMAL);
				frame.setSize(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
			} else {
				System.out.println("SIZE " + frame.getWidth() + "x" + frame.getHeight());
			}
		});
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof PengFrame && args[0].equals("exit")) {
					((PengFrame) f).getExitAction().actionPerformed(null);
				}
			}
		});
		System.exit(0);
	}
}
