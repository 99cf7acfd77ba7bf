/*
 * Extracts zip archives into a destination folder and builds zip archives from a list of files or
 * from one folder's contents, reporting problems on standard error and returning false rather than
 * throwing. Extraction walks the entries in order, maps each file entry to a path under the
 * destination, ensures its parent folder exists, then copies the entry's bytes. When renaming is
 * on, the static map of seen folders is shared state across those steps: it is cleared around each
 * extraction so that an already existing subfolder is emptied once, just before its first
 * extracted file lands.
 */
package net.dalmedex.common.io.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Archiver {

	//Tracks the folders seen during the current extraction so that the files of
	//an existing folder are deleted only when the first file is put into it
	private static HashMap<File, Boolean> firstTimeSeenFolders = new HashMap<File, Boolean>();
	/**
	 * Returns true only on the first call for a given folder since the map was last cleared, and
	 * records the folder so later calls return false.
	 */
	private static boolean firstTimeSeen(File folder)
	{
		boolean rv = false;
		
		Boolean value = firstTimeSeenFolders.get(folder);
		if(value == null) {
			firstTimeSeenFolders.put(folder, Boolean.TRUE);
			rv = true;
		}
		else
			rv = false;
		
		return rv;
	}
	
	/**
	 * Extracts with entry names kept as they are, so no folder contents are deleted.
	 */
	public static boolean unzipFileToFolder(File sourceZipFile, File unzippedDestFolder)
	{
		return unzipFileToFolder(sourceZipFile, unzippedDestFolder, false);
	}
	
    /**
     * Extracts one zip file to the given destination folder
     * @param sourceZipFile Source file to extract
     * @param unzippedDestFolder Destination root folder to extract to
     * @param renameExtractedBasedOnSource Renames extracted .ase files after the source zip file
     * @return True if file has extracted, False if there is a processing/IO issue
     */
    public static synchronized boolean unzipFileToFolder(File sourceZipFile, File unzippedDestFolder, boolean renameExtractedBasedOnSource)
    {
        boolean success = false;
        
        ZipInputStream zip = null;
        FileInputStream fileReader = null;
        
        try
        {
            fileReader = new FileInputStream(sourceZipFile);
            zip = new ZipInputStream(fileReader);
            
            ZipEntry entry;
            
            // The prefix stays empty unless renaming is requested; only the rename path reads it.
            String desiredNamePrefix = "";
            if(renameExtractedBasedOnSource)
            {
            	String desiredName = sourceZipFile.getName();
        		// The prefix is the text before the first dot, so a source named "scene.v1.zip"
        		// gives "scene".
        		String[] desiredNameStrs = desiredName.split("\\.");
        		desiredNamePrefix = desiredNameStrs[0];//rename it to match source zip file
            	
        		firstTimeSeenFolders.clear();//just incase
            }
            
            try
            {
                // Directory entries are skipped; folders are created from the parent paths of file
                // entries instead.
                while ((entry = zip.getNextEntry()) != null)
                {
                    if (!entry.isDirectory())
                    {
                        File newFile = getDestNameOfFileToExtract(entry, unzippedDestFolder, renameExtractedBasedOnSource, desiredNamePrefix);
                        
                        makeSureParentFolderExists(newFile, unzippedDestFolder, renameExtractedBasedOnSource);
                        
                        extractEntryToFile(zip, newFile);
                    }
                }
                zip.close();
                // Success is reported only when every entry was read without an IOException; one
                // bad entry aborts the rest of the archive.
                success = true;
            }
            catch (IOException ioe)
            {
                System.err.println("Error reading file: " + sourceZipFile  + " " + ioe.getMessage());
            }          
        }
        catch (FileNotFoundException fnfe)
        {
            System.err.println("Source file cannot be found: " + sourceZipFile + " " + fnfe.getMessage());
        }
        finally
        {
        	// Cleared here whether or not extraction succeeded, so folder state never carries over
        	// into the next call.
        	firstTimeSeenFolders.clear();
        }
        
        return success;
    }
    
    private static void extractEntryToFile(ZipInputStream zip, File newFile) throws IOException
    {    	
        //set the new file
        int BUFFER = 2048;
        byte data[] = new byte[BUFFER];

        FileOutputStream fos = new FileOutputStream(newFile);
        BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
        int count = 0;                                                    
        // The zip stream returns -1 at the end of the current entry, not the end of the archive,
        // so this copies exactly one entry.
        while ((count = zip.read(data, 0, BUFFER)) != -1)
        {
            dest.write(data, 0, count);
        }
        dest.flush();
        dest.close();
    }
    
    private static File getDestNameOfFileToExtract(ZipEntry entry, File unzippedDestFolder, boolean renameExtractedBasedOnSource, String desiredNamePrefix) throws IOException
    {
        String entryName = entry.getName();
        if(renameExtractedBasedOnSource)
        {
        	// Replaces the first run of non-dot characters followed by ".ase" in any letter case,
        	// so "part.ASE" from "scene.zip" becomes "scene.ase".
        	entryName = entryName.replaceFirst("[^\\.]*\\.[Aa][Ss][Ee]", desiredNamePrefix + ".ase");
        }
        
        // The trailing separator in the check below means a sibling such as "out2" does not pass
        // as being inside "out", and the destination folder itself is rejected too.
        File newFile = new File(unzippedDestFolder.getAbsolutePath() + File.separator + entryName);
        //refuse entries that would be written outside of the destination folder
        if (!newFile.getCanonicalPath().startsWith(unzippedDestFolder.getCanonicalPath() + File.separator))
        {
            // The thrown exception reaches the inner catch of unzipFileToFolder and ends the whole
            // extraction with false.
            throw new IOException("Entry is outside of the target folder: " + entry.getName());
        }
        return newFile;
    }
    
    private static void makeSureParentFolderExists(File newFile, File unzippedDestFolder, boolean renameExtractedBasedOnSource)
    {
        //check if the local directory exists, if it doesn't create the new directory structure
        File parentDir = newFile.getParentFile();
        if (parentDir != null)
        {
            if (!parentDir.exists())
            {
                //create the folder structure
                parentDir.mkdirs();
                // A folder created just now is marked as seen, so the deletion branch below never
                // empties files this extraction is about to write.
                if(renameExtractedBasedOnSource)
                	firstTimeSeen(parentDir);
            }
            else if(renameExtractedBasedOnSource && 
            		!parentDir.getAbsolutePath().equalsIgnoreCase(unzippedDestFolder.getAbsolutePath()) &&
            		firstTimeSeen(parentDir))
            {
            	// Runs once per existing folder per extraction and never for the destination root
            	// itself, wiping its prior contents before the first new file is written.
            	for (File file : parentDir.listFiles()) {
				    file.delete();
				}
            }
        }
    }
    
    
    /**
     * With a non-null list each item is added at the archive root, folders recursively under their
     * own name; with a null list the contents of srcFolder are added, prefixed by its name only
     * when includeFolderInPath is set. Returns false if the destination cannot be created or any
     * item fails.
     */
    public static boolean zipFilesOrFolder(ArrayList<File> files, String srcFolder, boolean includeFolderInPath, String destZipFile)
    {
        boolean success = true;
        ZipOutputStream zip = null;
        FileOutputStream fileWriter = null;
 
        try
        {
            fileWriter = new FileOutputStream(destZipFile);
            zip = new ZipOutputStream(fileWriter);        
            zip.setLevel(Deflater.BEST_COMPRESSION);
        }
        catch (FileNotFoundException fnfe)
        {
            System.err.println("Destination file cannot be created: " + destZipFile + " " + fnfe.getMessage());
            return false;
        }
        if (files != null) {
            for (File inputFile : files)
            {
                // The &= keeps going after a failure so the remaining files are still written.
                success &= addToZip("", inputFile.getAbsolutePath(), zip);
            }
        }
        else
        {
        	success = addFolderToZip(null, srcFolder, includeFolderInPath, zip);//non subfoldered zip case
        }
        
        try
        {              
            zip.flush();
            zip.close();          
        }
        catch (IOException e)
        {
            System.err.println("Cannot finish writing the file: " + destZipFile + " " + e.getMessage());
            success = false;
        }      
        return success;
    }
   
    
    private static boolean addToZip(String path, String srcFile, ZipOutputStream zip)
    {        
        File fileOrFolder = new File(srcFile);        
        if (fileOrFolder.isDirectory())
        {
            return addFolderToZip(path, srcFile, true, zip);
        }
        else
        {
            byte[] buf = new byte[1024];
            FileInputStream in;
            
            try
            {
                in = new FileInputStream(srcFile);
                
                // Entry names always use "/" whatever the platform separator; putNextEntry also
                // closes the previous entry.
                zip.putNextEntry(new ZipEntry((path.length() > 0 ? path + "/" : "") + fileOrFolder.getName()));
                   
                int len;
                while ((len = in.read(buf)) > 0)
                {
                    zip.write(buf, 0, len);
                }
                in.close();
                return true;
            }
            catch (FileNotFoundException fnfe)
            {
                System.err.println("Source file cannot be written: " + srcFile + " " + fnfe.getMessage());
            }
            catch (IOException ioe)
            {
                System.err.println("Cannot create zip entry: " + srcFile + " " + ioe.getMessage());
            }
            return false;
        }      
    }
    
    /**
     * Example: folder "out" holding "sub/a.txt" gives entry "sub/a.txt" when includeFolderInPath
     * is false and "out/sub/a.txt" when true, since nested folders always pass true. Empty folders
     * add no entries.
     */
    private static boolean addFolderToZip(String path, String srcFolder, boolean includeFolderInPath, ZipOutputStream zip)
    {
        boolean success = true;
        File folder = new File(srcFolder);
 
        for (String fileName : folder.list())
        {
            success &= addToZip(	(path != null && path.length() > 0 ? path + "/" : "") + (includeFolderInPath ? folder.getName() : ""), 
            			srcFolder + File.separator + fileName, 
            			zip);
        }
        return success;
    }
}
