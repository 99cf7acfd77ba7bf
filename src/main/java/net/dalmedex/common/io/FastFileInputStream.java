package net.dalmedex.common.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * This is a very simple wrapper around a normal {@link java.io.InputStream} but
 * to take advantage of the super fast NIO channel classes.  It
 * is a very simple wrapper, there to make migration easier.
 *
 */
public class FastFileInputStream extends InputStream
{
    /**
     * The buffer size.
     */
    private static final int BUFFER_SIZE = 16 * 1024 * 1024;

    private RandomAccessFile raf;
    private FileChannel channel;
    private ByteBuffer buffer;

    /**
     * Creates a new read-only InputStream
     * @param file the file to read
     * @throws IOException if an I/O Error occurs
     */
    public FastFileInputStream(File file) throws IOException
    {
        this(file, ByteBuffer.allocateDirect(BUFFER_SIZE));
    }

    /**
     * Creates a new read-only InputStream
     * @param file the file to read
     * @param buffer the buffer to use
     * @throws IOException if an I/O Error occurs
     */
    public FastFileInputStream(File file, ByteBuffer buffer) throws IOException
    {
        raf = new RandomAccessFile(file, "r");
        channel = this.raf.getChannel();
        this.buffer = buffer;

        fillBuffer();
    }

    /**
     * Reads a single byte from the InputStream
     * @return the read byte
     * @throws IOException if an I/O Error occurs
     */
    @Override
    public int read() throws IOException
    {
        if (buffer.remaining() == 0)
        {
            if (channel.position() == raf.length())
            {
                //end of file
                return -1;
            }

            fillBuffer();
        }

        //make sure only 1 byte is returned, as specified in the InputStream
        //super class
        return (buffer.get() & 0xff);
    }

    /**
     * Internal method used to fill the buffer
     * @throws IOException if an I/O Error occurs
     */
    private void fillBuffer() throws IOException
    {
        //reset buffer
        buffer.rewind();
        buffer.limit(buffer.capacity());

        //fill the buffer
        channel.read(buffer);
        //mark the end of the buffer
        buffer.flip();
    }

    /**
     * Close the file
     * @throws IOException if an I/O Error occurs
     */
    @Override
    public void close() throws IOException
    {
        channel.close();
        channel = null;
        raf.close();
    }
}
