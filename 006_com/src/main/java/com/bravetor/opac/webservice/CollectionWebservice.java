package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.PrivateCollection;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Both operations take only the reader card number rdid.
 */
@WebService
public interface CollectionWebservice {

	/**
	 * 获取当前的收藏的数量
	 * @param rdid 读者证
	 * @return
	 */
	Integer getcollectioncount(@WebParam(name="rdid") String rdid);
	
	/**
	 * 获取当前的收藏的记录列表
	 * @param rdid 读者证
	 * @return
	 */
	List<PrivateCollection> getcollection(@WebParam(name="rdid") String rdid);
}
