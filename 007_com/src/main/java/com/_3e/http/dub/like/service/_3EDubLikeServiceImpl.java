/*
 * Records a user's like state for a voice and keeps that voice's like count in step. It looks up
 * the user's support row. If there is none, it inserts one and adds the new status to the count.
 * If there is one, it updates it and adjusts the count by the difference between the old and new
 * status. A successful pair of writes clears the hot cache; a failed one marks the transaction for
 * rollback.
 */
package com._3e.http.dub.like.service;

import com._3e.dubdao.DubSupportDao;
import com._3e.dubdao.DubUserVoiceDao;
import com.zaldenex.dto.ReqDubLike;
import com.zaldenex.entity.DubSupport;
import com.zaldenex.utils.DubUtils;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class _3EDubLikeServiceImpl implements _3EDubLikeServiceIF {

	@Autowired
	private DubSupportDao dubSupportDao ;
	@Autowired
	private DubUserVoiceDao dubUserVoiceDao ;
	@Override
	@Transactional(rollbackFor = Exception.class)
	public synchronized boolean doUpdateVoiceLike(long uid, ReqDubLike reqDubLike)
			throws BizException, DataAccessException, SysException {
		long voiceid = reqDubLike.getVoiceID();
		Map<String,Object> supportParams = new HashMap<String,Object>() ;
		supportParams.put("voiceid", voiceid);
		supportParams.put("uid", uid);
		DubSupport dubSupport=	dubSupportDao.findSupportById(supportParams) ;
		Map<String,Object> map = new HashMap<String,Object>() ;
		boolean bothSaved ;
		boolean supportSaved ;
		boolean likeCountSaved ;
		if(dubSupport==null) {// 没有记录则新建
			dubSupport = new DubSupport() ;
			dubSupport.setVoiceid(voiceid);
			dubSupport.setUid(uid);
			dubSupport.setIslike(reqDubLike.getSupportStatus());
			supportSaved = dubSupportDao.doSaveSupport(dubSupport) ;
			// The count change is passed as an SQL expression string; for example, a first status
			// of -1 gives "likecount + -1".
			map.put("likecount", "likecount + "+reqDubLike.getSupportStatus()) ;
			map.put("voiceid", voiceid) ;
			likeCountSaved = dubUserVoiceDao.doUpdateUserVoicById(map) ;
			bothSaved = supportSaved && likeCountSaved ;
			if(bothSaved)DubUtils.delHotCache();
			else TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return bothSaved ;
		}else {// 已有记录则修改
			// Sending the status the row already holds is refused, so the count is never adjusted
			// twice for the same state.
			if(dubSupport.getIslike()==reqDubLike.getSupportStatus())throw new BizException("不能重复操作");
			int islike = dubSupport.getIslike() ;
			dubSupport.setIslike(reqDubLike.getSupportStatus());
			supportSaved = dubSupportDao.doUpdateSupport(dubSupport) ;
			// The count tracks the sum of all statuses: from 0 to s it adds s, from x to 0 it
			// subtracts x, and between 1 and -1 it adds s*2. For example, going from 1 to -1 gives
			// "likecount + -2".
			if(islike==0) { // 之前未表态
				map.put("likecount", "likecount + "+reqDubLike.getSupportStatus()) ;
			}else {
				if(reqDubLike.getSupportStatus()==0) {
					map.put("likecount", "likecount - "+islike) ;
				}else {
					map.put("likecount", "likecount + "+reqDubLike.getSupportStatus()*2) ;
				}
			}
			map.put("voiceid", voiceid) ;
			likeCountSaved = dubUserVoiceDao.doUpdateUserVoicById(map) ;
			bothSaved = supportSaved && likeCountSaved ;
			if(bothSaved)DubUtils.delHotCache();
			else TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return bothSaved ;
		}
		 
	}


}
