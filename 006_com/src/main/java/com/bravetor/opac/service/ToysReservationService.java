/*
 * Declares toy reservation, cancellation, borrowing and returning for a Reader. Each operation
 * also takes a List<String> toysList, and it reports its outcome as a boolean. reserveToy,
 * borrowToy and backToy take their details as a Map, whereas the deprecated addToysReservation1
 * takes a ToysReservation.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ToysReservation;

import java.util.List;
import java.util.Map;

public interface ToysReservationService {
	
	//玩具预约
	@Deprecated
	boolean addToysReservation1(ToysReservation toysReservation,Reader reader,List<String> toysList);
	
	//获取当前馆的预约信息。
	Map getAppointmentByLibcode(String appointmentid,List<String> toysList);

	//取消预约
	boolean cancelPredetermineToy(ToysReservation predetermineToy,Reader reader,List<String> toysList);
	
	//借玩具
	boolean borrowToy(Map<String, Object> map,Reader reader,List<String> toysList);
	
	//还玩具
	boolean backToy(Map<String, Object> map,Reader reader,List<String> toysList);
	
	//预约
	boolean reserveToy(Map<String, Object> map,Reader reader,List<String> toysList);
}
