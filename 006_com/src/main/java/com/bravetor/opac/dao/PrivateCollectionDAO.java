package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;

import java.util.List;

/**
 * My-bookshelf entries per reader, keyed by rdid and bookrecno. Most list readers are deprecated.
 * checkExisting tests a whole batch of bookrecnos in one call instead of calling checkIfExist once
 * per id. getLibcodeList is overloaded; the form that takes rdtype returns Object, so callers must
 * cast the result.
 */
public interface PrivateCollectionDAO {

	/**
	 * 根据读者证卡号，获取该读者的我的书架信息
	 * @param rdid
	 * @param dynamicTitle
	 * @param paginator
	 * @return
	 */
	@Deprecated
	public List<PrivateCollection> getPrivateCollectionList(String rdid,
			boolean dynamicTitle, Paginator paginator);
	
	/**
	 * 根据读者证卡号和图书馆代码，获取该读者的我的书架信息
	 * @param rdid
	 * @param libcode
	 * @param dynamicTitle
	 * @param paginator
	 * @return
	 */
	@Deprecated
	public List<PrivateCollection> getPrivateCollectionListByLibcode(
			String rdid, String libcode, boolean dynamicTitle,
			Paginator paginator);

	/**
	 * 根据读者证卡号和图书库存号列表，删除数据
	 * 
	 * @param rdid
	 * @param ids
	 * @return true表示删除成功，false表示删除失败
	 */
	public boolean deletePrivateCollectionByList(String rdid, List<Long> ids);
	
	/**
	 * 根据读者证卡号和图书库存号，增加数据
	 * 
	 * @param rdid
	 * @param id
	 * @return true表示增加成功，false表示增加失败
	 */
	@Deprecated
	public boolean addPrivateCollection(String rdid, long id);

	/**
	 * 根据读者证卡号，返回此读者所在的所有图书馆代码
	 * 
	 * @param rdid
	 * @return
	 */
	public List<String> getLibcodeList(String rdid);
	
	/**
	 * 根据读者证卡号和图书ID号，检查该数据是否已存在
	 * 
	 * @param rdid
	 * @param bookrecno
	 * @return true则已存在，false为不存在
	 */
	public boolean checkIfExist(String rdid, long bookrecno);

	/**
	 * 分页获取分类号（根据读者类型过滤）
	 * 
	 * @param rdid
	 * @param libcode
	 * @param dynamicTitle
	 * @param paginator
	 * @param rdtype
	 * @return
	 */
	@Deprecated
	public List<PrivateCollection> getPrivateCollectionList(String rdid,
			String libcode, boolean dynamicTitle, Paginator paginator,
			String rdtype);

	/**
	 * 根据用户号 获取该用户所在的分类信息
	 * 
	 * @param rdid
	 * @param libcode
	 * @return
	 */
	@Deprecated
	public List<String> getClassnoList(String rdid, String libcode);

	/**
	 * 根据读者ID获取机构ID
	 * @param rdid
	 * @param rdtype
	 * @return
	 */
	public Object getLibcodeList(String rdid,String rdtype);
	
	/**
	 * Deprecated; paginable chooses whether paginator is applied, as in the other paged lists.
	 */
	@Deprecated
	public List<PrivateCollection> getPrivateCollections(String rdid, boolean paginable,Paginator paginator);
	
	/**
	 * 通过rdid，bookrecno列表、检查我的书架中已有的
	 * @param rdid
	 * @param bookrecnos
	 * @return
	 */
	public List<Long> checkExisting(String rdid, List<Long> bookrecnos);
	
	/**
	 * 获取书籍简单信息列表
	 * @param rdid
	 * @param dynamicTitle
	 * @param paginator
	 * @return
	 */
	@Deprecated
	public List<PrivateCollection> getSimplePrivateCollectionList(String rdid, boolean dynamicTitle,
			Paginator paginator);

}
