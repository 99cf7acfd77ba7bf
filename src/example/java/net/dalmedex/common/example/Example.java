/*
 * Runs the zip helpers end to end on a folder given as the first argument, or the working
 * directory when none is given. main zips it into a temporary zip file and extracts that into a
 * temporary directory, stopping quietly at the first Archiver call that returns false. print then
 * walks the extracted tree recursively and hands .txt files to LineIterator and .jpg files to
 * IceTextureMetadata.
 */
package net.dalmedex.common.example;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.dalmedex.common.images.direction.IceTextureMetadata;
import net.dalmedex.common.io.LineIterator;
import net.dalmedex.common.io.zip.Archiver;

/**
 * Zips a folder, unzips it into a new folder, then prints the lines of each
 * extracted .txt file and the ice texture metadata of each extracted .jpg file.
 */
public class Example
{
    public static void main(String[] args) throws IOException
    {
        File folder = new File(args.length > 0 ? args[0] : ".");
        // Both temporary targets are created before zipping, so the zip file already exists,
        // empty, when Archiver writes to it.
        File zip = File.createTempFile("example", ".zip");
        File unzipped = Files.createTempDirectory("example").toFile();

        // The null list means the folder path is zipped. false stores entries without the folder's
        // own name, so b.txt under sub is extracted as sub/b.txt directly inside unzipped.
        if (!Archiver.zipFilesOrFolder(null, folder.getPath(), false, zip.getPath()))
            return;
        System.out.println("Zipped " + folder + " to " + zip);
        if (!Archiver.unzipFileToFolder(zip, unzipped))
            return;
        System.out.println("Unzipped to " + unzipped);
        print(unzipped);
    }

    private static void print(File folder) throws IOException
    {
        for (File file : folder.listFiles())
        {
            // The name is lower-cased only for the extension checks, so A.TXT or PHOTO.JPG are
            // handled too; output keeps the real name.
            String name = file.getName().toLowerCase();
            if (file.isDirectory())
            {
                print(file);
            }
            else if (name.endsWith(".txt"))
            {
                System.out.println(file.getName() + ":");
                LineIterator lines = new LineIterator(file);
                while (lines.hasNext())
                    System.out.println("  " + lines.next());
            }
            else if (name.endsWith(".jpg"))
            {
                // A null result means the image carries no ice texture metadata.
                IceTextureMetadata metadata = IceTextureMetadata.loadIceTextureMetadata(file);
                System.out.println(file.getName() + ": " + (metadata == null ? "no ice texture metadata"
                        : metadata.getDirection() + " " + metadata.getConfidenceFactor()));
            }
        }
    }
}
