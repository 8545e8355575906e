/*
 * Spring service behind the learning-achievement endpoints. It lists a school's or user's courses
 * with download links, assembles course trees and per-unit progress figures, and records scored
 * practice results. The read methods each turn request fields into a parameter map, call one or
 * more DAOs, and copy the rows into response DTOs with ClassHelper.copyProperties. The four
 * recorders, doLessonAchive, doWordAchive, doSentenceachive and doUnitWordAchive, follow one
 * pattern: match a point rule by case type and score, write point logs (and in some paths coin and
 * badge logs), add deltas to the user's honor row with a recomputed level, and save an achievement
 * row. Three of them can also send a JSON message through MessageClient. The service holds no
 * state of its own beyond the injected DAOs and the shared logger.
 */
package com.dorralin.http.achivement.service;

import com._3e.cachedao.LevelCacheDao;
import com._3e.cachedao.PointcaseCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignmentDao;
import com._3e.dao.BadgeCaseDao;
import com._3e.dao.LessonDao;
import com._3e.dao.LevelDao;
import com._3e.dao.MaterialDao;
import com._3e.dao.PhoneticDao;
import com._3e.dao.ResPackageDao;
import com._3e.dao.WordsDao;
import com._3e.dto.AssignmentMaxScore;
import com._3e.dto.AssignmentProgressDto;
import com._3e.dto.UpdateHonor;
import com._3e.entity.BadgeCase;
import com._3e.entity.Goods;
import com._3e.entity.Lesson;
import com._3e.entity.LessonPart;
import com._3e.entity.LessonRole;
import com._3e.entity.Level;
import com._3e.entity.Material;
import com._3e.entity.Phonetic;
import com._3e.entity.PointCase;
import com._3e.entity.ResPackage;
import com._3e.entity.Sentence;
import com._3e.entity.VUserBook;
import com._3e.entity.Words;
import com._3e.http.achivement.dto._3EReqAssignmentProgress;
import com._3e.http.achivement.dto._3EReqAssignmentScore;
import com._3e.http.achivement.dto._3EReqCourse;
import com._3e.http.achivement.dto._3EReqLearningProgress;
import com._3e.http.achivement.dto._3EReqLesson;
import com._3e.http.achivement.dto._3EReqLessonAchive;
import com._3e.http.achivement.dto._3EReqLessonAchiveVoice;
import com._3e.http.achivement.dto._3EReqLessonInfo;
import com._3e.http.achivement.dto._3EReqSentenceAchive;
import com._3e.http.achivement.dto._3EReqUintWordAchive;
import com._3e.http.achivement.dto._3EReqWordAchive;
import com._3e.http.achivement.dto._3EReqWordYS;
import com._3e.http.achivement.dto._3EResAssignmentProgress;
import com._3e.http.achivement.dto._3EResFinishWordsStat;
import com._3e.http.achivement.dto._3EResLearningProgress;
import com._3e.http.achivement.dto._3EResLessonAchive;
import com._3e.http.achivement.dto._3EResLessonInfo;
import com._3e.http.achivement.dto._3EResLessonInfo2;
import com._3e.http.achivement.dto._3EResLessonRate;
import com._3e.http.achivement.dto._3EResLessonUnit;
import com._3e.http.achivement.dto._3EResLessonUnit2;
import com._3e.http.achivement.dto._3EResLessonUnitLesson;
import com._3e.http.achivement.dto._3EResLessonUnitLessonPart;
import com._3e.http.achivement.dto._3EResLessonUnitLessonPartSentence;
import com._3e.http.achivement.dto._3EResLessonUnitLessonRole;
import com._3e.http.achivement.dto._3EResLessonUnitWord;
import com._3e.http.achivement.dto._3EResMyLessions;
import com._3e.http.achivement.dto._3EResMySelfUploadCourse;
import com._3e.http.achivement.dto._3EResRecommendedCourse;
import com._3e.http.achivement.dto._3EResWordAchive;
import com._3e.http.assess.service.MessageClient;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivAchivementDao;
import com.dorralin.dao.UnivBadgeLogDao;
import com.dorralin.dao.UnivEmoneyLogDao;
import com.dorralin.dao.UnivFinishLessonStatDao;
import com.dorralin.dao.UnivFinishWordsStatDao;
import com.dorralin.dao.UnivPointLogDao;
import com.dorralin.dao.UnivUserHonorDao;
import com.dorralin.dao.UnivWordAchiveDao;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.UnivAchivement;
import com.dorralin.entity.UnivBadgeLog;
import com.dorralin.entity.UnivEmoneyLog;
import com.dorralin.entity.UnivFinishLessonStat;
import com.dorralin.entity.UnivMaterial;
import com.dorralin.entity.UnivPointLog;
import com.dorralin.entity.UnivUserHonor;
import com.dorralin.entity.UnivWordAchive;
import com.dorralin.entity.VUnivCateGoodsPack;
import com.dorralin.http.achivement.dto.UnivGoodsCateDto;
import com.dorralin.newdao.UnivOwnLessonDao;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * Each public method does one request's full work and reads the caller's ids (studentid, schoolid,
 * areaid) from _3EReqUserInfo rather than from any field.
 */
@Service
public class UnivAchivementServiceImpl implements UnivAchivementServiceIF {
	/**
	 * Sends the JSON messages built by doLessonAchive, doWordAchive and doSentenceachive. Messages
	 * with apiCode 163 carry an achivementId and those with apiCode 167 carry a wordAchiveId.
	 */
	@Autowired
	private MessageClient messageClient;
	/**
	 * Supplies the package list per goods for findRecommendedCourse and the common-course rows for
	 * getCommonCourse.
	 */
	@Autowired
	private ResPackageDao resPackageDao;
	/**
	 * Source of the book, unit, lesson, part, sentence, role and word rows that getLessonInfo and
	 * getLessonWords nest into response trees.
	 */
	@Autowired
	private LessonDao lessonDao;
	// 积分配置表
	@Autowired
	private PointcaseCacheDao pointcaseCacheDao;
	// 学习成就表
	@Autowired
	private UnivAchivementDao achivementDao;
	// 能力词成就表
	@Autowired
	private UnivWordAchiveDao wordAchiveDao;
	// ecoins日志表
	@Autowired
	private UnivEmoneyLogDao emoneyLogDao;
	// 积分日志表
	@Autowired
	private UnivPointLogDao pointLogDao;
	// 奖牌配置表
	@Autowired
	private BadgeCaseDao badgeCaseDao;
	// 勋章奖励日志表
	@Autowired
	private UnivBadgeLogDao badgeLogDao;
	// 用户荣誉表
	@Autowired
	private UnivUserHonorDao userHonorDao;
	// 用户等级配置信息表
	@Autowired
	private LevelDao levelDao;
	// 等级 缓存
	@Autowired
	private LevelCacheDao levelCacheDao;

	/**
	 * Provides the phonetic symbol table whose content-to-aispeech pairs rewrite the word-test
	 * content in doWordAchive.
	 */
	@Autowired
	private PhoneticDao phoneticDao;

	// 完成的课程 信息
	@Autowired
	private UnivFinishLessonStatDao finishLessonStatDao;
	/**
	 * Per-unit word completion stats, used by getWordsRate and by the non-L branch of
	 * findLearningProgress.
	 */
	@Autowired
	private UnivFinishWordsStatDao finishWordsStatDao;

	/**
	 * Looks up one Material per self-uploaded course to fill that course's content.
	 */
	@Autowired
	private MaterialDao materialidDao;

	/**
	 * Answers whether a user already holds a goods item, which drives the inmylesson flag.
	 */
	@Autowired
	private VUnivBaseUserDao vBaseUserDao;
	
	/**
	 * Holds the four progress queries, chosen by student or teacher and by word or text, plus the
	 * max-score query.
	 */
	@Autowired
	private AssignmentDao assignmentDao;
	
	/**
	 * School-scoped queries for categories, owned books and hot books.
	 */
	@Autowired
	private UnivOwnLessonDao univOwnLessonDao;

	/**
	 * Queries the unfinished assigned words per unit.
	 */
	@Autowired
	private WordsDao wordsDao;

	/**
	 * Shared by all calls. Each recorder logs its entry at error level with the student id.
	 */
	private static Logger log = Logger.getLogger(UnivAchivementServiceImpl.class);
	
	@Override
	public List<UnivGoodsCateDto> findGoodsCates(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo) {
		// Categories are chosen only by the caller's school id; requestInfo is not consulted.
		long schoolid = _3eReqUserInfo.getSchoolid ( );
		List<UnivGoodsCateDto> list = univOwnLessonDao.findSchoolOwnCatesBySchoolid ( schoolid );
		
		return list;
	}

	/**
	 * Lists the books a school owns in one category, optionally filtered by title. Each row
	 * becomes a response whose package name and picture are full download URLs.
	 */
	@Override
	public List<_3EResMyLessions> findMyLessons( RequestInfo requestInfo, _3EReqUserInfo userInfo,
			_3EReqLesson reqLesson, HttpServletRequest request)
			throws BizException, DataAccessException, SysException, IOException {
		// read basic info
		long schoolid = userInfo.getSchoolid ( );
		int cateid = reqLesson.getCateid ( );

		// find user ownLessons
		List<VUnivCateGoodsPack> list = null;
		Map<String, Object> map = new HashMap<> ( );
		map.put ( "schoolid", schoolid );
		map.put ( "cateid", cateid );
		
		String title = reqLesson.getTitle ( );
		
		// A blank or null title adds no title key, so the query sees only schoolid and cateid.
		// Otherwise a title such as cat is passed as %cat%.
		if ( !StringUtils.isBlank ( title ) ) 
		{
			map.put ( "title", "%" + title + "%" );
		}
		
		// Returns VUnivCateGoodsPack rows for the school, the category and the optional title. The
		// loop below iterates the result directly.
		list = univOwnLessonDao.findSchoolOwnBookBySchoolid ( map );

		// convert
		List<_3EResMyLessions> resultList = new ArrayList<> ( );

		for (VUnivCateGoodsPack vbook : list)
		{
			_3EResMyLessions item = new _3EResMyLessions ( );
			// The property copy runs first. Packagename and packagetitle are then set explicitly
			// from the row, so they hold the view's values whatever the copy mapped.
			ClassHelper.copyProperties ( vbook, item );
			item.setPackagename ( vbook.getPackagename ( ) );
			item.setPackagetitle ( vbook.getPackagetitle ( ) );
			String zipName = item.getPackagename ( );
			// A blank name becomes an empty string rather than a bare CDN prefix. Otherwise a name
			// such as a/b.zip becomes the ALIOSS.CDNURL value followed by /a/b.zip.
			if ( StringUtils.isBlank ( zipName ) ) 
			{
				item.setPackagename ( "" );
			} 
			else 
			{
				item.setPackagename ( ServerConfig.getValue ( "ALIOSS.CDNURL" ) + "/" + zipName );
			}
			// The app codes 3E and 3E_IOS_PAD always use packagepic. Other apps use mobilpic when
			// it is not blank and fall back to packagepic. Either key goes through
			// _7NClient.genDownLoadUrl with 0L.
			if ( "3E".equals ( requestInfo.getAppInfo ( ).getAppcode ( ) ) 
					|| "3E_IOS_PAD".equals ( requestInfo.getAppInfo ( ).getAppcode ( ) ) ) 
			{
				item.setPackagepic (_7NClient.genDownLoadUrl(item.getPackagepic(), 0L));
			} 
			else 
			{
				if ( StringUtils.isBlank ( vbook.getMobilpic ( ) ) ) 
				{
					item.setPackagepic (_7NClient.genDownLoadUrl(item.getPackagepic(), 0L));
				} 
				else 
				{
					item.setPackagepic (_7NClient.genDownLoadUrl(vbook.getMobilpic(), 0L));
				}
			}
			resultList.add ( item );
		}
		
		return resultList;
	}

	/**
	 * 根据包的信息 检测 文件是否存在，返回 完整的文件名或者空
	 */
	public String getZipName(String packagename, HttpServletRequest request, String version) {
		// Precondition: packagename must contain a dot. The method strips the last extension,
		// turns slashes into underscores and appends the version. For example, a/b/c.zip with
		// version 3 gives the prefix a_b_c_3.
		String zipName = packagename.substring(0, packagename.lastIndexOf("."));
		zipName = zipName.replace("/", "_") + "_" + version;
		// Returns the first entry in the ZIPPATH directory whose name starts with the prefix.
		// listFiles gives no defined order, so when several names share the prefix (a_b_c_3 also
		// prefixes a_b_c_31.zip), any one of them may be returned.
		File file = new File(ServerConfig.getValue("ZIPPATH"));
		if (file.exists()) {
			File[] files = file.listFiles();
			for (File f : files) {
				if (f.getName().startsWith(zipName)) {
					return f.getName();
				}
			}

		} else {
			// When the directory does not exist it is created and the empty result is returned,
			// since there is nothing to match yet.
			file.mkdir();
		}
		return "";
	}

	/**
	 * Same conversion as findMyLessons, but the rows come from the school's hot-book query with no
	 * category or title filter.
	 */
	@Override
	public List<_3EResMyLessions> getTheHotLessons(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			HttpServletRequest request)
			throws BizException, DataAccessException, SysException, IOException {
		// read basic info
		long schoolid = _3eReqUserInfo.getSchoolid ( );

		// find user ownLessons
		List<VUnivCateGoodsPack> list = null;
		
		// Only the school id selects the rows here; the loop below iterates the result directly.
		list = univOwnLessonDao.findSchoolHotBookBySchoolid(schoolid);

		// convert
		List<_3EResMyLessions> resultList = new ArrayList<> ( );

		for (VUnivCateGoodsPack vbook : list)
		{
			_3EResMyLessions item = new _3EResMyLessions ( );
			ClassHelper.copyProperties(vbook, item);
			item.setPackagename ( vbook.getPackagename ( ) );
			item.setPackagetitle ( vbook.getPackagetitle ( ) );
			String zipName = item.getPackagename ( );
			if ( StringUtils.isBlank ( zipName ) ) 
			{
				item.setPackagename ( "" );
			} 
			else 
			{
				item.setPackagename (ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
			}
			// Same app-code rule as findMyLessons: 3E and 3E_IOS_PAD ignore mobilpic.
			if ( "3E".equals ( requestInfo.getAppInfo().getAppcode()) 
					|| "3E_IOS_PAD".equals ( requestInfo.getAppInfo().getAppcode() ) ) 
			{
				item.setPackagepic (_7NClient.genDownLoadUrl(item.getPackagepic(), 0L));
			} 
			else 
			{
				if ( StringUtils.isBlank ( vbook.getMobilpic ( ) ) ) 
				{
					item.setPackagepic (_7NClient.genDownLoadUrl(item.getPackagepic(), 0L));
				} 
				else 
				{
					item.setPackagepic (_7NClient.genDownLoadUrl(vbook.getMobilpic(), 0L));
				}
			}
			resultList.add ( item );
		}
		
		return resultList;
	}

	/**
	 * Builds the full tree for one book: unit, then lesson, then part with its sentences, plus
	 * each lesson's roles. Five bulk queries keyed by bookid fetch everything up front, and the
	 * loops only read map entries, so the query count does not grow with the number of units.
	 */
	@Override
	public _3EResLessonInfo getLessonInfo(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo,
			_3EReqLessonInfo _3eReqLessonInfo) throws BizException, DataAccessException, SysException {

		_3EResLessonInfo lessonInfo = new _3EResLessonInfo ( );

		int bookid = _3eReqLessonInfo.getLessonid ( );
		
		Lesson lesson = lessonDao.findBookByID(bookid);
		
		// An unknown bookid ends the call with BizException before any child query runs.
		if ( lesson == null ) 
		{
			throw new BizException("课程信息不存在");
		}
		
		ClassHelper.copyProperties(lesson, lessonInfo);
		
		List<Lesson> units = lessonDao.findUnitsByBookID(bookid);
		// Sentences are keyed by lessonpartid. Parts and roles are keyed by the lesson's lessonid,
		// and unit lessons by the unit's lessonid, so each get below must use the matching id.
		Map<Integer, List<Sentence>> sentenceMap = lessonDao.findSentencesByLessonID(bookid);
		Map<Integer, List<LessonPart>> lessonPartMap = lessonDao.findPartsByLessonID(bookid);
		Map<Integer, List<LessonRole>> lessonRoleMap = lessonDao.findRolesByLessonID(bookid);
		Map<Integer, List<Lesson>> unitlessonMap = lessonDao.findUnitLessByLessonID(bookid);
		
		for (Lesson unit : units)
		{
			_3EResLessonUnit resUnit = new _3EResLessonUnit ( );
			
			ClassHelper.copyProperties(unit, resUnit);
			
			List<Lesson> unitLessons = unitlessonMap.get(unit.getLessonid ( ));
			
			// A unit with no lessons in the map is skipped whole and never added to the response.
			// Empty units are therefore absent rather than present with an empty list.
			if ( unitLessons == null ) 
			{
				continue;
			}
			
			for (Lesson unitLesson : unitLessons)
			{
				_3EResLessonUnitLesson resLesson = new _3EResLessonUnitLesson ( );
				
				ClassHelper.copyProperties(unitLesson, resLesson);
				
				List<LessonPart> lessonParts = lessonPartMap.get(unitLesson.getLessonid ( ));
				
				// Missing parts become an empty list, so the lesson is still added, just with no
				// parts.
				if ( lessonParts == null )
				{
					lessonParts = new ArrayList<> ( );
				}
				
				for (LessonPart lessonPart : lessonParts)
				{
					_3EResLessonUnitLessonPart resPart = new _3EResLessonUnitLessonPart ( );
					
					ClassHelper.copyProperties(lessonPart, resPart);
					
					List<Sentence> sentences = sentenceMap.get(lessonPart.getLessonpartid ( ));
					
					// A part with no sentences is skipped before it is added. Lessons behave
					// differently: they are kept even with empty part or role lists.
					if ( sentences == null )
					{
						continue;
					}
					
					for (Sentence sentence : sentences)
					{
						_3EResLessonUnitLessonPartSentence resSentence = new _3EResLessonUnitLessonPartSentence ( );
						
						ClassHelper.copyProperties(sentence, resSentence);
						
						resPart.getPartsentence ( ).add ( resSentence );
					}
					
					resLesson.getLessonpart ( ).add ( resPart );
				}
				
				List<LessonRole> lessonRoles = lessonRoleMap.get(unitLesson.getLessonid ( ));
				
				// Missing roles are handled like missing parts: the lesson keeps an empty role
				// list.
				if ( lessonRoles == null ) 
				{
					lessonRoles = new ArrayList<> ( );
				}
				
				for (LessonRole lessonRole : lessonRoles)
				{
					_3EResLessonUnitLessonRole resRole = new _3EResLessonUnitLessonRole ( );
					
					ClassHelper.copyProperties(lessonRole, resRole);
					
					resLesson.getLessonrole ( ).add ( resRole );
				}
				
				resUnit.getUnitlesson ( ).add ( resLesson );
			}
			
			lessonInfo.getUnit ( ).add ( resUnit );
		}

		return lessonInfo;
	}

	/**
	 * Returns one rate per unit row from the finished-lesson stats for this student and book.
	 * completerate is completecount*100/lessoncount, so 3 of 4 lessons gives 75.
	 */
	@Override
	public List<_3EResLessonRate> getLessonRate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqLessonInfo _3eReqLessonInfo) throws BizException, DataAccessException, SysException
	{
		// 返回结果集合
		List<_3EResLessonRate> returnList = new ArrayList<> ( );
		
		Map<String, Object> map =new HashMap<> ( );
		// Stats are keyed by the student id as uid, and the request's lessonid is used as the book
		// id.
		map.put ( "uid", _3eReqUserInfo.getStudentid ( ) );
		map.put ( "bookId", _3eReqLessonInfo.getLessonid ( ) );
		
		List<UnivFinishLessonStat> list = finishLessonStatDao.findFinishLessonStatByBookId(map);

		for (UnivFinishLessonStat finishLessonStat : list)
		{
			_3EResLessonRate rate = new _3EResLessonRate ( );
			rate.setUnitid ( finishLessonStat.getUnitid ( ) );
			rate.setAvg ( finishLessonStat.getAvgscore ( ) );
			rate.setCompleterate ( finishLessonStat.getCompletecount ( ) * 100 / finishLessonStat.getLessoncount ( ) );
			
			returnList.add ( rate );
		}
		
		return returnList;
	}

	/**
	 * Word counterpart of getLessonRate. It uses the same percentage rule over completecount and
	 * wordscount and also passes each unit's orderid through.
	 */
	@Override
	public List<_3EResLessonRate> getWordsRate(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqLessonInfo _3eReqLessonInfo) throws BizException, DataAccessException, SysException {
		// 返回结果集合
		List<_3EResLessonRate> returnList = new ArrayList<> ( );
		
		Map<String, Object> map =new HashMap<> ( );
		map.put ( "uid", _3eReqUserInfo.getStudentid ( ) );
		map.put ( "bookId", _3eReqLessonInfo.getLessonid ( ) );
		List<_3EResFinishWordsStat> list = finishWordsStatDao.findFinishWordsStatByBookId(map);

		for (_3EResFinishWordsStat wordsStat : list) 
		{
			_3EResLessonRate rate = new _3EResLessonRate ( );
			rate.setUnitid ( wordsStat.getUnitid ( ) );
			rate.setAvg ( wordsStat.getAvgscore ( ) );
			rate.setCompleterate ( wordsStat.getCompletecount ( ) * 100 / wordsStat.getWordscount ( ) );
			rate.setOrderid ( wordsStat.getOrderid ( ) );
			
			returnList.add ( rate );
		}
		
		return returnList;
	}

	/**
	 * Builds a book-to-unit-to-word tree for one book. Unlike getLessonInfo, it runs one
	 * findUnitWordsByUnitID query per unit, and a unit is kept even when its word query returns an
	 * empty list.
	 */
	@Override
	public _3EResLessonInfo2 getLessonWords(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqLessonInfo _3eReqLessonInfo) throws BizException, DataAccessException, SysException
	{
		_3EResLessonInfo2 lessonInfo2 = new _3EResLessonInfo2 ( );
		
		int bookid = _3eReqLessonInfo.getLessonid ( );
		
		Lesson lesson = lessonDao.findBookByID(bookid);
		
		// An unknown bookid throws before any unit query runs.
		if ( lesson == null ) 
		{
			throw new BizException("课程信息不存在");
		}
		
		ClassHelper.copyProperties(lesson, lessonInfo2);
		
		List<Lesson> units = lessonDao.findUnitsByBookID(bookid);
		
		for (Lesson unit : units)
		{
			_3EResLessonUnit2 resUnit2 = new _3EResLessonUnit2 ( );
			
			ClassHelper.copyProperties(unit, resUnit2);
			
			List<Words> unitWords = lessonDao.findUnitWordsByUnitID(unit.getLessonid ( ));
			
			for (Words unitWord : unitWords)
			{
				_3EResLessonUnitWord resWord = new _3EResLessonUnitWord ( );
				
				ClassHelper.copyProperties(unitWord, resWord);
				
				resUnit2.getUnitwords ( ).add ( resWord );
			}
			
			lessonInfo2.getUnit ( ).add ( resUnit2 );
		}

		return lessonInfo2;
	}

	/**
	 * Records one scored lesson attempt in three parts. Part 1 writes point and coin logs from the
	 * matching point rule. Part 2 evaluates an optional badge and updates the honor row with a
	 * recalculated level. Part 3 saves the achievement row and may send a message. Every failed
	 * lookup throws BizException, and the point and coin logs are written before the badge and
	 * honor checks that can throw.
	 */
	@Override
	public _3EResLessonAchive doLessonAchive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqLessonAchive _3eReqLessonAchive) throws BizException, DataAccessException, SysException, JSONException, Exception
	{
		//************************************************
		// part 1 
		Map<String,Object> pointCaseParams = new HashMap<>();
		pointCaseParams.put("pointcasetype", _3eReqLessonAchive.getPointcasetype());
		pointCaseParams.put("score", _3eReqLessonAchive.getScore());
		// The point rule is chosen by the request's pointcasetype together with its score. If no
		// rule matches, the call stops before anything is written.
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		
		if ( pointCase == null ) 
		{
			throw new BizException("不符合任何积分规则");
		}
		
		// 保存积分日志
		int pointcasetype = _3eReqLessonAchive.getPointcasetype();
		int point = pointCase.getPoint();
		
		UnivPointLog pointLog= new UnivPointLog ( );
		// The point log records which rule matched (pointcaseid), the object that was scored and
		// the caller's area.
		pointLog.setUid ( _3eReqUserInfo.getStudentid ( ) );
		pointLog.setPointcasetype ( pointcasetype );
		pointLog.setObjectid ( _3eReqLessonAchive.getObjectid ( ) );
		pointLog.setPointcaseid ( pointCase.getPointcaseid ( ) );
		pointLog.setPoint ( point );
		pointLog.setCreated ( new Date ( ) );
		pointLog.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
		
		pointLogDao.doRecordLog(pointLog);
		
		// 保存Ecoin日志
		int emoney = pointCase.getEmoney();
		UnivEmoneyLog emoneyLog = new UnivEmoneyLog ( );
		emoneyLog.setUid ( _3eReqUserInfo.getStudentid ( ) );
		emoneyLog.setHowmuch ( emoney );
		emoneyLog.setDescription ( "移动端" );
		emoneyLog.setCreated ( new Date ( ) );
		emoneyLog.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
		
		emoneyLogDao.doRecordLog(emoneyLog);
		
		//************************************************
		//part 2
		// 是否获得奖牌根据用户行为类型决定
		int JBType = 0;

		// Only pointcasetype 3, 5, 6, 7 and 8 earn a badge; for other types JBType stays 0. Badge
		// rules are always looked up with badgecasetype 1 and the request's score, and a
		// qualifying type with no matching badge rule throws.
		if (3 == pointcasetype 
				|| 5 == pointcasetype 
				|| 6 == pointcasetype 
				|| 7 == pointcasetype 
				|| 8 == pointcasetype )
		{
			// 保存奖牌日志
			int badgetype = 1;
			Map<String,Object> map = new HashMap<>();
			map.put("badgecasetype", badgetype);
			map.put("score", _3eReqLessonAchive.getScore());
			BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(map);
			
			if ( badgeCase == null ) 
			{
				throw new BizException("不符合任何奖牌规则");
			}
			
			JBType = badgeCase.getBadgecaseid();
			
			// 保存 奖牌日志
			UnivBadgeLog badgelog = new UnivBadgeLog ( );
			badgelog.setUserid (_3eReqUserInfo.getStudentid());
			badgelog.setBadgetype (badgetype);
			badgelog.setObjectid (_3eReqLessonAchive.getObjectid());
			badgelog.setBadgecaseid (badgeCase.getBadgecaseid());
			badgelog.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
			badgelog.setPointcasetype ( pointcasetype );
			badgelog.setCreated(new Date());
			
			badgeLogDao.doRecordLog(badgelog);
		}

		// 得到用户的个人荣誉，并更新
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if (userHonor == null) {
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		// Type S achievements add points and coins but not score or attempt count. Every other
		// type adds its score and adds 1 to howmuch.
		if (!"S".equals(_3eReqLessonAchive.getAchivetype())) 
		{
			updateHonor.setTotalscorePlus(_3eReqLessonAchive.getScore());
			updateHonor.setHowmuchPlus(1);
		}

		updateHonor.setTotalpointPlus(point);
		updateHonor.setTotalmoneyPlus(emoney);
		// The badge case id picks which counter moves: 4 adds a gold, 3 a silver and 2 a bronze.
		// Any other id, including 0 when no badge was evaluated, adds none.
		if ( 4 == JBType )
		{
			updateHonor.setGoldmedalcountPlus(1);
		} 
		else if ( 3 == JBType ) 
		{
			updateHonor.setSilvermedalcountPlus(1);
		} 
		else if ( 2 == JBType ) 
		{
			updateHonor.setBronzemedalcountPlus(1);
		}

		// 获取更新后的等级信息
		int totalPoint = userHonor.getTotalpoint( ) + point;
		Level level = levelCacheDao.getLevelByPoint ( totalPoint );
		
		if (level == null) {
			throw new BizException("根据积分" + totalPoint + ",找不到对应的用户等级");
		}
		
		// Level and levelname are replaced only when the looked-up level differs from the stored
		// one; otherwise they keep the stored values copied above.
		if (!level.getLevel().equals(userHonor.getUserlevel()))
		{
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		// 更新 荣誉
		log.error("doLessonAchive-----[" + _3eReqUserInfo.getStudentid ( ) + "]进入");
		
		// The count keys carry the Plus increments set above, not recomputed totals. They are sent
		// together with the final userlevel and levelname and the uid that selects the row.
		Map<String,Object>map = new HashMap<>();
		map.put("totalmoney",updateHonor.getTotalmoneyPlus());
		map.put("totalscore",updateHonor.getTotalscorePlus());
		map.put("howmuch",updateHonor.getHowmuchPlus());
		map.put("totalpoint",updateHonor.getTotalpointPlus());
		map.put("goldmedalcount",updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount",updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount",updateHonor.getBronzemedalcountPlus());
		map.put("userlevel",updateHonor.getUserlevel());
		map.put("levelname",updateHonor.getLevelname());
		map.put("uid",updateHonor.getUid());
		
		userHonorDao.doUpdateHonor(map);
		
		userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		//**********************************
		// part 3
		// 保存 成就
		UnivAchivement achivement = new UnivAchivement ( );
		// The id is drawn from the sequence before saving, so it can be put in both the message
		// and the result.
		achivement.setAchivementid ( achivementDao.getNextSeq ( ) );
		achivement.setAccuracy ( _3eReqLessonAchive.getAccuracy ( ) );
		achivement.setAchivetype ( _3eReqLessonAchive.getAchivetype ( ) );
		achivement.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
		achivement.setContent ( "" );
		achivement.setCreated ( new Date ( ) );
		achivement.setFluent ( _3eReqLessonAchive.getFluent ( ) );
		achivement.setIntegrity ( _3eReqLessonAchive.getIntegrity ( ) );
		achivement.setObjectid ( _3eReqLessonAchive.getObjectid ( ) );
		achivement.setPointcasetype ( _3eReqLessonAchive.getPointcasetype ( ) );
		achivement.setScore ( _3eReqLessonAchive.getScore ( ) );
		achivement.setUid ( _3eReqUserInfo.getStudentid ( ) );
		achivement.setUuid ( "" );
		achivementDao.doSave(achivement);
		
		// Every pointcasetype except 3 sends the saved achievement id and the request content as a
		// message with apiCode 163. The content must be non-null here, since toString is called on
		// it.
		if (pointcasetype != 3) 
		{
			//发一如MQ消息
			JSONObject json = new JSONObject();
			json.put("content", _3eReqLessonAchive.getContent().toString());
			json.put("apiCode", 163);
			json.put("achivementId", achivement.getAchivementid());
			
			messageClient.sendMessage(json);
		}
		
		//*********************************
		// 处理完毕 返回信息
		_3EResLessonAchive result = new _3EResLessonAchive ( );
		result.setAchivementid ( achivement.getAchivementid ( ) );
		result.setTotalscore ( _3eReqLessonAchive.getScore ( ) );
		result.setTotalemoney ( emoney );
		result.setTotalpoint ( point );
		result.setBadgecaseid ( JBType );

		return result;
	}

	/**
	 * Attaches a voice uuid to an existing achievement by achivementid and returns whatever
	 * doUpdateVoiceKey returns. The user info is not read.
	 */
	@Override
	public int doLessonAchiveVoice(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo, _3EReqLessonAchiveVoice reqVoice)
			throws BizException, DataAccessException, SysException
	{
		Map<String, Object> map =new HashMap<> ( );
		map.put ( "achivementid", reqVoice.getAchivementid ( ) );
		map.put ( "uuid", reqVoice.getUuid ( ) );
		return achivementDao.doUpdateVoiceKey(map);
	}

	/**
	 * Records one word test with a fixed pointcasetype of 1. It writes a point log and adds points
	 * and coins to the honor row, but writes no coin log, adds no score or attempt count and
	 * evaluates no badge. It then saves a word achievement row and sends a message with apiCode
	 * 167.
	 */
	@Override
	public void doWordAchive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqWordAchive _3eReqWordAchive)
			throws Exception
	{
		long studentid = _3eReqUserInfo.getStudentid ( );
		int areaid = _3eReqUserInfo.getAreaid ( );
		int pointcasetype = 1;
		
		Map<String,Object> map = new HashMap<>();
		map.put("pointcasetype", pointcasetype);
		map.put("score",_3eReqWordAchive.getScore());
		// No matching rule for type 1 and this score throws before any write.
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(map);
		
		if ( pointCase == null ) 
		{
			throw new BizException("不符合任何积分规则");
		}
		
		int point = pointCase.getPoint();

		UnivPointLog pointLog = new UnivPointLog ( );
		pointLog.setUid ( studentid );
		pointLog.setPointcasetype ( pointcasetype );
		pointLog.setObjectid ( _3eReqWordAchive.getWordsid ( ) );
		pointLog.setPointcaseid ( pointCase.getPointcaseid ( ) );
		pointLog.setPoint ( point );
		pointLog.setCreated ( new Date ( ) );
		pointLog.setAreaid ( areaid );
		
		pointLogDao.doRecordLog(pointLog);

		// 得到用户的个人荣誉，并更新
		
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if (userHonor == null)
		{
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		// Coins from the rule go into the honor total here even though this path writes no coin
		// log.
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		updateHonor.setTotalpointPlus(point);
		
		// 获取更新后的等级信息
		int totalPoint = userHonor.getTotalpoint() + point;
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if (level == null) 
		{
			throw new BizException("根据积分" + totalPoint + ",找不到对应的用户等级");
		}
		
		if (!level.getLevel().equals(userHonor.getUserlevel())) 
		{
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		log.error("doWordAchive-----[" + _3eReqUserInfo.getStudentid() + "]进入");
		Map<String,Object>honorParams = new HashMap<>();
		honorParams.put("totalmoney",updateHonor.getTotalmoneyPlus());
		honorParams.put("totalscore",updateHonor.getTotalscorePlus());
		honorParams.put("howmuch",updateHonor.getHowmuchPlus());
		honorParams.put("totalpoint",updateHonor.getTotalpointPlus());
		honorParams.put("goldmedalcount",updateHonor.getGoldmedalcountPlus());
		honorParams.put("silvermedalcount",updateHonor.getSilvermedalcountPlus());
		honorParams.put("bronzemedalcount",updateHonor.getBronzemedalcountPlus());
		honorParams.put("userlevel",updateHonor.getUserlevel());
		honorParams.put("levelname",updateHonor.getLevelname());
		honorParams.put("uid",updateHonor.getUid());
		
		userHonorDao.doUpdateHonor(honorParams);
		
		userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());

		// 处理考试内容 替换其中的音标
		List<_3EReqWordYS> ys = _3eReqWordAchive.getYs();
		List<Phonetic> phticList = phoneticDao.findAllPhonetic();
		// A null phonetic table is treated as empty, which leaves the content rewritten only by
		// the three fixed replacements below.
		if (phticList == null) 
		{
			phticList = new ArrayList<> ( );
		}
		
		HashMap<String, String> phonemap = new HashMap<> ( );
		for (Phonetic phonetic : phticList) 
		{
			phonemap.put(phonetic.getContent(), phonetic.getAispeech());
		}
		
		// 保存 单词 成就
		UnivWordAchive wordachive = new UnivWordAchive ( );
		wordachive.setWordachiveid ( wordAchiveDao.getNextSeq ( ) );
		wordachive.setAccuracy ( _3eReqWordAchive.getAccuracy ( ) );
		wordachive.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
		String content = "";
		// Each phonetic symbol that appears as a whole quoted string is replaced by its aispeech
		// form. For example, "X" becomes "Y" when the table maps X to Y. replaceAll treats the
		// quoted symbol as a regex and the replacement as a replacement pattern. The three fixed
		// replacements for ɪ, əʊ and eə run after the table, so a table entry for those symbols
		// applies first.
		if ( _3eReqWordAchive.getContent ( ) != null )
		{
			content = _3eReqWordAchive.getContent ( ).toString ( );
			for (Phonetic phonetic : phticList)
			{
				content = content.replaceAll("\"" + phonetic.getContent() + "\"", "\"" + phonetic.getAispeech() + "\"");
			}
			content = content.replaceAll("\"ɪ\"", "\"ih\"");
			content = content.replaceAll("\"əʊ\"", "\"ow\"");
			content = content.replaceAll("\"eə\"", "\"ea\"");
		}
		
		// The stored row gets empty content; the rewritten content travels only in the message
		// below.
		wordachive.setContent ( "" );
		wordachive.setCreated ( new Date ( ) );;
		wordachive.setFluent ( _3eReqWordAchive.getFluent ( ) );
		wordachive.setIntegrity ( _3eReqWordAchive.getIntegrity ( ) );
		wordachive.setPointcasetype ( pointcasetype );
		wordachive.setScore ( _3eReqWordAchive.getScore ( ) );
		wordachive.setUid ( _3eReqUserInfo.getStudentid ( ) );
		wordachive.setWordsid ( _3eReqWordAchive.getWordsid ( ) );
		wordAchiveDao.doSave(wordachive);
		
		// 发一条MQ消息
		JSONObject json = new JSONObject();
		json.put("content", content);
		json.put("apiCode", 167);
		json.put("wordAchiveId", wordachive.getWordachiveid());
		
		messageClient.sendMessage(json);
	}

	/**
	 * Records one read-along sentence with a fixed pointcasetype of 2 and achivetype L. Unlike
	 * doLessonAchive, it saves the achievement before looking up the point rule, so a missing rule
	 * throws after the row is written.
	 */
	@Override
	public void doSentenceachive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqSentenceAchive reqSentence)
			throws BizException, DataAccessException, SysException, JSONException, Exception
	{
		
		long studentid = _3eReqUserInfo.getStudentid ( );
		int areaid = _3eReqUserInfo.getAreaid ( );
		int sentenceid = reqSentence.getSentenceid ( );
		double score = reqSentence.getScore ( );
		
		int pointcasetype = 2;

		// 将跟读句子写入 成就表
		UnivAchivement achivement = new UnivAchivement ( );
		// The id comes from the sequence so it can be sent in the message at the end.
		achivement.setAchivementid ( achivementDao.getNextSeq ( ) );
		achivement.setUid ( studentid );
		achivement.setAchivetype ( "L" );
		achivement.setPointcasetype ( pointcasetype );
		achivement.setObjectid ( sentenceid );
		achivement.setScore ( score );
		achivement.setCreated ( new Date ( ) );
		achivement.setAreaid ( areaid );
		achivement.setContent ( "" );
		
		achivementDao.doSave(achivement);

		Map<String,Object> pointCaseParams = new HashMap<> ( );
		pointCaseParams.put("pointcasetype", pointcasetype);
		pointCaseParams.put("score", score);
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore ( pointCaseParams );
		
		// The point rule is matched with type 2 and the sentence score. No match throws, even
		// though the achievement row above already exists.
		if ( pointCase == null ) 
		{
			throw new BizException ( "不符合任何积分规则" );
		}
		
		int point = pointCase.getPoint ( );

		UnivPointLog pointLog = new UnivPointLog ( );
		pointLog.setUid ( studentid );
		pointLog.setPointcasetype ( pointcasetype );
		pointLog.setObjectid ( sentenceid );
		pointLog.setPointcaseid ( pointCase.getPointcaseid ( ) );
		pointLog.setPoint ( point );
		pointLog.setCreated ( new Date ( ) );
		pointLog.setAreaid ( areaid );

		pointLogDao.doRecordLog(pointLog);

		// 得到用户的个人荣誉，并更新
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if (userHonor == null) 
		{
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		// As in doWordAchive, coins go into the honor total without a coin log, and neither score
		// nor attempt count is incremented.
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		updateHonor.setTotalpointPlus(point);

		// 获取更新后的等级信息
		int totalPoint = userHonor.getTotalpoint() + point;
		// Same after-update level lookup as the other recorders.
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if (level == null) 
		{
			throw new BizException("根据积分" + totalPoint + ",找不到对应的用户等级");
		}
		
		if (!level.getLevel().equals(userHonor.getUserlevel())) 
		{
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		log.error("doSentenceachive-----[" + _3eReqUserInfo.getStudentid() + "]进入");
		Map<String,Object>map = new HashMap<>();
		map.put("totalmoney",updateHonor.getTotalmoneyPlus());
		map.put("totalscore",updateHonor.getTotalscorePlus());
		map.put("howmuch",updateHonor.getHowmuchPlus());
		map.put("totalpoint",updateHonor.getTotalpointPlus());
		map.put("goldmedalcount",updateHonor.getGoldmedalcountPlus());
		map.put("silvermedalcount",updateHonor.getSilvermedalcountPlus());
		map.put("bronzemedalcount",updateHonor.getBronzemedalcountPlus());
		map.put("userlevel",updateHonor.getUserlevel());
		map.put("levelname",updateHonor.getLevelname());
		map.put("uid",updateHonor.getUid());
		
		userHonorDao.doUpdateHonor(map);
		
		// pointcasetype is fixed at 2 here, so this check always passes and the apiCode 163
		// message is always sent. getContent must be non-null.
		if (pointcasetype != 3)
		{
			// 发一如MQ消息
			JSONObject json = new JSONObject();
			json.put("content", reqSentence.getContent().toString());
			json.put("apiCode", 163);
			json.put("achivementId", achivement.getAchivementid());
			
			messageClient.sendMessage(json);
		}
		
		userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
	}

	/**
	 * Records a finished unit word test with achivetype W and pointcasetype 3, keyed by unitid. It
	 * writes point and coin logs and always evaluates a badge, unlike doLessonAchive's type list.
	 * It updates score, attempt count, points, coins, medals and level, and sends no message.
	 */
	@Override
	public _3EResWordAchive doUnitWordAchive(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqUintWordAchive _3eReqUintWordAchive)
			throws BizException, DataAccessException, SysException {
		// 保存 成就
		UnivAchivement achivement = new UnivAchivement ( );
		achivement.setUid ( _3eReqUserInfo.getStudentid ( ) );
		achivement.setAchivetype ( "W" );
		achivement.setPointcasetype ( 3 );
		achivement.setObjectid ( _3eReqUintWordAchive.getUnitid ( ) );
		achivement.setScore ( _3eReqUintWordAchive.getScore ( ) );
		achivement.setCreated ( new Date ( ) );
		achivement.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
		
		// Saved before any rule lookup, so a missing point or badge rule throws after this row
		// exists.
		achivementDao.doSave(achivement);
		
		int pointcasetype = 3;
		Map<String,Object> pointCaseParams = new HashMap<>();
		pointCaseParams.put("pointcasetype", pointcasetype);
		pointCaseParams.put("score", _3eReqUintWordAchive.getScore());
		PointCase pointCase = pointcaseCacheDao.getScorePointByCasetypeAndScore(pointCaseParams);
		
		if (pointCase == null)
		{
			throw new BizException("不符合任何积分规则");
		}
		
		int point = pointCase.getPoint();

		UnivPointLog pointLog = new UnivPointLog ( );
		pointLog.setUid ( _3eReqUserInfo.getStudentid ( ) );
		pointLog.setPointcasetype ( pointcasetype );
		pointLog.setObjectid ( _3eReqUintWordAchive.getUnitid ( ) );
		pointLog.setPointcaseid ( pointCase.getPointcaseid ( ) );
		pointLog.setPoint ( point );
		pointLog.setCreated ( new Date ( ) );
		pointLog.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
		
		pointLogDao.doRecordLog(pointLog);
		
		int emoney = pointCase.getEmoney();
		UnivEmoneyLog emoneyLog = new UnivEmoneyLog ( );
		emoneyLog.setUid ( _3eReqUserInfo.getStudentid ( ) );
		emoneyLog.setHowmuch ( emoney );
		emoneyLog.setDescription ( "移动端" );
		emoneyLog.setCreated ( new Date ( ) );
		emoneyLog.setAreaid ( _3eReqUserInfo.getAreaid ( ) );
		
		emoneyLogDao.doRecordLog(emoneyLog);

		// 得到用户的个人荣誉，并更新
		UnivUserHonor userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());
		
		if (userHonor == null) 
		{
			throw new BizException("用户荣誉信息不存在");
		}
		
		UpdateHonor updateHonor = new UpdateHonor();
		updateHonor.setUid(_3eReqUserInfo.getStudentid());
		updateHonor.setUserlevel(userHonor.getUserlevel());
		updateHonor.setLevelname(userHonor.getLevelname());
		updateHonor.setTotalmoneyPlus(pointCase.getEmoney());
		// Unlike the word and sentence recorders, unit word tests add the score and 1 to the
		// attempt count.
		updateHonor.setTotalscorePlus(_3eReqUintWordAchive.getScore());
		updateHonor.setHowmuchPlus(1);
		updateHonor.setTotalpointPlus(point);

		// 获取更新后的等级信息
		int totalPoint = userHonor.getTotalpoint() + point;
		Level level = levelCacheDao.getLevelByPoint(totalPoint);
		
		if (level == null)
		{
			throw new BizException("根据积分" + totalPoint + ",找不到对应的用户等级");
		}
		
		if (!level.getLevel().equals(userHonor.getUserlevel()))
		{
			updateHonor.setUserlevel(level.getLevel());
			updateHonor.setLevelname(level.getLevelname());
		}
		
		// 根据分数查找奖牌规则
		int badgetype = 1;
		Map<String,Object> map = new HashMap<>();
		map.put("badgecasetype", badgetype);
		map.put("score", _3eReqUintWordAchive.getScore());
		BadgeCase badgeCase = badgeCaseDao.getScorePointByBadcasetypeAndScore(map);
		
		if (badgeCase == null)
		{
			throw new BizException("不符合任何奖牌规则");
		}
		
		int JBType = badgeCase.getBadgecaseid();

		// 保存 奖牌日志
		UnivBadgeLog badgelog = new UnivBadgeLog ( );
		badgelog.setUserid (_3eReqUserInfo.getStudentid());
		badgelog.setBadgetype (badgetype);
		badgelog.setObjectid (_3eReqUintWordAchive.getUnitid());
		badgelog.setBadgecaseid (badgeCase.getBadgecaseid());
		badgelog.setAreaid( _3eReqUserInfo.getAreaid ( ) );
		badgelog.setPointcasetype(pointcasetype);
		badgelog.setCreated(new Date());
		
		badgeLogDao.doRecordLog(badgelog);

		// 更新奖牌数
		if (4 == JBType) 
		{
			updateHonor.setGoldmedalcountPlus(1);
		}
		else if ( 3 == JBType )
		{
			updateHonor.setSilvermedalcountPlus(1);
		}
		else if ( 2 == JBType )  
		{
			updateHonor.setBronzemedalcountPlus(1);
		}

		log.error("doUnitWordAchive-----[" + _3eReqUserInfo.getStudentid() + "]进入");
		Map<String,Object>honorParams = new HashMap<>();
		honorParams.put("totalmoney",updateHonor.getTotalmoneyPlus());
		honorParams.put("totalscore",updateHonor.getTotalscorePlus());
		honorParams.put("howmuch",updateHonor.getHowmuchPlus());
		honorParams.put("totalpoint",updateHonor.getTotalpointPlus());
		honorParams.put("goldmedalcount",updateHonor.getGoldmedalcountPlus());
		honorParams.put("silvermedalcount",updateHonor.getSilvermedalcountPlus());
		honorParams.put("bronzemedalcount",updateHonor.getBronzemedalcountPlus());
		honorParams.put("userlevel",updateHonor.getUserlevel());
		honorParams.put("levelname",updateHonor.getLevelname());
		honorParams.put("uid",updateHonor.getUid());
		
		userHonorDao.doUpdateHonor(honorParams);
		
		userHonor = userHonorDao.getUserHonorByUid(_3eReqUserInfo.getStudentid());

		// Reports this test's score, coins, points and badge case id, not the user's totals.
		_3EResWordAchive result = new _3EResWordAchive ( );
		result.setTotalscore ( _3eReqUintWordAchive.getScore ( ) );
		result.setTotalemoney ( pointCase.getEmoney ( ) );
		result.setTotalpoint ( pointCase.getPoint ( ) );
		result.setBadgecaseid ( badgeCase.getBadgecaseid() );
		
		return result;
	}

	/**
	 * Returns per-unit progress for one book. Coursetype L reads finished-lesson stats. Any other
	 * value, including null, reads finished-word stats and also fills orderid.
	 */
	@Override
	public List<_3EResLearningProgress> findLearningProgress(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqLearningProgress _3eReqLearningProgress)
			throws BizException, DataAccessException, SysException {
		String coursetype = _3eReqLearningProgress.getCoursetype();
		
		Map<String, Object> map =new HashMap<> ( );
		map.put ( "uid", _3eReqUserInfo.getStudentid ( ) );
		map.put ( "bookId", _3eReqLearningProgress.getLessonid ( ) );
		
		if ( "L".equals ( coursetype ) ) 
		{
			List<_3EResLearningProgress> returnList = new ArrayList<> ( );
			
			List<UnivFinishLessonStat> list = finishLessonStatDao.findFinishLessonStatByBookId(map);

			for (UnivFinishLessonStat finishLessonStat : list)
			{
				_3EResLearningProgress progress = new _3EResLearningProgress ( );
				// jd is a percentage rounded to two decimals and rendered as a string. For 1 of 3,
				// 0.3333*10000 = 3333.33 rounds to 3333, and dividing by 100.00 gives 33.33. For 1
				// of 2 the result is 50.0, since the double keeps its trailing .0.
				progress.setJd ( ( (double) Math.round ( ( (double) finishLessonStat.getCompletecount ( ) / (double) finishLessonStat.getLessoncount ( ) ) * 10000 ) / 100.00 ) + "");
				progress.setUnitid ( String.valueOf ( finishLessonStat.getUnitid ( ) ) );
				progress.setAvgScore ( String.valueOf ( finishLessonStat.getAvgscore ( ) ) );
				returnList.add ( progress );
			}
			
			return returnList;
		} 
		
		List<_3EResLearningProgress> returnList = new ArrayList<> ( );
		List<_3EResFinishWordsStat> list = finishWordsStatDao.findFinishWordsStatByBookId(map);

		for (_3EResFinishWordsStat wordsStat : list)
		{
			_3EResLearningProgress progress = new _3EResLearningProgress ( );
			// Same rounding over completecount and wordscount; orderid is added as a string.
			progress.setJd ( ( (double) Math.round ( ( (double) wordsStat.getCompletecount ( ) / (double) wordsStat.getWordscount ( ) ) * 10000 ) / 100.00 ) + "" );
			progress.setUnitid ( String.valueOf ( wordsStat.getUnitid ( ) ) );
			progress.setAvgScore ( String.valueOf ( wordsStat.getAvgscore ( ) ) );
			progress.setOrderid( wordsStat.getOrderid ( ) + "");
			returnList.add ( progress );
		}
		
		return returnList;
	}

	/**
	 * Parses a comma-separated list of unit ids, then picks one of four assignment progress
	 * queries. The choice depends on whether the caller is a student and whether coursetype is W,
	 * and each row is copied into a response.
	 */
	@Override
	public List<_3EResAssignmentProgress> findAssignmentProgress(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqAssignmentProgress reqProgress) throws BizException, DataAccessException, SysException
	{
		List<_3EResAssignmentProgress> progressList = new ArrayList<> ( );
		// 读参数
		long uid = _3eReqUserInfo.getStudentid ( );
		List<Integer> units = new ArrayList<> ( );
		String unitids = reqProgress.getUnitids ( );
		// Parsing is strict. 12,15 gives [12, 15], and a trailing comma is dropped by split. But
		// 12,,15 or a value with a leading space fails Integer parsing, and the whole call throws
		// BizException.
		String unitidArr [] = unitids.split ( "," );
		
		for (String unitid : unitidArr) 
		{
			int unitidInt = 0;
			
			try 
			{
				unitidInt = Integer.valueOf ( unitid );
				units.add ( unitidInt );
			} 
			catch ( Exception e ) 
			{
				throw new BizException ( "系统异常，入参错误" );
			}
		}
		
		// 判断是能力词还是课文
		boolean isWord = "W".equals ( reqProgress.getCoursetype ( ) );
		// 判断是学生还是老师获取进度
		boolean isStudent = _3EUtil.isUnivStudent ( uid );
		
		List<AssignmentProgressDto> processDtoList = new ArrayList<> ( );
		Map<String, Object> map =new HashMap<> ( );
		map.put ( "uid", uid );
		map.put ( "units", units );
		
		if ( isStudent ) 
		{
			if ( isWord ) 
			{
				processDtoList = assignmentDao.findUnivStuAssignmentProgressOfWord ( map );
			} 
			else 
			{
				processDtoList = assignmentDao.findUnivStuAssignmentProgress ( map );
			}
		} 
		else 
		{
			if ( isWord ) 
			{
				processDtoList = assignmentDao.findUnivTeaAssignmentProgressOfWord ( map );
			} 
			else 
			{
				processDtoList = assignmentDao.findUnivTeaAssignmentProgress ( map );
			}
		}
		
		for (AssignmentProgressDto assignmentProgressDto : processDtoList)
		{
			_3EResAssignmentProgress progress = new _3EResAssignmentProgress ( );
			ClassHelper.copyProperties ( assignmentProgressDto, progress );
			progressList.add ( progress );
		}
		
		return progressList;
	}

	/**
	 * Pages the caller's self-uploaded materials. User type 4 uses the student query and 5 the
	 * teacher query; any other type returns an empty list without querying.
	 */
	@Override
	public List<_3EResMySelfUploadCourse> findMySelfUploadCourse(RequestInfo requestInfo,
			_3EReqUserInfo _3eReqUserInfo, _3EReqCourse _3eReqCourse)
					throws BizException, DataAccessException, SysException {
		// 读参数
		long uid = _3eReqUserInfo.getStudentid();
		String usertype = _3eReqUserInfo.getUserType();
		List<_3EResMySelfUploadCourse> resultList = new ArrayList<> ( );
		

		Map<String, Object> map =new HashMap<> ( );
		map.put ( "uid", uid );
		map.put ( "page", requestInfo.getPage ( ) );
		map.put ( "title", _3eReqCourse.getTitle ( ) );
		List<UnivMaterial> list = null;
		if ( "4".equals ( usertype ) )
		{
			list = achivementDao.findStudentSelfUploadCourse ( map );
		}
		else if ( "5".equals ( usertype ) ) 
		{
			list =  achivementDao.findTeacherSelfUploadCourse ( map );
		}
		
		// A null list (unknown user type) and an empty result both return the empty list.
		if ( list == null || list.size() == 0 ) return resultList;
		
		for (UnivMaterial univMaterial : list)
		{
			_3EResMySelfUploadCourse course = new _3EResMySelfUploadCourse ( );
			
			ClassHelper.copyProperties(univMaterial, course);
			// Picture and original voice keys are turned into download URLs. Each course then
			// costs one extra query to fill its content from Material; a missing Material leaves
			// the copied content as it was.
			course.setPicture(_7NClient.genDownLoadUrl(course.getPicture(), 0L));
			course.setOrigivoice(_7NClient.genDownLoadUrl(course.getOrigivoice(), 0L));
			
			int materialid = course.getMaterialid ( );
			
			Material material = materialidDao.findMaterialidByID( materialid );
			if ( material != null ) 
			{
				course.setContent ( material.getContent ( ) );
			}
			
			resultList.add ( course );
		}
		
		return resultList;
	}

	/**
	 * Pages recommended goods filtered by goodsname. For each goods row it adds whether the caller
	 * already owns it and the books in its packages, which costs two further queries per row.
	 */
	@Override
	public List<_3EResRecommendedCourse> findRecommendedCourse(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqCourse _3eReqCourse) throws BizException, DataAccessException, SysException {
		long uid = _3eReqUserInfo.getStudentid ( );
		long schoolid = _3eReqUserInfo.getSchoolid ( );
		
		List<_3EResRecommendedCourse> resultList = new ArrayList<>();

		Map<String, Object> map =new HashMap<> ( );
		map.put ( "uid", uid );
		map.put ( "page", requestInfo.getPage ( ) );
		map.put ( "goodsname", _3eReqCourse.getGoodsname ( ) );
		List<Goods> list = achivementDao.findRecommendedCourse(map);

		for (Goods goods : list)
		{
			_3EResRecommendedCourse course = new _3EResRecommendedCourse ( );
			ClassHelper.copyProperties(goods, course);
			
			course.setGoodspic ( _7NClient.genDownLoadUrl ( course.getGoodspic(),0L ) );
			
			// 当前用户是否 已拥有此课程
			Map<String, Object> goodsParams =new HashMap<> ( );
			goodsParams.put ( "uid", uid );
			goodsParams.put ( "goodsId", goods.getGoodsid ( ) );
			// Ownership is checked per goods for this uid.
			boolean isexist = vBaseUserDao.findIsExistGoods(goodsParams);
			course.setInmylesson ( isexist );

			// 设置包含的课本信息
			List<ResPackage> reslist = resPackageDao.findGoodsRes(goods.getGoodsid ( ));

			for (ResPackage resPackage : reslist)
			{
				// Book is an inner, non-static class, so a throwaway outer instance is created to
				// construct it. Each book carries its package's lessonid and packagetitle.
				_3EResRecommendedCourse.Book book = new _3EResRecommendedCourse ( ).new Book ( );
				book.setBookid ( resPackage.getLessonid ( ) );
				book.setBookname ( resPackage.getPackagetitle ( ) );
				course.getBooks ( ).add ( book );
			}
			
			resultList.add ( course );
		}
		
		return resultList;
	}
	
	/**
	 * Returns the DAO's list of unfinished assigned words for this student and unit as it is,
	 * without conversion.
	 */
	@Override
	public List<Words> getUnFinishWords(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqUintWordAchive _3eReqUintWordAchive) {
		
		long studentId = _3eReqUserInfo.getStudentid();
		int unitId = _3eReqUintWordAchive.getUnitid();
		Map<String, Object> map =new HashMap<> ( );
		map.put("uid", studentId);
		map.put("unitId", unitId);
		
		List<Words> list = wordsDao.findUnivUnFinishAssignWordsByUnitID(map);
		
		return list;
	}
	
	/**
	 * Pages shared courses for the school and title, with courseType passed as null. The rows come
	 * from a different view than findMyLessons, so the package name and title are taken from url
	 * and lessonname. Picture choice prefers mobilpic for every app, without the 3E app-code rule.
	 */
	@Override
	public List<_3EResMyLessions> getCommonCourse(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqLesson reqLesson) throws BizException, SysException
	{
		long uid = _3eReqUserInfo.getStudentid ( );

		// find user ownLessons
		Map<String, Object> map =new HashMap<> ( );
		map.put ( "uid", uid );
		map.put ( "schoolId", _3eReqUserInfo.getSchoolid ( ) );
		map.put ( "courseType", null );
		map.put ( "title", reqLesson.getTitle ( ) );
		map.put ( "page", requestInfo.getPage ( ) );
		
		List<VUserBook> list = resPackageDao.getUnivCommonCourse(map);

		// convert
		List<_3EResMyLessions> resultList = new ArrayList<> ( );

		for (VUserBook vbook : list) 
		{
			_3EResMyLessions item = new _3EResMyLessions ( );
			ClassHelper.copyProperties(vbook, item);
			
			item.setPackagename ( vbook.getUrl ( ) );
			item.setPackagetitle ( vbook.getLessonname ( ) );
			item.setLanguage ( vbook.getLanguage ( ) );
			
			String zipName = item.getPackagename ( );
			// Same CDN prefix rule as findMyLessons: a blank url gives an empty package name.
			if (StringUtils.isBlank(zipName))
			{
				item.setPackagename ( "" );
				
			} else {
				item.setPackagename (ServerConfig.getValue("ALIOSS.CDNURL") + "/" + zipName);
			}
			
			if (StringUtils.isBlank ( vbook.getMobilpic ( ) )) 
			{
				item.setPackagepic (_7NClient.genDownLoadUrl(item.getPackagepic(), 0L));
			} 
			else 
			{
				item.setPackagepic (_7NClient.genDownLoadUrl(vbook.getMobilpic(), 0L));
			}
			
			resultList.add(item);
		}
		return resultList;
	}

	/**
	 * Answers YES when the caller has no max-score records for the lesson, or when the submitted
	 * score is at least any one record's maxscore; otherwise it answers NO. With maxscores of 80
	 * and 90, a score of 85 gives YES on the first record, and 75 gives NO.
	 */
	@Override
	public String isAssignMaxScore(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqAssignmentScore reqScore,
			HttpServletRequest request) throws DataAccessException, SysException {
		long uid = userInfo.getStudentid ( );
		int lessonid = reqScore.getLessonid();
		double score = reqScore.getScore();
		
		Map<String, Object> map =new HashMap<> ( );
		map.put ( "uid", uid );
		map.put ( "lessonid", lessonid );
		
		List<AssignmentMaxScore> list = assignmentDao.findUnivAssignmentMaxScore(map);
		
		if (list == null || list.size() == 0)
		{
			return "YES";
		}
		
		boolean reachesMax = false;
		for (AssignmentMaxScore ass : list)
		{
			if (score >= ass.getMaxscore())
			{
				reachesMax = true;
			}
			// Stops at the first record the score reaches; the outcome would be the same without
			// the break.
			if (reachesMax) break;
		}
		
		if (reachesMax) return "YES";
		return "NO";
	}
}
