/*
 * Checks PagedByteBuffer, a fixed pool of direct memory split into equal pages that hands out one
 * page per allocation. It refuses with OutOfMemoryError when every page is taken or a request
 * exceeds a page. Pages of buffers that become unreachable return to the pool after garbage
 * collection.
 */
package net.dalmedex.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.ref.Reference;
import java.nio.ByteBuffer;

import org.junit.Test;

public class PagedByteBufferTest
{
    @Test
    public void refusesWhenFullOrTooLarge()
    {
        // 128 bytes in 16-byte pages gives 8 pages.
        PagedByteBuffer paged = new PagedByteBuffer(8 * 16, 16);
        ByteBuffer[] buffers = new ByteBuffer[8];
        for (int i = 0; i < buffers.length; i++)
        {
            buffers[i] = paged.allocate(16);
            assertTrue(buffers[i].isDirect());
            assertEquals(16, buffers[i].capacity());
        }
        assertFalse(paged.hasSpace(16));
        try
        {
            // With all 8 pages taken even 1 byte is refused.
            paged.allocate(1);
            fail("pool is full");
        }
        catch (OutOfMemoryError expected)
        {
        }
        // Keeps the buffers reachable up to here, so no page can be reclaimed before the pool-full
        // checks run.
        Reference.reachabilityFence(buffers);
        try
        {
            // 17 bytes exceed the 16-byte page, so even an empty 64-page pool refuses.
            new PagedByteBuffer(64 * 16, 16).allocate(17);
            fail("larger than a page");
        }
        catch (OutOfMemoryError expected)
        {
        }
    }

    @Test
    public void reclaimsPageOfUnreachableBuffer() throws Exception
    {
        PagedByteBuffer paged = new PagedByteBuffer(32 * 16, 16);
        // The 32 buffers are dropped at once, so all pages are taken but unreachable.
        for (int i = 0; i < 32; i++)
            paged.allocate(16);
        // The loop runs GC up to 50 times, 20 ms apart, until a page comes back.
        for (int i = 0; i < 50 && !paged.hasSpace(16); i++)
        {
            System.gc();
            Thread.sleep(20);
        }
        assertTrue(paged.hasSpace(16));
        // The reclaimed page must be usable for writing.
        paged.allocate(16).put(0, (byte) 1);
    }
}
