/*
 * Declares storage and retrieval of WeixinConsult records: top consults by openid or unreplied
 * ones, lookups by openid or numeric id, adding and updating, and per-id flags for the last reply
 * time and whether a reply is needed.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.weixin.WeixinConsult;

import java.util.List;

public interface WeixinConsultService {

	List<WeixinConsult> getTopConsultsByOpenid(String openid);

	boolean addConsult(WeixinConsult consult);

	List<WeixinConsult> getConsultsById(String openid);

	boolean updateLastReplyTime(long id);

	List<WeixinConsult> getUnRepliedTopConsults();

	boolean updateConsult(WeixinConsult consult);

	boolean updateNeedReply(long id);

	boolean needReply(long id);

	WeixinConsult getConsultById(long id);

}
