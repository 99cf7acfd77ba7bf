/*
 * Stand-in for Jagatoo's org.jagatoo.util.nio.BufferUtils, which no package
 * registry serves: only the members that net.dalmedex.common calls.
 */
package org.jagatoo.util.nio;

/**
 * Holds the {@link BufferFactory} that creates Jagatoo's buffers.
 */
public class BufferUtils
{
    private static BufferFactory registeredFactory = null;

    public static void setRegisteredFactory(BufferFactory factory)
    {
        registeredFactory = factory;
    }

    public static BufferFactory getRegisteredFactory()
    {
        return registeredFactory;
    }
}
