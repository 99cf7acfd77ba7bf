/*
 * Writes three bytes with FastFileOutputStream over a longer existing file, then reads them back
 * with FastFileInputStream.
 */
package net.dalmedex.common.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FastFileStreamsTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesOverLongerFileAndReadsBack() throws Exception
    {
        File file = folder.newFile("data.bin");
        // The 100 existing bytes show that opening the output stream truncates the file, since 3
        // bytes remain.
        Files.write(file.toPath(), new byte[100]);

        FastFileOutputStream out = new FastFileOutputStream(file);
        out.write(1);
        out.write(2);
        out.write(255);
        out.close();
        assertEquals(3, file.length());

        FastFileInputStream in = new FastFileInputStream(file);
        assertEquals(1, in.read());
        assertEquals(2, in.read());
        // 255 must come back as 255, not as -1, so a full byte stays distinct from end of stream.
        assertEquals(255, in.read());
        assertEquals(-1, in.read());
        in.close();
    }
}
