package com.alipay.open.secretkey.util;

import com.alipay.open.secretkey.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * RSA密钥生成工具类，调用OpenSSL工具生成私钥、公钥及pkcs8格式私钥。
 * 密钥文件保存在当前目录下以签名类型命名的目录中，如 RSA2/rsa_private_key.pem
 * 
 */
public class GenerateRsaUtil {

    /**
     * 生成RSA格式(PKCS#1，"-traditional"，需OpenSSL 3)私钥文件，返回私钥文件路径
     * @param keyLength 密钥长度 1024或2048
     */
    public static String mkRsaPrivateKeyFile(String keyLength) throws IOException, InterruptedException {
        File dir = new File(System.getProperty("user.dir"), Config.CURRENT_SIGN_TYPE);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        File privateKeyFile = new File(dir, Config.RSA_PRIVATE_KEY_FILE_NAME);
        Files.deleteIfExists(privateKeyFile.toPath());
        exec("openssl", "genrsa", "-traditional", "-out", privateKeyFile.getAbsolutePath(), keyLength);
        if (!privateKeyFile.isFile()) {
            throw new IOException("私钥文件生成失败 " + privateKeyFile);
        }
        return privateKeyFile.getAbsolutePath();
    }

    /**
     * 由私钥文件生成同目录下的公钥文件，返回公钥文件路径，失败返回null
     */
    public static String mkRsaPublicKeyFile(String privateKeyFile) throws IOException, InterruptedException {
        File publicKeyFile = new File(new File(privateKeyFile).getParentFile(), Config.RSA_PUBLIC_KEY_FILE_NAME);
        Files.deleteIfExists(publicKeyFile.toPath());
        exec("openssl", "rsa", "-in", privateKeyFile, "-pubout", "-out", publicKeyFile.getAbsolutePath());
        return publicKeyFile.isFile() ? publicKeyFile.getAbsolutePath() : null;
    }

    /**
     * 由私钥文件生成同目录下pkcs8格式的私钥文件(Java代码签名使用)，返回其路径
     */
    public static String mkPkcs8FromPrivateKeyFile(String privateKeyFile) throws IOException,
                                                                          InterruptedException {
        File pkcs8File = new File(new File(privateKeyFile).getParentFile(),
            Config.RSA_PRIVATE_KEY_PKCS8_FILE_NAME);
        Files.deleteIfExists(pkcs8File.toPath());
        exec("openssl", "pkcs8", "-topk8", "-inform", "PEM", "-in", privateKeyFile, "-outform", "PEM",
            "-nocrypt", "-out", pkcs8File.getAbsolutePath());
        return pkcs8File.isFile() ? pkcs8File.getAbsolutePath() : null;
    }

    /**
     * 读取PEM密钥文件中的密钥内容(去掉"-----BEGIN/END"行及换行)，文件不存在返回null
     */
    public static String getKeyFromFile(String keyFile) throws IOException {
        if (!isExistFile(keyFile)) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        for (String line : Files.readAllLines(new File(keyFile).toPath(), StandardCharsets.US_ASCII)) {
            if (!line.startsWith("-----")) {
                key.append(line.trim());
            }
        }
        return key.toString();
    }

    public static boolean isExistFile(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * 执行系统命令(以空格分隔参数)，返回命令输出，命令执行失败时抛出异常
     */
    public static String runCMD(String cmd) throws IOException, InterruptedException {
        return exec(cmd.trim().split("\\s+"));
    }

    public static void info(String msg, Exception e) {
        System.out.println(msg.replace("{}", String.valueOf(e)));
    }

    private static String exec(String... cmd) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        String output = out.toString();
        int exitCode = process.waitFor();
        if (exitCode != 0) {
            throw new IOException("命令执行失败(" + exitCode + ")：" + String.join(" ", cmd) + "\n" + output);
        }
        return output;
    }

}
