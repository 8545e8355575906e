package com.bravetor.opac.dao;

import com.bravetor.opac.cluster.remote.domain.ReaderMessageAllWrapper;
import com.bravetor.opac.cluster.remote.domain.ReaderMessageWrapper;

import java.util.List;

/**
 * Day windows start today: days = 4 on day D covers D to D+3, up to but not including D+4.
 * getPrelendInLibRdidList starts at tomorrow instead. getReservationRdidListByMin counts in
 * minutes, so one hour is 60.
 */
public interface MobileReaderMessageDAO {
    /**
     * 获取1~days天的借阅即将到期的读者号列表
     * 以当前时间为基准，获取到1~days天的预约用户列表
     * 比如说，2016年4月11日，获取4天的预约列表，则是2016年4月11日，12日，13日，14日的用户预约列表，即(1~4 2016/4/11 ~ 2016/04/15)
     * @param days 天数
     * @return rdid--图书在库提示的读者id号，bookcount--该用户所预约的图书数目，orderdefendtime--预约时间
     */
    public List<ReaderMessageWrapper> getOverdueRdidList(int days);
    /**
     * 获取1~days天的预约图书在库的读者号列表
     * 以当前时间为基准，获取到1~days天的预约用户列表
     * 比如说，2016年4月11日，获取4天的预约列表，则是2016年4月11日，12日，13日，14日的用户预约列表,包含当天有效。即(1~4 2016/4/11 ~ 2016/04/15)
     * @param days 天数
     * @return rdid--图书在库提示的读者id号，bookcount--该用户所预约的图书数目,orderdefendtime--预约时间
     */
    public List<ReaderMessageWrapper> getReservationInLibRdidList(int days);
    
    /**
     * @param days
     * @return 图书借阅即将到期列表，以“book1,book2,book3”的拼接字符串格式返回列表
     */
    public List<ReaderMessageAllWrapper> getOverdueRdidAllList(int days);
    
    
    /**
     * 获取借阅即将到期提示list
     *      时间范围：(now+1~now+1+days)
     * 
     * @param days 时间范围
     * @return rdid--图书在库提示的读者id号，bookcount--该用户所预约的图书数目,prelenddate-借阅日期
     */
    public List<ReaderMessageWrapper> getPrelendInLibRdidList(int days);
    
    /**
     * 获取几分钟内将失效的预约图书的用户
     * @param buftime 缓冲时间，
     *                          比如，要查询一个小时后将失效的预约图书的用户，此处传入60，即为多少分钟
     * @return
     */
    public List<ReaderMessageWrapper> getReservationRdidListByMin(int buftime);
    
}
