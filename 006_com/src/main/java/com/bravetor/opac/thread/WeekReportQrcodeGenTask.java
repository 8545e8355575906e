/*
 * Writes a QR code image into a file, as a Runnable that can be run on a worker thread. The
 * constructor or the setters fill the fields before run is called. run then opens the target file,
 * creating its missing parent directories, and passes the stream to WeekReportQRCodeUtil, with a
 * logo image or without one. Failures are logged and never rethrown.
 */
package com.bravetor.opac.thread;

import com.bravetor.opac.common.WeekReportQRCodeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeekReportQrcodeGenTask implements Runnable {
	
	private static final Logger log = LoggerFactory.getLogger(WeekReportQrcodeGenTask.class);
	
	private String rdid;
	private String qrcodeContent;
	private String finalQrcodeFilePath;
	private String logoFilePath;
	
	
	public WeekReportQrcodeGenTask() {
		
	}
	
	/**
	 * The qrcodeFilePath argument is stored as finalQrcodeFilePath, the file that run writes.
	 */
	public WeekReportQrcodeGenTask(String rdid, String qrcodeContent,String qrcodeFilePath,String logoFilePath) {
		this.setRdid(rdid);
		this.setLogoFilePath(logoFilePath);
		this.setQrcodeContent(qrcodeContent);
		this.setFinalQrcodeFilePath(qrcodeFilePath);
	}
	
	public String getRdid() {
		return rdid;
	}
	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	public String getQrcodeContent() {
		return qrcodeContent;
	}
	public void setQrcodeContent(String qrcodeContent) {
		this.qrcodeContent = qrcodeContent;
	}
	public String getFinalQrcodeFilePath() {
		return finalQrcodeFilePath;
	}
	public void setFinalQrcodeFilePath(String finalQrcodeFilePath) {
		this.finalQrcodeFilePath = finalQrcodeFilePath;
	}
	
	public String getLogoFilePath() {
	    return logoFilePath;
	}

	public void setLogoFilePath(String logoFilePath) {
	    this.logoFilePath = logoFilePath;
	}
	
	@Override
	public void run() {
		try {

			File logFile = null;
			FileOutputStream fos = null;
			
    		File qrcodeFile = new File(finalQrcodeFilePath);    
        	// Directories are created only when the file is absent, because an existing file
        	// already has its parent.
        	if(!qrcodeFile.exists()){
    			qrcodeFile.getParentFile().mkdirs();  
        	}
        	
    		// Opening the stream truncates any existing file, so a rerun replaces the old image.
    		fos = new FileOutputStream(qrcodeFile);
    		try {
    		
    		// A null, empty or whitespace-only logo path gives a plain code; any other value is
    		// read as a logo file.
    		if(StringUtils.isBlank(logoFilePath)){
    			WeekReportQRCodeUtil.encode(qrcodeContent, fos);
    		}else {
    			
    			logFile = new File(logoFilePath);
        		WeekReportQRCodeUtil.encodeImgQRCode(qrcodeContent, logFile, fos, true);
			}
    		} finally {
    			// Closing in finally releases the file even when encoding throws; that exception
    			// still reaches the catches below.
    			fos.close();
    		}
        	
		} catch (FileNotFoundException e) {
		    // Thrown when the file cannot be opened for writing, for example when the path is a
		    // directory.
		    log.error("generate reader week report qrcode error , FileNotFoundException", e);
		} catch (Exception e) {
			// Runtime exceptions are caught here too, so a failure is logged and does not escape
			// run.
			log.error("generate reader week report qrcode error", e);
		}
	}
	
}
