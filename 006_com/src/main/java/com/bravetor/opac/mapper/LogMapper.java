/*
 * MyBatis mapper for visit, login and circulation logs: visit-detail rows are created, counted and
 * updated per IP and time window, per-IP login counts are summed and pruned, and circulation and
 * fine records are inserted. Each method binds to a mapped statement of the same name. @Param
 * names become the placeholders that statement reads, and Map arguments supply their values by
 * key.
 */
package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.extend.FinanceExtend;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface LogMapper {

    int createVisitDetail(Map<String, Object> data);

    /**
     * Returns an int from the query rather than a row, so callers get only a count for the IP,
     * window and visit type.
     */
    int getVisitDetail(@Param("ip") String ip,@Param("startTime") String startTime,@Param("endTime") String endTime,@Param("visitType") String visitType);

    int updateVisitDetail(Map<String, Object> data);

    int updateVisitDetailTotal(Map<String, Object> data);

    List<Map<String,Object>> sumAllIPLoginNum();

    Map<String,Object> getLastLoginInfoByIp(@Param("ip") String ip,@Param("startTime") String startTime,@Param("endTime") String endTime,@Param("visitPageType") String visitPageType);

    void deleteInfoByIp(@Param("ip") String ip,@Param("visitPageType") String visitPageType,@Param("startTime") String startTime,@Param("endTime") String endTime);

    /**
     * Takes visitTime on top of the filters that deleteInfoByIp uses, so it deletes a narrower set
     * of rows for the same IP and window.
     */
    void deleteOldLoginNum(@Param("ip") String ip,@Param("visitTime") String visitTime,@Param("visitPageType") String visitPageType,@Param("startTime") String startTime,@Param("endTime") String endTime);

    List<Map<String,Object>> getTheNumberOfLoginsPerDayByIp(@Param("ip") String ip);

    int judgmentData();

    int createLogCir(LogCir logCir);

    int createCirFin(FinanceExtend financeExtend);

    List<LogCir> getLoanWorkLogCir(@Param("regtime")String regtime,@Param("data2")String data2,@Param("data3")String data3);

    List<Map<String,String>> getReaderPwd();

    int updateLogByRdid(@Param("rdid") String rdid,@Param("date3")String date3,@Param("date4")String date4);

    int getTheNumberOfLoginsAtTheLastLoginTime(@Param("visitTime") String visitTime);

    List<Map<String,Object>> sumAllSurplusIPLoginNum();
}
