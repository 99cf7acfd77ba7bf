package net.dalmedex.common.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Provides an efficient way to interate through the lines of a file.  This class will 
 * read the contents of a file in via a byte buffer to make the file read optimized.
 *
 */
public class LineIterator implements Iterator<String>
{
    private ByteBuffer inbuffer;
    private FileInputStream input = null;
    private FileChannel channel = null;
        
    /**
     * Constructor for LineIterator.  This implementation uses a 5MB (default) byte buffer.
     * 
     * @param file to read
     */
    public LineIterator(File file) throws IOException{
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        this(file, 5 * 1024 * 1024);
    }
    
    /**
     * Constructor for LineIterator that allows the user to specify the byte buffer size.
     * Larger buffers should result in better read performance. 
     * 
     * @param file to read
     * @param bufferSize - size of the internal ByteBuffer
     */
    public LineIterator(File file, int bufferSize) throws IOException{
        input = new FileInputStream(file);
        channel = input.getChannel();
        
        inbuffer =  NativeBufferFactory.getInstance().createByteBuffer(NativeBufferFactory.FILE_IO,bufferSize);
        
        // Kick off initial fill of buffer
        channel.read(inbuffer);
        // The buffer stays in read mode between calls; flip sets the limit to the bytes just read.
        inbuffer.flip();
    }
 
    /* (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    public boolean hasNext(){
        boolean hasNext = false;
        try {
            if (channel != null){
                // More lines remain while unread bytes are left in the file or the buffer.
                // Returning false also closes the file, so iterate until hasNext is false.
                hasNext = channel.position() <  channel.size() || inbuffer.hasRemaining();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
         
        if (! hasNext) {
            closeFile();
        }
        return hasNext;
    }
    
    private void closeFile(){
        if (input != null){
            try
            {
                input.close();
            }
            catch (IOException e)
            {
                System.err.println("Error closing file: ");
                e.printStackTrace();
            }
        }
    }
  
    /* (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    public String next(){
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try
        {
            // Only '\n' ends a line. A last line without one is still returned, and a file ending
            // in '\n' yields no extra empty line.
            lines: while (channel.position() < channel.size() || inbuffer.hasRemaining()) {

                while (inbuffer.hasRemaining()) {
                    byte curr = inbuffer.get();
                    if (curr == '\n') break lines;
                    result.write(curr);
                }

                if (channel.position() < channel.size()) {
                    // rewind plus limit(capacity) empties the buffer for refilling, as clear()
                    // would.
                    inbuffer.rewind();
                    inbuffer.limit(inbuffer.capacity());
                    channel.read(inbuffer);
                    inbuffer.flip();
                }
                 
            }//end while
        } catch (IOException e)
        {
           e.printStackTrace();
        }
        // Bytes are decoded only once the whole line is gathered, so a UTF-8 character split
        // across a refill stays intact. trim also drops the '\r' of CRLF lines.
        return result.toString(StandardCharsets.UTF_8).trim();
    }

    /**
     * Removal is not supported; the call is ignored instead of throwing.
     */
    public void remove()
    {
        //does nothing
    }
}
