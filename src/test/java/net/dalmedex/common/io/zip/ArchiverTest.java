/*
 * Round-trips folders and file lists through Archiver.zipFilesOrFolder and unzipFileToFolder using
 * a JUnit temporary folder. It covers zipping a folder with and without its own name, and renaming
 * .ase entries after the zip's name. It also covers rejecting an entry that escapes the target, a
 * missing zip and a file that cannot be zipped.
 */
package net.dalmedex.common.io.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiverTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates any missing parent folders so nested paths such as sub/b.txt can be written
     * directly.
     */
    private File write(File file, String content) throws Exception
    {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private String read(File file) throws Exception
    {
        // The platform default charset is used both ways, matching getBytes() in write.
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void zipsFolderWithAndWithoutItsName() throws Exception
    {
        File source = folder.newFolder("source");
        write(new File(source, "a.txt"), "A");
        write(new File(source, "sub/b.txt"), "B");

        String withName = new File(folder.getRoot(), "with.zip").getPath();
        // true keeps the folder name, so entries are extracted under source/.
        assertTrue(Archiver.zipFilesOrFolder(null, source.getPath(), true, withName));
        File out = folder.newFolder("with");
        assertTrue(Archiver.unzipFileToFolder(new File(withName), out));
        assertEquals("A", read(new File(out, "source/a.txt")));
        assertEquals("B", read(new File(out, "source/sub/b.txt")));

        String withoutName = new File(folder.getRoot(), "without.zip").getPath();
        // With false the entries sit at the archive root; only the extraction result is asserted
        // here.
        Archiver.zipFilesOrFolder(null, source.getPath(), false, withoutName);
        out = folder.newFolder("without");
        assertTrue(Archiver.unzipFileToFolder(new File(withoutName), out));
        assertEquals("A", read(new File(out, "a.txt")));
        assertEquals("B", read(new File(out, "sub/b.txt")));
    }

    @Test
    public void renamesAseEntriesAfterZip() throws Exception
    {
        File model = write(new File(folder.getRoot(), "in/model.ase"), "ASE");
        File notes = write(new File(folder.getRoot(), "in/notes.txt"), "N");
        File zip = new File(folder.getRoot(), "rink.v2.zip");
        // A list of files with a null folder path; the listed files come out flat, without their
        // in/ folder.
        Archiver.zipFilesOrFolder(new ArrayList<File>(Arrays.asList(model, notes)), null, false, zip.getPath());

        File out = folder.newFolder("out");
        // true renames .ase entries: the expected name keeps the zip name up to its first dot, so
        // rink.v2.zip gives rink.ase, while notes.txt keeps its name.
        assertTrue(Archiver.unzipFileToFolder(zip, out, true));
        String[] names = out.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] { "notes.txt", "rink.ase" }, names);
        assertEquals("ASE", read(new File(out, "rink.ase")));
    }

    @Test
    public void refusesEntryOutsideFolderAndMissingZip() throws Exception
    {
        File zip = new File(folder.getRoot(), "evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // ../ would place the entry beside target rather than inside it.
        out.putNextEntry(new ZipEntry("../evil.txt"));
        out.write("evil".getBytes());
        out.close();

        File target = folder.newFolder("target");
        assertFalse(Archiver.unzipFileToFolder(zip, target));
        // Extraction is refused and nothing is written outside target.
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        assertFalse(Archiver.unzipFileToFolder(new File(folder.getRoot(), "missing.zip"), target));
    }

    @Test
    public void reportsFileThatCannotBeZipped() throws Exception
    {
        File missing = new File(folder.getRoot(), "missing.txt");
        String zip = new File(folder.getRoot(), "missing.zip").getPath();
        // A listed file that does not exist makes zipping return false.
        assertFalse(Archiver.zipFilesOrFolder(new ArrayList<File>(Arrays.asList(missing)), null, false, zip));
    }
}
