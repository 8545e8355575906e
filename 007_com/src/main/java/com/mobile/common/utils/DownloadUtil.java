/*
 * Copies the content at a URL to a local file path, creating parent directories as needed.
 */
package com.mobile.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 下载文件到本地路径
 */
public class DownloadUtil {

	public static void downLoadFromUrl(String url, String savePath) throws IOException {
		File target = new File(savePath);
		// A bare file name has no parent, so the null check skips directory creation.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		try (InputStream in = new URL(url).openStream()) {
			// An existing file at savePath is overwritten, and the input stream is closed even
			// when copying fails.
			Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
