/*
 * Applies a follow or unfollow request from the current student to a target user, keeping the
 * target's follower count in step with the follow rows. It first loads the target's honor record
 * and stops if there is none. A follower/befollower map then serves as the key for the lookups and
 * the delete. Operation type "0" removes the row and decrements the count, and "1" inserts a row
 * with a classmate flag and increments it; any other value changes nothing.
 */
package com.dorralin.http.followship.service;

import com._3e.common.utils._3EUtil;
import com._3e.http.followship.dto._3EReqFollowship;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivFollowshipDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.entity.UnivClasses;
import com.dorralin.entity.UnivFollowShip;
import com.dorralin.entity.UnivUserHonor;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class UnivFollowshipServiceImpl implements UnivFollowshipServiceIF {
	
	@Autowired
	private UnivFollowshipDao followshipDao;
	
	@Autowired
	private UnivStudentDao studentDao;

	@Autowired
	private UnivUserHonorDao userHonorDao;

	private static Logger log = Logger.getLogger(UnivFollowshipServiceImpl.class);

	/**
	 * @describe 关注或者取消关注
	 * @param requestInfo
	 * @param _3EReqFollowship
	 * @param _3EReqUserInfo
	 * @throws BizException
	 * @throws DataAccessException
	 * @throws SysException
	 */
	@Override
	public void doGz(RequestInfo requestInfo, 
			          _3EReqFollowship _3EReqFollowship,
					   _3EReqUserInfo _3EReqUserInfo
			             ) throws BizException, DataAccessException, SysException {
		String oreratype=_3EReqFollowship.getOperatype();//操作类型
		long studentId=_3EReqUserInfo.getStudentid();//学生id
		// befollower arrives as a string and is parsed here and again below, so a non-numeric
		// value throws NumberFormatException before anything is written.
		UnivUserHonor userHonor=userHonorDao.getUserHonorByUid(Long.parseLong(_3EReqFollowship.getBefollower()));
		if(userHonor==null){
			throw new BizException("被关注用户荣誉数据不存在");
		}
		Map<String, Object> map=new HashMap<>();
		map.put("follower", studentId);
		map.put("befollower", Long.parseLong(_3EReqFollowship.getBefollower()));

		if("0".equals(oreratype)) {
			//取消关注
			UnivFollowShip existing = followshipDao.getFollowShipById(map);
			// The row is read before the delete so that the count is decremented only when a
			// follow actually existed; unfollowing someone not followed leaves the count alone.
			followshipDao.doDelete(map);
			if(userHonor!=null && existing!=null){
				// The count checked is the one loaded at the start, and skipping the decrement at
				// zero keeps it from going negative.
				if(userHonor.getBefollowcount()>0){
					// 减去取消的粉丝数
					log.error( "doGz1-----进入");
					userHonorDao.doMinusBefollowcount(userHonor.getUid());
				}
				//修改后重新查询下
				userHonor = userHonorDao.getUserHonorByUid(userHonor.getUid());
			}
		}else{
			if("1".equals(_3EReqFollowship.getOperatype())) {
				UnivFollowShip followship = followshipDao.getFollowShipById(map);
				// A repeat follow of the same user is rejected, so one request never inserts a
				// duplicate row or counts the same follower twice.
				if(followship != null) {
					throw new BizException("已经关注");
				}
				//没有关注过，开始关注处理
				followship = new UnivFollowShip();
				//0 不是同学
				//1是同学
				followship.setIsclassmate(0);//设置是否是同学，初始为0，是否同学的规则，判断两人是否在同一班级id
				//两边都是在校生时才判断是否同学
				if(_3EUtil.isUnivStudent(studentId)) {
					//判断被关注的人是否是在校生
					if(_3EUtil.isUnivStudent(Long.parseLong(_3EReqFollowship.getBefollower()))) {
						//判断两个人是否是同一班级
						UnivClasses followerClasses = studentDao.findClassByStudentid(studentId);
						UnivClasses befollowerClasses = studentDao.findClassByStudentid(Long.parseLong(_3EReqFollowship.getBefollower()));
						// isclassmate becomes 1 only if both ids pass _3EUtil.isUnivStudent, both
						// class lookups return a class and their ids match. For example, both in
						// class 12 gives 1, while a missing class for either user leaves 0.
						if(followerClasses != null && befollowerClasses != null) {
							if(befollowerClasses.getClassesid() == followerClasses.getClassesid()) {
								followship.setIsclassmate(1);
							}
						}
					}
				}
				
				// The area stored on the row comes from the requesting user, not from the followed
				// one.
				followship.setAreaid(_3EReqUserInfo.getAreaid());
				followship.setFollower(studentId);//关注人id
				followship.setBefollower(Long.parseLong(_3EReqFollowship.getBefollower()));//被关注人id
				followshipDao.doSave(followship);

				if(userHonor!=null){
					// 增加粉丝数
					log.error("doGz2-----进入");
					userHonorDao.doPlusBefollowcount(userHonor.getUid());
					//修改后重新查询下
					userHonor = userHonorDao.getUserHonorByUid(userHonor.getUid());
				}
			}
		}
	}

}
