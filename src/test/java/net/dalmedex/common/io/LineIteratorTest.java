/*
 * Checks that LineIterator returns each line of a UTF-8 file trimmed, whatever its line ending,
 * even with a 4-byte read buffer. A missing file makes the constructor throw
 * FileNotFoundException.
 */
package net.dalmedex.common.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LineIteratorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void yieldsWholeTrimmedLinesWithSmallBuffer() throws Exception
    {
        File file = folder.newFile("lines.txt");
        // Mixes LF and CRLF endings, padding spaces, a last line with no newline and a two-byte
        // UTF-8 é.
        Files.write(file.toPath(), "first line\n  second line  \r\nthird caf\u00e9".getBytes(StandardCharsets.UTF_8));

        List<String> lines = new ArrayList<String>();
        // A 4-byte buffer is shorter than every line, so each line has to be put together from
        // several reads.
        LineIterator iterator = new LineIterator(file, 4);
        while (iterator.hasNext())
            lines.add(iterator.next());
        assertEquals(Arrays.asList("first line", "second line", "third caf\u00e9"), lines);
    }

    @Test(expected = FileNotFoundException.class)
    public void refusesMissingFile() throws Exception
    {
        new LineIterator(new File(folder.getRoot(), "missing.txt"), 4);
    }
}
