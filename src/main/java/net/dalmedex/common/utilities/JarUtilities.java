package net.dalmedex.common.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class JarUtilities {

	public static String getCurrentVersionNumber (File manufacturerFolderRoot) {
        BufferedReader buffReader = null;
        File buildVersionNumberFile = null;
        try {
            File buildVersionNumberFileScripts =
                new File(manufacturerFolderRoot.getAbsolutePath(), "scripts");
            buildVersionNumberFile =
                new File(buildVersionNumberFileScripts.getAbsolutePath(),
                    "build_version_number.txt");
            if (!buildVersionNumberFile.exists() || !buildVersionNumberFile.canRead()) {
                return "99.99.99.99";
            }
            buffReader = new BufferedReader(new FileReader(buildVersionNumberFile));
            String line = buffReader.readLine();
            buffReader.close();
            // An empty file yields null here, because readLine returns null at end of stream.
            return line;
        } catch (Exception e) {
            // Closes the reader if the exception came after it was opened, then returns the
            // fallback.
            if (buffReader != null) {
                try {
                    buffReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return "99.99.99.99";
		}
	}
}
