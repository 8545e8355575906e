package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LoanCount;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Ranking;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.HashMap;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 
 * 借阅记录
 * 
 */
@WebService
public interface LoanWebservice {
	
	/**
	 * 获取当前所借图书列表
	 * @param rdid 读者在opac上的登录id
	 * @param password 
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize  一页多少记录
	 * @return 借阅列表
	 */
	List<Loan> getCurrentLoanList(@WebParam(name = "rdid") String rdid,
			                      @WebParam(name = "password") String password,
			                      @WebParam(name = "doPage") boolean doPage,
			                      @WebParam(name = "toPage") int toPage,
			                      @WebParam(name = "pageSize") int pageSize);
	/**
	 * 当前借阅列表的总数
	 * @param rdid 读者id
	 * @param password 读者登录密码
	 * @return 借阅数目
	 */
	int getCurrentLoanCount(@WebParam(name = "rdid") String rdid,
			                @WebParam(name = "password")String password);
	
	/**
	 * 获取历史借阅列表
	 * @param rdid 读者在opac上的登录id
	 * @param password 
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize  一页多少记录
	 * @return 历史借阅列表
	 */
	List<Loan> getHistoryLoanList(@WebParam(name = "rdid") String rdid,
			                  @WebParam(name = "password")String password,
			                  @WebParam(name = "doPage") boolean doPage,
			                  @WebParam(name = "toPage") int toPage,
			                  @WebParam(name = "pageSize") int pageSize);
	/**
	 * 获取历史借阅列表的总数
	 * @param rdid 读者id
	 * @param password 读者登录密码
	 * @return 借阅数目
	 */
	int getHistoryLoanCount(@WebParam(name = "rdid")String rdid,
			            @WebParam(name = "password")String password);
	
	/**
	 * 获取当前所借图书列表
	 * @param rdid 读者在opac上的登录id
	 * @param password 
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize  一页多少记录
	 * @return 借阅列表
	 */
	List<Loan> getCurrentSpecLoanList(@WebParam(name = "rdid") String rdid,
			                      @WebParam(name = "password")String password,
			                      @WebParam(name = "doPage") boolean doPage,
			                      @WebParam(name = "toPage") int toPage,
			                      @WebParam(name = "pageSize") int pageSize);
	/**
	 * 当前借阅列表的总数
	 * @param rdid 读者id
	 * @param password 读者登录密码
	 * @return 借阅数目
	 */
	int getCurrentSpecLoanCount(@WebParam(name = "rdid")String rdid,
			                    @WebParam(name = "password")String password);
	
	/**
	 * 获取历史借阅列表
	 * @param rdid 读者在opac上的登录id
	 * @param password 
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize  一页多少记录
	 * @return 历史借阅列表
	 */
	List<Loan> getHistorySpecLoanList(@WebParam(name = "rdid") String rdid,
			                  @WebParam(name = "password")String password,
			                  @WebParam(name = "doPage") boolean doPage,
			                  @WebParam(name = "toPage") int toPage,
			                  @WebParam(name = "pageSize") int pageSize);
	/**
	 * 获取历史借阅列表的总数
	 * @param rdid 读者id
	 * @param password 读者登录密码
	 * @return 借阅数目
	 */
	int getHistorySpecLoanCount(@WebParam(name = "rdid")String rdid,
			            @WebParam(name = "password") String password);
	
	/**
	 * 续借
	 * @param rdid 
	 * @param password
	 * @param barcodeList 续借列表
	 * @return 返回续借结果（如 200010101010（条形码） 续借成功）
	 */
	List<String> renew(@WebParam(name = "rdid") String rdid,
			           @WebParam(name = "password") String password,
			           @WebParam(name = "barcodeList") List<String> barcodeList);
	
	/**
	 * app续借
	 * @param rdid 
	 * @param password
	 * @param barcodeList 续借列表
	 * @return 返回续借结果（如 200010101010（条形码） 续借成功）
	 */
	List<String> renewForApp(@WebParam(name = "rdid") String rdid,
			           @WebParam(name = "password") String password,
			           @WebParam(name = "barcodeList") List<String> barcodeList,
			           @WebParam(name = "referer") String referer);
	
	
	
	/**
	 * 获取当前所有的逾期或疑似的记录
	 * @param rdid
	 * @return 
	 */
	List<Loan> getOverdueLoanList(@WebParam(name = "rdid") String rdid,
            @WebParam(name = "password") String password);
	/**
	 * 获取当前所有的逾期或疑似的所有记录数
	 * @param rdid 读者id
	 * @param password 读者登录密码
	 * @param rdcertify 当前登录用户身份证
	 * @return 逾期和疑似记录
	 */
	int getOverdueLoanCount(@WebParam(name="rdid") String rdid, 
			                @WebParam(name="password") String password, 
			                @WebParam(name="rdcertify") String rdcertify);
	
	/**
	 * 获取当前所有的疑似过期的三天内到期的记录
	 * 
	 *    1.从读者借阅表中取得该读者在规定日期范围内需归还的图书（暂时规定的是当前日期以后的3日里需归还的图书）。
	 *    2.遍历图书，依次在规则表中取得相应规则，校验图书的归还日期是否在规则规定的日期之后。
	 *    3.如不在，则为合法借阅记录，放入到返回列表；反之为非法，略过。
	 *    4.遍历结束，取得所有合法借阅记录。
	 * 
	 * @param rdid
	 * @return 
	 */
	List<Loan> getOverdueInAWeekLoanList(@WebParam(name = "rdid") String rdid,@WebParam(name = "password") String password);
	
	
	
	
	/**
	 * 获取分馆列表
	 * @return 分馆列表
	 */
	List<Libcode> getLibcodeList();
	
	/**
	 * 获取指定规则号的借阅规则参数
	 * @return
	 */
	LoanRule getLoanRule(@WebParam(name = "ruleNo") String ruleNo);
	
	/**
	 * 获取本月图书借阅排名
	 * @return
	 */
	List<Ranking> getBookLoanRank();
	
	/**
	 * 获取历史借阅列表
	 * @param rdid
	 * @param paginator
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	PagerList<Loan> getHistorySpecLoans4MySpace(
			@WebParam(name="rdid") String rdid, 
			@WebParam(name="password") String password, 
			@WebParam(name="doPage") boolean doPage, 
			@WebParam(name="paginator") Paginator paginator);
	
	/**
	 * 获取当前所借图书列表
	 * @param rdid
	 * @param paginator
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	PagerList<Loan> getCurrentSpecLoans4MySpace(
			@WebParam(name="rdid") String rdid, 
			@WebParam(name="password") String password, 
			@WebParam(name="doPage") boolean doPage, 
			@WebParam(name="paginator") Paginator paginator);

	/**
	 * 获取我的书房历史借阅列表
	 * @param rdid
	 * @param paginator
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	PagerList<Loan> getHistoryLoans4MySpace(
	        @WebParam(name="rdid") String rdid, 
			@WebParam(name="password") String password, 
	        @WebParam(name="doPage") boolean doPage, 
	        @WebParam(name="paginator") Paginator paginator);

	/**
	 * 获取我的书房当前借阅列表
	 * @param rdid
	 * @param paginator
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	PagerList<Loan> getCurrentLoans4MySpace(
	        @WebParam(name="rdid") String rdid, 
			@WebParam(name="password") String password, 
			@WebParam(name="doPage") boolean doPage, 
			@WebParam(name="paginator") Paginator paginator);
	
	/**
	 * 获取所有馆最大逾期日期内超过当前入参天数的读者预约信息
	 * @param LoanValidDays 逾期天数
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	List<Loan> getAllOverDueReservationsInDays4MySpace(
			@WebParam(name="days") Integer LoanValidDays);
	
	/**
	 * 获取所有当前借阅
	 * @param key 关键字
	 * @param doPage 是否分页
	 * @param toPage 当前页
	 * @param pageSize 页面大小
	 * @return 借阅列表
	 */
	PagerList<Loan> getAllCurrentLoans(@WebParam(name="key") String key,
			@WebParam(name="doPage") boolean doPage,
			@WebParam(name="toPage") int toPage,
			@WebParam(name="pageSize")  int pageSize);

	/**
	 * 获取学院借阅排行
	 * @return 排行榜
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	List<LoanCount> getCollegeLoanCount(@WebParam(name="days") int days);
	
	/**
	 * 获取借阅排行
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	List<LoanCount> getAllLoanCount(@WebParam(name="days") int days);
	
	/**
	 * 获取所有当前借阅~根据归还日期排序
	 * @param key 关键字
	 * @param doPage 是否分页
	 * @param toPage 当前页
	 * @param pageSize 页面大小
	 * @return 借阅列表
	 */
	List<Loan> getCurrentLoanByReturnTime(@WebParam(name="key") String key,
			@WebParam(name="doPage") boolean doPage,
			@WebParam(name="toPage") int toPage,
			@WebParam(name="pageSize")  int pageSize, 
			@WebParam(name="startTime") String startTime, 
			@WebParam(name="endTime") String endTime);
	
	/**
	 * 办理预借业务
	 * @param orderList 预借列表
	 * @param key 当前登录用户证号
	 * @return
	 */
	@WebMethod      //第1步，定义成 webservice 服务
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	HashMap<String, String> doExpressLoanOrder(@WebParam(name = "orderList") List<Order> orderList, 
			                                   @WebParam(name="key") String key);
	
	/**
	 * 获取当前借阅列表结合门禁加密、借阅条码拼装成二维码~
	 * @param rdid 读者证
	 * @param doPage 是否分页
	 * @param toPage 当前页
	 * @param pageSize 页面大小
	 * @return 借阅列表
	 */
	List<Loan> getCurrentLoanBooks(@WebParam(name="rdid") String rdid,
								   @WebParam(name="doPage") boolean doPage,
								   @WebParam(name="toPage") int toPage,
								   @WebParam(name="pageSize")  int pageSize);
	
	/**
	 * 续借
	 * @param rdid 
	 * @param password
	 * @param barcodeList 续借列表
	 * @return 返回续借结果（如 200010101010（条形码） 续借成功）
	 */
	List<String> renewBooks(@WebParam(name = "rdid") String rdid,
							@WebParam(name = "password") String password,
							@WebParam(name = "barcodeList") List<String> barcodeList);
	
	/**
	 * 根据certify获取当前借阅列表.
	 *	 
	 * @param certify 身份证
	 * @param rdid 读者证.为正式read证或预读证
	 * @param doPage 是否分页
	 * @param toPage 页.
	 * @param pageSize 页面大小
	 * @return
	 */
	List<Loan> getCurrentLoansByCertify(@WebParam(name="certify") String certify,
										@WebParam(name="key") String rdid,
										@WebParam(name="doPage") boolean doPage, 
										@WebParam(name="toPage") int toPage, 
										@WebParam(name="pageSize") int pageSize);
}
