/*
 * Checks that FastOutputStream keeps 26 MiB of bytes in order, and that it reports the matching
 * size and a CRC32 over them. After reset it holds only what is written next.
 */
package net.dalmedex.common.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;

import org.junit.Test;

public class FastOutputStreamTest
{
    @Test
    public void collectsBytesAcrossBlocks() throws Exception
    {
        byte[] data = new byte[26 * 1024 * 1024];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i % 251);

        FastOutputStream out = new FastOutputStream();
        out.write(data[0]);
        // One single-byte write followed by one bulk write covers both write paths.
        out.write(data, 1, data.length - 1);

        CRC32 crc = new CRC32();
        crc.update(data);
        assertEquals(data.length, out.getSize());
        // The stream's CRC must equal java.util.zip.CRC32 over the same bytes.
        assertEquals(crc.getValue(), out.getCRC());
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        out.write(copy);
        assertArrayEquals(data, copy.toByteArray());

        // After reset, one more byte gives size 1 and a dump of exactly that byte.
        out.reset();
        out.write(7);
        copy.reset();
        out.write(copy);
        assertArrayEquals(new byte[] { 7 }, copy.toByteArray());
        assertEquals(1, out.getSize());
    }
}
