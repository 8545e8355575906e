/*
 * Turns a remote 7z resource package into a local zip named after the package key and version, and
 * skips the work when that exact zip is already in path. zipExist runs first and deletes any zips
 * for older versions of the same key. The archive is downloaded into a temp directory under path,
 * extracted there with the configured password, and then deleted. The extracted tree is zipped
 * into path and the temp directory is removed. Every failure removes the temp directory;
 * decompression and unexpected errors also delete the target zip, so a partial file is never taken
 * as finished.
 */
package com.dorralin.taskexecute;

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

/**
 * 处理资源包
 *
 */
public class ResPackageTask implements TaskExecute {
    private static Logger log = Logger.getLogger(ResPackageTask.class);

    /**
     * Loaded once by the static block when the class loads and shared by every instance, so a
     * config change needs a class reload to take effect.
     */
    private static String _7zPwd = "";
    private ResPackage resPackage;
    private String path;

    static {
        _7zPwd = ServerConfig.getValue("3E_7ZPWD");
    }

    public ResPackageTask(ResPackage resPackage, String path) {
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
        // The key must contain a '.', because all three name helpers cut at its last dot; without
        // one, substring(0, -1) throws.
        String key = resPackage.getPackagename();
        String version = resPackage.getVersion();
        // 判断当前资源包是否有没有被处理过的最新远程版本
        if (!zipExist(key, version)) {
            //下载路径
            File targetDir = new File(this.path + File.separator + getTempDirName(key));
            // Example: path /p, key a/b/pack.dat, version 3 gives temp dir /p/a_b_pack, download
            // /p/a_b_pack/a_b_pack.7z and result /p/a_b_pack_3.zip.
            File target7zFile = new File(this.path + File.separator + getTempDirName(key) + File.separator + get7zFileName(key));
            File targetZipFile = new File(this.path + File.separator + getZipFileName(get7zFileName(key), version));
            if (!targetDir.exists()) {
                // mkdir creates only the last level, so path itself must already exist.
                targetDir.mkdir();
            }

            try {
                String url = _7NClient.genDownLoadUrl(key, 0L);
                log.error("========================" + key + "下载地址:" + url);
                // 从七牛上下载原始镜像文件
                DownloadUtil.downLoadFromUrl(url, target7zFile.getAbsolutePath());

                // 开始解压缩7z文件,解压缩后的文件放在相同的文件夹中
                CompressUtil.unCompress7zFileWithPassword(target7zFile.getAbsolutePath(), targetDir.getAbsolutePath(),
                        _7zPwd);
                // 删除解压后的7z文件
                target7zFile.delete();
                // A zip is built only when extraction produced entries; with none, no zip exists,
                // so zipExist returns false and a later run tries again.
                if (targetDir.list().length > 0) {
                    // 开始压缩文件夹
                    CompressUtil.compressByZip4j(targetZipFile, targetDir);
                }
                // Leaves only the versioned zip in path.
                FileUtils.deleteDirectory(targetDir);
                log.error("========================" + key + "生成zip文件" + targetZipFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                // Only the temp directory is cleaned here; the zip is not touched on this path.
                log.error("========================" + key + "文件不存在");
                try {
                    FileUtils.deleteDirectory(targetDir);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } //7z文件解压失败
            catch (SevenZipException e) {
                log.error("=========================" + key + "7z文件解压失败，数据不完整或者其他原因");
                e.printStackTrace();
                try {
                    FileUtils.deleteDirectory(targetDir);
                    // Removes a partly written zip so zipExist cannot report it as complete on the
                    // next run.
                    targetZipFile.delete();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }//未捕获异常
            catch (Exception e) {
                log.error("=========================" + key + "未捕获异常，具体原因");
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
     * Returns true only if the exact versioned zip is present. Otherwise it deletes every zip in
     * path named after the key's base name and some version, such as older versions. The caller must
     * therefore build the new zip after this call.
     */
    private boolean zipExist(String key, String version) {
        String zipFileName = getZipFileName(get7zFileName(key), version);
        File realPath = new File(path);
        // path must be an existing directory, since listFiles gives null otherwise and the loop
        // would throw.
        File[] files = realPath.listFiles();
        for (File file : files) {
            if (file.getName().equals(zipFileName)) {
                return true;
            }
        }
        // 删除掉同名的旧版本zip
        // For a/b/pack.dat the prefix is a_b_pack_, which matches a_b_pack_2.zip but not
        // a_b_pack_x_2.zip, since the version part must contain no further '_'.
        String prefix = getTempDirName(key) + "_";
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.endsWith(".zip") && name.indexOf("_", prefix.length()) < 0) {
                file.delete();
            }
        }
        return false;
    }

    private String getTempDirName(String key) {
        // Example: a/b/pack.dat becomes a/b/pack and then a_b_pack.
        key = key.substring(0, key.lastIndexOf("."));
        key = key.replace("/", "_");
        return key;
    }

    private String get7zFileName(String key) {
        key = key.substring(0, key.lastIndexOf(".")) + ".7z";
        key = key.replace("/", "_");
        return key;
    }

    /**
     * Example: a_b_pack.7z with version 3 gives a_b_pack_3.zip.
     */
    private String getZipFileName(String _7zFileName, String version) {
        return _7zFileName.substring(0, _7zFileName.lastIndexOf(".")) + "_" + version + ".zip";
    }
}
