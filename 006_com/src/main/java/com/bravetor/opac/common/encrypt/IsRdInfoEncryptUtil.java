/*
 * Applies the library's configured protection to reader data: SM4 encryption or decryption of a
 * reader's sensitive fields, SM4 encryption of a single value, and MD5 or MD5-then-SM3 hashing of
 * passwords. Each public check reads the current settings through readerDAO.isRdInfoEncrypt(),
 * stores them in the static fields, and returns the input unchanged when the settings are missing
 * or turned off. The static methods reach the DAO and the mapper through util, so they work only
 * after Spring has created this component and run init.
 */
package com.bravetor.opac.common.encrypt;

import cn.hutool.core.util.ObjectUtil;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.sm3.SM3Utils;
import com.bravetor.opac.common.sm4.ClientCryptUtils;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.enums.EncryptEnum;
import com.bravetor.opac.mapper.ReaderMapper;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 读者敏感信息加解密工具类
 *
 */
@Component
public class IsRdInfoEncryptUtil {
	private final static Logger log = LoggerFactory.getLogger(IsRdInfoEncryptUtil.class);
	@Autowired
	private ReaderDAO readerDAO;

	@Resource
	private ReaderMapper readerMapper;
	/**
	 * Set by init; a static call made before that throws NullPointerException.
	 */
	public static IsRdInfoEncryptUtil util;

	/**
	 * These static fields are overwritten with the latest settings on every call and are shared by
	 * all callers.
	 */
	public static String isEncrypt;
	//是否加密读者敏感信息
	public static String isRdInfoEncrypt;
	//加密方式
	public static String rdEncryptType;
	//加密密钥
	public static String rdEncryptKey;

	@PostConstruct
	public void init(){
		// Publishes the Spring-managed instance so the static methods can use its injected DAO and
		// mapper.
		util = this;
		util.readerDAO = this.readerDAO;
		util.readerMapper = this.readerMapper;
	}

	/**
	 * 	根据标识判断读者敏感信息是否加解密
	 * 	LibraryConfig表
	 * @param reader 读者信息
	 * @return	Reader
	 */
	public static Reader getReaderByRdEncryptType(Reader reader){
		//查询config表加密信息
		Map<String,Object> rdInfoEncrypt = util.readerDAO.isRdInfoEncrypt();
		log.info("library_config加密配置信息：{}",rdInfoEncrypt == null ? null : rdInfoEncrypt.keySet());
		// If any of the three settings is missing or empty, the reader is returned untouched.
		if(ObjectUtil.isEmpty(rdInfoEncrypt) || ObjectUtil.isEmpty(rdInfoEncrypt.get(EncryptEnum.ISRDINFOENCRYPT.getKey())) || ObjectUtil.isEmpty(rdInfoEncrypt.get(EncryptEnum.RDENCRYPTTYPE.getKey())) || ObjectUtil.isEmpty(rdInfoEncrypt.get(EncryptEnum.RDENCRYPTKEY.getKey()))){
			return reader;
		}
		isRdInfoEncrypt = rdInfoEncrypt.get(EncryptEnum.ISRDINFOENCRYPT.getKey()).toString();
		rdEncryptType   = rdInfoEncrypt.get(EncryptEnum.RDENCRYPTTYPE.getKey()).toString();
		rdEncryptKey   = rdInfoEncrypt.get(EncryptEnum.RDENCRYPTKEY.getKey()).toString();
		// A flag of "0" or an empty reader returns at once; any flag other than "1" also ends with
		// the reader unchanged.
		if("0".equals(isRdInfoEncrypt) || ObjectUtil.isEmpty(reader)){
			return reader;
		}
		// 加密读者敏感信息
		if("1".equals(isRdInfoEncrypt) ){
			log.info("-------------开始加解密isRdInfoEncrypt:{}-------------",isRdInfoEncrypt);
			// Only type "2" transforms data; any other type leaves the reader as given.
			switch (rdEncryptType){
				case "2":	//SM4全加密
					// A partially encrypted reader is always encrypted, without a database lookup.
					if(reader.isPartialEncryption()){
						return getReaderSM4ByType(reader,rdEncryptKey,"1");
					}
					Reader oldReader = null;
					String rdid = reader.getRdid();
					String rdCertify = reader.getRdCertify();
					// The stored reader is found by rdid first, otherwise by certificate number.
					// The certificate number is encrypted first so it matches the stored form.
					if(StringUtils.isNotEmpty(rdid)){
						oldReader = 	util.readerMapper.getReaderByRdid(rdid);
					}else if(StringUtils.isNotEmpty(rdCertify)){
						// 按加密后的证件号查询
						oldReader = util.readerDAO.getReaderByCertify(ClientCryptUtils.SM4encrypt(rdCertify, rdEncryptKey));
					}
					// When a stored reader exists and the names differ, the reader is returned
					// without any change.
					if(ObjectUtil.isNotEmpty(oldReader) && !oldReader.getRdName().equals(reader.getRdName())){ //有信息 比较姓名是否有变
						return reader;
					}
					String type = "1";  //加密
					// A name longer than 10 characters on a known reader is taken as already
					// encrypted and is decrypted. For example, a 3-character name stays type "1"
					// and is encrypted.
					if(ObjectUtil.isNotEmpty(oldReader) && reader.getRdName().length()> 10 ){ //姓名加密之后比较长
						type = "2"; //解密
					}
					// The reader is changed in place, so the returned reference is not needed.
					getReaderSM4ByType(reader,rdEncryptKey,type);
					break;
				default:
					break;
			}
		}
		return reader;
	}

	/**
	 * 根据加密类型SM4
	 * @param reader 读者信息
	 * @param rdEncryptKey 密钥
	 * @param type 1加密  2解密
	 * @return  Reader
	 */
	public static Reader getReaderSM4ByType(Reader reader,String rdEncryptKey,String type){
		// All five fields are read first, changed according to type, and then all written back.
		// Any type other than "1" decrypts.
		String rdCertify = reader.getRdCertify();
		String rdPhone = reader.getRdPhone();
		String rdLoginId = reader.getRdLoginId();
		String rdName = reader.getRdName();
		String rdAddress = reader.getRdAddress();
		if ("1".equals(type)) {
			// 证件号
			if(StringUtils.isNotEmpty(rdCertify))
			{rdCertify = ClientCryptUtils.SM4encrypt(rdCertify,rdEncryptKey);}
			// 姓名
			if(StringUtils.isNotEmpty(rdName))
			{rdName = ClientCryptUtils.SM4encrypt(rdName,rdEncryptKey);}
			// 电话
			if(StringUtils.isNotEmpty(rdPhone))
			{rdPhone = ClientCryptUtils.SM4encrypt(rdPhone,rdEncryptKey);}
			// 登录号
			if(StringUtils.isNotEmpty(rdLoginId))
			{rdLoginId = ClientCryptUtils.SM4encrypt(rdLoginId,rdEncryptKey);}
			// 地址
			if(StringUtils.isNotEmpty(rdAddress))
			{rdAddress = ClientCryptUtils.SM4encrypt(rdAddress,rdEncryptKey);}
		}else{
			// 证件号
			rdCertify = ClientCryptUtils.SM4decrypt(rdCertify,rdEncryptKey);
			// 姓名
			rdName = ClientCryptUtils.SM4decrypt(rdName,rdEncryptKey);
			// 电话
			if(StringUtils.isNotEmpty(rdPhone))
			{rdPhone = ClientCryptUtils.SM4decrypt(rdPhone,rdEncryptKey);}
			// 登录号
			if(StringUtils.isNotEmpty(rdLoginId))
			{rdLoginId = ClientCryptUtils.SM4decrypt(rdLoginId,rdEncryptKey);}
			// 地址
			if(StringUtils.isNotEmpty(rdAddress))
			{rdAddress = ClientCryptUtils.SM4decrypt(rdAddress,rdEncryptKey);}
		}
		// Values that were not changed are written back as they were. In decrypt mode, certificate
		// number and name are passed to SM4decrypt without the empty check the other three fields
		// get.
		reader.setRdCertify(rdCertify);
		reader.setRdPhone(rdPhone);
		reader.setRdLoginId(rdLoginId);
		reader.setRdName(rdName);
		reader.setRdAddress(rdAddress);
		return reader;
	}

	/**
	 * 	根据标识判断加密字段是否加密
	 * LibraryConfig表
	 * @param encryptData 加解密字段
	 * @return	String
	 */
	public static String getEncryptByType(String encryptData){
		//查询config表加密信息
		Map<String,Object> rdInfoEncrypt = util.readerDAO.isRdInfoEncrypt();
		log.info("library_config单个字段加密配置信息：{}",rdInfoEncrypt == null ? null : rdInfoEncrypt.keySet());
		// Same settings check as for a whole reader; when it fails, the value is returned as
		// given.
		if(ObjectUtil.isEmpty(rdInfoEncrypt) || ObjectUtil.isEmpty(rdInfoEncrypt.get(EncryptEnum.ISRDINFOENCRYPT.getKey())) || ObjectUtil.isEmpty(rdInfoEncrypt.get(EncryptEnum.RDENCRYPTTYPE.getKey())) || ObjectUtil.isEmpty(rdInfoEncrypt.get(EncryptEnum.RDENCRYPTKEY.getKey()))){
			return encryptData;
		}
		isRdInfoEncrypt = rdInfoEncrypt.get(EncryptEnum.ISRDINFOENCRYPT.getKey()).toString();
		rdEncryptType   = rdInfoEncrypt.get(EncryptEnum.RDENCRYPTTYPE.getKey()).toString();
		rdEncryptKey   = rdInfoEncrypt.get(EncryptEnum.RDENCRYPTKEY.getKey()).toString();
		// A flag of "0" or an empty value returns unchanged, as does any flag other than "1".
		if("0".equals(isRdInfoEncrypt) || ObjectUtil.isEmpty(encryptData)){
			return encryptData;
		}
		// 加密读者敏感信息
		if("1".equals(isRdInfoEncrypt) ){
			log.info("-------------开始加密isRdInfoEncrypt:{}-------------",isRdInfoEncrypt);
			// Only type "2" encrypts; other types return the value unchanged.
			switch (rdEncryptType){
				case "2":	//SM4全加密
					encryptData = ClientCryptUtils.SM4encrypt(encryptData,rdEncryptKey);
					break;
				default:
					break;
			}
		}
		return encryptData;
	}


	/**
	 * 用户密码加密
	 * @param encryptData 密码信息
	 * @return String
	 */
	public static String isPasswordEncrypted(String encryptData){
		//查询config表
		Map<String,Object> rdInfoEncrypt = util.readerDAO.isRdInfoEncrypt();
		log.info("library_config用户密码加密配置信息：{}",rdInfoEncrypt == null ? null : rdInfoEncrypt.keySet());
		// Password hashing depends only on the ISENCRYPT setting, independent of the reader-field
		// settings.
		if(ObjectUtil.isEmpty(rdInfoEncrypt) || ObjectUtil.isEmpty(rdInfoEncrypt.get(EncryptEnum.ISENCRYPT.getKey()))){
			return encryptData;
		}
		isEncrypt = rdInfoEncrypt.get(EncryptEnum.ISENCRYPT.getKey()).toString();
		if("0".equals(isEncrypt) || ObjectUtil.isEmpty(encryptData)){
			return encryptData;
		}
		// 加密用户密码信息
		if(encryptData.length() > 30 && encryptData.matches("[0-9a-fA-F]+")){
			return encryptData;
		}
		log.info("-------------开始加密isPasswordEncrypted:{}-------------", isEncrypt);
		String encrypted = "";
		// "1" stores the MD5 digest; "2" stores the SM3 hash of that MD5 digest; any other value
		// leaves the password unchanged.
		switch (isEncrypt){
			case "1":
				encryptData = MD5Utils.encode(encryptData);
				break;
			case "2":
				encrypted = MD5Utils.encode(encryptData);
				encryptData = SM3Utils.SM3Encrypt(encrypted);
			default:
				break;
		}
		return encryptData;
	}
}
