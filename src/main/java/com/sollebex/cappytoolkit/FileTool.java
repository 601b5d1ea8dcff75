package com.sollebex.cappytoolkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileTool {

	/**
	 * The file fileName inside dir, or null when it does not exist.
	 */
	public static File readFile(String fileName, String dir) {
		File file = new File(dir, fileName);
		// isFile is false for a directory, so a folder with that name counts as absent.
		return file.isFile() ? file : null;
	}

	public static boolean fileExists(String fileName, String dir) {
		return readFile(fileName, dir) != null;
	}

	/**
	 * The whole content of the file as UTF-8 text.
	 */
	public static String toString(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes content to fileName inside dir, replacing what was there; the directory is created if
	 * needed.
	 */
	public static File writeFile(String content, String fileName, String dir) throws IOException {
		File file = new File(dir, fileName);
		// mkdirs also creates missing parents. Its result is not checked, so a failure surfaces as
		// the exception from Files.write.
		file.getParentFile().mkdirs();
		// With no options, Files.write creates the file or truncates it.
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
