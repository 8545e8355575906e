package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.PrivateCollection;
import com.bravetor.opac.webservice.domain.PagerList;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The credential is named key in Java but is sent as "password", and searchType is sent as
 * "libcode"; clients only ever see those annotation names. Adding takes a single bookrecno while
 * deleting takes a list, so several entries can be removed in one call. Both listings return a
 * PagerList instead of having separate count methods.
 */
@WebService
public interface PrivateCollectionWebservice {

	/**
	 * 把一条记录加入到读者私人收藏中
	 * @param rdid
	 * @param key
	 * @param bookrecno
	 * @return
	 */
	public String addPrivateCollection(@WebParam(name = "rdid") String rdid,
				@WebParam(name = "password") String key,
				@WebParam(name = "bookrecno") long bookrecno);

	/**
	 * 从指定读者的私人收藏中删除记录
	 * @param rdid
	 * @param key
	 * @param bookrecnoList
	 * @return
	 */
	public boolean deletePrivateCollection(@WebParam(name = "rdid") String rdid,
				@WebParam(name = "password")String key,
				@WebParam(name = "bookrecnoList")List<Long> bookrecnoList);

	/**
	 * 获取指定读者的文献私人收藏列表
	 * @param rdid
	 * @param key
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 页大小
	 * @param searchType 查询类型
	 * @return
	 */
	public PagerList<PrivateCollection> getPrivateCollectionList(@WebParam(name = "rdid") String rdid,
				@WebParam(name = "password")String key,
				@WebParam(name = "doPage") boolean doPage,
				@WebParam(name = "toPage")int toPage,
				@WebParam(name = "pageSize")int pageSize,
				@WebParam(name = "libcode")String searchType);

	/**
	 * 获取指定读者已上架的公共收藏文献列表
	 * @param rdid
	 * @param key
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 页大小
	 * @param searchType 查询类型
	 * @return
	 */
	public PagerList<PrivateCollection> getCollections(@WebParam(name = "rdid")String rdid,
				@WebParam(name = "password")String key,
				@WebParam(name = "doPage")boolean doPage,
				@WebParam(name = "toPage")int toPage,
				@WebParam(name = "pageSize")int pageSize,
				@WebParam(name = "libcode")String searchType);

}
