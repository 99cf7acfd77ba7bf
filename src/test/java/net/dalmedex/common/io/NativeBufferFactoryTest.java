/*
 * Checks that NativeBufferFactory registers itself as Jagatoo's buffer factory and chooses the
 * buffer kind by DataContext. FILE_IO gives direct big-endian buffers. An arbitrary context gives
 * direct native-order buffers, IMAGE_DATA gives heap buffers, and allocation hints of 0 turn the
 * arbitrary context to heap buffers too.
 */
package net.dalmedex.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jagatoo.util.nio.BufferUtils;
import org.jagatoo.util.nio.DataContext;
import org.junit.Test;

public class NativeBufferFactoryTest
{
    @Test
    public void registersAndAllocatesByUsage()
    {
        // initalizeJagatoo, spelled as it stands, makes the shared instance the one BufferUtils
        // hands out.
        NativeBufferFactory.initalizeJagatoo();
        NativeBufferFactory factory = NativeBufferFactory.getInstance();
        assertSame(factory, BufferUtils.getRegisteredFactory());

        ByteBuffer fileIo = factory.createByteBuffer(NativeBufferFactory.FILE_IO, 64);
        assertTrue(fileIo.isDirect());
        assertEquals(ByteOrder.BIG_ENDIAN, fileIo.order());
        // The capacity equals the requested size of 64.
        assertEquals(64, fileIo.capacity());

        ByteBuffer other = factory.createByteBuffer(new DataContext(5), 1000);
        assertTrue(other.isDirect());
        assertEquals(ByteOrder.nativeOrder(), other.order());
        // The native order also holds for int buffers.
        assertEquals(ByteOrder.nativeOrder(), factory.createIntBuffer(new DataContext(5), 4).order());

        assertFalse(factory.createByteBuffer(DataContext.IMAGE_DATA, 64).isDirect());
        // The factory is a shared singleton, so the hints go back to 2 in finally; otherwise later
        // tests would see 0.
        factory.setAllocationHints(0);
        try
        {
            assertFalse(factory.createByteBuffer(new DataContext(5), 64).isDirect());
        }
        finally
        {
            factory.setAllocationHints(2);
        }
    }
}
