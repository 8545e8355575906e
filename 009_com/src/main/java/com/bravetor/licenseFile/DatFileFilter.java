package com.bravetor.licenseFile;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** 文件选择框只列出目录和 *.dat 授权文件 */
public class DatFileFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".dat");
	}

	public String getDescription() {
		return "授权文件 (*.dat)";
	}
}
