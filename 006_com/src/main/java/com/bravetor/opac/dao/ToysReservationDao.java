package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysReservation;

import java.util.List;
import java.util.Map;

/**
 * Toy reservation and pre-loan operations. Dates and times are passed as Strings, so callers must
 * format them the way the implementation's SQL expects.
 */
public interface ToysReservationDao {
	/**
	   * 描述：保存预约信息
	 * @param toysReservation 
	 * @param rdRecordLog 
	   */
	  boolean addToysReservation(ToysReservation toysReservation, Reader rdRecordLog);

	  /**
	   * 描述:获取预约的信息
	   */
	   List<ToysReservation> getReservation(ToysReservation toysReservation);

	  /**
	   * 描述:是否存在此次预约
	   */
	  boolean isReservation(ToysReservation toysReservation);

	  /**
	   * 描述：获取预借信息
	   */
	  List<Map<String,Object>> getToysLoan(Map<String,Object> param);

	  /**
	   * 描述：获取此潜在读者已经预约的个数
	   */
	  int getReservationNum(ToysReservation toysReservation);

	  /**
	   * 描述：获取一周预约信息
	   */
	  List getReservationSituation(ToysReservation toysReservation);

	  /**
	   * 描述：获取预约时段的人数
	   */
	  List getReservationPersonByPeriod(ToysReservation toysReservation);


	  /**
	   * 描述：取消预约
	   */
	  boolean cancelPredetermineToy(ToysReservation toysReservation);

	  /**
	   * 描述：获取潜在读者的预约
	   */
	  List<Map<String,Object>> getPserloanByParams(Map<String,Object> params);

	  /**
	   * 描述：获取当前读者信息
	     *
	     * @param rdid 用户ID
	     *
	     */
	  String getSpruleByRdid(String rdid);

	  /**
	   * 描述：根据时间查询借阅数量
	     *
	     * @param laccession 馆码
	     * @param sqltime    时间
	     */
	  Integer getDateOverNum(String laccession, String sqltime);

	  /**
	   * 描述：查询某个时段的预约人数
	     *
	     * @param laccession 馆码
	     * @param beginload  预约开始时间
	     * @param endload    预约结束时间
	     * @param sqltime    预约日期
	     */
	  Integer getAppointPersonNum(String laccession, String beginload, String endload, String sqltime);

	  /**
	   * 获取潜在读者的预借信息
	   */
	  List<Map<String,Object>> getUpLoanToy(Map<String,Object> param);

	  /**
	   * 描述：默认初始状态
	   */
	  List<Map<String,Object>> toysIsOtherReservation(Map<String,Object> param);

	  /**
	   * 描述：玩具预约借阅
	     *
	     * @param commandPool
	   */
	  Integer addToysLoanWork(Map<String,Object> commandPool);

	  /**
	   * 描述：更新holdingstate表中总的预借数量
	     *
	     * @param holdingId
	   */
	  Integer updateHoldingStateTotalloannum(String holdingId, String type);

	  /**
	   * 描述：更新reader表中字段totalloannum预借数量
	     *
	     * @param rdid
	   */
	  Integer updateReaderTotalloannum(String rdid);

	  /**
	   * 描述：根据场次是否限制进行判断收否超出
	     *
	     * @param reader
	   */
	  int haveLoanNumTimes(String reader, String borrowDate, String appointtime);

	  /**
	   * Reads loan-work rows through a loose parameter map. deleteToysLoanwork takes the same kind
	   * of map, so the keys a caller builds must match what the implementation reads.
	   */
	  List<Map<String,Object>> getToysLoanwork(Map<String,Object> params);


	  /**
	   * 描述：删除潜在读者对应的预借信息
	     *
	     * @param params
	   */
	  boolean deleteToysLoanwork(Map<String,Object> params);


	  /**
	  * 描述：获取某用户现有未被拒绝/使用的预约数量
		*
		* @param rdid
	  */
	  Integer getReservationNumByRdid(String rdid);
}
