package com.bravetor.opac.dao;

import java.util.List;

public interface CommonBlobDAO {

	/**
	 * 根据书目记录号获取该种书书封面
	 * 
	 * @param bookrecno
	 * @return
	 */
	public byte[] getBSCoverByBookrecno(Long bookrecno);

	/**
	 * 根据typeno获取对应图标
	 * 
	 * @param typeNo
	 * @return
	 */
	public byte[] getBooktypeIconByTypeno(Integer typeNo);

	/**
	 * 获取电子资源链接对应图标
	 * 
	 * @param recno
	 * @return
	 */
	public byte[] getResourceLinkIconByRecno(Long recno);
	
	/**
	 * 根据动态库标识获取所有资源的recno集合
	 * @param libcode 动态库标识
	 */
	public List<Long> getExistsBookrecnoList(String libcode);

}
