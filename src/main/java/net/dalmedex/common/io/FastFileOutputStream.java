package net.dalmedex.common.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * This is a very simple wrapper around a normal {@link java.io.OutputStream} but
 * to take advantage of the super fast NIO channel classes.  It
 * is a very simple wrapper, there to make migration easier.
 *
 */
public class FastFileOutputStream extends OutputStream
{
    /**
     * The buffer size.
     */
    public static final int BUFFER_SIZE = 16 * 1024 * 1024;

    private RandomAccessFile raf;
    private FileChannel channel;
    private ByteBuffer buffer;

    /**
     * Creates a new write-only Output Stream
     * @param file the file to write
     * @throws IOException if an I/O Error occurs
     */
    public FastFileOutputStream(File file) throws IOException
    {
        this(file, ByteBuffer.allocateDirect(BUFFER_SIZE));
    }

    /**
     * Creates a new write-only Output Stream
     * @param file the file to write
     * @param buffer the buffer to use
     * @throws IOException if an I/O Error occurs
     */
    public FastFileOutputStream(File file, ByteBuffer buffer) throws IOException
    {
        raf = new RandomAccessFile(file, "rw");
        raf.setLength(0);
        channel = this.raf.getChannel();
        this.buffer = buffer;
    }

    /**
     * Writes a byte to the stream
     * @param b the <code>byte</code> written
     * @throws IOException if an I/O Error occurs
     */
    @Override
    public void write(int b) throws IOException
    {
        buffer.put((byte) b);
        if (buffer.remaining() == 0)
        {
            flush();
        }
    }

    /**
     * Flushes the stream (Writes the buffer to the disk)
     * @throws IOException if an I/O Error occurs
     */
    @Override
    public void flush() throws IOException
    {
        if (buffer.position() == 0)
        {
            //buffer is empty, nothing to write
            return;
        }

        //set buffer possition to the start of the buffer
        //and the limit to the current buffer possition
        //so, the buffer can be written.
        buffer.flip();
        channel.write(buffer);

        //reset buffer
        buffer.position(0);
        buffer.limit(buffer.capacity());
    }

    /**
     * Closes the stream
     * @throws IOException if an I/O Error occurs
     */
    @Override
    public void close() throws IOException
    {
        flush(); //flush does not write if buffer is empty
        channel.close();
        channel = null;
        raf.close();
    }
}
