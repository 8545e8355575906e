/*
 * Declares four paged notice queries that share the includeChildrenRecord flag and a Paginator.
 * The first three filter by reader id and language. The last filters by a list of notice ids
 * instead.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;

import java.util.List;

public interface PublicNoticeService {
	//馆际预约到书提醒
	List<PublicNotice> getReservationInLibList(boolean includeChildrenRecord, Paginator paginator, String rdid, String lang);
	//图书逾期提醒
	List<PublicNotice> getBookOverdueList(boolean includeChildrenRecord, Paginator paginator, String rdid, String lang);
	//预约的图书逾期未取
	List<PublicNotice> getPrelendInformList(boolean includeChildrenRecord, Paginator paginator, String rdid, String lang);
	//一封或者两封催还提醒信或者一次或者两次预约通知信的模块
	List<PublicNotice> getReminderNoticeList(boolean includeChildrenRecord, Paginator paginator, List<Integer> noticesId);
}
