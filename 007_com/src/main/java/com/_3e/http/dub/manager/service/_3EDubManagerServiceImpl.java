/*
 * Handles per-user dubbing operations: listing, searching, publishing, sharing, soft-deleting and
 * favoriting dubbed works; counting plays and dubs; and building fan, following and same-school
 * people lists. Each method turns the request and the user info into a parameter map and hands it
 * to a DAO. List results are then filled in row by row with author details, counts and media
 * metadata from DubUtils and the cache DAOs. School users (types 0 and 1) go through the
 * followship and base-user DAOs, and university users (types 4 and 5) through their Univ
 * counterparts. Uploads and fully successful share updates clear the hot cache.
 */
package com._3e.http.dub.manager.service;

import com._3e.cachedao.DubCriticCacheDao;
import com._3e.cachedao.DubVideoCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.FollowshipDao;
import com._3e.dao.VBaseUserDao;
import com._3e.dubdao.DubCriticDao;
import com._3e.dubdao.DubFavoriteDao;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.dubdao.DubVideoDao;
import com._3e.entity.Followship;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ExplainDto;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResFans;
import com.zaldenex.entity.DubFavorite;
import com.zaldenex.entity.DubUserVoice;
import com.zaldenex.entity.DubVideoStatic;
import com.zaldenex.utils.DubUtils;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivFollowshipDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.UnivFollowShip;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * 配音控制类
 */
@Service
public class _3EDubManagerServiceImpl implements _3EDubManagerServiceIF {

	@Autowired
	private DubUserVoiceDao dubUserVoiceDao;
	@Autowired
	private DubVideoDao dubVideoDao;
	@Autowired
	private DubVideoCacheDao dubVideoCacheDao;
	@Autowired
	private DubCriticDao dubCriticDao;
	@Autowired
	private DubCriticCacheDao dubCriticCacheDao;
	@Autowired
	private DubFavoriteDao dubFavoriteDao;
	/**
	 * School-user follow relations, used for user types 0 and 1; univFollowshipDao below plays the
	 * same role for types 4 and 5.
	 */
	@Autowired
	private FollowshipDao followshipDao;
	@Autowired
	private UnivFollowshipDao univFollowshipDao;
	@Autowired
	private VUnivBaseUserDao vUnivBaseUserDao;
	@Autowired
	private VBaseUserDao vBaseUserDao;
	/**
	 * Used only by doUploadDubVoice, to draw the next voice id from a database sequence before the
	 * insert.
	 */
	@Autowired
	private SimpleDBIF _3ESimpleDBIF;
	
	/**
	 * Counts the works of dubRankDto's uid, filtered by its type, using the same getDubsCount
	 * query that the people lists below use with type "A".
	 */
	@Override
	public int findMyDubCount(DubRankDto dubRankDto) throws DataAccessException, SysException, BizException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", dubRankDto.getUid());
		map.put("type", dubRankDto.getType());
		return dubUserVoiceDao.getDubsCount(map);
	}

	@Override
	public Map<String, List<ResFans>> findMorePeople(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws DataAccessException, SysException, BizException {
		// The requester's school selects the candidate pool, so everyone suggested comes from the
		// same school.
		long schoolid = _3eReqUserInfo.getSchoolid();
		String userType = _3eReqUserInfo.getUserType();
		Random ran = new Random();
		int random = 0;
		// pageSize is the window width and is not fixed: it grows by one for each already-followed
		// student skipped, so the window still yields up to 40 new people.
		int pageSize = 40;
		Map<String, List<ResFans>> map = new HashMap<String, List<ResFans>>();
		String sameSchool = "sameSchool";
		List<ResFans> sameSchoolList = new ArrayList<ResFans>();
		// Types 0 and 1 read school users, and 4 and 5 read university users; any other type is
		// rejected below with a BizException.
		if("0".equals(userType) || "1".equals((userType))) {
			List<Map<String, Object>> studentList = vBaseUserDao.findMySameSchool(schoolid);
			// Picks a random start so repeat calls show different people. With 100 students the
			// start falls in 0..59, and 40 rows from there stay inside the list. With 40 or fewer
			// students the start is 0 and every student is considered.
			random = studentList.size() > pageSize ? ran.nextInt(studentList.size()-pageSize) : 0;
			int i = 0;
			for(Map<String, Object> studentMap : studentList) {
				// Only rows whose index lies in [random, random + pageSize) are used. Example:
				// with random = 10 the window is indexes 10 to 49, and one followed student at
				// index 12 widens it to 10 to 50.
				if(i >= random && i < random + pageSize) {
					long studentid = Long.parseLong((String)studentMap.get("studentid"));
					Map<String, Object> followParams = new HashMap<String, Object>();
					followParams.put("follower", _3eReqUserInfo.getStudentid());
					followParams.put("befollower", studentid);
					Followship follow = followshipDao.getFollowShipById(followParams);
					// A student the requester already follows is skipped. The i++ here stands in
					// for the one at the loop end, which continue bypasses, so i stays equal to
					// the row index.
					if(follow != null) {
						pageSize++;
						i++;
						continue;
					}
					ResFans resFans = new ResFans();
					ExplainDto exp = DubUtils.setExplain(studentid, (String)studentMap.get("nickname"), (String)studentMap.get("avatar"), "");
					resFans.setExp(exp);
					// 设置粉丝数
					resFans.setFansCount(followshipDao.getFansCount(studentid));
					sameSchoolList.add(resFans);
				}
				if(i >= studentList.size()) {
					break;
				}
				i++;
			}
		} else if("4".equals(userType) || "5".equals(userType)) {
			// Same windowed sampling as the school branch, but it reads university users and
			// checks follows and fan counts through the Univ DAOs.
			List<Map<String, Object>> univStudentList = vUnivBaseUserDao.findMySameSchool(schoolid);
			random = univStudentList.size() > pageSize ? ran.nextInt(univStudentList.size()-pageSize) : 0;
			int i = 0;
			for(Map<String, Object> studentMap : univStudentList) {
				if(i >= random && i < random + pageSize) {
					long studentid = Long.parseLong((String)studentMap.get("studentid"));
					Map<String, Object> followParams = new HashMap<String, Object>();
					followParams.put("follower", _3eReqUserInfo.getStudentid());
					followParams.put("befollower", studentid);
					UnivFollowShip follow = univFollowshipDao.getFollowShipById(followParams);
					if(follow != null) {
						pageSize++;
						i++;
						continue;
					}
					ResFans resFans = new ResFans();
					ExplainDto exp = DubUtils.setExplain(studentid, (String)studentMap.get("nickname"), (String)studentMap.get("avatar"), "");
					resFans.setExp(exp);
					// 设置粉丝数
					resFans.setFansCount(univFollowshipDao.getFansCount(studentid));
					sameSchoolList.add(resFans);
				}
				if(i >= univStudentList.size()) {
					break;
				}
				i++;
			}
		} else {
			throw new BizException("账户类型错误");
		}
		//查询作品数量
		Map<String, Object> dubCountParams = new HashMap<String, Object>();
		// Every suggested person gets a work count with type "A". Only uid changes between
		// iterations, so one map is reused.
		dubCountParams.put("type", "A");
		for(ResFans resFans : sameSchoolList) {
			dubCountParams.remove("uid");
			dubCountParams.put("uid", resFans.getExp().getAuthorId());
			resFans.setProduction(dubUserVoiceDao.getDubsCount(dubCountParams));
		}
		map.put(sameSchool, sameSchoolList);
		// 达人列表暂为空
		String talent = "talent";
		// Callers get a "talent" key whose value is null rather than an empty list.
		map.put(talent, null);
		return map;
	}
	
	/**
	 * 查看我的粉丝
	 */
	@Override
	public List<ResFans> findMyFans(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException, BizException {
		// Lists the people who follow the requester. For each one it looks up author info, the
		// classmate flag, whether the follow is mutual, their work count and their own fan count.
		List<ResFans> resultList = new ArrayList<ResFans>();
		long uid = _3eReqUserInfo.getStudentid();
		// The raw user type is parsed, mapped through _3EUtil.getStudentType, and parsed again. A
		// non-numeric user type throws NumberFormatException before the switch.
		int userType = Integer.parseInt(_3EUtil.getStudentType(Integer.parseInt(_3eReqUserInfo.getUserType())));
		switch(userType) {
			// The empty case 0 falls through into case 1, so both types share one branch; the same
			// applies to cases 4 and 5.
			case 0:;
			case 1:{
				/*
				 * 查询给我加关注的同学
				 */
				List<Followship> followshipList = followshipDao.getBefollowers(uid);
				// Each Followship here has the requester as befollower, so getFollower() is the
				// fan.
				for(Followship followship : followshipList) {
					ResFans resFans = new ResFans();
					long follower = followship.getFollower();
					Map<String, String> map = DubUtils.getAuthorInfo(follower);
					ExplainDto exp = DubUtils.setExplain(follower, map);
					resFans.setExp(exp);
					//是否是同学
					resFans.setIsclassmate(followship.getIsclassmate());
					//是否关注
					resFans.setIsfollow(1);
					Map<String, Object> fanParams = new HashMap<String, Object>();
					fanParams.put("follower", uid);
					fanParams.put("befollower", follower);
					// Checks the reverse edge, requester to fan. If it exists, isfollow goes from
					// 1 to 2, so 2 means both follow each other.
					Followship follow = followshipDao.getFollowShipById(fanParams);
					if(follow != null) {
						resFans.setIsfollow(2);
					}
					// The same map, still holding follower and befollower, is reused as the
					// parameter map for the work count.
					fanParams.put("uid", follower);
					fanParams.put("type", "A");
					//设置作品数量
					resFans.setProduction(dubUserVoiceDao.getDubsCount(fanParams));
					//设置粉丝数
					resFans.setFansCount(followshipDao.getFansCount(follower));
					resultList.add(resFans);
				}
				return resultList;
			}
			case 4:;
			case 5:{
				/*
				 * 查询给我加关注的同学
				 */
				List<UnivFollowShip> univFollowShipList = univFollowshipDao.getBefollowers(uid);
				// University version of the fan loop, with identical flag and count rules.
				for(UnivFollowShip followship : univFollowShipList) {
					ResFans resFans = new ResFans();
					long follower = followship.getFollower();
					Map<String, String> map = DubUtils.getAuthorInfo(follower);
					ExplainDto exp = DubUtils.setExplain(follower, map);
					resFans.setExp(exp);
					//是否是同学
					resFans.setIsclassmate(followship.getIsclassmate());
					//是否关注
					resFans.setIsfollow(1);
					Map<String, Object> fanParams = new HashMap<String, Object>();
					fanParams.put("follower", uid);
					fanParams.put("befollower", follower);
					UnivFollowShip follow = univFollowshipDao.getFollowShipById(fanParams);
					if(follow != null) {
						resFans.setIsfollow(2);
					}
					fanParams.put("uid", follower);
					fanParams.put("type", "A");
					//设置作品数量
					resFans.setProduction(dubUserVoiceDao.getDubsCount(fanParams));
					//设置粉丝数
					resFans.setFansCount(univFollowshipDao.getFansCount(follower));
					resultList.add(resFans);
				}
				return resultList;
			}
			default:{
				// Reached for any mapped type other than 0, 1, 4 or 5.
				throw new BizException("用户非学生或老师");
			}
		}
	}

	/**
	 * 查看我的关注
	 */
	@Override
	public List<ResFans> findMyAttent(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws SysException, BizException {
		// Mirror of findMyFans: it lists the people the requester follows, and here isfollow 2
		// means the followed person follows back.
		List<ResFans> resultList = new ArrayList<ResFans>();
		long uid = _3eReqUserInfo.getStudentid();
		int userType = Integer.parseInt(_3EUtil.getStudentType(Integer.parseInt(_3eReqUserInfo.getUserType())));
		switch(userType) {
			case 0:;
			case 1:{
				/*
				 * 查询我加关注的同学
				 */
				List<Followship> followshipList = followshipDao.getFollowers(uid);
				// The requester is the follower in each row, so getBefollower() is the person
				// followed.
				for(Followship followship : followshipList) {
					ResFans resFans = new ResFans();
					long befollower = followship.getBefollower();
					Map<String, String> map = DubUtils.getAuthorInfo(befollower);
					ExplainDto exp = DubUtils.setExplain(befollower, map);
					resFans.setExp(exp);
					//是否是同学
					resFans.setIsclassmate(followship.getIsclassmate());
					//是否关注
					resFans.setIsfollow(1);
					// The keys are swapped compared with findMyFans: this asks whether the
					// followed person follows the requester.
					Map<String, Object> fanParams = new HashMap<String, Object>();
					fanParams.put("follower", befollower);
					fanParams.put("befollower", uid);
					Followship follow = followshipDao.getFollowShipById(fanParams);
					if(follow != null) {
						resFans.setIsfollow(2);
					}
					fanParams.put("uid", befollower);
					fanParams.put("type", "A");
					//设置作品数量
					resFans.setProduction(dubUserVoiceDao.getDubsCount(fanParams));
					//设置粉丝数
					resFans.setFansCount(followshipDao.getFansCount(befollower));
					resultList.add(resFans);
				}
				return resultList;
			}
			case 4:;
			case 5:{
				/*
				 * 查询我加关注的同学
				 */
				List<UnivFollowShip> univFollowShipList = univFollowshipDao.getFollowers(uid);
				// University version of the following list, with identical flag and count rules.
				for(UnivFollowShip followship : univFollowShipList) {
					ResFans resFans = new ResFans();
					long befollower = followship.getBefollower();
					Map<String, String> map = DubUtils.getAuthorInfo(befollower);
					ExplainDto exp = DubUtils.setExplain(befollower, map);
					resFans.setExp(exp);
					//是否是同学
					resFans.setIsclassmate(followship.getIsclassmate());
					//是否关注
					resFans.setIsfollow(1);
					Map<String, Object> fanParams = new HashMap<String, Object>();
					fanParams.put("follower", befollower);
					fanParams.put("befollower", uid);
					UnivFollowShip follow = univFollowshipDao.getFollowShipById(fanParams);
					if(follow != null) {
						resFans.setIsfollow(2);
					}
					fanParams.put("uid", befollower);
					fanParams.put("type", "A");
					//设置作品数量
					resFans.setProduction(dubUserVoiceDao.getDubsCount(fanParams));
					//设置粉丝数
					resFans.setFansCount(univFollowshipDao.getFansCount(befollower));
					resultList.add(resFans);
				}
				return resultList;
			}
			default:{
				throw new BizException("用户非学生或老师");
			}
		}
	}

	/**
	 * Tries every favorite in the list even after a failure. It returns false if any single delete
	 * reports false, and true for an empty list.
	 */
	@Override
	public boolean doDeleteMyFavorites(_3EReqUserInfo _3eReqUserInfo, List<ReqDubVoice> list) throws DataAccessException, SysException{
		boolean allDeleted = true;
		for(ReqDubVoice reqDubVoice : list) {
			boolean deleted = true;
			long uid = _3eReqUserInfo.getStudentid();
			long dubid = Long.parseLong(reqDubVoice.getDubID());
			String dubtype = reqDubVoice.getDubType();
			DubFavorite dubFavorite = new DubFavorite();
			dubFavorite.setUid(uid);
			dubFavorite.setDubid(dubid);
			dubFavorite.setType(dubtype);
			deleted = dubFavoriteDao.doDeleteFavorite(dubFavorite);
			if(!deleted) {
				allDeleted = false;
			}
		}
		return allDeleted;
	}
	
	/**
	 * The key is uid plus dubid plus type. unCollection "0" adds a favorite and throws if that
	 * exact key exists, "1" removes it, and any other value throws.
	 */
	@Override
	public boolean doUpdateDubFavorite(_3EReqUserInfo _3eReqUserInfo, ReqDubVoice reqDubVoice)
			throws DataAccessException, SysException, BizException {
		long uid = _3eReqUserInfo.getStudentid();
		long dubid = Long.parseLong(reqDubVoice.getDubID());
		String dubtype = reqDubVoice.getDubType();
		DubFavorite dubFavorite = new DubFavorite();
		dubFavorite.setUid(uid);
		dubFavorite.setDubid(dubid);
		dubFavorite.setType(dubtype);
		if("0".equals(reqDubVoice.getUnCollection())) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", dubFavorite.getUid());
			map.put("dubid", dubFavorite.getDubid());
			map.put("type", dubFavorite.getType());
			DubFavorite favor = dubFavoriteDao.findFavoriteByPK(map);
			// Adding twice is refused rather than ignored, so clients can tell the favorite was
			// already there.
			if(favor != null) {
				throw new BizException("已收藏");
			}
			Date date = new Date();
			dubFavorite.setCreated(date);
			return dubFavoriteDao.doSaveFavorite(dubFavorite);
		} else if("1".equals(reqDubVoice.getUnCollection())) {
			return dubFavoriteDao.doDeleteFavorite(dubFavorite);
		} else {
			throw new BizException("传参错误");
		}
	}

	/**
	 * Soft-deletes works by setting isdelete to 1 rather than removing rows. Checks run per item
	 * in order, so a failing item stops processing of everything after it.
	 */
	@Override
	public boolean doUpdateDubIsDelete(_3EReqUserInfo _3eReqUserInfo, List<ReqDubVoice> list) throws DataAccessException, SysException, BizException {
		for(ReqDubVoice reqDubVoice : list) {
			long voiceid = Long.parseLong(reqDubVoice.getDubID());
			DubUserVoice userVoice = dubUserVoiceDao.findDubByID(voiceid);
			if(userVoice == null) {
				throw new BizException("找不到id:"+voiceid+"的作品");
			}
			// Only the author may delete; uid is compared with the requester's studentid.
			if(userVoice.getUid() != _3eReqUserInfo.getStudentid()) {
				throw new BizException("无权操作此作品");
			}
			// A work counts as shared only when isshare is 1 and it has a non-empty third-party
			// link. Such a work cannot be deleted.
			if(userVoice.getIsshare()==1 && StringUtils.isNotEmpty(userVoice.getThirdpartylink())) {
				throw new BizException("《"+ userVoice.getVoicename() +"》作品已分享，不能删除");
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("isdelete", 1);
			map.put("voiceid", voiceid);
			boolean deleted = dubUserVoiceDao.doUpdateUserVoicById(map);
			// Returns at the first update that reports failure, so later items in the list are not
			// processed.
			if(! deleted) {
				return false;
			}
		}
		return true;
    }
	
	/**
	 * Sets isshare and thirdpartylink on each listed work from the request. The link replaces the
	 * stored value; doUpdateMyDubVoice appends instead.
	 */
	@Override
    public boolean doUpdateShares(_3EReqUserInfo _3eReqUserInfo, List<ReqDubVoice> list) throws DataAccessException, SysException, BizException{
    	boolean allUpdated = true;
    	for(ReqDubVoice reqDubVoice : list) {
    		boolean updated = true;
    		long voiceid = Long.parseLong(reqDubVoice.getDubID());
    		DubUserVoice userVoice = dubUserVoiceDao.findDubByID(voiceid);
    		// The ownership check applies only when the record exists.
    		if(userVoice != null && userVoice.getUid() != _3eReqUserInfo.getStudentid()) {
    			throw new BizException("无权操作此作品");
    		}
    		Map<String, Object> map = new HashMap<String, Object>();
    		// isShare must be a numeric string; null or other text throws NumberFormatException.
    		map.put("isshare", Integer.parseInt(reqDubVoice.getIsShare()));
    		map.put("thirdpartylink", reqDubVoice.getShareAim());
    		map.put("voiceid", voiceid);
    		updated = dubUserVoiceDao.doUpdateUserVoicById(map);
    		if(! updated) {
    			allUpdated = updated;
    		}
    	}
    	// The hot cache is cleared only when every update succeeded.
    	if(allUpdated) {
    		DubUtils.delHotCache();
    	}
    	return allUpdated;
    }

	/**
	 * Lists dubRankDto's works, one page at a time. otherOrMe is "ME" only when that uid is the
	 * requester, which lets the DAO query tell viewing one's own list from viewing someone else's.
	 */
	@Override
	public List<ResDubInfo> findMyDubs(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, DubRankDto dubRankDto) throws DataAccessException, SysException, BizException, ParseException {
		List<ResDubInfo> resultList = new ArrayList<ResDubInfo>();
		/*
		 * 确定是看自己的作品列表还是看别人的作品列表
		 */
		String otherOrMe = "OTHER";
		if(_3eReqUserInfo.getStudentid() == dubRankDto.getUid()) {
			otherOrMe = "ME";
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", dubRankDto.getUid());
		map.put("type", dubRankDto.getType());
		map.put("otherOrMe", otherOrMe);
		map.put("page", requestInfo.getPage());
		List<DubUserVoice> userVoiceList = dubUserVoiceDao.findDubsByUser(map);
		for(DubUserVoice dubUserVoice : userVoiceList) {
			// Each work is merged with its source video's static data from the cache, then given a
			// comment count queried with commentType 1.
			DubVideoStatic dubVideoStatic = dubVideoCacheDao.findDubStaticByID(dubUserVoice.getVideoid());
			ResDubInfo resDubInfo = DubUtils.copyWorksProperties(dubUserVoice, dubVideoStatic);
			Map<String, Object> criticParams = new HashMap<String, Object>();
			criticParams.put("dubid", dubUserVoice.getVoiceid());
			criticParams.put("commentType", 1);
			int commentCount = dubCriticCacheDao.findCriticCountByDubId(criticParams);
			resDubInfo.setCommentCount(commentCount);
			resultList.add(resDubInfo);
		}
		return resultList;
	}

	/**
	 * Searches only the requester's own works by voicename. Rows are built the same way as in
	 * findMyDubs.
	 */
	@Override
	public List<ResDubInfo> findSearchMyDubs(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqDubVoice reqDubVoice) throws DataAccessException, SysException, BizException, ParseException {
		List<ResDubInfo> resultList = new ArrayList<ResDubInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("voicename", reqDubVoice.getTitle());
		map.put("page", requestInfo.getPage());
		List<DubUserVoice> userVoiceList = dubUserVoiceDao.searchDubsByUser(map);
		for(DubUserVoice dubUserVoice : userVoiceList) {
			DubVideoStatic dubVideoStatic = dubVideoCacheDao.findDubStaticByID(dubUserVoice.getVideoid());
			ResDubInfo resDubInfo = DubUtils.copyWorksProperties(dubUserVoice, dubVideoStatic);
			Map<String, Object> criticParams = new HashMap<String, Object>();
			criticParams.put("dubid", dubUserVoice.getVoiceid());
			criticParams.put("commentType", 1);
			int commentCount = dubCriticCacheDao.findCriticCountByDubId(criticParams);
			resDubInfo.setCommentCount(commentCount);
			resultList.add(resDubInfo);
		}
		return resultList;
	}

	/*
	 * 查看我的收藏
	 */
	@Override
	public List<ResDubInfo> findMyDubFavorite(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) throws DataAccessException, SysException, ParseException {
		// Lists the requester's favorites one page at a time, building each row from either a user
		// work or a source material, as the stored type decides.
		List<ResDubInfo> resultList = new ArrayList<ResDubInfo>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", _3eReqUserInfo.getStudentid());
		map.put("page", requestInfo.getPage());
		List<DubFavorite> favoriteList = dubFavoriteDao.findMyFavorites(map);
		ResDubInfo resDubInfo = null;
		for(DubFavorite dubFavorite : favoriteList) {
			/* 
			 * 1表示作品，其余表示素材
			 */
			if("1".equals(dubFavorite.getType())) {
				// Type "1" rows resolve to a user work joined with its video's static data. Any
				// other type is read as a material video.
				DubUserVoice dubUserVoice = dubUserVoiceDao.findVoiceByID(dubFavorite.getDubid());
				DubVideoStatic dubVideoStatic = dubVideoCacheDao.findDubStaticByID(dubUserVoice.getVideoid());
				resDubInfo = DubUtils.copyWorksProperties(dubUserVoice, dubVideoStatic);
			} else {
				DubVideo dubVideo = dubVideoDao.findDubByID(dubFavorite.getDubid());
				resDubInfo = DubUtils.copyMaterialProperties(dubVideo);
			}
			// The row's created time is set to when the item was favorited.
			resDubInfo.setCreated(dubFavorite.getCreated());
			resultList.add(resDubInfo);
			
		}
		return resultList;
	}

	/**
	 * Fuzzy title search over the requester's favorites; returned media paths are turned into
	 * download URLs.
	 */
	@Override
	public List<ResDubInfo> findSearchMyDubFavorites(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, ReqDubVoice reqDubVoice) throws DataAccessException, SysException, BizException {
		Map<String, Object> map = new HashMap<String, Object>();
		String title = reqDubVoice.getTitle();
		//去掉字符串中的空格
		title = title.replace(" ", "");
		// Splitting on the empty string gives one entry per character. The loop below then puts %
		// before and after every character: "a b c" becomes "abc" and then "%a%b%c%", which
		// matches those characters in order with anything between them.
		String [] keys = title.split("");
		StringBuffer keyWord = new StringBuffer("%");
		for(int i = 0; i < keys.length; i++) {
			keyWord.append( keys[i] + "%");
		}
		map.put("keyWord", keyWord.toString());
		map.put("uid", _3eReqUserInfo.getStudentid());
		List<ResDubInfo> list = dubFavoriteDao.searchMyFavorites(map);
		for(ResDubInfo resDubInfo : list) {
			// Video and sound URLs are converted only when non-blank. The picture path is
			// converted whatever it holds.
			if(!StringUtils.isBlank(resDubInfo.getVideoURL())) {
				resDubInfo.setVideoURL(_7NClient.genDownLoadUrl(resDubInfo.getVideoURL(), 0L));
			}
			if(!StringUtils.isBlank(resDubInfo.getSoundURL())) {
				resDubInfo.setSoundURL(_7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0L));
			}
			resDubInfo.setVideopic(_7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0L));
		}
		return list;
	}

	/**
	 * 上传语音，上传后清除热门缓存
	 */
	@Override
	public long doUploadDubVoice(_3EReqUserInfo _3eReqUserInfo, ReqDubVoice reqDubVoice) throws BizException, DataAccessException, SysException {
		// Builds a new work for the requester. Its voice id comes from a sequence before the
		// insert, so that id can be returned to the caller.
		DubUserVoice dubUserVoice = new DubUserVoice();
		dubUserVoice.setUid(_3eReqUserInfo.getStudentid());
		dubUserVoice.setVideoid(Long.parseLong(reqDubVoice.getDubID()));
		dubUserVoice.setVoicename(reqDubVoice.getDubName());
		dubUserVoice.setDraft(reqDubVoice.getDraft());
		dubUserVoice.setAreaid(_3eReqUserInfo.getAreaid());
		dubUserVoice.setScore(reqDubVoice.getScore());
		dubUserVoice.setAccuracy(reqDubVoice.getAccuracy());
		dubUserVoice.setFluent(reqDubVoice.getFluent());
		dubUserVoice.setIntegrity(reqDubVoice.getIntegrity());
		/*
		 * 不是已发布，保存的草稿则不需要设置是否分享和第三方链接
		 */
		if(! "OK".equals(reqDubVoice.getDraft())) {
			// Only a draft value of exactly "OK" keeps the request's share flag and link; any
			// other value saves the work unshared with an empty link.
			dubUserVoice.setIsshare(0);
			dubUserVoice.setThirdpartylink("");
		} else {
			dubUserVoice.setIsshare(Integer.parseInt(reqDubVoice.getIsShare()));
			dubUserVoice.setThirdpartylink(reqDubVoice.getShareAim());
		}
		dubUserVoice.setProduction(reqDubVoice.getProduction());
		Date date = new Date();
		dubUserVoice.setCreated(date);
		//获取voiceid
		String seqSql = "select nextval('seq_dubuservoice')";
		// nextval on seq_dubuservoice supplies the id that doSaveUserVoice stores and this method
		// returns.
		long nextval = (Long) _3ESimpleDBIF.getNamedParameterJdbcOperations().queryForObject(seqSql, new HashMap(), Long.class);
		dubUserVoice.setVoiceid(nextval);
		boolean saved = dubUserVoiceDao.doSaveUserVoice(dubUserVoice);
		// Clears the hot cache only after a successful save; a false result becomes a
		// BizException.
		if(saved) {
			DubUtils.delHotCache();
			return nextval;
		}
		throw new BizException("操作失败");
	}

	@Override
	public boolean doUpdateMyDubVoice(_3EReqUserInfo _3eReqUserInfo, ReqDubVoice reqDubVoice) throws DataAccessException, SysException, BizException {
		// Edits a work only when it exists and belongs to the requester. What changes depends on
		// whether the request or the stored record has draft "OK".
		long voiceid = Long.parseLong(reqDubVoice.getDubID());
		Map<String, Object> map = new HashMap<String, Object>();
		DubUserVoice userVoice = dubUserVoiceDao.findDubByID(voiceid);
		if(userVoice == null) {
			throw new BizException("没有此记录，操作失败");
		}
		if(userVoice.getUid() != _3eReqUserInfo.getStudentid()) {
			throw new BizException("无权操作此作品");
		}
		/*
		 * 只有草稿才可以修改草稿
		 */
		String draft = reqDubVoice.getDraft();
		// This branch runs when the request or the stored record has draft "OK". The draft field
		// is written only when the request itself says "OK".
		if("OK".equals(draft) || "OK".equals(userVoice.getDraft())){
			/*
			 * 此次要发布时才更新草稿状态
			 */
			if("OK".equals(draft)) {
				map.put("draft", draft);
			}
			/*
			 * 此次或上次是分享时，才处理分享标记和分享链接
			 */
			if(Integer.parseInt(reqDubVoice.getIsShare()) == 1 || userVoice.getIsshare() == 1) {
				// Share handling runs when the request or the stored record is shared. isshare is
				// set to 1 only by the request and is never cleared here.
				if(Integer.parseInt(reqDubVoice.getIsShare()) == 1) {
					map.put("isshare", 1);
				}
				//有链接才追加
				if(! StringUtils.isBlank(reqDubVoice.getShareAim())) {
					// New links are appended with a comma: stored "a" plus request "b" gives
					// "a,b". With no stored link the request's link is used alone.
					if(userVoice.getThirdpartylink() != null && userVoice.getThirdpartylink().length() > 0) {
						map.put("thirdpartylink", userVoice.getThirdpartylink() + "," + reqDubVoice.getShareAim());
					}else {
						map.put("thirdpartylink", reqDubVoice.getShareAim());
					}
				}
			}
		}
		else {
			// When neither side has draft "OK", a non-blank draft value is saved and a blank one
			// is refused.
			if(! StringUtils.isBlank(draft)){
				map.put("draft", draft);
			}else {
				throw new BizException("是草稿，操作失败");
			}
		}
		// voiceid is always added and is the update key. In the first branch, when no draft or
		// share condition applies, it can be the only entry in the map.
		map.put("voiceid", voiceid);
		return dubUserVoiceDao.doUpdateUserVoicById(map);
	}

	/**
	 * dubType "1" increments the play count of a user work and "2" that of a material video. Any
	 * other type returns false without a database call.
	 */
	@Override
	public boolean doAddPlayCount(ReqDubVoice reqDubVoice) throws DataAccessException, SysException {
		long dubid = Long.parseLong(reqDubVoice.getDubID());
		String dubType = reqDubVoice.getDubType();
		Map<String, Object> map = new HashMap<String, Object>();
		// The value is the text "playcount + 1", not a number, and it is passed to the DAO update
		// as given.
		map.put("playcount", "playcount + 1");
		if("1".equals(dubType)) {
			synchronized (reqDubVoice) {
				map.put("voiceid", dubid);
				return dubUserVoiceDao.doUpdateUserVoicById(map);
			}
			
		} else if("2".equals(dubType)) {
			synchronized (reqDubVoice) {
				map.put("videoid", dubid);
				return dubVideoDao.doUpdateVideoDynamicById(map);
			}
			
		}
		return false;
	}

	/**
	 * 增加素材的配音数量
	 */
	@Override
	public boolean doAddDubCount(ReqDubVoice reqDubVoice) throws DataAccessException, SysException {
		// Increments dubcount on the source video named by dubID. The DAO receives the text
		// "dubcount + 1" in the same way as doAddPlayCount.
		long dubid = Long.parseLong(reqDubVoice.getDubID());
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("dubcount", "dubcount + 1");
		map.put("videoid", dubid);
		synchronized (reqDubVoice) {
			return dubVideoDao.doUpdateVideoDynamicById(map);
		}
		
	}

}
