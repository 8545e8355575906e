package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.webservice.domain.PagerList;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService
public interface ReservationWebservice {

	/**
	 * 获取当前预约信息列表
	 * @param rdid
	 * @param passwd
	 * @param doPage 是否进行分页操作
	 * @param toPage 第几页
	 * @param pageSize 一页大小
	 * @return
	 */
	public List<Reservation> getCurrentReservationList(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd, 
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage")int toPage,
			@WebParam(name = "pageSize")int pageSize);

	/**
	 * 获取当前预约信息总数
	 * @param rdid
	 * @param passwd
	 * @return
	 */
	public int getCurrentReservationCount(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd);

	/**
	 * 获取历史预约信息列表
	 * @param rdid
	 * @param passwd
	 * @param doPage 是否进行分页操作
	 * @param toPage 第几页
	 * @param pageSize 一页大小
	 * @return
	 */
	public List<Reservation> getHistoryReservationList(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd,
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage")int toPage,
			@WebParam(name = "pageSize")int pageSize);

	/**
	 * 获取历史预约信息总数
	 * @param rdid
	 * @param passwd
	 * @return
	 */
	public int getHistoryReservationCount(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd);

	/**
	 * 预约一本书接口
	 * @param cancelDate reservetime加上若干天的时间.
	 * @param rdid
	 * @param password
	 * @param barcode
	 * @return List<String> example [费用：yyyyyy, 可借：True, 可超：True..]
	 */
	public List<String> addReservation(@WebParam(name = "cancelDate")Date cancelDate,
			@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String password,
			@WebParam(name = "barcode")String barcode);

	
	/**
	 * 图书馆内,预约接口
	 * @param cancelDate
	 * @param rdid
	 * @param password
	 * @param barcode
	 * @param pickupLocal
	 * @return List<String>
	 * 
	 * 预约服务接口处理流程
	 * 		步骤1：验证读者信息
					A.根据读者ID和读者密码调用getReaderByRdid接口
					B.判断是否读者在信誉积分表中有不良的借阅信息
					C.判断该书在文献表中是否存在
					D.检测领取图书地点是否合法
					E.判断该文献是否可以通借通还
			步骤2：检测该书能否进行预借和预约
					A.判断该复本在借阅历史表中是否有预借记录
					B.判断该复本在预约表中是否有预约记录
					C.判断该复本借阅读者借阅类型能否借阅（按照上述章节说明），判断本本能否借出
			步骤3：判断本本能否借出
					A.本本在借阅表中是否存在
					B.本本借阅读者借阅类型能否借阅
			步骤4：处理预约图书
					A.如该复本满足预借条件，则进行预借
					B.如该复本不满足预借条件，则进行预约
		备注：预约之前，如果该读者已经预约了这本书直接提示返回
	 */
	public List<String> addReservationNew(@WebParam(name = "cancelDate")Date cancelDate,
			@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String password,
			@WebParam(name = "barcode")String barcode,
			@WebParam(name = "pickupLocal")String pickupLocal);
	
	/**
	 * Android预约接口
	 */
	public List<String> addReservationForApp(@WebParam(name = "cancelDate")Date cancelDate,
			@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd,
			@WebParam(name = "barcode")String barcode,
			@WebParam(name = "referer")String referer);

	/**
	 * This method has no Javadoc and no parameters, so every caller receives the same map
	 * regardless of reader or branch. addReservationNew takes pickupLocal as a plain String rather
	 * than as an entry of this map.
	 */
	public Map<String, String> getPickupLocals();

	/**
	 * 取消预约
	 * @param rdid
	 * @param passwd
	 * @param bookrecno
	 * @return
	 */
	public boolean cancelReservation(
			@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd,
			@WebParam(name = "bookrecno")long bookrecno);

	/**
	 * Android取消预约接口
	 */
	public boolean cancelReservationForApp(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd,
			@WebParam(name = "bookrecno")long bookrecno,
			@WebParam(name = "referer")String referer);

	/**
	 * 返回可以预约的列表
	 * @param libcode
	 * @param bookrecno
	 * @param doPage 是否进行分页操作
	 * @param toPage 第几页
	 * @param pageSize 一页大小
	 * @return
	 */
	public List<Holding> getCanReservationList(@WebParam(name = "libcode")String libcode,
			@WebParam(name = "bookrecno")long bookrecno, 
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage")int toPage,
			@WebParam(name = "pageSize")int pageSize);

	/**
	 * 返回可以预约的列表的总数
	 * @param libcode
	 * @param bookrecno
	 * @return
	 */
	public int getCanReservationListCount(@WebParam(name = "libcode")String libcode,
			@WebParam(name = "bookrecno")long bookrecno);

	/**
	 * 获取馆内可取书的列表
	 * @param rdid
	 * @param password
	 * @return
	 */
	public List<Reservation> getReservationGetBookList(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String password);

	/**
	 * 获取读者的未违约预约信息（我的空间）
	 * @param rdid
	 * @param passwd
	 * @param doPage
	 * @param p
	 * @return
	 */
	public PagerList<Reservation> getCurrentReservations4MySpace(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd, 
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "paginator")Paginator p);

	/**
	 * 获取读者的历史预约信息（我的空间）
	 * @param rdid
	 * @param passwd
	 * @param doPage
	 * @param p
	 * @return
	 */
	public PagerList<Reservation> getHistoryReservations4MySpace(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String passwd, 
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "paginator")Paginator p);

	/**
	 * 获取所有指定日期前已逾期预约信息（我的空间用）
	 * @param days 所选日期天数
	 * @return
	 */
	@WebMethod
	public List<Reservation> getAllOverDueReservationsInDays4MySpace(
	        @WebParam(name ="days")final Integer days);

	/**
	 * 获取满足条件的每天预约到馆的图书信息
	 * @return
	 */
	@WebMethod
	public List<Reservation> getDailyWaitedReservations();

	/**
	 * 提示预约到馆，请及时领取
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 页大小
	 * @param limitMin 最小提示到馆领取预约的数量(分钟)
	 * @param key 验证暗号
	 * @return
	 */
	public List<PublicNotice> getReservationRdidListByMin(
	           @WebParam(name ="doPage") boolean doPage,
			   @WebParam(name = "toPage") int toPage,
			   @WebParam(name = "pageSize") int pageSize,
			   @WebParam(name = "limitMin") int limitMin,
			   @WebParam(name = "key") String key);

	/**
	 * 获取指定读者的预约图书的信息
	 * @param rdid 读者编号
	 * @param password 
	 * @param doPage 是否分页
	 * @param toPage 第几页
	 * @param pageSize 页大小
	 * @return
	 */
	public List<Reservation> getReservationList(@WebParam(name = "rdid") String rdid,
			@WebParam(name = "password") String password,
			@WebParam(name = "doPage") boolean doPage,
			@WebParam(name = "toPage") int toPage,
			@WebParam(name = "pageSize") int pageSize);
	
	
	/**
	 * 取消指定读者正在等待的某个复本的取消预约记录，并给该复本重新设置状态
	 * @param rdid
	 * @param password
	 * @param bookreocno
	 * @return
	 */
	public boolean cancelReserving(@WebParam(name = "rdid")String rdid,
			@WebParam(name = "password")String password,
			@WebParam(name = "bookrecno")long bookreocno);
	
	
	/**
	 * 处理读者提交的预约图书申请，并自动将满足预借条件的预约申请转为预借
	 * 
	 * 预约服务接口处理流程：
	 * 
	 * 步骤1：验证读者信息 
	 * 1.1 根据传入的读者证号和密码验证读者是有有效合法的读者
	 * 1.2 检测读者是否有不良借阅信息积分
	 * 1.2 判断读者所选的预约服务支持读者认领的文献所在馆的代码 
	 * 1.3 判断该文献是否可以通借通还 
	 * 1.4 判断是否存在外地借书证任等借阅证
	 * 步骤2：检测该书能否进行预借和预约 
	 * 2.1 判断该复本在借阅历史表中是否有预借记录（读者不包括超期不还的）
	 * 2.2 判断该复本在预约表中是否有预约记录（读者不包括超期不取的）
	 * 2.3 判断本复本能否借出
	 * 步骤3：处理预约图书 
	 * 3.1 如本复本满足预借条件，则进行预借（即转为已借图书）
	 * 3.2 否则进行预约 备注：预约之前，如果该读者已经预约了这本书直接提示返回
	 */

	public List<String> reserveBook(@WebParam(name= "cancelDate") Date cancelDate,
			@WebParam(name= "rdid")String rdid, 
			@WebParam(name= "password")String password,
			@WebParam(name= "barcode")String barcode);
	
}
