package com.bravetor.opac.dao;

import com.bravetor.opac.domain.SerOrder;

import java.util.List;

/**
 * Serial orders. judgeStatusIsExist reports whether the status field exists, and the
 * StatusNotExist lookup serves the case where it does not.
 */
public interface SerOrderDAO {

	/**
	 * 根据书目流水获取期刊订购记录
	 * @param bookrecno  图书流水
	 * @return 记录列表
	 */
	List<SerOrder> getSerOrderListByBookrecno(Long bookrecno);

	/**
	 * 判断status字段是否存在
	 * @return 判断结果
	 */
	int judgeStatusIsExist();

	/**
	 * 根据书目流水获取期刊订购记录
	 * @param bookrecno  图书流水
	 * @return 记录列表
	 */
	List<SerOrder> getSerOrderListByBookrecnoAndStatusNotExist(Long bookrecno);
	
	/**
	 * 根据一组书目号获取期刊订购记录
	 * @param bookrecnos  图书流水
	 * @param libcodes  图书馆代码
	 * @return 记录列表
	 */
	List<SerOrder> getSeriesOrderList(Long[] bookrecnos, String[] libcodes);
}
