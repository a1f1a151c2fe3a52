package de.sytato.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamFun {
  /**
   * Read one line from the specified stream. The line termination is \n. \r is
   * ignored.
   *
   * @param in The stream to read from
   * @return A string with everything read (without the termination char \n).
   *    null on EOF.
   */
  public static final String ReadLine(InputStream in) throws IOException {
    boolean done=false;
    StringBuffer line=new StringBuffer();
    int b;

    while (!done) {
      b=in.read();
      switch (b) {
      case -1:
        // A partial line at end of stream, with no "\n", is discarded and null is returned.
        return null;
      case '\r':
        // just read it but don't do anything with it
        break;
      case '\n':
        done=true;
        break;
      default:
        // Each byte becomes one char 0-255, so multi-byte encodings are not decoded.
        line.append((char)(b&0xFF)); // FIXME add only printable characters?
        break;
      }
    }
    return line.toString();
  }

  /**
   * Read exactly contentLength bytes from the passed InputStream.
   *
   * @param in Stream to read from.
   * @param contentLength : number of bytes to read from in.
   * @return A byte array filled with the bytes that were read from in, or null
   *    if the stream ended before.
   */
  public static final byte[] ReadBytes(InputStream in,int contentLength) throws IOException {
    // contentLength 0 returns an empty array without reading. A negative value throws
    // NegativeArraySizeException.
    byte[] retval=new byte[contentLength];
    int nextread=0;
    int signalEOF=-1;
    while (nextread!=contentLength) {
      // read may deliver fewer bytes than asked, hence the loop.
      signalEOF=in.read(retval,nextread,retval.length-nextread);
      if (signalEOF==-1)
        return null;
      nextread=nextread+signalEOF;
    }
    return retval;
  }

  /**
   * Read out the passed InputStream (until -1). The stream will be closed
   * afterwards (!). The passed content will be read as iso-8859-15 .
   */
  public static final String ReadoutStream(InputStream in) throws IOException {
    byte[] buffer=new byte[1024];
    StringBuffer retval=new StringBuffer();
    int bytesread=0;

    try {
      while (-1!=(bytesread=in.read(buffer,0,buffer.length)))
        retval.append(new String(buffer,0,bytesread,"iso-8859-15"));
    } finally {
      // Also reached if read throws, so the stream is always closed.
      in.close();
    }
    return retval.toString();
  }

  /**
   * Copy bytes from the input stream in to the output stream out. No caching,
   * see below.
   *
   * @param in Inputstream to read from (unbuffered)
   * @param out Outputstream to write to (unbuffered, doesn't flush)
   */
  public static final void CopyStreams(InputStream in,OutputStream out) throws IOException { CopyStreams(in,out,false); }

  /**
   * Copy bytes from the input stream in to the output stream out. No caching,
   * see below.
   *
   * @param in Inputstream to read from (unbuffered)
   * @param out Outputstream to write to (unbuffered)
   * @param doFlush Should we flush the outputstream after every write? Defaults
   *    to false.
   */
  public static final void CopyStreams(InputStream in,OutputStream out,boolean doFlush) throws IOException {
    // Neither stream is closed here.
    byte[] buffer=new byte[4096];
    int read=0;
    while ((read=in.read(buffer))!=-1) {
      out.write(buffer,0,read);
      if (doFlush)
        out.flush();
    }
  }

  /**
   * Copies at most maxRead bytes from the passed input stream, stopping at EOF.
   */
  public static final void CopyStreams(InputStream in,OutputStream out,int maxRead) throws IOException {
    // One byte per read call. A maxRead of 0 or less copies nothing.
    int read=0;
    boolean quit=false;
    while (read<maxRead && !quit) {
      int b=in.read();
      if (b==-1)
        quit=true;
      else {
        read++;
        out.write(b);
      }
    }
  }

  /**
   * Be robust: close is throwing IOExceptions.
   */
  public static final void close(InputStream is) {
    try {
      is.close();
    }
    catch (IOException ioe) {
      // don't care
    }
  }

  /**
   * Be robust: close is throwing IOExceptions.
   */
  public static final void close(OutputStream os) {
    try {
      os.close();
    }
    catch (IOException ioe) {
      // don't care
    }
  }

} // class StreamFun
