/*
 * Stand-in for Jagatoo's org.jagatoo.util.nio.BufferFactory, which no package
 * registry serves: only the members that net.dalmedex.common calls.
 */
package org.jagatoo.util.nio;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * Creates the NIO buffers for a given usage.
 */
public interface BufferFactory
{
    public ByteBuffer createByteBuffer(DataContext usage, int size);

    public ShortBuffer createShortBuffer(DataContext usage, int size);

    public CharBuffer createCharBuffer(DataContext usage, int size);

    public IntBuffer createIntBuffer(DataContext usage, int size);

    public LongBuffer createLongBuffer(DataContext usage, int size);

    public FloatBuffer createFloatBuffer(DataContext usage, int size);

    public DoubleBuffer createDoubleBuffer(DataContext usage, int size);
}
