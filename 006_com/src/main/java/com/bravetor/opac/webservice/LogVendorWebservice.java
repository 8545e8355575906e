package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.LogVendor;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 日志webservice
 * 
 * 提供资源整合的日志查询相关操作
 * 
 */
@WebService
public interface LogVendorWebservice {
	
	/**
	 * 根据bookrecno获取相关的多个日志
	 * @param bookrecno 图书id
	 * @return 日志实体对象集合
	 */
	List<LogVendor> getLogsBybookrecno(@WebParam(name="bookrecno") Long bookrecno);
}
