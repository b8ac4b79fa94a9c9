/*
 * Deletes plain files directly inside a directory, leaving subdirectories; a path that cannot be
 * listed does nothing.
 */
package com.sybelia.student.util;

import java.io.File;

public class FileUtils {

	/**
	 * 删除目录下的所有文件（保留目录）
	 */
	public static void deleteFiles(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
