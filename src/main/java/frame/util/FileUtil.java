package frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File copy and delete.
 */
public class FileUtil {

	public static void copyFile(File from, File to) throws IOException {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) out.write(buf, 0, n);
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it. A null or missing path does nothing.
	 */
	public static void deleteFile(String path) {
		if (path == null) return;
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) deleteFile(c.getPath());
		}
		f.delete();
	}
}
