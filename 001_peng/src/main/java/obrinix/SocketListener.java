package obrinix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Listen to a given socket in context with other SocketListeners. This 
 * SocketListener Thread pushes the lines to an anonymous dataStream. 
 * The dataStream can be accessed by method calls, encapsuling the get/put 
 * functionality.
 */
public class SocketListener extends Thread {

  // There should be no debugging implementation.
  private final boolean debug = false;
  private List<String> cachedStream = null;

  private BufferedReader in = null;

  /**
   * Constructor for SocketListener.
   * @param mClient Client's socket to be monitored.
   * @throws Exception
   */
  public SocketListener(Socket mClient) throws Exception {
    super();

    cachedStream = new ArrayList<String>(100);

    if (mClient != null) {
      try {
        in =
            new BufferedReader(new InputStreamReader(mClient
                .getInputStream()));
      }
      catch (IOException ioe) {
        throw new Exception("Could not create BufferedReader!:SocketListener");
      }
    }
    else {
      throw new Exception(
          "Received non valid Socket with null!:SocketListener");
    }
  }

  /**
   * Reads lines from the <code>Socket</code>. Adds 
   * the lines to this Thread as data stream.
   */
  public void run() {
    try {
      String inputLine = "";

      while (!interrupted()) {

        inputLine = in.readLine();
        if (inputLine == null)
          break;
        this.push(inputLine);
      }
    }
    catch (Exception e) {
      e.printStackTrace(System.err);
    }
    finally {
      try {
        in.close();
      }
      catch (Exception e) {
        e.printStackTrace(System.err);
      }
    }
  }

  /**
   * Push the given string to this thread representating a dataStream.
   * Other threads can access (receive) these lines via this class methods.
   * The method is synchronized for safety reasons due multithreaded usage.
   * 
   * @param s  a line to push to the internal data stream.
   * @see #pop()
   * @see #isEmpty()
   * @see #size()
   */
  public synchronized void push(String s) {
    this.cachedStream.add(s);
    this.notify();
  }

  /**
   * Returns the size of the internal  data stream.
   * The method is synchronized for safety reasons due multithreaded usage.
   * 
   * @return the current size of the internal data stream.
   * @see #push(String)
   * @see #pop()
   * @see #isEmpty()
   */
  public synchronized int size() {
    return this.cachedStream.size();
  }

  /**
   * Returns <code>true</code> if this Thread's internal data stream is empty.
   * The method is synchronized for safety reasons due multithreaded usage.
   * @return
   */
  public synchronized boolean isEmpty() {
    return this.cachedStream.isEmpty();
  }

  /**
   * Try to pop the internal data stream. This method is blocking until a data is aviable.
   * The method is synchronized for safety reasons due multithreaded usage.
   * @return the oldest (and by valid the next) entry on the stream.
   * @throws InterruptedException
   * @see #push(String)
   * @see #isEmpty()
   * @see #size()
   */
  public synchronized String pop() throws InterruptedException {
    while (this.cachedStream.isEmpty()) {
      this.wait();
    }

    return this.cachedStream.remove(0);
  }
}
