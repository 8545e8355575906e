package com.bravetor.opac.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.bravetor.opac.domain.Reservation;
import com.bravetor.opac.domain.vo.ReservationVO;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 预约管理 Mapper
 *
 */
public interface ReservationMapper extends BaseMapper<Reservation> {

    /**
     * 根据读者ID获取预约到书信息
     *
     * @param rdid 读者ID
     * @return 预约到书信息
     */
    List<Reservation> getReservationGetBookList(String rdid);

    /**
     * 读者当前预约列表
     *
     * @param rdid:读者号
     * @param searchType 查询类型
     * @param searchValue 查询内容
     * @return 预约列表
     */
    List<Reservation> getCurrentReservationList(@Param("rdid") String rdid, @Param("searchType") String searchType, @Param("searchValue") String searchValue);

    /**
     * 判断此图书是否在预约当中
     *
     * @param barcode:条码号
     * @param packageno 册记录号
     * @return 预约数量
     */
    int isBookInReservation(@Param("barcode") String barcode, @Param("packageno") String packageno);

    /**
     * 根据bookrecno,
     *
     * @param map 参数:rdid:读者ID
     * @return 预约信息统计
     */
    List<Map<String, Object>> getReservationCountByBookrecno(Map<String, Object> map);

    /**
     * 判断图书是否已预约
     *
     * @param map 参数1:当前读者id
     *            参数2:卡库
     *            参数3:预约信息
     *            参数4:本系统内部bookrecno
     * @return 预约数量
     */
    int bookReservedCount(Map<String, Object> map);


    /**
     *
     * 创建预约
     * @param map 参数1:读者id
     *            参数2:当前书目的记录bookrecno
     *            参数3:条码号
     *            参数4:登录库
     *            参数5:预约类型
     *            参数6:预约图书的取书地点
     *            参数7:预约截至期,使用今日x天来设置
     *
     * @return 预约数量
     */
    int addReservation(Map<String, Object> map);


    /**
     * 历史预约记录
     *
     * @param rdid:读者号
     * @param searchType:查询类型
     * @param searchValue:查询内容
     * @return 借阅信息
     */
    List<Reservation> getHistoryReservationList(@Param("rdid") String rdid, @Param("searchType") String searchType, @Param("searchValue") String searchValue);


    /**
     * @param bookrecno 本系统内部bookrecno或者条码号
     * @param rdid      读者号
     * @param id        预约Id
     * @return
     */
    Integer reservationStatus(@Param("bookrecno") Long bookrecno, @Param("rdid") String rdid, @Param("id") String id);

    /**
     *
     * @param map 参数1:取消原因
     *            参数2:读者号
     *            参数3:预约Id
     *            参数4:查询条件,加拼接字符串 and xxx=xxx
     * @return int
     */
    int updateStatus(Map<String, Object> map);

    /**
     * '状态更新为0'
     *
     * @param map 参数1:取消原因
     *            参数2:读者号
     *            参数3:预约Id
     *            参数4:查询条件,加拼接字符串 and xxx=xxx
     * @return int
     */
    int updateStatus0(Map<String, Object> map);

    /**
     * 根据馆号pickloc参数设置，获取到书地点
     *
     * @param libcode 馆号
     * @return
     */
    List<Map<String, String>> getPickLocalsByLibcode(String libcode);

    /**
     * 更新
     * 快递id，寄件人，寄件人电话，寄件人地址，快递类型，类型名称，物流公司，运费，收费方式，邮寄单号，快递费订单号，快递预约类型
     *
     * @param reservationVO
     * @return
     */
    public int updateReservationExpressInfo(ReservationVO reservationVO);

    /**
     * id获取信息
     *
     * @param id
     * @return
     */
    public Reservation getReservationInfoById(String id);
    /** 
	 * 根据二维码传入的lowstockrdid获取map{rdid:receiving}
	 *
	 * @param params
	 * @return 
	 */
	List<Map<String,Object>> getResRdidMap(Map<String, Object> params);
	
	/** 
	 * 根据恢复中的rowid更新
	 *
	 * @param reservation
	 * @return 
	 */
	int updateByRowId(Reservation reservation);
}
