package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.ExpressCost;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Local;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.webservice.domain.PagerList;

import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService
public interface PrelendWebservice {

	/**
	 * 获取当前预借信息列表
	 * @param rdid
	 * @param passwd
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 一页大小
	 * @return
	 */
	public List<Prelend> getCurrentPrelendList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passwd,
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage") int toPage,
			@WebParam(name = "pageSize") int pageSize);

	/**
	 * 获取当前预借信息总数
	 * @param rdid
	 * @param passwd
	 * @return
	 */
	public int getCurrentPrelendCount(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password")String passwd);

	/**
	 * 获取历史预借信息列表
	 * @param rdid
	 * @param passwd
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 一页大小
	 * @return
	 */
	public List<Prelend> getHistoryPrelendList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passwd,
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage") int toPage,
			@WebParam(name = "pageSize") int pageSize);

	/**
	 * 获取历史预借信息总数
	 * @param rdid
	 * @param passwd
	 * @return
	 */
	public int getHistoryPrelendCount(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passwd);

	/**
	 * 执行预借
	 * @param prelend
	 * @param rdid
	 * @param passwd
	 * @return
	 */
	public List<String> doPrelend(@WebParam(name = "prelend") Prelend prelend,
			@WebParam(name = "rdid") String rdid, @WebParam(name = "password") String passwd);

	/**
	 * Android预借接口
	 */
	public List<String> doPrelendForApp(@WebParam(name = "prelend") Prelend prelend,
			@WebParam(name = "rdid") String rdid, @WebParam(name = "password") String passwd,
			@WebParam(name = "referer") String referer);

	/**
	 * 取消预借
	 * @param rdid
	 * @param passwd
	 * @param barcode
	 * @return
	 */
	public boolean cancelPrelend(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passwd,
			@WebParam(name = "barcode") String barcode);

	/**
	 * Android取消预借接口
	 * @param rdid
	 * @param passwd
	 * @param barcode
	 * @param referer
	 * @return
	 */
	public boolean cancelPrelendForApp(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String passwd,
			@WebParam(name = "barcode") String barcode,
			@WebParam(name = "referer") String referer);

	/**
	 * 获取可以预借的链表
	 * @param libcode
	 * @param bookrecno
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 一页大小
	 * @return
	 */
	public List<Holding> getCanPrelendList(@WebParam(name = "libcode") String libcode,
			@WebParam(name = "bookrecno") long bookrecno,
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage") int toPage,
			@WebParam(name = "pageSize") int pageSize);

	/**
	 * 获取可以预借的总数
	 * @param libcode
	 * @param bookrecno
	 * @return
	 */
	public int getCanPrelendListCount(@WebParam(name = "libcode") String libcode,
			@WebParam(name = "bookrecno") long bookrecno);

	/**
	 * 获取#SpecBookLocation#相关的图书地点代码
	 * @return List<String>
	 */
	public List<String> getSpecBookLocation();

	/**
	 * 获取分支馆、馆际互借快递费用表
	 * @return List<ExpressCost>
	 */
	public List<ExpressCost> getExpressCostList(@WebParam(name = "libcode") String libcode);

	/**
	 * 获取#PreLendLibList#相关的馆区代码
	 * @return List<Libcode>
	 */
	public List<Libcode> getPrelendLibList();

	/**
	 * 获取#PreLendLocalList#相关的地址代码
	 * @return List<Local>
	 */
	public List<Local> getPrelendLocalList();

	/**
	 * #PrelendAndOrderCanSendBook#
	 * 判断读者所在读者类型或读者所在馆区是否可以送书上门
	 * @return boolean
	 */
	public boolean isCanSendBook(@WebParam(name = "rdlib") String rdlib,
			@WebParam(name = "libcode") String rdprelendlibcode);

	/**
	 * #PrelendAndOrderGetBookFromLib#是否可以在本馆取书,是否可以在网上书店预订本馆不存在的文献
	 * @return
	 */
	public boolean isCanGetBookFromLib(@WebParam(name = "libcode") String rdprelendlibcode);

	/**
	 * 获取读者的未违约预借信息（我的空间）
	 * @param rdid
	 * @param passwd
	 * @param isPage 是否进行分页操作
	 * @param p 分页操作
	 * @return
	 */
	@WebMethod
	public PagerList<Prelend> getCurrentPrelends4MySpace(
			@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd,
			@WebParam(name = "doPage")boolean isPage,
			@WebParam(name = "paginator")Paginator p);

	/**
	 * 获取读者的历史预借信息（我的空间）
	 * @param rdid
	 * @param passwd
	 * @param isPage 是否进行分页操作
	 * @param p 分页操作
	 * @return
	 */
	@WebMethod
	public PagerList<Prelend> getHistoryPrelends4MySpace(
			@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd, 
			@WebParam(name = "doPage")boolean isPage,
			@WebParam(name = "paginator")Paginator p);
	
	/**
	 * 获取指定日期前所有逾期预借信息（我的空间）
	 * @param days 
	 * @return 
	 */
	@WebMethod
	public List<Prelend> getAllOverDuePrelendsInDays4MySpace(
			@WebParam(name = "days")final Integer days);

}
