/*
 * Reads text lines from a Reader through a fixed-size circular char buffer. readLine refills
 * through fillBuffer, finds the next '\n' with searchNewLine and copies the chars before it,
 * joining two pieces when the line wraps past the array end. nextSearch keeps the scan position,
 * so chars already checked are not scanned again after a refill.
 */
package obrinix;

import java.io.IOException;
import java.io.Reader;

public class BufferedInputReader
    {
    private Reader in;
    private char[] buffer;
    /**
     * next is the first unread index, end the next write index and size the unread count; next ==
     * end means either empty or full, and size tells which.
     */
    private int next;
    private int end;
    private int size;
    private int nextNewLine;
    private int nextSearch;

    public int getReadableDataSize()
        {
        return size;
        }

    public int getBufferSize()
        {
        return buffer.length;
        }
    
    public BufferedInputReader(Reader in, int bufferSize)
        {
        this.buffer = new char[bufferSize];
        this.next = 0;
        this.end = 0;
        this.size = 0;
        this.in = in;

        this.nextNewLine = -1;
        this.nextSearch = 0;
        }

    public String readLine() throws IOException
        {
        int length;
        String s;

        s = "";
        // Refills first whenever fewer than 80 chars are buffered, even if a whole line may
        // already be present.
        if(size < 80)
            fillBuffer();

        do
            {
            if(searchNewLine())
                {
                // The line wraps around the end of the ring buffer
                if(nextNewLine < next)
                    {
                    length = buffer.length - next;
                    s = new String(buffer, next, length);
                    size -= length;
                    length = nextNewLine;
                    s += new String(buffer, 0, length);
                    }
                else
                    {
                    length = nextNewLine - next;
                    s = new String(buffer, next, length);
                    }
                // The +1 also consumes the '\n'; e.g. length 8, next 2, newline at 5 gives a
                // 3-char line, size drops by 4 and next becomes 6.
                size -= (length + 1);
                next = (nextNewLine + 1) % buffer.length;
                return s;
                }
            }
        while(fillBuffer() != -1);

        // Reached when the reader reports end of stream before another '\n' is found.
        return null;
        }
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    
    int fillBuffer() throws IOException
        {
        int red;
        int totalRed;

        totalRed = 0;
        red = 0;

        // First fills from end up to the array end, which applies when unread data lies behind end
        // or nothing is buffered; a read of 0 is retried.
        if(end > next || (end == next && size == 0))
            {
            while (red == 0)
                red = in.read(buffer, end, buffer.length - end);
            if(red == -1)
                return -1;

            end = (end + red) % buffer.length;            
            totalRed += red;
            size += red;
            }

        // Then fills the gap before next, but after a first read only if more input is ready. E.g.
        // length 8, empty with next = end = 5: up to 3 chars go to 5..7, end wraps to 0, then 0..4
        // can follow.
        if(end < next && (totalRed == 0 || in.ready()))
            {
            red = 0; 
            while (red == 0)
                red = in.read(buffer, end, next - end);
            if(red == -1)
                return totalRed <= 0 ? -1 : totalRed;

            end = (end + red) % buffer.length;
            size += red;
            totalRed += red;
            return totalRed;
            }

        return totalRed;
    }

    boolean searchNewLine() throws IOException
        {
        boolean overlapped; 

        if(size == 0)
            return false;

        // When the buffer is full (next == end) the first step must not end the search
        overlapped = false;
        while((next < end && nextSearch < end) || (next > end && 
                                (nextSearch < end || nextSearch >= next)) || 
                                (next == end && (overlapped == false || nextSearch != next)))
            { 
            if(buffer[nextSearch] == '\n')
                {
                nextNewLine = nextSearch;
                nextSearch = (nextSearch + 1) % buffer.length;
                return true; 
                }
            else
                nextSearch = (nextSearch + 1) % buffer.length;

            overlapped = true;
            }

        // A full buffer without a newline can never yield a line, so this throws instead of
        // returning false on every call.
        if(size == buffer.length)
            throw new IOException("Buffer size is to small. No '\\n' could be found.");

        return false;
        }
    }
