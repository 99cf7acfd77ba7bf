/*
 * Stand-in for Jagatoo's org.jagatoo.util.nio.DataContext, which no package
 * registry serves: only the members that net.dalmedex.common calls.
 */
package org.jagatoo.util.nio;

/**
 * Tags what a buffer is used for, so that a {@link BufferFactory} can choose
 * how to allocate it. Two contexts are equal only when they are the same one.
 */
public class DataContext
{
    public static final DataContext IMAGE_DATA = new DataContext(1);

    private final int id;

    public DataContext(int id)
    {
        this.id = id;
    }
}
