/*
 * Bean of three values with getters and setters and no logic; the length and time are boxed Longs
 * that read null until set.
 */
package com.bravetor.opac.domain;

public class LogFileMeta {

	private String fileName;
	private Long fileLength;
	/**
	 * A Long, not a Date, so any conversion to a date is left to the caller.
	 */
	private Long lastModifiedTime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Long getFileLength() {
		return fileLength;
	}

	public void setFileLength(Long fileLength) {
		this.fileLength = fileLength;
	}

	public Long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
