package net.dalmedex.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

import javax.swing.filechooser.FileSystemView;

public class FileUtilities {
    /**
     * One background thread, started by the first call, serves every later deletion request from
     * the queue.
     */
    private static Thread deleteThread = null;
    private static Object deleteThreadLock = new Object();
    private static LinkedList<File> deleteThreadQueue = new LinkedList<File>();

	// The platform's temporary directory, as reported by the JVM.
	public static final String USER_TEMP_DIRECTORY_STRING = System.getProperty("java.io.tmpdir");
	public static final File USER_TEMP_DIRECTORY_FILE = new File(USER_TEMP_DIRECTORY_STRING);
	
	/**
	 * Recursively delete all files for a root dir
	 * 
	 * @param root
	 */
	public static void deleteAllFilesTree(File root){
		// Deletion is asynchronous: the root is queued and this method returns before anything is
		// removed.
		boolean startThread = false;
		
		// Do this to because Java does not unmap Memory Mapped Files until they are
		// garbage collected (Blowing my mind)
		System.gc();
		
		synchronized(deleteThreadLock)
		{
			if (deleteThread == null)
			{
				startThread = true;
				deleteThread = new Thread("Delete files thread"){
					public void run(){
						while (true)
						{
							if (!deleteThreadQueue.isEmpty())
							{
								File fileToDelete = null;
								synchronized(deleteThreadLock)
								{
									fileToDelete = deleteThreadQueue.removeFirst();									
								}
								
								deleteAllFilesTreeCore(fileToDelete, false);
							}
							
							try{
								// Polls every 100 ms. The loop never ends, so the thread lives
								// until the JVM exits.
								Thread.sleep(100);
							}catch(InterruptedException e)
							{
								e.printStackTrace();
							}
						}
					}
				};  
			}
			
			deleteThreadQueue.add(root);
		}
		
		// Started outside the lock; the root is already queued, so the first request is picked up.
		if (startThread)
		{
			// Can safely mark as daemon because we are checking the list constantly and delete will always empty it
			deleteThread.setDaemon(true);
			deleteThread.start();
		}
	}
	
	private static void deleteAllFilesTreeCore(File root, boolean weKnowExists)
	{
		
	    // weKnowExists skips the exists() call for entries just returned by listFiles.
	    if (weKnowExists || root.exists()) {
	        if (root.isDirectory()) {
	        	// Directories are never deleted directly, only registered for deletion at exit.
	        	// They are registered before their children, and deleteOnExit works in reverse
	        	// order, so they are removed after their contents.
	        	root.deleteOnExit();
	            File[] files = root.listFiles();
	            
	            // listFiles returns null when the directory can't be read
	            if (files != null) {
	                for (File file : files){
	                    deleteAllFilesTreeCore(file, true);
	                }
	            }
	        }
	        else {
	        	// Files that aren't writable are reported and left in place.
	        	if (root.canWrite())
	        	{
	            	if (!root.delete())
	            	{
	            		System.err.println("Couldn't delete file: " + root + " try to delete at exit.");
	            		root.deleteOnExit();
	            	}
	        	}
	        	else
	        	{
	        		System.err.println("Don't have permission: Can't delete file: " + root);
	        	}
	        }
	    }
	}
	
	/**
	 * This will return the user documents directory on most of the 
	 * operating systems.  Hopefully this will always work.
	 * 
	 * @return the documents directory of the operating system.
	 */
	public static File getUserDocsDir(){
		FileSystemView fileSystemView = FileSystemView.getFileSystemView();
		return fileSystemView.getDefaultDirectory();
	}
	
	/**
	 * Copy source File object to destination File object.
	 * 
	 * @param sourceFile 
	 * @param destFile
	 * @throws IOException If an error occurs.
	 */
	public static void copy(File sourceFile, File destFile) throws IOException {
	    // Missing parent directories are created first. An existing destination is overwritten
	    // because FileOutputStream truncates it.
	    if(!destFile.exists()) {
	    	if (destFile.getParentFile() != null && !destFile.getParentFile().exists())
	    	{
	    		destFile.getParentFile().mkdirs();
	    	}
	        destFile.createNewFile();
	    }

	    FileChannel source = null;
	    FileChannel destination = null;

	    try {
	        source = new FileInputStream(sourceFile).getChannel();
	        destination = new FileOutputStream(destFile).getChannel();
	        destination.transferFrom(source, 0, source.size());
	    }
	    finally {
	        if (source != null) {
	            source.close();
	        }
	        if (destination != null) {
	            destination.close();
	        }
	    }
	}

}
