/*
 * Ensures a versioned zip of a resource package exists under path. If it is missing, the package's
 * 7z is downloaded from a URL built by _7NClient and extracted with a password into a temporary
 * directory. The contents are then repacked as a zip, and the temporary files are removed. The
 * name helpers flatten the key: for key "a/b/c.dat" and version "3", the temp dir is "a_b_c", the
 * 7z is "a_b_c.7z" and the zip is "a_b_c_3.zip".
 */
package com._3e.taskexecute;

import com._3e.entity.ResPackage;
import com.mobile.common.queues.TaskExecute;
import com.mobile.common.utils.CompressUtil;
import com.mobile.common.utils.DownloadUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.SysException;
import com.zalbezo._7n._7NClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.sf.sevenzipjbinding.SevenZipException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class ResPackageTask implements TaskExecute{
	
	private static Logger log = Logger.getLogger(ResPackageTask.class);
	
	private static String _7zPwd = "";
	
	static {
		// Read once when the class loads and shared by every instance.
		_7zPwd = ServerConfig.getValue("3E_7ZPWD");
	}
	
	private ResPackage resPackage;
	
	private String path;
	
	public ResPackageTask(ResPackage resPackage, String path) {
		super();
		this.resPackage = resPackage;
		this.path = path;
	}

	public ResPackage getResPackage() {
		return resPackage;
	}

	public void setResPackage(ResPackage resPackage) {
		this.resPackage = resPackage;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void execute() throws SysException {
		String key = resPackage.getPackagename();
		String version = resPackage.getVersion();
		// Besides checking, zipExist deletes stale files with the same stem before the rebuild.
		if (!zipExist(key,version)){
			// The 7z goes inside the temp directory, while the zip is written directly into path.
			File targetDir = new File(path+File.separator+getTempDirName(key));
			File target7zFile = new File(path+File.separator+getTempDirName(key)+File.separator+get7zFileName(key));
			File targetZipFile = new File(path+File.separator+getZipFileName(get7zFileName(key),version));
			// mkdir creates only the last level, so path itself must already exist.
			if (!targetDir.exists())
				targetDir.mkdir(); //生成解压缩目录
			try {
				String url = _7NClient.genDownLoadUrl(key, 0);
				log.error("========================"+key+"下载地址:"+url);
				DownloadUtil.downLoadFromUrl(url, target7zFile.getAbsolutePath()); //下载
				// After extraction the 7z is deleted, and a zip is built only if extraction
				// produced entries. The temp directory is removed either way.
				CompressUtil.unCompress7zFileWithPassword(target7zFile.getAbsolutePath(), targetDir.getAbsolutePath(),_7zPwd);
				//删除7z文件
				target7zFile.delete();
				//压缩为zip
				if (targetDir.list().length > 0)
					CompressUtil.compressByZip4j(targetZipFile, targetDir); 
				//删除解压文件夹
				FileUtils.deleteDirectory(targetDir);
				// Success is logged at error level like the other messages in this task.
				log.error("========================"+key+"生成zip文件"+targetZipFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				// Removes the temp directory, including any partly downloaded 7z inside it; the
				// exception is not rethrown.
				log.error("========================"+key+"文件不存在");
				try {
					FileUtils.deleteDirectory(targetDir);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}catch (SevenZipException e) {
				// Extraction failed, so the temp directory is cleared and the exception is
				// swallowed.
				log.error("========================="+key+"7z文件解压失败，数据不完整或者其他原因");
				e.printStackTrace();
				try {
					FileUtils.deleteDirectory(targetDir);
					FileUtils.deleteDirectory(targetZipFile);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}catch (Exception e) {
				// Any other failure removes the temp directory and the zip, so a partial zip is
				// not found by zipExist on the next run.
				log.error("========================="+key+"未捕获异常，具体原因");
				e.printStackTrace();
				try {
					FileUtils.deleteDirectory(targetDir);
					targetZipFile.delete();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

		}
		
	}
	
	/**
	 * Returns true if this version's zip is present. Otherwise it deletes every file in path whose
	 * name is the flattened key stem or starts with it followed by "_", such as older versions and leftovers, before the
	 * rebuild. path must be an existing directory, or listFiles returns null.
	 */
	private boolean zipExist(String key ,String version){
		String zipFileName = getZipFileName(get7zFileName(key),version);
		File realPath = new File(path);
		File[] files = realPath.listFiles();
		for (File file : files) {
			if (file.getName().equals(zipFileName)){
				return true;
			}
		}
		// The stem equals the temp directory name, so a leftover temp directory also matches;
		// File.delete removes a directory only when it is empty.
		String stem = getTempDirName(key);
		for (File file : files) {
			if (file.getName().equals(stem) || file.getName().startsWith(stem + "_")){
				file.delete();
			}
		}
		return false;
	}
	
	
	private String getTempDirName(String key){
		// A key with no "." gives lastIndexOf -1, and substring throws
		// StringIndexOutOfBoundsException.
		key = key.substring(0,key.lastIndexOf("."));
		key = key.replace("/", "_");
		return key;
	}
	
	
	private String get7zFileName(String key){  //不带路径
		key = key.substring(0,key.lastIndexOf("."))+".7z";
		key = key.replace("/", "_");
		return key;
	}
	
	private String getZipFileName(String _7zFileName,String version){
		// Strips the ".7z" extension and appends "_" plus the version.
		return _7zFileName.substring(0, _7zFileName.lastIndexOf("."))+"_"+version+".zip";
	}

}
