/*
 * Generates and checks a license record stored in license.dat. generateLicense writes a fresh DES
 * key to key.data, uses it to encrypt the given machine string into serialNumber, and then
 * serializes the record. validate reads the record back, checks the platform against os.name and
 * the expiry against the current time, and for non-trial records decrypts the serial with the key
 * in key.data. Each generation replaces key.data, so a license decrypts only with the key file
 * written alongside it.
 */
package com.selledor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class License {
	private static String keyFilename = "key.data";
	private static String licensePath = "license.dat";
	/**
	 * Shared static formatter that validate uses to parse the expiry string in yyyy-MM-dd form.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");
	private String title = "AppServer";
	private String sku = "J2EE/CORBA";
	private byte[] serialNumber;
	private String platform = "";
	private boolean isTrial;
	private String expiry = "";

	/**
	 * Demonstration entry point: builds a sample record, writes the key and license files in the
	 * working directory, then validates them.
	 */
	public static void main(String[] args) {
		// MAC地址
		String mac = "P4FJ0595015";
		License om = new License();
		om.setTitle("AppServer");
		om.setSku("J2EE/CORBA");
		om.setPlatform("Windows");
		om.setTrial(false);
		om.setExpiry("2014-06-10");

		generateLicense(om, mac);
		validate();
	}

	public static License generateLicense(License om, String mac) {
		try {
			// Key generation must come before key.data is read, since this call overwrites the
			// file that the encryption below uses.
			generateKey();
			// 保存Key的文件
			byte rawKeyData[] = readFile(keyFilename);
			// 通过SecretKeyFactory构建SecretKey：
			DESKeySpec dks = new DESKeySpec(rawKeyData);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			// 初始化Cipher对象：
			Cipher cipher = Cipher.getInstance("DES");
			SecureRandom sr = new SecureRandom();
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			// The string is encoded with the platform default charset, and validate decodes with
			// the default charset as well.
			byte data[] = mac.getBytes();
			// 加密，获取序列号
			byte encryptedData[] = cipher.doFinal(data);
			System.out.println("加密后的数据：" + encryptedData);
			om.setSerialNumber(encryptedData);
			write(om);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the same object. serialNumber is set only if encryption succeeded.
		return om;
	}

	private static boolean generateKey() {

		boolean result = false;
		// 1、获取生成器
		String algorithm = "DES";
		try {
			SecureRandom sr = new SecureRandom();
			KeyGenerator kg = KeyGenerator.getInstance(algorithm);
			// 2、初始化密钥生成器
			kg.init(sr);
			// 3、生成SecretKey
			SecretKey key = kg.generateKey();

			// 保存Key的文件
			result = writeFile(keyFilename, key.getEncoded());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 验证License的合法性
	 */
	public static boolean validate() {
		boolean result = false;
		try {
			License om = read();
			// 操作系统平台
			String os = System.getProperty("os.name");
			// The platform matches when os.name starts with it, ignoring case, so "Windows"
			// accepts names such as "Windows 10". The value "all" must be lowercase.
			if (os.toLowerCase().startsWith(om.getPlatform().toLowerCase())
					|| "all".equals(om.getPlatform())) {
				// 验证License的过期时间
				Date expireDate = sdf.parse(om.getExpiry());
				// Expiry parses to midnight at the start of that day, so on the expiry day itself
				// the difference is already negative and the license counts as expired.
				if (expireDate.getTime() - (new Date()).getTime() < 0) {
					System.err.println("License过期了");
					result = false;
					return result;
				}
				// 是否是试用版
				if (om.isTrial()) {
					System.out.println("试用License有效");
					result = true;
				} else {
					// 保存Key的文件
					byte rawKeyData[] = readFile(keyFilename);
					// 通过SecretKeyFactory构建SecretKey：
					DESKeySpec dks = new DESKeySpec(rawKeyData);
					SecretKeyFactory keyFactory = SecretKeyFactory
							.getInstance("DES");
					SecretKey key = keyFactory.generateSecret(dks);
					// 初始化Cipher对象：
					Cipher cipher = Cipher.getInstance("DES");
					SecureRandom sr = new SecureRandom();
					cipher.init(Cipher.DECRYPT_MODE, key, sr);
					byte data[] = om.getSerialNumber();
					byte encryptedData[] = cipher.doFinal(data);
					String tmp = new String(encryptedData);
					System.out.println("解密后的数据：" + tmp);
				}
			} else {
				System.err.println("License的平台无效");
				result = false;
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fields are read in exactly the order write emits them: title, sku, platform, trial flag,
	 * expiry, serial. Any failure leaves a partly filled object, with defaults for the remaining
	 * fields.
	 */
	public static License read() {
		License om = null;
		try {
			om = new License();
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					licensePath));
			om.setTitle((String) in.readObject());
			om.setSku((String) in.readObject());
			om.setPlatform((String) in.readObject());
			om.setTrial(in.readBoolean());
			om.setExpiry((String) in.readObject());
			om.setSerialNumber((byte[]) in.readObject());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return om;
	}

	public static boolean write(License om) {
		boolean result = false;
		try {
			File f = new File(licensePath);
			// Any existing license file is removed before the new one is written.
			if (f.exists()) {
				f.delete();
			}
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(f));
			out.writeObject(om.getTitle());
			out.writeObject(om.getSku());
			out.writeObject(om.getPlatform());
			out.writeBoolean(om.isTrial());
			out.writeObject(om.getExpiry());
			out.writeObject(om.getSerialNumber());
			out.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 文件输出
	 */
	public static boolean writeFile(String path, byte[] bytes) {
		boolean result = false;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(bytes);
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取文件字节
	 */
	public static byte[] readFile(String path) {
		byte[] bytes = null;
		try {
			FileInputStream fin = new FileInputStream(path);
			// The buffer is sized from available() and filled with one read. On failure null is
			// returned.
			bytes = new byte[fin.available()];
			fin.read(bytes);
			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public byte[] getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isTrial() {
		return isTrial;
	}

	public void setTrial(boolean isTrial) {
		this.isTrial = isTrial;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
}
