/*
 * Serves the university race screens: lists of ongoing and finished races, a race's detail with
 * the entry checks for its type, the ranking boards, and score submission with its side effects.
 * Score submission records points and e-money logs, keeps one best-score row and an average per
 * user and race, raises the user's honor and level, and sends a message. It also clears the cached
 * boards for that race, so findRacephbinfo and findRacephbinfo_2 rebuild them from the database on
 * their next first-page request. The remaining methods take a login name and password, check the
 * password against the stored user and answer stage and promotion queries. Promotion lists are
 * read from classpath JSON resources and kept in CacheHelper.
 */
package com.dorralin.http.race.service;

import com._3e.annotation._3EReqUser;
import com._3e.cachedao.LevelCacheDao;
import com._3e.cachedao.PointcaseCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.LevelDao;
import com._3e.dto.PhbUserInfo;
import com._3e.dto.UpdateHonor;
import com._3e.entity.Level;
import com._3e.entity.Parameter;
import com._3e.entity.PointCase;
import com._3e.http.assess.service.MessageClient;
import com._3e.http.race.dto.MyAuditing;
import com._3e.http.race.dto.MyRaceCup;
import com._3e.http.race.dto._3EReqMyRaceInfo;
import com._3e.http.race.dto._3EReqRaceInfo;
import com._3e.http.race.dto._3EReqRacePhb;
import com._3e.http.race.dto._3EReqRaceType;
import com._3e.http.race.dto._3EReqRaceVoice;
import com._3e.http.race.dto._3EReqRacetoscore;
import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResOngoingRace;
import com._3e.http.race.dto._3EResRaceInfo;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhb;
import com._3e.http.race.dto._3EResRacePhbInfo;
import com._3e.http.race.dto._3EResRacetoscore;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.MD5Util;
import com.mobile.common.utils.WCUtil;
import com.mobile.common.utils.XXTEAUtil;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivEmoneyLogDao;
import com.dorralin.dao.UnivPointLogDao;
import com.dorralin.dao.UnivRaceDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.dao.UnivTeacherDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.UnivEmoneyLog;
import com.dorralin.entity.UnivErsity;
import com.dorralin.entity.UnivPointLog;
import com.dorralin.entity.UnivRace;
import com.dorralin.entity.UnivRaceMaxScore;
import com.dorralin.entity.UnivRaceScore;
import com.dorralin.entity.UnivStudent;
import com.dorralin.entity.UnivUserHonor;
import com.dorralin.entity.VUnivBaseUser;
import com.zalbezo._7n._7NClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UnivRaceServiceImpl implements UnivRaceServiceIF {
	
	/**
	 * Receives the score message that doRace2Score builds after it has saved an attempt.
	 */
	@Autowired
	private MessageClient messageClient;
	@Autowired
	private UnivRaceDao raceDao;
	@Autowired
	private UnivStudentDao studentDao;
	
	@Autowired
	private UnivTeacherDao teacherDao;
	
	@Autowired
	private PointcaseCacheDao pointcaseCacheDao;
	@Autowired
	private UnivPointLogDao pointLogDao;
	@Autowired
	private UnivEmoneyLogDao emoneyLogDao;
	@Autowired
	private UnivUserHonorDao userHonorDao;
	@Autowired
	private LevelDao levelDao;
	@Autowired
	private LevelCacheDao levelCacheDao;
	@Autowired
	private ParameterDao parameterDao;
	
	@Autowired
	private VUnivBaseUserDao vUnivBaseUserDao;
	
	private static Logger log = Logger.getLogger(UnivRaceServiceImpl.class);
	
	/**
	 * Copies each ongoing race of the current student into a response object and passes the banner
	 * and badge values through _7NClient.genDownLoadUrl. An empty DAO result gives an empty list.
	 */
	@Override
	public List<_3EResOngoingRace> findMyOngoingRace(@ReqInfoBean RequestInfo requestInfo,
			@_3EReqUser _3EReqUserInfo _3EreqUserInfo) throws SysException, BizException {
		List<UnivRace> _racelist = this.raceDao.findMyOngoingRace(_3EreqUserInfo.getStudentid());
		List<_3EResOngoingRace> _res = new ArrayList<_3EResOngoingRace>();
		_3EResOngoingRace _one;
		for (UnivRace _this : _racelist) {
			_one = new _3EResOngoingRace();
			ClassHelper.copyProperties(_this, _one);
			_one.setBanner(_7NClient.genDownLoadUrl(_one.getBanner(), 0));
			_one.setBadge(_7NClient.genDownLoadUrl(_one.getBadge(), 0));
			_res.add(_one);
			}
		return _res;
	}
	
	/**
	 * The DAO returns response objects directly for the requested page. A blank score is replaced
	 * by "0" before Double.valueOf, because Double.valueOf throws NumberFormatException on a blank
	 * string.
	 */
	@Override
	public List<_3EResRaceOver> findOverRace(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EreqUserInfo) throws SysException, BizException {
		List<_3EResRaceOver> _racelist = this.raceDao.findOverRace(requestInfo.getPage());
		List<_3EResRaceOver> _res = new ArrayList<_3EResRaceOver>();
		for (_3EResRaceOver _one : _racelist) {
			String _score = _one.getScore();
			if (StringUtils.isBlank(_score)) {
				_score = "0";
			}
			_one.setScore(WCUtil.doubleTrans(Double.valueOf(_score)));
			_res.add(_one);
		}
		return _res;
	}

	/**
	 * The race type comes as a string and is parsed with Integer.valueOf, so a non-numeric value
	 * fails with NumberFormatException before any query runs.
	 */
	@Override
	public List<_3EResOngoingRace> findOngoingRaceList(RequestInfo requestInfo, _3EReqUserInfo _3EreqUserInfo,_3EReqRaceType _3EreqRaceType) throws SysException, BizException {
		int _racetype = Integer.valueOf(_3EreqRaceType.getRacetype());
		List<UnivRace> _racelist = this.raceDao.findOngoingRaceList(_racetype);
		List<_3EResOngoingRace> _res = new ArrayList<_3EResOngoingRace>();
		_3EResOngoingRace _one;
		for (UnivRace _this : _racelist) {
			_one = new _3EResOngoingRace();
			ClassHelper.copyProperties(_this, _one);
			_one.setBanner(_7NClient.genDownLoadUrl(_one.getBanner(), 0));
			_one.setBadge(_7NClient.genDownLoadUrl(_one.getBadge(), 0));
			_res.add(_one);
		}
		return _res;
	}

	/**
	 * Loads a race by id and returns its detail with rewritten badge and banner. When clicktype is
	 * "1" the caller is entering the race, and the start time and the race's entry rules are
	 * enforced first. Each refusal throws BizException with the code "notopen". The promotion-list
	 * check for race 259 runs for every clicktype.
	 */
	@Override
	public _3EResRaceInfo findRaceinfo(RequestInfo requestInfo, _3EReqUserInfo _3EreqUserInfo, _3EReqRaceInfo _3EreqRaceInfo) throws SysException, BizException, IOException {
		UnivRace _race;
		int _raceid = Integer.valueOf(_3EreqRaceInfo.getRaceid());
		_race = this.raceDao.findRaceByRaceid(_raceid);
		if (_race == null) {
			throw new BizException("未找到比赛详情", "notopen");
		}
		// Only the entry click is checked. Other click types only view the detail, apart from the
		// race 259 check below.
		if ("1".equals(_3EreqRaceInfo.getClicktype())) {
			int _racetype = _race.getRacetype();
			Date _starttime = _race.getStarttime();
			Date _now = new Date();
			// A start time still in the future gives a positive difference, and entry is refused
			// until the race starts.
			if (_starttime.getTime() - _now.getTime() > 0) {
				throw new BizException("未到展评时间，敬请关注", "notopen");
			}
			
			String _notice = "您不在本活动范围内哦，请选择其他活动试试看吧~";
			if (3 == _racetype) { //按地区限定的比赛
				int _raceareaid = _race.getRaceareaid();
				int _studentareaid = _3EreqUserInfo.getAreaid();
				boolean _isjion = false;
				// The area id's trailing zeros set the level. 320000 is a multiple of 10000, so
				// the student's id is cut to its first two digits: 320105/10000*10000 = 320000,
				// which matches. 320100 is a multiple of 100 only, so 320105/100*100 = 320100 is
				// compared. Any other id must match exactly. _isjion is set when the area does not
				// match.
				if (_raceareaid % 10000 == 0) {
					if (_studentareaid / 10000 * 10000 != _raceareaid) { //省
						_isjion = true;
					}
				} else if (_raceareaid % 100 == 0) {
					if (_studentareaid / 100 * 100 != _raceareaid) { //市
						_isjion = true;
					}
				} else { //县
					if (_studentareaid != _raceareaid) {
						_isjion = true;
					}
				}

				if (_isjion) { 
					throw new BizException(_notice, "notopen");
				}
			} else if (2 == _racetype) { //按学校限定的比赛
				List<UnivErsity> _schoollist = this.raceDao.findRaceSchool(_raceid);
				// Only user types "4" and "5" may enter a school-limited race. A school id of 0 is
				// treated as missing data.
				if (!("4".equals(_3EreqUserInfo.getUserType()) || "5".equals(_3EreqUserInfo.getUserType()))) {//非高校成员
					throw new BizException("非高校成员，数据错误！", "notopen");
				}
				long _schoolid = _3EreqUserInfo.getSchoolid();
				if(_schoolid == 0) {
					throw new BizException("未找到学校信息，数据错误！", "notopen");
				}
				boolean _isjion = false;
				// The loop stops at the first school of the race that equals the student's school.
				// No match means refusal.
				for (UnivErsity _school : _schoollist) {
					if (_schoolid == _school.getSchoolid()) {
						_isjion = true;
						break;
					}
				}
				
				if (!_isjion) {
					throw new BizException(_notice, "notopen");
				}
			}else if ( 4 == _racetype) //仅限晋级学生的比赛
			{
				// Type 4 admits only students who have a parameter row of type 15 for this race
				// and student, with the isUniv flag "1". A null result means the student was not
				// promoted.
				Map<String, Object> _map = new HashMap<String, Object>();
				_map.put("paraType", 15);
				_map.put("raceId", _race.getRaceid());
				_map.put("studentId", _3EreqUserInfo.getStudentid());
				_map.put("isUniv", "1");
				com._3e.entity.Parameter _paratemter = parameterDao.getStudentById(_map);
				if (_paratemter == null) {
					throw new BizException("您未晋级该活动，请选择其他活动试试吧~", "notopen");
				}
 			}
			// The student type comes from _3EUtil.getStudentType as a string. When the race has a
			// non-zero group level, type-4 users must have a department equal to that level
			// written as a string, and a null department is refused.
			int usertype = Integer.parseInt(_3EUtil.getStudentType(_3EreqUserInfo.getStudentid()));
			if (_race.getGroupLevel() != 0 && usertype == 4) { //分组比赛，学生院系须与分组一致
				UnivStudent student = this.studentDao.findByStudentid(_3EreqUserInfo.getStudentid());
				if (student.getDepartment() == null) {
					throw new BizException(_notice, "notopen");
				}
				if (!(student.getDepartment().equals(""+_race.getGroupLevel()))) {
					throw new BizException(_notice, "notopen");
				}
			}
		}
		// Race 259 also requires the student id to be in the list from shengcaifeiyang_0.json.
		// getPrimaryStageV1 reads the same list under the same cache key.
		if(_raceid == 259){    //校验晋级名单，名单从json文件读取
			List<String> _shengcailist = null;
			String _cachelistkey = "shengcaifeiyang_student_0";
			// A cache hit skips the file. On a miss, the whole resource is concatenated and parsed
			// as a JSON array, and the "studentid" of each element is collected.
			if(CacheHelper.hasKey(_cachelistkey)){    //确定缓存有这个东西
				_shengcailist = (ArrayList<String>)CacheHelper.get(_cachelistkey);
			}else{    
				InputStreamReader _streamreader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_0.json"));   //读取json
				BufferedReader br = new BufferedReader(_streamreader);
		        StringBuilder sb = new StringBuilder();
		        String line = "";
		        while((line = br.readLine())!= null){
		            sb.append(line);
		        }
		        br.close();
		        _shengcailist = new ArrayList<String>();
		        JSONArray jsonArray = JSON.parseArray(sb.toString());	
		        
		        for(int i=0;i<jsonArray.size();i++)
		        {
		            JSONObject jsonObject = jsonArray.getJSONObject(i);
		            _shengcailist.add(jsonObject.getString("studentid"));
		        }
		        // Only a non-empty list is cached, so an empty file is read again on every request
		        // instead of being kept.
		        if(_shengcailist != null && _shengcailist.size() > 0){
		    		CacheHelper.put(_cachelistkey, _shengcailist, 2678400);
		    	}
			}
			// Ids are compared as strings, so the numeric student id is converted with
			// String.valueOf before contains.
			if(!_shengcailist.contains(String.valueOf(_3EreqUserInfo.getStudentid()))){    
				throw new BizException("您未晋级该活动，请选择其他活动试试吧~", "notopen");
			}
		}
		// Properties are copied from the entity first, and then badge and banner are replaced by
		// their generated values.
		_3EResRaceInfo _3EresRaceinfo = new _3EResRaceInfo();
		ClassHelper.copyProperties(_race, _3EresRaceinfo);
		_3EresRaceinfo.setBadge(_7NClient.genDownLoadUrl(_3EresRaceinfo.getBadge(), 0));
		_3EresRaceinfo.setBanner(_7NClient.genDownLoadUrl(_3EresRaceinfo.getBanner(), 0));
		return _3EresRaceinfo;
	}

	/**
	 * Builds the ranking board for a race. It holds the number of participants, the caller's rank
	 * and best score, and one page of ranked rows of university students. The first page is served
	 * from the cache key CACHE_UNICRACERANK_ plus the race id when present. doRace2Score deletes
	 * that key whenever a positive score arrives.
	 */
	@Override
	public _3EResRacePhbInfo findRacephbinfo(RequestInfo requestInfo, _3EReqUserInfo _3EreqUserInfo,
			_3EReqRacePhb _3EreqRacePhb) throws SysException, BizException {
		_3EResRacePhbInfo _res_rphbinfo = new _3EResRacePhbInfo();
		
		int _raceid = Integer.valueOf(_3EreqRacePhb.getRaceid());
	
		UnivRace _race = this.raceDao.findRaceByRaceid(_raceid);
		if (_race == null) {
			throw new BizException("未找到比赛信息");
		}
		
		//本比赛总参与人数
		int _countpeople = this.raceDao.getJoinRaceCountByRaceID(_raceid);
		
		// When anyone has joined, a parameter row of type 6 whose paraint is the race id adds its
		// valueint to the count. For example, 40 joined plus a valueint of 10 gives 50. With no
		// joins the count stays 0.
		if(_countpeople > 0){
			Parameter _paramters = new Parameter();
			_paramters.setParaint(_raceid);
			_paramters.setParatype(6);
			Parameter _Parameter_HasFalse = this.parameterDao.getParameterByParaIntAndType(_paramters);
			if(_Parameter_HasFalse != null){
				_countpeople =  _countpeople  + _Parameter_HasFalse.getValueint();
			}
		}
		_res_rphbinfo.setRacepeoplenum(_countpeople);	
		
		// The same map is passed to several DAO calls and gains keys as it goes: uid and raceId
		// now, score for the rank query, then page for the board query.
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("uid", _3EreqUserInfo.getStudentid());
		_map.put("raceId", _raceid);
		
		
		
		//获取我参加该比赛的排行信息
		_3EResRacePhb _myrphb = this.raceDao.findMyJoinRacePhbByRaceID(_map);
		// The caller's own rank is the count returned for their best score plus one, so a return
		// of 0 means first place. A blank best score counts as 0.
		if (_myrphb != null) {
			double _score = 0;
			if (StringUtils.isNotBlank(_myrphb.getMaxscore())) {
				_score = Double.valueOf(_myrphb.getMaxscore());
			}
			_map.put("score", _score);
			DateFormat df = new SimpleDateFormat("HH:mm:ss");    
	
			
			// The hour comes from the first two characters of "HH:mm:ss", so 09:30:00 gives 9.
			String time = df.format(new Date()).substring(0,2);    
			int hour = Integer.parseInt(time);   //现在的小时数
			// The rank is computed only from hour 7 through hour 15. At other hours rank 0 is
			// returned, but the best score is still set.
			if(hour > 6&& hour < 16){
				int _myrank = this.raceDao.findMyFrontJoinRacePhbByRaceID(_map);
				_res_rphbinfo.setMyrankid(_myrank + 1);
				_res_rphbinfo.setMymaxscore(_myrphb.getMaxscore());
			}else{
				_res_rphbinfo.setMyrankid(0);
				_res_rphbinfo.setMymaxscore(_myrphb.getMaxscore());
			}
		}
		
		// Recordings are hidden only while the race is still running and isPlay is not 1. Once the
		// end time has passed they are always shown.
		Boolean isShowVoice = true;  //是否显示录音
		if (_race.getIsPlay() != 1) { //若不展示录音，则比赛结束前，不显示录音
			if (_race.getEndtime().after(new Date())) {
				isShowVoice = false;
			}
		}
		_map.put("page", requestInfo.getPage());
		//从缓存中获取排行
		String key_phb = "CACHE_UNICRACERANK_" + _raceid;
		// A null page or an offset of 0 counts as the first page. Only the first page uses the
		// cache.
		boolean _firstpage = requestInfo.getPage() == null || requestInfo.getPage().getOffset() == 0;
		if (_firstpage && CacheHelper.hasKey(key_phb)) {
			List<_3EResRacePhb> _res_phb = (List<_3EResRacePhb>)CacheHelper.get(key_phb);
			_res_rphbinfo.setPhb(_res_phb);
		} else {
			// On a cache miss or a later page, rows come from the DAO for the page in the map.
			// Rows whose uid is not a university student are dropped and do not advance the rank
			// counter i.
			List<Object> _resrphblist = this.raceDao.findJoinRacePhbByRaceID(_map);
			int i = 1;
			int rankIndex = 1;
			String preMaxscore ="";
			for (Object _p : _resrphblist) {
				_3EResRacePhb _resrphb = new _3EResRacePhb();
		
				ClassHelper.copyProperties(_p, _resrphb);
				
				Boolean isstudent = _3EUtil.isUnivStudent(_resrphb.getUid());
				if(isstudent){
					String _svscore = _resrphb.getMaxscore();
					if(StringUtils.isBlank(_svscore)){//无成绩时按0处理
						_svscore = "0";
					}
					// When recordings are hidden, the uuid is blanked so that no recording
					// reference leaves the service.
					if (isShowVoice) {
						_resrphb.setUuid(_7NClient.genDownLoadUrl(_resrphb.getUuid(), 0));
					} else {
						_resrphb.setUuid("");
					}
					_resrphb.setMaxscore(WCUtil.doubleStringTrans(_svscore));
					
					PhbUserInfo _uinfo = null;
						_uinfo = this.studentDao.findPhbUserInfo(_resrphb.getUid());
					// Tied scores share a rank and the next score skips ahead. Scores 95, 95, 90
					// give i = 1, 2, 3 and ranks 1, 1, 3. The raw string is compared before
					// formatting, so "95" and "95.0" would count as different scores.
					if(preMaxscore.equals(_svscore)){
						_resrphb.setRankid(rankIndex);
					}else{
						rankIndex = i;
						_resrphb.setRankid(rankIndex);
					}
					preMaxscore = _svscore;
					if (_uinfo != null) {
						_resrphb.setTruename(_uinfo.getTruename());
						_resrphb.setSchoolname(_uinfo.getSchoolName());
					}
					_res_rphbinfo.getPhb().add(_resrphb);
					i++;
				}
				
			}
			// Only a first page built with recordings shown is cached. A cached board therefore
			// always carries recording values, and a board with blanked uuids is rebuilt on every
			// request until the race ends.
			if (_firstpage && isShowVoice) {
				CacheHelper.put(key_phb, _res_rphbinfo.getPhb(), 2592000);
			}
		}
		
		return _res_rphbinfo;
	}
	
	/**
	 * Attaches a recording uuid to the score row given by racescoreid and the current student. The
	 * id is parsed with Integer.valueOf.
	 */
	@Override
	public void doRacevoice(RequestInfo requestInfo, _3EReqUserInfo _3EreqUserInfo, _3EReqRaceVoice _3EreqRaceVoice) throws SysException, BizException {
		int _racescoreid = Integer.valueOf(_3EreqRaceVoice.getRacescoreid());
		String _uuid = _3EreqRaceVoice.getUuid();
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("racescoreid", _racescoreid);
		_map.put("uid", _3EreqUserInfo.getStudentid());
		_map.put("uuid", _uuid);
		this.raceDao.doRecordRaceVoice(_map);
	}

	/**
	 * Records one attempt in a race and returns its results. The steps run in this order: look up
	 * the point rule, write the points and e-money logs, find the rank, save the score row, insert
	 * or update the best score, save the average, update honor and level, send the score message
	 * and count participants. The honor checks run after the score row is written, so a
	 * BizException thrown there comes after the logs and score are already saved, unless a
	 * surrounding transaction undoes them.
	 */
	@Override
	public _3EResRacetoscore doRace2Score(RequestInfo requestInfo, _3EReqUserInfo _3EreqUserInfo,
			_3EReqRacetoscore _3EreqRacetoscore) throws SysException, BizException, JSONException, Exception {
		_3EResRacetoscore _res = new _3EResRacetoscore();

		int _raceid = _3EreqRacetoscore.getRaceid();
		
		// A positive score can change either board, so both cached first pages are deleted for
		// this race.
		if(_3EreqRacetoscore.getScore() > 0){
			//清掉排行缓存
			CacheHelper.del("CACHE_UNICRACERANK_" + _raceid);
			CacheHelper.del("CACHE_UNICRACERANK2_" + _raceid);
		}
		
		long _myuid = _3EreqUserInfo.getStudentid();
		
		UnivRace _race = this.raceDao.findRaceByRaceid(_raceid);
		if (_race == null) {
			throw new BizException("未找到比赛信息");
		}
		
		// Point rules are looked up by case type 5 and the submitted score.
		int _pointcasetype = 5;
		
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("pointcasetype", _pointcasetype);
		_map.put("score", _3EreqRacetoscore.getScore());
		//根据类别编号和成绩，查找积分规则
		PointCase _pointcase = this.pointcaseCacheDao.getScorePointByCasetypeAndScore(_map);
		// A missing rule rejects the attempt even for a zero score, before anything is written.
		if (_pointcase == null) {
			throw new BizException("不符合任何积分规则");
		}
		int _point = 0;
		// Points and e-money are logged only for a positive score. For zero or less, both stay 0
		// in the response.
		if(_3EreqRacetoscore.getScore() > 0){
			//取得积分为pointcase中的值
			_point = _pointcase.getPoint();
			UnivPointLog _pointlog = new UnivPointLog();
			_pointlog.setUid(_3EreqUserInfo.getStudentid());
			_pointlog.setPointcasetype(_pointcasetype);
			_pointlog.setObjectid(_raceid);
			_pointlog.setPointcaseid(_pointcase.getPointcaseid());
			_pointlog.setPoint(_point);

			_pointlog.setCreated(new Date());
			_pointlog.setAreaid(_3EreqUserInfo.getAreaid());
			
			//根据比赛类别编号，积分规则编号，比赛id，保存积分日志
			this.pointLogDao.doRecordLog(_pointlog);
		}
		
		int _emoney = 0;
		if(_3EreqRacetoscore.getScore() > 0){
			//取得e币
			_emoney = _pointcase.getEmoney();
			UnivEmoneyLog _emoneylog = new UnivEmoneyLog();
			_emoneylog.setUid(_3EreqUserInfo.getStudentid());
			_emoneylog.setHowmuch(_emoney);
			_emoneylog.setDescription("移动端");
			_emoneylog.setCreated(new Date());
			_emoneylog.setAreaid(_3EreqUserInfo.getAreaid());
			this.emoneyLogDao.doRecordLog(_emoneylog);
		}
		
		// The map still holds the submitted score under "score". The rank query therefore counts
		// entries ahead of this attempt's score, and the returned count plus one is the reported
		// rank.
		_map.put("raceId", _raceid);
		_map.put("uid", _myuid);
		
		//获取我在该比赛中的排名
		int _myrank = this.raceDao.findMyFrontJoinRacePhbByRaceID(_map);
		
		//取出我在该比赛中的最大成绩
		UnivRaceMaxScore _rms = this.raceDao.findRaceMaxScore(_map);
		
		// The attempt becomes the best when no best row exists or when it is strictly greater than
		// the stored best. An equal score is not a new best.
		int _ismax = 0;
		if (_rms == null) {
			_ismax = 1;
		} else if (_3EreqRacetoscore.getScore() > _rms.getMaxscore()) {
			_ismax = 1;
		} else {
			// When the attempt is not a new best, the rank is computed again from the stored best
			// score. This map carries no uid.
			Map<String, Object> tmpmap = new HashMap<String, Object>();
			tmpmap.put("raceId", _raceid);
			tmpmap.put("score", _rms.getMaxscore());
			_myrank = this.raceDao.findMyFrontJoinRacePhbByRaceID(tmpmap);
		}
			
		
		UnivRaceScore _racescore = new UnivRaceScore();
		_racescore.setAccuracy(Double.valueOf(_3EreqRacetoscore.getAccuracy()));
		_racescore.setAreaid(_3EreqUserInfo.getAreaid());
		_racescore.setContent(_3EreqRacetoscore.getContent().toString());
		_racescore.setCreated(new Date());
		_racescore.setFluent(Double.valueOf(_3EreqRacetoscore.getFluent()));
		_racescore.setIntegrity(Double.valueOf(_3EreqRacetoscore.getIntegrity()));
		_racescore.setIsmax(_ismax);
		_racescore.setRaceid(_raceid);
		_racescore.setScore(_3EreqRacetoscore.getScore());
		_racescore.setUid(_myuid);
		
		// The id is taken from the sequence before saving, so it can be used for the best-score
		// row, the message and the response.
		_racescore.setRacescoreid(this.raceDao.getNextSeq());
		this.raceDao.doSaveRaceScore(_racescore);
		
		int _racescoreid = _racescore.getRacescoreid();
		
		_res.setThisTimeMax(false);
		// The best-score row is inserted on the first attempt and updated afterwards, and it
		// points to this attempt's id.
		if (_ismax == 1) { //当前成绩是最大
			_res.setThisTimeMax(true);
			UnivRaceMaxScore _maxsorce = new UnivRaceMaxScore();
			_maxsorce.setRaceid(_raceid);
			_maxsorce.setUid(_myuid);
			_maxsorce.setCreated(new Date());
			_maxsorce.setMaxscore(_3EreqRacetoscore.getScore());			
			_maxsorce.setRacescoreid(_racescoreid);
			if (_rms == null) {
				this.raceDao.doSaveMaxScore(_maxsorce);
			} else {
				this.raceDao.doUpdateMaxScore(_maxsorce);
			}
		} 
		//计算我在该比赛中的平均成绩
		Double _myavgscore = this.raceDao.findMyRaceAvgScore(_map);
		// The key "myAvgSoce" is the name the save query reads. The average is stored only when
		// the DAO returns a value.
		_map.put("myAvgSoce", _myavgscore);
		if (_myavgscore != null) {
			this.raceDao.doSaveAvgScore(_map);
		}
		
		// A missing honor record throws BizException, after the score row has been written.
		UnivUserHonor _userhonor = this.userHonorDao.getUserHonorByUid(_3EreqUserInfo.getStudentid());
		if(_userhonor == null) {
			throw new BizException("用户荣誉信息不存在");
		}

		//判断用户等级是否升级
		if (_3EreqRacetoscore.getScore() != 0) {
			// For any non-zero score, the e-money from the point rule and the earned points are
			// added to the honor. The level is looked up for the new point total. For example, 990
			// stored plus 20 earned looks up 1010.
			UpdateHonor _uphonor = new UpdateHonor();
			_uphonor.setUid(_3EreqUserInfo.getStudentid());
			_uphonor.setUserlevel(_userhonor.getUserlevel());
			_uphonor.setLevelname(_userhonor.getLevelname());
			
			_uphonor.setTotalmoneyPlus(_pointcase.getEmoney());
			_uphonor.setTotalpointPlus(_point);
			
			int _lastpoint = _userhonor.getTotalpoint() + _point;
			
			Level _llevel = this.levelCacheDao.getLevelByPoint(_lastpoint);
			if(_llevel == null) {
				throw new BizException("根据积分"+_lastpoint+",找不到对应的用户等级");
			}
			// Level and level name are replaced only when the level for the new total differs from
			// the stored one. Otherwise the current values are sent unchanged.
			if (!_llevel.getLevel().equals(_userhonor.getUserlevel())) {
				_uphonor.setUserlevel(_llevel.getLevel());
				_uphonor.setLevelname(_llevel.getLevelname());
			}
			log.error("doRace2Score2-----进入");
			// The update receives increments ("Plus" values) and not totals. Increments this
			// method never sets are passed as the DTO returns them.
			Map<String, Object> honorParams = new HashMap<String, Object>();
			honorParams.put("totalmoney", _uphonor.getTotalmoneyPlus());
			honorParams.put("totalscore", _uphonor.getTotalscorePlus());
			honorParams.put("howmuch", _uphonor.getHowmuchPlus());
			honorParams.put("totalpoint", _uphonor.getTotalpointPlus());
			honorParams.put("goldmedalcount", _uphonor.getGoldmedalcountPlus());
			honorParams.put("silvermedalcount", _uphonor.getSilvermedalcountPlus());
			honorParams.put("bronzemedalcount", _uphonor.getBronzemedalcountPlus());
			honorParams.put("userlevel", _uphonor.getUserlevel());
			honorParams.put("levelname", _uphonor.getLevelname());
			honorParams.put("uid", _uphonor.getUid());
			
			this.userHonorDao.doUpdateHonor(honorParams);
			// The honor is read again so that the totals in the response include this update. With
			// a zero score the totals read earlier are returned.
			_userhonor = this.userHonorDao.getUserHonorByUid(_3EreqUserInfo.getStudentid());
		}
		// The message carries the attempt's content, apiCode 209, the user and the new score id.
		org.json.JSONObject scoreMessage = new org.json.JSONObject();
		scoreMessage.put("content", _3EreqRacetoscore.getContent().toString());
		scoreMessage.put("apiCode", 209);
		scoreMessage.put("uid", _myuid);
		scoreMessage.put("raceScoreId", _racescoreid);
		this.messageClient.sendMessage(scoreMessage);
		// The participant count here is the raw DAO count. It has no type-6 parameter added,
		// unlike in findRacephbinfo.
		Integer _countpeople = this.raceDao.getJoinRaceCountByRaceID(_raceid);
		
		_res.setRacescoreid(_racescoreid);
		// The reported rank is the count ahead plus one, so a count of 0 means first place.
		_res.setMyrank(_myrank + 1);
		_res.setRacepeoplenum(_countpeople);
		_res.setEmoney(_emoney);
		_res.setTotalemoney(_userhonor.getTotalmoney());
		_res.setScore(_3EreqRacetoscore.getScore());
		_res.setTotalscore(_userhonor.getTotalscore());
		_res.setPoint(_point);
		_res.setTotalpoint(_userhonor.getTotalpoint());
		
		return _res;    
		
	}
	/**
	 * Same board as findRacephbinfo, without the participant count or the caller's rank. It uses
	 * its own cache key CACHE_UNICRACERANK2_ plus the race id, and ranks by both best score and
	 * average score.
	 */
	@Override
	public _3EResRacePhbInfo findRacephbinfo_2(RequestInfo requestInfo, _3EReqUserInfo _3EreqUserInfo,
			_3EReqRacePhb _3EreqRacePhb) throws BizException, SysException {
		_3EResRacePhbInfo _res_rphbinfo = new _3EResRacePhbInfo();
		
		int _raceid = Integer.valueOf(_3EreqRacePhb.getRaceid());
	
		UnivRace _race = this.raceDao.findRaceByRaceid(_raceid);
		if (_race == null) {
			throw new BizException("未找到比赛信息");
		}
		
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("uid", _3EreqUserInfo.getStudentid());
		_map.put("raceId", _raceid);
		
		Boolean isShowVoice = true;  //是否显示录音
		if (_race.getIsPlay() != 1) { //若不展示录音，则比赛结束前，不显示录音
			if (_race.getEndtime().after(new Date())) {
				isShowVoice = false;
			}
		}
		_map.put("page", requestInfo.getPage());
		//从缓存中获取排行
		String key_phb = "CACHE_UNICRACERANK2_" + _raceid;
		// Only the first page, a null page or an offset of 0, is read from or written to the
		// cache.
		boolean _firstpage = requestInfo.getPage() == null || requestInfo.getPage().getOffset() == 0;
		if (_firstpage && CacheHelper.hasKey(key_phb)) {
			List<_3EResRacePhb> _res_phb = (List<_3EResRacePhb>)CacheHelper.get(key_phb);
			_res_rphbinfo.setPhb(_res_phb);
		} else {
			List<Object> _resrphblist = this.raceDao.findJoinRacePhbByRaceID(_map);
			int i = 1;
			int rankIndex = 1;
			String preMaxscore ="";
			String premine ="";
			int k=0;
			for (Object _p : _resrphblist) {
				_3EResRacePhb _resrphb = new _3EResRacePhb();
		
				ClassHelper.copyProperties(_p, _resrphb);
				
				Boolean isstudent = _3EUtil.isUnivStudent(_resrphb.getUid());
				if(isstudent){
					String _svscore = _resrphb.getMaxscore();
					String _mine = _resrphb.getAvgScore();
					if(StringUtils.isBlank(_svscore)){//无成绩时按0处理
						_svscore = "0";
					}
					if(StringUtils.isBlank(_mine)){//无平均成绩时按0处理
						_mine = "0";
					}
					if (isShowVoice) {
						_resrphb.setUuid(_7NClient.genDownLoadUrl(_resrphb.getUuid(), 0));
					} else {
						_resrphb.setUuid("");
					}
					_resrphb.setMaxscore(WCUtil.doubleStringTrans(_svscore));
					
					PhbUserInfo _uinfo = null;
						_uinfo = this.studentDao.findPhbUserInfo(_resrphb.getUid());
					// k counts distinct (best score, average) pairs and rankIndex holds the
					// position where the current pair began. Rows (95,90), (95,90), (93,88),
					// (92,80), (90,70) get ranks 1, 1, 2, 3, 5. The first three distinct pairs
					// take k, a dense rank, and later pairs take their position.
					if(!preMaxscore.equals(_svscore) || !premine.equals(_mine)){
						rankIndex = i;
						k++;
					}
					if(k <=3){
						_resrphb.setRankid(k);
					}else{
						_resrphb.setRankid(rankIndex);
					}
					preMaxscore = _svscore;
					premine = _mine;
					if (_uinfo != null) {
						_resrphb.setTruename(_uinfo.getTruename());
						_resrphb.setSchoolname(_uinfo.getSchoolName());
					}
					_res_rphbinfo.getPhb().add(_resrphb);
					i++;
				}
				
			}
			if (_firstpage && isShowVoice) {
				CacheHelper.put(key_phb, _res_rphbinfo.getPhb(), 2592000);
			}
		}
		
		return _res_rphbinfo;
	
	}
	/**
	 * Returns only the caller's rank and best score for a race, with no board. The rank is the
	 * count returned for their best score plus one. A caller with no entry gets an empty result.
	 */
	@Override
	public _3EResRacePhbInfo myUnivRaceAndScore(RequestInfo requestInfo, _3EReqUserInfo _3EreqUserInfo,
			_3EReqRacePhb _3EreqRacePhb) throws BizException, SysException {
		_3EResRacePhbInfo _res_rphbinfo = new _3EResRacePhbInfo();
		
		int _raceid = Integer.valueOf(_3EreqRacePhb.getRaceid());
	
		UnivRace _race = this.raceDao.findRaceByRaceid(_raceid);
		if (_race == null) {
			throw new BizException("未找到比赛信息");
		}
		
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("uid", _3EreqUserInfo.getStudentid());
		_map.put("raceId", _raceid);
		
		//获取我参加该比赛的排行信息
		_3EResRacePhb _myrphb = this.raceDao.findMyJoinRacePhbByRaceID(_map);
		if (_myrphb != null) {
			double _score = 0;
			if (StringUtils.isNotBlank(_myrphb.getMaxscore())) {
				_score = Double.valueOf(_myrphb.getMaxscore());
			}
			_map.put("score", _score);
			int _myrank = this.raceDao.findMyFrontJoinRacePhbByRaceID(_map);
			_res_rphbinfo.setMyrankid(_myrank + 1);
			_res_rphbinfo.setMymaxscore(_myrphb.getMaxscore());
		}
		
		
		return _res_rphbinfo;
	
	}
	//获取我在比赛中的排名信息
	@Override
	public MyRaceCup getMy3ERaceCup(_3EReqMyRaceInfo _3EreqMyRaceInfo) throws SysException, BizException {
		// Finds the user by login name and checks the password. It then rebuilds the first page of
		// the race board, writes it to the CACHE_UNICRACERANK_ key when recordings are shown, and
		// returns the user's rank from that board. The student id is returned encrypted.
		String loginno = _3EreqMyRaceInfo.getUserId();
		String userType = _3EreqMyRaceInfo.getUserType();
		VUnivBaseUser _user = this.vUnivBaseUserDao.findByLoginno(loginno);	

		if (_user == null) {
			throw new BizException("用户名或密码不正确");
		}
		// An unknown login and a wrong password both produce the same message.
		MD5Util md5Util = new MD5Util();
		boolean passwordMatches = md5Util.checkPassword(_3EreqMyRaceInfo.getPassword(), _user.getPassword());
		if (!passwordMatches) {
			throw new BizException("用户名或密码不正确");
		}
		// Users for whom isUnivStudent is false are refused.
		if (!_3EUtil.isUnivStudent(_user.getStudentid())) {
			throw new BizException("老师不参与获奖");
		} 		
		MyRaceCup myRaceCup = new MyRaceCup();
		// The student id is encrypted with XXTEAUtil. doSaveMyAuditing decrypts the same field
		// with the same key.
		myRaceCup.setStudentId(XXTEAUtil.encrypt(Long.toString(_user.getStudentid()), "XXTEA_KEY_PLACEHOLDER"));
		myRaceCup.setTrueName(_user.getTruename());
		
		// The race id is stored under both "raceId" and "raceid", because different queries read
		// different spellings.
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("uid", _user.getStudentid());
		_map.put("raceId", _3EreqMyRaceInfo.getRaceId());
		_map.put("raceid", _3EreqMyRaceInfo.getRaceId());
		
		String schoolname = studentDao.findSchoolNameById(_map);
		myRaceCup.setSchoolName(schoolname);
		
		UnivRace _race = this.raceDao.findRaceByRaceid(_3EreqMyRaceInfo.getRaceId());
		if (_race == null) {
			throw new BizException("未找到比赛信息");
		}			
		Boolean isShowVoice = true;  //是否显示录音
		if (_race.getIsPlay() != 1) { //若不展示录音，则比赛结束前，不显示录音
			if (_race.getEndtime().after(new Date())) {
				isShowVoice = false;
			}
		}

		// A fixed first page is requested. Unlike findRacephbinfo, the board is always rebuilt
		// here and is not read from the cache.
		Page page =new Page();
		page.setOffset(0);
		_map.put("page", page);
		
		_3EResRacePhbInfo _res_rphbinfo = new _3EResRacePhbInfo();
		//重新计算排行并写入缓存
		String key_phb = "CACHE_UNICRACERANK_" + _3EreqMyRaceInfo.getRaceId();
		// The ranking loop matches findRacephbinfo: only university students, tied best scores
		// share a rank, and a cache write only when recordings are shown.
		List<Object> _resrphblist = this.raceDao.findJoinRacePhbByRaceID(_map);
		int i = 1;
		int rankIndex = 1;
		String preMaxscore ="";
		for (Object _p : _resrphblist) {
			_3EResRacePhb _resrphb = new _3EResRacePhb();
	
			ClassHelper.copyProperties(_p, _resrphb);
			
			Boolean isstudent = _3EUtil.isUnivStudent(_resrphb.getUid());
			if(isstudent){
				String _svscore = _resrphb.getMaxscore();
				if(StringUtils.isBlank(_svscore)){//无成绩时按0处理
					_svscore = "0";
				}
				if (isShowVoice) {
					_resrphb.setUuid(_7NClient.genDownLoadUrl(_resrphb.getUuid(), 0));
				} else {
					_resrphb.setUuid("");
				}
				_resrphb.setMaxscore(WCUtil.doubleStringTrans(_svscore));
				
				PhbUserInfo _uinfo = null;
				_uinfo = this.studentDao.findPhbUserInfo(_resrphb.getUid());
				if(preMaxscore.equals(_svscore)){
					_resrphb.setRankid(rankIndex);
				}else{
					rankIndex = i;
					_resrphb.setRankid(rankIndex);
				}
				preMaxscore = _svscore;
				if (_uinfo != null) {
					_resrphb.setTruename(_uinfo.getTruename());
					_resrphb.setSchoolname(_uinfo.getSchoolName());
				}
				_res_rphbinfo.getPhb().add(_resrphb);
				i++;
			}		
		}
		if (isShowVoice) {
			CacheHelper.put(key_phb, _res_rphbinfo.getPhb(), 2592000);
		}
		
		// The rank comes from the first row with the user's id. A user outside this page gets rank
		// 0.
		List<_3EResRacePhb> phb = _res_rphbinfo.getPhb();
		for(_3EResRacePhb p:phb){
			if (p.getUid() == _user.getStudentid()){
				myRaceCup.setRankNum(p.getRankid());
				return myRaceCup;
			}			
		}
		myRaceCup.setRankNum(0);
		return myRaceCup;
		
	}

	/**
	 * Saves or updates the entry data of one student for a race as a parameter row of type 14 with
	 * valueint 2. The student id is decrypted from the request and stored in paralong, and the
	 * race id is stored in paraint.
	 */
	@Override
	public void doSaveMyAuditing(MyAuditing _3EreqAuditing) throws JSONException {
		Parameter parameter = null;
		// The row is looked up by type, student, race and valueint, so each student and race keeps
		// a single row.
		Map<String, Object> map = new HashMap<String, Object>();    //parameter判重map
		map.put("paratype", 14);
		map.put("paralong", Long.parseLong(XXTEAUtil.decrypt(_3EreqAuditing.getStudentId(), "XXTEA_KEY_PLACEHOLDER")));
		map.put("paraint", _3EreqAuditing.getRaceId());
		map.put("valueint", 2);
		parameter = this.parameterDao.findMyAuditing(map);
		if(parameter == null){
			parameter = new Parameter();
			// A new row takes its id from the parameter sequence before insertion.
			parameter.setParaid(this.parameterDao.getSeqParameter());
			parameter.setParatype(14);
			parameter.setValueint(2);
			parameter.setParalong(Long.parseLong(XXTEAUtil.decrypt(_3EreqAuditing.getStudentId(), "XXTEA_KEY_PLACEHOLDER")));
			parameter.setParaint(_3EreqAuditing.getRaceId());
			// The cellphone is parsed as a long into valuelong. A value that is not a number
			// throws NumberFormatException before the insert.
			parameter.setValuelong(Long.parseLong(_3EreqAuditing.getCellphone()));
			parameter.setDescription(_3EreqAuditing.getAvatar());
			parameter.setCreated(new Date());
			// The memo holds a JSON object with truename, mailbox, schoolClasses and
			// postalAddress. The avatar goes to description and the acceptance speech to valuestr.
			org.json.JSONObject json = new org.json.JSONObject();
			json.put("truename", _3EreqAuditing.getTrueName());
			json.put("mailbox", _3EreqAuditing.getMailbox());
			json.put("schoolClasses", _3EreqAuditing.getSchoolClasses());
			json.put("postalAddress", _3EreqAuditing.getPostalAddress());
			parameter.setMemo(json.toString());
			parameter.setValuestr(_3EreqAuditing.getAcceptanceSpeech());
			this.parameterDao.insertParameter(parameter);
		}else{
			// An existing row keeps its id and keys and gets every data field overwritten,
			// including the created date.
			parameter.setValuelong(Long.parseLong(_3EreqAuditing.getCellphone()));
			parameter.setDescription(_3EreqAuditing.getAvatar());
			parameter.setCreated(new Date());
			org.json.JSONObject json = new org.json.JSONObject();
			json.put("truename", _3EreqAuditing.getTrueName());
			json.put("mailbox", _3EreqAuditing.getMailbox());
			json.put("schoolClasses", _3EreqAuditing.getSchoolClasses());
			json.put("postalAddress", _3EreqAuditing.getPostalAddress());
			parameter.setMemo(json.toString());
			parameter.setValuestr(_3EreqAuditing.getAcceptanceSpeech());
			this.parameterDao.doUpdateMyAuditing(parameter);
		}		
	}

	/**
	 * Checks the login, then returns the user's best score, average and number of attempts in race
	 * 321. isPromotion is set to 1 when the user appears in the list from shengcaifeiyang_0.json.
	 */
	@Override
	public _3EResIsPromotion getPrimaryStageV1(_3EReqMyRaceInfo _3EreqMyRaceInfo) throws SysException, BizException, IOException {
		String loginno = _3EreqMyRaceInfo.getUserId();
		String userType = _3EreqMyRaceInfo.getUserType();
		VUnivBaseUser _user = this.vUnivBaseUserDao.findByLoginno(loginno);	

		if (_user == null) {
			throw new BizException("用户名或密码不正确");
		}
		MD5Util md5Util = new MD5Util();
		boolean passwordMatches = md5Util.checkPassword(_3EreqMyRaceInfo.getPassword(), _user.getPassword());
		if (!passwordMatches) {
			throw new BizException("用户名或密码不正确");
		}
		if (!_3EUtil.isUnivStudent(_user.getStudentid())) {
			throw new BizException("老师不参与获奖");
		} 		
		_3EResIsPromotion eResIsPromotion = new _3EResIsPromotion();
		eResIsPromotion.setNickName(_user.getNickname());
		eResIsPromotion.setAvatar(_7NClient.genDownLoadUrl(_user.getAvatar(), 0));
		
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("uid", _user.getStudentid());
		_map.put("raceid", 321);
		_3EResIsPromotion isPass = raceDao.findMyJoinMaxScore(_map);
		_3EResIsPromotion joinnum = raceDao.findMyJoinJoinNum(_map);
		// Either result missing means the user has no entry, and BizException is thrown.
		if (isPass == null || joinnum == null) {
			throw new BizException("您没有参加比赛");
		}
		eResIsPromotion.setMaxScore(isPass.getMaxScore());
		eResIsPromotion.setAvgScore(isPass.getAvgScore());
		eResIsPromotion.setJoinNum(joinnum.getJoinNum());
		// The list shares its cache key with the race 259 check in findRaceinfo. An empty list is
		// never cached.
		List<String> _shengcailist = null;
		String _cachelistkey = "shengcaifeiyang_student_0";
		if(CacheHelper.hasKey(_cachelistkey)){    //确定缓存有这个东西
			_shengcailist = (ArrayList<String>)CacheHelper.get(_cachelistkey);
		}else{    
			InputStreamReader _streamreader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_0.json"));   //读取json
			BufferedReader br = new BufferedReader(_streamreader);
	        StringBuilder sb = new StringBuilder();
	        String line = "";
	        while((line = br.readLine())!= null){
	            sb.append(line);
	        }
	        br.close();
	        _shengcailist = new ArrayList<String>();
	        JSONArray jsonArray = JSON.parseArray(sb.toString());	
	        
	        for(int i=0;i<jsonArray.size();i++)
	        {
	            JSONObject jsonObject = jsonArray.getJSONObject(i);
	            _shengcailist.add(jsonObject.getString("studentid"));
	        }
	        if(_shengcailist != null && _shengcailist.size() > 0){
	    		CacheHelper.put(_cachelistkey, _shengcailist, 2678400);
	    	}
		}
		// When the user is not in the list, isPromotion is left at the DTO's default.
		if(_shengcailist.contains(String.valueOf(_user.getStudentid()))){    
			eResIsPromotion.setIsPromotion(1);
		}
		return eResIsPromotion;
	}

	/**
	 * Same as getPrimaryStageV1, but for race 325, with the list from shengcaifeiyang_1.json under
	 * its own cache key.
	 */
	@Override
	public _3EResIsPromotion getPromotionStageV1(_3EReqMyRaceInfo _3EreqMyRaceInfo) throws SysException, BizException, IOException {
		String loginno = _3EreqMyRaceInfo.getUserId();
		String userType = _3EreqMyRaceInfo.getUserType();
		VUnivBaseUser _user = this.vUnivBaseUserDao.findByLoginno(loginno);	

		if (_user == null) {
			throw new BizException("用户名或密码不正确");
		}
		MD5Util md5Util = new MD5Util();
		boolean passwordMatches = md5Util.checkPassword(_3EreqMyRaceInfo.getPassword(), _user.getPassword());
		if (!passwordMatches) {
			throw new BizException("用户名或密码不正确");
		}
		if (!_3EUtil.isUnivStudent(_user.getStudentid())) {
			throw new BizException("老师不参与获奖");
		} 		
		_3EResIsPromotion eResIsPromotion = new _3EResIsPromotion();
		eResIsPromotion.setNickName(_user.getNickname());
		eResIsPromotion.setAvatar(_7NClient.genDownLoadUrl(_user.getAvatar(), 0));
		Map<String, Object> _map = new HashMap<String, Object>();
		_map.put("uid", _user.getStudentid());
		_map.put("raceid", 325);
		_3EResIsPromotion isPass = raceDao.findMyJoinMaxScore(_map);
		_3EResIsPromotion joinnum = raceDao.findMyJoinJoinNum(_map);
		if (isPass == null || joinnum == null) {
			throw new BizException("您没有参加比赛");
		}
		eResIsPromotion.setMaxScore(isPass.getMaxScore());
		eResIsPromotion.setAvgScore(isPass.getAvgScore());
		eResIsPromotion.setJoinNum(joinnum.getJoinNum());			
		List<String> _shengcailist = null;
		// This key and resource are separate from the stage-0 list, so the two stages are cached
		// independently.
		String _cachelistkey = "shengcaifeiyang_student_1";
		if(CacheHelper.hasKey(_cachelistkey)){    //确定缓存有这个东西
			_shengcailist = (ArrayList<String>)CacheHelper.get(_cachelistkey);
		}else{    
			InputStreamReader _streamreader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_1.json"));   //读取json
			BufferedReader br = new BufferedReader(_streamreader);
	        StringBuilder sb = new StringBuilder();
	        String line = "";
	        while((line = br.readLine())!= null){
	            sb.append(line);
	        }
	        br.close();
	        _shengcailist = new ArrayList<String>();
	        JSONArray jsonArray = JSON.parseArray(sb.toString());	
	        
	        for(int i=0;i<jsonArray.size();i++)
	        {
	            JSONObject jsonObject = jsonArray.getJSONObject(i);
	            _shengcailist.add(jsonObject.getString("studentid"));
	        }
	        if(_shengcailist != null && _shengcailist.size() > 0){
	    		CacheHelper.put(_cachelistkey, _shengcailist, 2678400);
	    	}
		}
		if(_shengcailist.contains(String.valueOf(_user.getStudentid()))){    
			eResIsPromotion.setIsPromotion(1);
		}
		return eResIsPromotion;
	}
	
	//获取某一个人的最终赛信息
	@Override
	public _3EResIsPromotion getUltimateStageV1(_3EReqMyRaceInfo _3EreqMyRaceInfo) throws SysException, BizException, IOException {
		// Builds the final-stage result. Users in the "univ" list of shengcaifeiyang_2.json get
		// that list's scores, billboard 1 and the list of all entries. Other users get their
		// scores combined from races 321 and 325. When they are also in qinxuezhixing_2.json, they
		// are marked promoted with billboard 0 and no list.
		String loginno = _3EreqMyRaceInfo.getUserId();
		String userType = _3EreqMyRaceInfo.getUserType();
		VUnivBaseUser _user = this.vUnivBaseUserDao.findByLoginno(loginno);
		if (_user == null) {
			throw new BizException("用户名或密码不正确");
		}
		MD5Util md5Util = new MD5Util();
		boolean passwordMatches = md5Util.checkPassword(_3EreqMyRaceInfo.getPassword(), _user.getPassword());    //校验密码
		if (!passwordMatches) {
			throw new BizException("用户名或密码不正确");
		}
		if (!_3EUtil.isUnivStudent(_user.getStudentid())) {
			throw new BizException("老师不参与获奖");
		} 
		_3EResIsPromotion eResIsPromotion = new _3EResIsPromotion();
		eResIsPromotion.setNickName(_user.getNickname());
		eResIsPromotion.setAvatar(_7NClient.genDownLoadUrl(_user.getAvatar(), 0));
		// The encrypted id uses the same key as getMy3ERaceCup and doSaveMyAuditing.
		eResIsPromotion.setStudentId(XXTEAUtil.encrypt(Long.toString(_user.getStudentid()), "XXTEA_KEY_PLACEHOLDER"));
		
		Map<String, Object> _map = new HashMap<String, Object>();   //查询条件map
		_map.put("uid", _user.getStudentid());
		_map.put("areaid", _user.getAreaid());
		
		
		
		// This cache entry holds the raw JSON text and not a parsed list. The text is parsed again
		// on every call.
		String key_shenci = "shengcaifeiyang_student_2";
		List<_3EResIsPromotion> shencai = new ArrayList<> (); //json名单中的学生成绩列表
		List<_3EResIsPromotion> qingxue = new ArrayList<> ();
		
		List<Long> studentids = new ArrayList<> ();
		String shengcaicontent = null;//缓存或json文件中的内容
		if(CacheHelper.hasKey(key_shenci)){    //确定缓存有这个东西
			shengcaicontent = (String)CacheHelper.get(key_shenci);
		}else{    
			InputStreamReader _streamreader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("shengcaifeiyang_2.json"));   //读取json
			BufferedReader br = new BufferedReader(_streamreader);
	        StringBuilder sb = new StringBuilder();
	        String line = "";
	        while((line = br.readLine())!= null){
	            sb.append(line);   //  json文件数据全部拷贝到sb里面生成一个字符串
	        }
	        br.close();
	        shengcaicontent = sb.toString();
			if(shengcaicontent != null && shengcaicontent.length() > 0){
				CacheHelper.put(key_shenci, shengcaicontent, 2678400);  // 插入在缓存
			}
		}
		

		// The content must be an object whose "univ" array holds arrays. Index 0 is the student id
		// as a string, index 3 the best score, index 4 the rank and index 5 the average.
		JSONObject jsonObject = JSON.parseObject(shengcaicontent);//将string转化为object
		JSONArray midle = jsonObject.getJSONArray("univ"); //取出univ数组
		for(int i=0;i<midle.size();i++)     //循环
		{
			JSONArray jsonArray = midle.getJSONArray(i);
			studentids.add(Long.parseLong(jsonArray.getString(0)));
			// A match sets promotion, billboard 1, race id 5010 and this entry's scores. The loop
			// still runs to the end to build the full list.
			if(jsonArray.get(0).equals(String.valueOf(_user.getStudentid())))
			{
				eResIsPromotion.setIsPromotion(1);
				eResIsPromotion.setBillboard(1);
				eResIsPromotion.setRaceId(5010);    //虚拟比赛id
				eResIsPromotion.setMaxScore(String.valueOf(jsonArray.getDouble(3)));
				eResIsPromotion.setAvgScore(String.valueOf(jsonArray.getDouble(5)));
				eResIsPromotion.setRankNum(jsonArray.getIntValue(4));
			}
			// Every listed entry looks up its student for avatar and nickname. The student ids are
			// also collected for the fallback query.
			_3EResIsPromotion _ts = new _3EResIsPromotion();
			UnivStudent thisstudent = this.studentDao.findByStudentid(Long.parseLong(jsonArray.getString(0)));
			_ts.setAvatar(_7NClient.genDownLoadUrl(thisstudent.getAvatar(), 0));
			_ts.setNickName(thisstudent.getNickname());
			_ts.setMaxScore(String.valueOf(jsonArray.getDouble(3)));
			_ts.setAvgScore(String.valueOf(jsonArray.getDouble(5)));
			_ts.setRankNum(jsonArray.getIntValue(4));
			shencai.add(_ts);
			
		}
		
		
		// Only users not found in the "univ" list reach this path. Their school and the time
		// windows of races 321 and 325 go into the query map together with the listed ids.
		if(eResIsPromotion.getIsPromotion() == 0){
			UnivStudent student = this.studentDao.findByStudentid(_user.getStudentid());
			long schoolid = student.getSchoolid();
			_map.put("schoolid", schoolid);
			_map.put("primaryRaceId", 321);
			_map.put("midleRaceId", 325);
			UnivRace primaryRace = this.raceDao.findRaceByRaceid(321);
			UnivRace midleRace = this.raceDao.findRaceByRaceid(325);
			_map.put("primaryStartTime", primaryRace.getStarttime());    //比赛开始时间
			_map.put("primaryEndTime", primaryRace.getEndtime());
			_map.put("midleStartTime", midleRace.getStarttime());
			_map.put("midleEndTime", midleRace.getEndtime());
			_map.put("studentids", studentids);
			List<_3EResIsPromotion> myTwoRace = raceDao.findTwoRaceScore(_map);
			if(myTwoRace == null || myTwoRace.size() == 0){
				throw new BizException("您没有参加声采飞扬比赛");
			}
			// One row is used as it is. For two rows, the higher best score is taken, and the
			// averages are combined and weighted by attempts.
			if(myTwoRace.size() == 1){
				eResIsPromotion.setMaxScore(myTwoRace.get(0).getMaxScore());
				eResIsPromotion.setAvgScore(myTwoRace.get(0).getAvgScore());
				eResIsPromotion.setJoinNum(myTwoRace.get(0).getJoinNum());		
			}else if (myTwoRace.size() == 2){
				if(Double.parseDouble(myTwoRace.get(0).getMaxScore()) > Double.parseDouble(myTwoRace.get(1).getMaxScore())){
					eResIsPromotion.setMaxScore(myTwoRace.get(0).getMaxScore());
				}else{
					eResIsPromotion.setMaxScore(myTwoRace.get(1).getMaxScore());
				}
				
				// The combined average is (avg0*n0 + avg1*n1)/(n0+n1). For example, 80 over 2
				// attempts and 90 over 3 give (160+270)/5 = 86, formatted as "86.00".
				DecimalFormat dF = new DecimalFormat("0.00");
				String avgscor = dF.format((float)(Double.parseDouble(myTwoRace.get(0).getAvgScore())*myTwoRace.get(0).getJoinNum()+
						Double.parseDouble(myTwoRace.get(1).getAvgScore())*myTwoRace.get(1).getJoinNum())/(myTwoRace.get(0).getJoinNum()+myTwoRace.get(1).getJoinNum()));
				eResIsPromotion.setAvgScore(avgscor);
				eResIsPromotion.setJoinNum(myTwoRace.get(0).getJoinNum()+myTwoRace.get(1).getJoinNum());
			}
			
			// An empty school result throws BizException, even after the user's own scores have
			// been set.
			qingxue = raceDao.findSchoolJoinNum(_map);
			if(qingxue == null || qingxue.size() == 0){
				throw new BizException("您的学校没有参加声采飞扬比赛");
			}
			
			List<String> _qingxuelist = null;
			String _cachelistkey = "qinxuezhixing_student_2";
			if(CacheHelper.hasKey(_cachelistkey)){    //确定缓存有这个东西
				_qingxuelist = (ArrayList<String>)CacheHelper.get(_cachelistkey);
			}
			// The file is read when the list is not cached, or when the cached list contains the
			// user. Reading it is the only way this user's scores are taken from the file,
			// replacing the combined values.
			if(_qingxuelist == null || _qingxuelist.contains(String.valueOf(_user.getStudentid()))){    //名单中的学生从json取出成绩
				InputStreamReader _streamreader = new InputStreamReader(Thread.currentThread().getContextClassLoader().getResourceAsStream("qinxuezhixing_2.json"));   //读取json
				BufferedReader br = new BufferedReader(_streamreader);
		        StringBuilder sb = new StringBuilder();
		        String line = "";
		        while((line = br.readLine())!= null){
		            sb.append(line);
		        }
		        br.close();
		        _qingxuelist = new ArrayList<String>();
		        JSONArray jsonArray = JSON.parseArray(sb.toString());	
		        
		        for(int i=0;i<jsonArray.size();i++)
		        {
		            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
		            //记录名单，并取出当前用户的成绩
		            _qingxuelist.add(jsonObject2.getString("studentid"));
		            if(jsonObject2.getString("studentid").equals(String.valueOf(_user.getStudentid()))){
		            	eResIsPromotion.setMaxScore(String.valueOf(jsonObject2.getDoubleValue("maxscore")));
		        		eResIsPromotion.setAvgScore(String.valueOf(jsonObject2.getDoubleValue("avgscore")));
		        		eResIsPromotion.setJoinNum(jsonObject2.getIntValue("joinnum"));
		            }
		        }
		        // Only a non-empty list is cached. The empty check is repeated here because the
		        // list is built inside this branch.
		        if(_qingxuelist != null && _qingxuelist.size() > 0){
		    		CacheHelper.put(_cachelistkey, _qingxuelist, 2678400);  // 插入在缓存
		    	}
			}
			// A listed user is promoted with billboard 0 and race id 5011.
			if(_qingxuelist.contains(String.valueOf(_user.getStudentid()))){    
				eResIsPromotion.setIsPromotion(1);
				eResIsPromotion.setBillboard(0);
				eResIsPromotion.setRaceId(5011);    //虚拟比赛id
			}
			
		}
		// The entry list is returned only to promoted users with billboard 1. Promoted users with
		// billboard 0 get no list, and users who are not promoted keep the DTO's default.
		if(eResIsPromotion.getIsPromotion() == 1){
			if(eResIsPromotion.getBillboard() == 0){
				eResIsPromotion.setList(null);
			}else{
				eResIsPromotion.setList(shencai);
			}	
		}
		return eResIsPromotion;
	}

}
