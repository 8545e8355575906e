/*
 * Extracts password-protected 7z archives into a directory and packs a directory tree into a zip
 * file. Extraction first loads the native 7-Zip library once through the synchronized init, then
 * opens the archive and writes each item under the target directory.
 */
package com.mobile.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.sf.sevenzipjbinding.ExtractOperationResult;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.SevenZipNativeInitializationException;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

/**
 * 压缩工具：带密码的 7z 解压、目录打包为 zip
 */
public class CompressUtil {

	/**
	 * 解压 7z 文件到目录
	 */
	public static void unCompress7zFileWithPassword(String file7z, String targetDir, String password)
			throws IOException, SevenZipException {
		File dir = new File(targetDir);
		// The target directory is created first, so extraction into a path that does not exist yet
		// works.
		dir.mkdirs();
		init();
		try (RandomAccessFile raf = new RandomAccessFile(file7z, "r");
				IInArchive archive = SevenZip.openInArchive(null, new RandomAccessFileInStream(raf))) {
			for (ISimpleInArchiveItem item : archive.getSimpleInterface().getArchiveItems()) {
				File out = new File(dir, item.getPath());
				// Items whose resolved path falls outside the target directory, such as names with
				// "../", are skipped and never written.
				if (!out.getCanonicalFile().toPath().startsWith(dir.getCanonicalFile().toPath())) {
					continue;
				}
				if (item.isFolder()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are created for each file because the archive may list files
				// without separate folder items.
				out.getParentFile().mkdirs();
				try (OutputStream os = new FileOutputStream(out)) {
					ExtractOperationResult r = item.extractSlow(data -> {
						try {
							os.write(data);
						} catch (IOException e) {
							throw new SevenZipException(e);
						}
						// Returning the full chunk length tells the library the data was consumed.
						// Write failures are rethrown as SevenZipException so they stop the
						// extraction.
						return data.length;
					}, password);
					// A wrong password or corrupt data shows up as a non-OK result and aborts the
					// whole extraction with that item's path.
					if (r != ExtractOperationResult.OK) {
						throw new SevenZipException("extract " + item.getPath() + ": " + r);
					}
				}
			}
		}
	}

	/** 加载 7-Zip 本地库一次: 两个线程同时首次打开 7z 时各自初始化, 其中一个会失败 */
	private static synchronized void init() throws SevenZipException {
		try {
			if (!SevenZip.isInitializedSuccessfully()) {
				SevenZip.initSevenZipFromPlatformJAR();
			}
		} catch (SevenZipNativeInitializationException e) {
			throw new SevenZipException(e);
		}
	}

	/**
	 * 把目录下的文件打包为 zip（条目路径相对目录）
	 */
	public static void compressByZip4j(File zipFile, File dir) throws IOException {
		Path base = dir.toPath();
		// Files.walk yields every path under dir, itself included. The stream is closed with the
		// zip stream.
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile)); Stream<Path> paths = Files.walk(base)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				if (Files.isDirectory(p)) {
					// Directories get no entries, so empty directories are not stored in the zip.
					continue;
				}
				// Entry names are relative to dir and use '/' on every platform, e.g. dir/a/b.txt
				// becomes "a/b.txt".
				zos.putNextEntry(new ZipEntry(base.relativize(p).toString().replace(File.separatorChar, '/')));
				Files.copy(p, zos);
				zos.closeEntry();
			}
		}
	}
}
