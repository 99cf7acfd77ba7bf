/*
 * Checks that JarUtilities reads the version from the first line of
 * scripts/build_version_number.txt under a folder, or returns a default when that file is missing.
 */
package net.dalmedex.common.utilities;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarUtilitiesTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsVersionFileOrDefault() throws Exception
    {
        assertEquals("99.99.99.99", JarUtilities.getCurrentVersionNumber(folder.getRoot()));
        folder.newFolder("scripts");
        Files.write(new File(folder.getRoot(), "scripts/build_version_number.txt").toPath(),
                "4.2.0.17\nsecond\n".getBytes());
        assertEquals("4.2.0.17", JarUtilities.getCurrentVersionNumber(folder.getRoot()));
    }
}
