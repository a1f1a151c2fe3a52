import obrinix.ResultMonitor;

public class ObriNixStart {

	/**
	 * Start the server
	 * 
	 * @param arg
	 *           port number
	 */

	public static void main(String[] arg) {

		try {

			int portNumber = 4444; // default port number

			// A non-numeric first argument leaves 4444 in place, and any further arguments are
			// ignored.
			try {

				if (arg.length > 0) {

					portNumber = Integer.parseInt(arg[0]);

				}

			} catch (NumberFormatException e) {
				// keep the default port number
			}

			ResultMonitor resultMonitor = new ResultMonitor(portNumber);
			// run() is called directly, so main stays busy until it returns.
			resultMonitor.run();

		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
