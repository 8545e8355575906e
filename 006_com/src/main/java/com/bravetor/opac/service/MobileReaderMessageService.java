/*
 * Declares queries that gather ReaderMessageWrapper lists for overdue, reserved and prelend items,
 * each within a day, hour or minute window, plus an overdue map of ReaderMessageAllWrapper lists
 * keyed by String.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.cluster.remote.domain.ReaderMessageAllWrapper;
import com.bravetor.opac.cluster.remote.domain.ReaderMessageWrapper;

import java.util.List;
import java.util.Map;

public interface MobileReaderMessageService {

    public List<ReaderMessageWrapper> getOverdueRdidList(int date);

    public List<ReaderMessageWrapper> getReservationInLibRdidList(int hour);

    /**
     * Takes an int named current rather than a date or hour value.
     */
    public Map<String, List<ReaderMessageAllWrapper>> getOverdueRdidMap(int current);

    /**
     * 查找本分馆时间间隔内到馆的预借(预留)图书
     *
     * @return
     */
    public List<ReaderMessageWrapper> getPrelendInLibRdidList(int hour);
    
    /**
 	 * 获取新到条数
 	 * @param minutes
 	 * @return
 	 */
 	public List<ReaderMessageWrapper> getReservationRdidListByMin(int minutes);


}
