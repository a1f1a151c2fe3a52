/*
 * Prints a running percentage on one console line, erasing the previous value with backspaces
 * before writing a new one. The value is printed only when it changes.
 */
package utilities;

import java.io.PrintStream;

public class PercentageWriter {

	private long from;
	private long to;
	private long lastWritenPrecentage;
	PrintStream out;
	PrintStream err;

	public PercentageWriter(long from, long to, PrintStream out,PrintStream err) {
		this.from = from;
		this.to = to;
		this.out=out;
		this.err=err;
		// -1 marks that nothing has been printed yet, so the first call erases nothing.
		this.lastWritenPrecentage = -1;
	}

	public void write(long value) {
		int percentage;
		if (to-from == 0) {
			percentage = 100;
        } else {
            // With from 0 and to 2048, a value of 1024 gives 50. A zero-width range always reports
            // 100.
            percentage = (int)((value*100)/(to-from));
        }

		if (lastWritenPrecentage != percentage) {
			// One-digit output such as "7 %" is three characters and is erased with three
			// backspaces. Longer output is erased with four.
			if (lastWritenPrecentage < 10 && lastWritenPrecentage != -1) {
				out.print("\b\b\b");
        	} else if (lastWritenPrecentage >= 10) {
				out.print("\b\b\b\b");
			}
			lastWritenPrecentage = percentage;
			out.print(percentage+" %");
		}
	}

}
