package net.dalmedex.common.io;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.jagatoo.util.nio.BufferFactory;
import org.jagatoo.util.nio.BufferUtils;
import org.jagatoo.util.nio.DataContext;

/**
 * The {@code NativeBufferFactory} class is an implementation of
 * the {@code org.jagatoo.util.nio.BufferFactory} interface and
 * provides some special features not really related to
 * buffer creation, but more related to how the ice:edge platform
 * works and utilizes the buffers. This class is a singleton.<p>
 * Therefore registering this {@code BufferFactory} is as easy as
 * executing
 *  <code>NativeBufferFactory.initalizeJagatoo();</code>
 *
 */
public class NativeBufferFactory implements BufferFactory
{
    public static final int SMALL_BUFFER_SIZE = 10 * 1024 * 1024;
    public static final int SMALL_PAGE_SIZE = 128;

    public static final int LARGE_BUFFER_SIZE = 10 * 1024 * 1024;
    public static final int LARGE_PAGE_SIZE = 512;

    public static final DataContext FILE_IO = new DataContext(0);
    
    private static NativeBufferFactory instance = null;

    private int hints = 2;

    /**
     * Paged pool of direct memory, tried first for direct allocations.
     */
    private PagedByteBuffer smallBuffer;

    /**
     * Paged pool of direct memory, used when the small pool has no space.
     */
    private PagedByteBuffer largeBuffer;


    /**
     * Constructor for NativeBufferFactory.
     */
    private NativeBufferFactory()
    {
        smallBuffer = new PagedByteBuffer(SMALL_BUFFER_SIZE, SMALL_PAGE_SIZE);
        largeBuffer = new PagedByteBuffer(LARGE_BUFFER_SIZE, LARGE_PAGE_SIZE);
    }

    /**
     * Automatically initalize Jagatoo NIO extension to use this buffer factory 
     */
    public static void initalizeJagatoo(){
        BufferUtils.setRegisteredFactory(NativeBufferFactory.getInstance());
    }
    
    /**
     * Returns the singleton instance of the {@code NativeBufferFactory}
     *
     * @return the singleton instance
     */
    public static NativeBufferFactory getInstance()
    {
        if (instance == null)
            instance = new NativeBufferFactory();

        return instance;
    }

    /**
     * Returns the current hints for the ByteBuffer creation.
     * This is the combined flags of the hints.
     * 
     * @return the hints
     */
    public int getAllocationHints()
    {
        return this.hints;
    }

    /**
     * Enables or disables the specified allocation hints.
     * This is the combined flags of the hints.
     * 
     * @param hints
     */
    public void setAllocationHints( int hints )
    {
        this.hints = hints;
    }

    /**
     * Determines if we allocate a direct buffer.
     *
     * @param usage the usage tag for the buffer.
     * @return True if we are allocating direct memory, false if we are not.
     */
    private boolean allocateDirect(DataContext usage)
    {
        return ((this.hints & 2) != 0) && !(usage.equals(DataContext.IMAGE_DATA));
    }

    public ByteBuffer createByteBuffer(DataContext usage, int size)
    {
        ByteBuffer buffer = null;

        if (this.allocateDirect(usage))
        {
            buffer = allocateDirect(size);
        }
        else
        {
            buffer = ByteBuffer.allocate(size);
        }

        //File IO buffers keep the default byte order; all others use native order.
        if (!usage.equals(FILE_IO))
        {
            buffer = buffer.order(ByteOrder.nativeOrder());
        }

        return buffer;
    }

    private ByteBuffer allocateDirect(int size)
    {
        ByteBuffer buffer = null;
        if (this.smallBuffer.hasSpace(size))
        {
            buffer = smallBuffer.allocate(size);
        } else if (this.largeBuffer.hasSpace(size))
        {
            buffer = largeBuffer.allocate(size);
        } else
        {
            buffer = ByteBuffer.allocateDirect(size);
        }
        return buffer;
    }

    public ShortBuffer createShortBuffer(DataContext usage, int size)
    {
        return createByteBuffer(usage, (size << 1)).asShortBuffer();
    }

    public CharBuffer createCharBuffer(DataContext usage, int size)
    {
        return createByteBuffer(usage, (size << 1)).asCharBuffer();
    }

    public IntBuffer createIntBuffer(DataContext usage, int size)
    {
        return createByteBuffer(usage, (size << 2)).asIntBuffer();
    }

    public LongBuffer createLongBuffer(DataContext usage, int size)
    {
        return createByteBuffer(usage, (size << 3)).asLongBuffer();
    }

    public FloatBuffer createFloatBuffer(DataContext usage, int size)
    {
        return createByteBuffer(usage, (size << 2)).asFloatBuffer();
    }

    public DoubleBuffer createDoubleBuffer(DataContext usage, int size)
    {
        return createByteBuffer(usage, (size << 3)).asDoubleBuffer();
    }
}
