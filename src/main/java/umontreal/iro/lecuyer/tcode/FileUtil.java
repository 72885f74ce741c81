package umontreal.iro.lecuyer.tcode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and path helpers.
 */
public class FileUtil {
	/**
	 * Turns a dotted name into a relative path: a.b.C gives a/b/C.
	 */
	public static String packageToPath(String name) {
		// Uses the platform separator, so on Windows a.b.C gives a\b\C.
		return name.replace('.', File.separatorChar);
	}

	/**
	 * Copies each file into dir under its own name, creating dir if needed.
	 */
	public static void copyFiles(File[] files, File dir) throws IOException {
		// Files.copy needs dir to exist, so it is created first, together with any missing
		// parents.
		dir.mkdirs();
		for (File f : files)
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Removes a file, or a directory with all it holds.
	 */
	public static void delete(File f) {
		File[] files = f.listFiles();
		// listFiles gives null for a plain file, which ends the recursion. Children go first
		// because File.delete removes only an empty directory.
		if (files != null)
			for (File c : files)
				delete(c);
		f.delete();
	}

	/**
	 * Removes a directory with all it holds.
	 */
	public static void deleteDirectory(File dir) {
		delete(dir);
	}
}
