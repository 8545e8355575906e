package com.bravetor.opac.service;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Libcode;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.vo.ReservationVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * OPAC 预约相关接口
 * 
 */
public interface ReservationService {
    /**
     * (读者)预约
     * @param reservation 预约实体
     */
    public boolean addReservation(Reservation reservation, Reader currentReader, List<String> errors);
   
    
    /**
     * (读者)取消预约
     * @param reservationId 预约ID
     */
    public boolean cancelReservation(Reader currentReader, Long reservationId);

    /**
     * (读者)获取当前预约
     * @param currentRdid 当前读者编号
     * @return 预约信息集合
     */
    public List<Reservation> getCurrentReservationList(String currentRdid, boolean mobile ,Paginator paginator, String order, String begindate);


    /**
     * (读者)获取当前预约数
     * @param currentRdid 当前读者编号
     * @return 预约书目数
     */
    public int getCurrentReservationCount(String currentRdid);


    /**
     * (读者)获取历史预约
     * @param currentRdid 当前读者编号
     * @return 预约信息集合
     */
    public List<Reservation> getHistoryReservationList(String currentRdid, boolean mobile,Paginator paginator, String order, String begindate);


    /**
     * (读者)获取历史预约数
     * @param currentRdid 当前读者编号
     * @return 预约书目数
     */
    public int getHistoryReservationCount(String currentRdid);


    /**
     * 根据书目记录号获取可以预约的馆藏号
     * @param bookrecno 书目记录号
     * @return 可以预约的馆藏号
     */
    public List<Holding> getCanOrderHoldingListByBookrecno(Long bookrecno, String currentRdid, boolean mobile, Paginator paginator);


    /**
     * 根据书目记录号获取可以预约的馆藏LIST
     * @param bookrecno 书目记录号
     * @param filters 排除
     * @return 可以预约的馆藏号
     */
    public List<Holding> getCanOrderHoldingListByBookrecno(Long bookrecno, String currentRdid, boolean holdingable, Paginator paginator, Map<String, String> filters);

    /**
     * 得到预约取消时间.
     * @param currentRdid 读者id
     * @return 取消时间
     */
    public Date getCancelDate(String currentRdid);


    /**
     * 获取可取书预约信息
     * @param currentRdid 读者编号
     * @return 取书信息集合
     */
    public List<Reservation> getReservationGetBookList(String currentRdid);



    /**
     * (店员)取消预约
     * @param reservationId 预约ID
     * @param clerk 当前店员信息
     * @param remark 取消原因
     * @return 是否取消成功
     */
    public boolean cancelReservation(Long reservationId, Reader clerk, String remark);


    /**
     * (店员)确认预约执行
     * @param reservationId 预约ID
     * @param clerk 当前店员信息
     * @param remark 备注
     * @return 是否执行成功
     */
    public boolean ensureReservationToLoan(Long reservationId, Reader clerk, String remark);
    
    /**
     * 批量获取预约数量
     * @param bookrecnos 书目递增序列
     * @param ignoreRdid 忽略读者
     * @return Map<name, value>
     */
    public Map<String, Integer> getReservationCountByBookrecno(String[] bookrecnos, String ignoreRdid, String pickupLocal, int... limit);
    
    /**
     * 批量获取预约数量
     * @param bookrecnos 书目递增序列
     * @return Map<name, value>
     */
    public Map<String, Integer> getReservationCountByBookrecno(String[] bookrecnos, int... limit);
    
    /**
     * 通过接口获取取书地点信息
     * key:取书地点id;value:取书地点描述
     * @return map
     */
    public Map<String,String> getPickupLocals();
    
    /**
     * 判断当前读者是否可通借通还
     * @param currentRdid
     * @return
     */
    public boolean isLibCanGlobalReserve(String currentRdid);

    /**
     * 为了接口反馈，我们需要告知【店员】某读者的预约情况可能会比较繁杂，且有些类别并不归属于本馆，可能是无效地点..
     *              地点
     * 例如：封锁地点: 1 ...\n
     *       取消地点: 2 ...\n
     *       无效地点：  ...\n
     * @return
     */
    public List<String> getForbidenLocals();
    
    /**
     * 超过时限未取的预约列表
     * @param dayBefore
     * @return
     */
    public List<Reservation> getAllOverDueReservationsInDays(Integer dayBefore);

	/**
	 * Returns the list with no arguments; any filtering happens inside.
	 */
	public List<Reservation> getDailyWaitedReservations();

    //判断是否可预约
    public boolean canReservation(Reader currentReader, List<Map<String, Object>> listBookInfo);

    //判断该书目是否已经预约过
    public boolean isOrdered(String bookrecno);

    /**
     * 获取已到书，比一般设备可以等待的时限少几分钟的已通知预约读者列表
     * @param prepareMinutesBeforOutDate 提前的分钟数
     * @param onlyValid  默认的有效性
     * @return
     */
    public List<Reservation> getReservationListByMin(int prepareMinutesBeforOutDate, boolean onlyValid);
 
    /**
     * Takes only an rdid, no bookrecno.
     */
    public boolean isReservation(String rdid);

    /**
     * Returns nothing. Its outcome reaches the caller only through the errors list.
     */
    void isNotOverstepBorrowNum(Reader currentReader, Holding holding, List<String> errors);


    /**
     * 根据馆代码获取取书地点
     * @return
     */
    List<Map<String,String>> getPickupLocalsByLibcode(String libcode);

    /**
     * 更新当前预约快递表
     * @param vo
     * @return
     */
    public boolean updateReservationExpressInfo(ReservationVO vo);

    /**
     * 根据id查询当前预约
     */
    public Reservation getReservationInfoById(String resId);

    /**
     * 检索当前可用于自动执行取消操作的相关数据列表
     * @return
     */
    public List<Reservation> returnAutoCancelReservationInfoList();


    /**
     * 支持通存通借，此处合并为预约功能
     * @param currentRdid
     * @return
     */
    public boolean isLibCanGlobalPrelend(String currentRdid);

    /**
     * 获取当前读者所在馆的通借通还预约、预借配置
     * @param currentRdid
     * @return
     */
    public Libcode isLibCanGlobalReservePrelend(String currentRdid);
    
}
