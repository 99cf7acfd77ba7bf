/*
 * Checks that IceFileChooser adds the required extension to a chosen name that lacks it when the
 * selection is approved.
 */
package net.dalmedex.common.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IceFileChooserTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appendsRequiredExtension()
    {
        IceFileChooser chooser = new IceFileChooser(folder.getRoot());
        // The extension is given without its dot; the expected result is report.txt.
        chooser.setRequiredFileExtension("txt");
        chooser.setSelectedFile(new File(folder.getRoot(), "report"));
        chooser.approveSelection();
        assertEquals(new File(folder.getRoot(), "report.txt"), chooser.getSelectedFile());
    }
}
