/*
 * Wraps the file chooser so that showing a dialog, changing directory or reading the name first
 * waits for any Swing directory-loading threads found by class name to finish. On approval it can
 * refuse a name that matches the file's current name, appends a required extension, and asks
 * before overwriting in save dialogs. The plain open and save calls clear the name-enforcement
 * fields, while the four-argument save call sets them for that dialog; showDialog leaves whatever
 * was set last.
 */
package net.dalmedex.common.ui;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Replacement for JFileChooser.
 * 
 * Utilises a utility method to wait for LoadFilesThread's to complete prior to opening any dialogs
 * (hence the need to proxy all the JFileChooser dialog calls)
 * 
 * Also some wrappers around approveSelection() to add in additional logic 
 */
@SuppressWarnings("serial")
public class IceFileChooser extends JFileChooser {
	/**
	 * Held with a leading dot once set; empty means no extension is added.
	 */
	private String requiredFileExtension = "";
	private boolean enforceNewName = false;
	private String currentFileName = null;
	private String enforcementMessage = "";
	
	public IceFileChooser(String path) {
		super(path);
	}
	
	public IceFileChooser() {
		super();
	}

	public IceFileChooser(File lastFile) {
		super(lastFile);
	}
	
	@Override
	public int showDialog(Component parent, String approveButtonText) throws HeadlessException {
		waitForLoadFilesThreadToComplete();
		return super.showDialog(parent, approveButtonText);
	}
	
	@Override
	public int showOpenDialog(Component parent) throws HeadlessException {
		// Reset so enforcement left from an earlier four-argument save call does not apply here.
		enforcementMessage = "";
		currentFileName = null;
		enforceNewName = false;
		waitForLoadFilesThreadToComplete();
		return super.showOpenDialog(parent);
	}
	
	@Override
	public int showSaveDialog(Component parent) throws HeadlessException {
		enforcementMessage = "";
		currentFileName = null;
		enforceNewName = false;
		waitForLoadFilesThreadToComplete();
		return super.showSaveDialog(parent);
	}
	
	public int showSaveDialog(Component parent, String currentName, boolean enforceNewName, String enforcementMessage) throws HeadlessException {
		this.enforcementMessage = enforcementMessage;
		currentFileName = currentName;
		this.enforceNewName = enforceNewName;
		waitForLoadFilesThreadToComplete();
		return super.showSaveDialog(parent);
	}

	@Override 
	public void approveSelection() {
		File f = getSelectedFile();
		
		// With current name "report", both "report" and "REPORT.txt" are refused and the dialog
		// stays open, but "report.v2.txt" passes because only the last extension is stripped.
		if (enforceNewName && 
			f != null && 
			currentFileName != null && 
			(
				f.getName().equalsIgnoreCase(currentFileName) || 
				(
					f.getName().lastIndexOf(".") != -1 &&
					currentFileName.equalsIgnoreCase(f.getName().substring(0, f.getName().lastIndexOf(".")))
				)
			)) {
			JOptionPane.showMessageDialog(this, enforcementMessage);
			return;
		}

		//If a file extension has been set and does not already exist, add to file
		if (!requiredFileExtension.isEmpty() && 
			(
				!f.getName().endsWith(getRequiredFileExtension()) || 
				f.getName().indexOf(".") == -1)
			) {
			// With ".csv" required, "data" becomes "data.csv" and "data.txt" becomes
			// "data.txt.csv".
			f = new File(f.getAbsolutePath() + getRequiredFileExtension());
		}
		
		setSelectedFile(f);
		
		if (f.exists() && getDialogType() == JFileChooser.SAVE_DIALOG){
			//Must show warning to inform overwriting a file is about to occur.
			int result = JOptionPane.showConfirmDialog(this,"File already exists, Are you sure you want to overwrite the file?",
					"Overwrite Warning", JOptionPane.YES_NO_CANCEL_OPTION);
			// Yes approves; No or closing the prompt keeps the chooser open; Cancel closes the
			// chooser without a selection.
			switch(result){
			case JOptionPane.OK_OPTION:
				super.approveSelection();
				return;
			case JOptionPane.NO_OPTION:
				return;
			case JOptionPane.CLOSED_OPTION:
				return;
			case JOptionPane.CANCEL_OPTION:
				cancelSelection();
				return;
			}
		}
		super.approveSelection();
	}

	protected String getRequiredFileExtension() {
		return requiredFileExtension;
	}

	public void setRequiredFileExtension(String requiredFileExtension) {
		if(!requiredFileExtension.startsWith("."))
		{
			// "csv" is stored as ".csv".
			requiredFileExtension = "." + requiredFileExtension;
		}
		this.requiredFileExtension = requiredFileExtension;
	}
	
	private static void waitForLoadFilesThreadToComplete() {
		// Thread.activeCount is only an estimate, so unused slots stay null and are skipped; an
		// interrupted join simply moves on to the next thread.
		Thread [] threads = new Thread[Thread.activeCount()];
		Thread.enumerate(threads);
		for (Thread t : threads) {
			if (t != null && t.getClass().getName().equals("javax.swing.plaf.basic.BasicDirectoryModel$LoadFilesThread")) {
				try {
					t.join();
				}
				catch (InterruptedException e) {
				}
			}
		}
	}
	
	@Override
	public void setCurrentDirectory(File dir) {
		waitForLoadFilesThreadToComplete();
		super.setCurrentDirectory(dir);
	}
	
	@Override
	public String getName() {
		waitForLoadFilesThreadToComplete();
		return super.getName();
	}
}
