package com.bravetor.opac.thirdservice.gft.service;

import com.bravetor.opac.domain.Reader;

import java.util.Map;

/**
 * 佛山市图书馆GFT服务接口
 */
public interface ReaderGFTService {
	/**
	 * 读者证办证接口，将读者信息提交到佛山市图书馆办证
	 *
	 * @param reader
	 * @param dueman 登记人
	 * @return
	 */
	public String registerToFs(Reader reader, String dueman, String jobtitle, String LibCode);

	/**
	 * 验证读者身份证信息是否已经开通图书馆读者证
	 *
	 * @param Identifier 身份证号码
	 * @return
	 */
	public String readerAuth(String Identifier);

	/**
	 * 根据读者ID找到读者信息
	 *
	 * @param ID 读者ID卡号
	 * @return
	 */
	public String queryReaderInfoOfFS(String ID);

	/**
	 * 根据身份证号是否为合格读者，决定是否办证
	 * @param map
	 * @param rdid
	 * @param rdCertify
	 * @return
	 */
	Map<String, Object> registerToFS(Map<String, Object> map,String rdid,String rdCertify);
}
