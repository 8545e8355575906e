package com.bravetor.opac.service;

import com.bravetor.opac.domain.PCycle;
import com.bravetor.opac.domain.PSerType;
import com.bravetor.opac.domain.SerBind;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.domain.SerOrder;

import java.util.List;
import java.util.Map;

/**
 * @decription : 期刊相关服务方法
 */
public interface SeriesService {
	/**
	 * 依据图书书目号查询该期刊订购书目信息
	 * 
	 * @param bookrecno
	 * @return
	 */
	List<SerOrder> getSerOrderListByBookrecno(final Long bookrecno);

	/**
	 * 通过图书书目号获取该期刊订购信息
	 * 
	 * @param bookrecno
	 * @return
	 */
	String getSerOrderListXMLByBookrecno(final Long bookrecno);

	/**
	 * 获取周期信息
	 * 
	 * @return
	 */
	Map<String, PCycle> getPCycleMap();

	/**
	 * 获取连续馆藏出版说明码信息
	 * 
	 * @return
	 */
	Map<String, PSerType> getPSerTypeMap();

	/**
	 * 根据图书书目号查询该期刊订购现有的卷
	 * 
	 * @param bookrecno
	 * @param existStatus
	 * @return
	 */
	List<String> getCurrentIssueYearListByBookrecno(final Long bookrecno, final List<String> existStatus);

	/**
	 * 根据图书书目号和卷期名称信息获取该期刊获取已到的期刊列表信息
	 * 
	 * @param bookrecno
	 * @param volume
	 * @param statusList
	 * @return
	 */
	List<SerCheck> getSerCheckListByBookrecnoAndYear(final Long bookrecno, final String volume,
			final List<String> statusList);

	/**
	 * 根据图书书目号查询该期刊订购订单所有的装订信息
	 * 
	 * @param bookrecno
	 * @return
	 */
	List<SerBind> getSerBindListByBookrecno(final Long bookrecno);
	
	/**
	 * 依据到刊信息注册号获取到刊信息
	 * @param regno
	 * @return
	 */
	SerCheck getSeriesByCheckRecno(final Long regno);
	
	/**
	 * 判断期刊状态值表里是否有值
	 * @return
	 */
	int judgeStatusIsExist();

	/**
	 * 通过图书书目号获取该期刊订购信息
	 * 
	 * @param bookrecno
	 * @return
	 */
	public List<SerOrder> getSerOrderListByBookrecnoAndStatusNotExist(final Long bookrecno);

	/**
	 * 根据订单注册号和状态获取期刊订单数据
	 * @param orderRecnos
	 * @param status
	 * @return
	 */
	List<SerOrder> getSeriesOrderList(final Long[] orderRecnos,final String[] status);
}
