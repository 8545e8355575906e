/*
 * Applies a follow or unfollow from the current student to a target user. It first loads the
 * target's honor record through the cache DAO and rejects the call if that record is missing. It
 * then builds a follower/befollower key map that the lookup and delete calls share. Unfollow
 * removes the followship row and lowers the target's follow count. Follow refuses duplicates,
 * saves a new row marked as classmate when both students share a class, and raises the count. An
 * operatype other than "0" or "1" writes nothing.
 */
package com._3e.http.followship.service;

import com._3e.cachedao.UserHonorCacheDao;
import com._3e.dao.FollowshipDao;
import com._3e.dao.StudentDao;
import com._3e.dao.UserHonorDao;
import com._3e.entity.Classes;
import com._3e.entity.Followship;
import com._3e.entity.UserHonor;
import com._3e.http.followship.dto._3EReqFollowship;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * @Description 关注
 */
@Service
public class _3EFollowshipServiceImpl implements _3EFollowshipServiceIF {
	@Autowired
	private FollowshipDao followshipDao;
	@Autowired
	private StudentDao studentDao;
	@Autowired
	private UserHonorDao userHonorDao;
	@Autowired
	private UserHonorCacheDao userHonorCacheDao;
	private static Logger log = Logger.getLogger(_3EFollowshipServiceImpl.class);
	
	@Override
	public void doGz(RequestInfo requestInfo, _3EReqFollowship _3EReqFollowship,_3EReqUserInfo _3EReqUserInfo)throws BizException, DataAccessException,SysException {
		String oreratype = _3EReqFollowship.getOperatype();
		//关注者即当前学生
		long studentId = _3EReqUserInfo.getStudentid();
		
		//(被关注者)荣誉值信息
		UserHonor userHonor = userHonorCacheDao.getUserHonorByUid(Long.parseLong(_3EReqFollowship.getBefollower()));
		// This check runs before either branch, so a target without an honor record can be neither
		// followed nor unfollowed. A befollower that is not numeric fails earlier, with
		// NumberFormatException from Long.parseLong.
		if(userHonor == null){
			throw new BizException("被关注用户荣誉数据不存在");
		}
		// The keys follower and befollower are what getFollowShipById and doDelete receive. For
		// example, student 12 acting on user 34 gives {follower=12, befollower=34}.
		Map<String, Object> map = new HashMap<String, Object>();
		//关注者即当前学生
		map.put("follower", studentId);
		//被关注者
		map.put("befollower", Long.parseLong(_3EReqFollowship.getBefollower()));
		// Unfollow looks the row up before deleting. The count is decremented only when the row
		// existed and while the cached value is above zero.
		if("0".equals(oreratype)){//取消关注
			Followship existing = followshipDao.getFollowShipById(map);
			// The lookup has to come before the delete: once the row is deleted it can no longer
			// be found, so existing is the only record that a follow was actually removed.
			followshipDao.doDelete(map);
			//被关注者的被关注数-1
			if(existing != null && userHonor != null && userHonor.getBefollowcount() > 0){
				log.error("doGz1-----进入");
				userHonorDao.doMinusBefollowcount(userHonor.getUid());
			}
		}
		else if("1".equals(_3EReqFollowship.getOperatype())){//关注	
			Followship followship = followshipDao.getFollowShipById(map);
			// A duplicate follow is rejected before any write, so repeating the request still
			// leaves one row and a count raised only once.
			if(followship != null){
				throw new BizException("已经关注");
			}
			followship = new Followship();
			//关注者所在班级
			Classes followerClasses = studentDao.findClassByStudentid(studentId);
			//被关注者所在班级
			Classes befollowerClasses = studentDao.findClassByStudentid(Long.parseLong(_3EReqFollowship.getBefollower()));
			// isclassmate is set only when both class lookups return a class and the ids match;
			// otherwise it keeps the default of a new Followship.
			if(followerClasses != null && befollowerClasses != null ){
				//同班
				if(befollowerClasses.getClassesid() == followerClasses.getClassesid()){
					followship.setIsclassmate(1);
				}
			}
			// The area comes from the logged-in follower, not from the target.
			followship.setAreaid(_3EReqUserInfo.getAreaid());
			//关注者，即当前学生
			followship.setFollower(studentId);
			//被关注者
			followship.setBefollower(Long.parseLong(_3EReqFollowship.getBefollower()));
			followshipDao.doSave(followship);
			//被关注者的被关注数+1
			if(userHonor != null){
				log.error("doGz2-----进入");
				// The counter is updated through userHonorDao, not through the cache DAO the honor
				// record was read from.
				userHonorDao.doPlusBefollowcount(userHonor.getUid());
			}
		}
	}

}
