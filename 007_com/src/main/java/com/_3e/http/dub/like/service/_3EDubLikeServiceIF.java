/*
 * Contract for changing one user's like state on one dub voice and reporting whether both writes
 * succeeded.
 */
package com._3e.http.dub.like.service;

import com.zaldenex.dto.ReqDubLike;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;

import org.springframework.dao.DataAccessException;

public interface _3EDubLikeServiceIF {

	boolean doUpdateVoiceLike(long uid,ReqDubLike reqDubLike)throws BizException, DataAccessException, SysException;
}
