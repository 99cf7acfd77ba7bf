/*
 * Checks that FileUtilities.copy creates missing parent folders and also works for a path without
 * a parent. It then checks that deleteAllFilesTree removes a folder with its file, and that a user
 * documents folder is found.
 */
package net.dalmedex.common.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilitiesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void copiesAndDeletesTree() throws Exception
    {
        File source = folder.newFile("source.txt");
        Files.write(source.toPath(), "content".getBytes());
        // Neither tree nor sub exists yet, so copy has to create them.
        File copy = new File(folder.getRoot(), "tree/sub/copy.txt");

        FileUtilities.copy(source, copy);
        assertArrayEquals("content".getBytes(), Files.readAllBytes(copy.toPath()));
        // getParentFile() of this bare name is null; the file lands in the working directory and
        // is removed in the finally block.
        File bare = new File("copy-" + System.nanoTime() + ".txt"); // no parent folder
        try
        {
            FileUtilities.copy(source, bare);
            assertArrayEquals("content".getBytes(), Files.readAllBytes(bare.toPath()));
        }
        finally
        {
            bare.delete();
        }

        FileUtilities.deleteAllFilesTree(copy.getParentFile());
        // The loop polls for up to 50 × 100 ms = 5 s, which allows for the file vanishing only
        // after the call returns.
        for (int i = 0; i < 50 && copy.exists(); i++)
            Thread.sleep(100);
        assertFalse(copy.exists());
        assertNotNull(FileUtilities.getUserDocsDir());
    }
}
