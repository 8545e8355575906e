/*
 * Lets teachers recommend dub works and lists recommended works by tier. The update path checks
 * the caller's user type, then writes a recommend flag, the time and the voice id through
 * DubUserVoiceDao. The listing path caps paging at 100 works and resolves the caller's class,
 * grade level, school year and school. It then queries recommendations tier by tier (class, grade,
 * school, area, city, nationwide) through one shared parameter map, shifting the Page offset
 * before each later tier. Every exit slices a list with getPageResDubInfo, which also loads video
 * data for each chosen work.
 */
package com._3e.http.dub.recommend.service;

import com._3e.cachedao.DubUserVoiceCacheDao;
import com._3e.cachedao.DubVideoCacheDao;
import com._3e.cachedao.SchoolCacheDao;
import com._3e.dao.ClassesDao;
import com._3e.dao.StudentDao;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.dubdao.DubVideoDao;
import com._3e.entity.Classes;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubUserVoice;
import com.zaldenex.entity.DubVideoStatic;
import com.zaldenex.utils.DubUtils;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.dorralin.dao.UnivClassesDao;
import com.dorralin.dao.UnivStudentDao;
import com.dorralin.entity.UnivClasses;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/***
 * 配音作品的教师推荐与推荐作品查询
 * 
 */
@Service
public class _3EDubRecommendServiceImpl implements _3EDubRecommendServiceIF {

	@Autowired
	private DubUserVoiceDao dubUserVoiceDao;

	@Autowired
	private DubUserVoiceCacheDao dubUserVoiceCacheDao;

	@Autowired
	private DubVideoDao dubVideoDao;

	@Autowired
	private DubVideoCacheDao dubVideoCacheDao;

	@Autowired
	private StudentDao studentDao;

	@Autowired
	private ClassesDao classesDao;

	@Autowired
	private SchoolCacheDao schoolCacheDao;

	@Autowired
	private UnivStudentDao univStudentDao;

	@Autowired
	private UnivClassesDao univClassesDao;

	@Override
	public boolean doUpdateUserVoiceRecommend(_3EReqUserInfo reqUserInfo, ReqDubVoice data)
			throws BizException, DataAccessException, SysException {
		// 首先判断用户类型是否为老师角色
		String userType = reqUserInfo.getUserType();
		// Only user types "1" and "5" may recommend; these are the two types the listing path
		// resolves through teacher class lookups.
		if (!("1".equals(userType) || "5".equals(userType))) {
			throw new BizException("不是老师,没有资格");
		}

		Map<String, Object> map = new HashMap<>();
		map.put("isrecommend", 1);
		map.put("recommendtime", new Date());
		// getDubID is parsed with Long.parseLong, so a null or non-numeric id throws
		// NumberFormatException before any write.
		map.put("voiceid", Long.parseLong(data.getDubID()));
		return dubUserVoiceDao.doUpdateUserVoicById(map);
	}

	@Override
	public List<ResDubInfo> findTheRecommendVoice(RequestInfo reqInfo, _3EReqUserInfo reqUserInfo)
			throws BizException, DataAccessException, SysException, ParseException {

		// 最多展示作品数
		int row = 100;
		// 分页逻辑
		if (reqInfo.getPage().getOffset() + reqInfo.getPage().getLimit() >= row) {
			// The limit is clipped so offset+limit never passes 100. For example, offset 90 and
			// limit 20 becomes limit 10, and offset 100 or more becomes limit 0. This changes the
			// request's own Page object.
			if (row - reqInfo.getPage().getOffset() <= 0) {
				reqInfo.getPage().setLimit(0);
			} else {
				reqInfo.getPage().setLimit(row - reqInfo.getPage().getOffset());
			}

		}
		Page page = reqInfo.getPage();
		int limit = page.getLimit();
		int offset = page.getOffset();

		long uid = reqUserInfo.getStudentid();
		String userType = reqUserInfo.getUserType();

		// 中小学
		Classes classes = null;
		List<Classes> classesList = null;
		// 大学
		UnivClasses univClasses = null;
		List<UnivClasses> univClassesList = null;
		// 取schoolid
		long schoolid;
		// Types "0" and "1" use the class and school cache DAOs. Types "4" and "5" use the
		// university DAOs and take schoolid from the request user. Any other type fails here, even
		// when limit is already 0.
		if ("0".equals(userType)) {
			classes = studentDao.findClassByStudentid(uid);
			schoolid = schoolCacheDao.findSchoolidByStudentid(uid);
		} else if ("1".equals(userType)) {
			classesList = classesDao.findClassByTeacherid(uid);
			schoolid = schoolCacheDao.findSchoolidByTeacherid(uid);
		} else if ("4".equals(userType)) {
			univClasses = univStudentDao.findClassByStudentid(uid);
			schoolid = reqUserInfo.getSchoolid();

		} else if ("5".equals(userType)) {
			univClassesList = univClassesDao.findClassByTeacherid(uid);
			schoolid = reqUserInfo.getSchoolid();
		} else {
			throw new BizException("账号错误");
		}

		List<ResDubInfo> resultList = new ArrayList<>();
		List<DubUserVoice> list = new ArrayList<>();

		// 已超出最多展示数,没有可取的数据
		if (limit == 0) {
			// Returning here also keeps limit nonzero for the division and modulo steps below,
			// which would otherwise throw ArithmeticException.
			return resultList;
		}

		long classesid = 0;
		int classlevel = 0;
		int schoolyear = 0;
		String schoolType = "";
		// Students have a single class. A university class also sets schoolType to "UNIV", which
		// is sent with every tier query except the nationwide one.
		if (classes != null) {

			classesid = classes.getClassesid();
			classlevel = classes.getClasslevel();
			schoolyear = classes.getSchoolyear();
		} else if (univClasses != null) {
			classesid = univClasses.getClassesid();
			classlevel = univClasses.getClasslevel();
			schoolyear = univClasses.getSchoolyear();
			schoolType = "UNIV";
		}
		// 只用老师取,因为学生取不到
		if (classesList != null && classesList.size() != 0) {

			// For teachers each class overwrites the previous values, so the last class in the
			// list decides the class, grade and year used below.
			for (Classes clsl : classesList) {
				classesid = clsl.getClassesid();
				classlevel = clsl.getClasslevel();
				schoolyear = clsl.getSchoolyear();
			}

		} else if (univClassesList != null && univClassesList.size() != 0) {
			for (UnivClasses ucl : univClassesList) {
				classesid = ucl.getClassesid();
				classlevel = ucl.getClasslevel();
				schoolyear = ucl.getSchoolyear();
				schoolType = "UNIV";
			}

		}
		// This one map is reused for every tier. Only page and schoolType are ever removed, so
		// later queries still carry classesId, classlevel, schoolyear and schoolid. The page entry
		// is the request's own Page object.
		Map<String, Object> map = new HashMap<>();
		map.put("schoolType", schoolType);
		map.put("page", page);
		// 1. 首先班级微推荐
		map.put("classesId", classesid);
		map.put("objType", 1);
		List<DubUserVoice> classVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
		list.addAll(classVoiceList);

		// 如果集合长度大于page对象的起止位置则直接取数据
		if (list.size() >= offset + limit && list.size() != 0) {
			// Example: offset 0, limit 10 and 12 class works returns items 0 to 9 of the class
			// list.
			return getPageResDubInfo(limit, offset, resultList, list);
		}

		map.put("objType", 2);
		map.put("classlevel", classlevel);
		map.put("schoolyear", schoolyear);
		map.put("schoolid", schoolid);
		List<DubUserVoice> gradeVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
		list.addAll(gradeVoiceList);
		// 加上年级的数据之后如果list.size大于或等于分页起始值则直接pagesize后返回,否则记录下班级和年级数据的条数,进入下一循环
		if (list.size() >= offset + limit) {
			return getPageResDubInfo(limit, offset, resultList, list);
		}
		// 如果offset小于已取条数加limit,且已取条数不是limit的整数倍并超过limit,直接取数据,offset取末limit位
		if (offset < list.size() + limit && list.size() % limit != 0 && list.size() > limit) {
			// Example: offset 20, limit 10 and 15 works so far gives 15 % 10 = 5 and 20 < 25, so
			// the last 10 works, index 5 to 14, are returned instead of querying further tiers.
			return getPageResDubInfo(limit, list.size() - limit, resultList, list);
		}

		// 校内数据
		// 学校的数据集合
		List<DubUserVoice> schoolVoiceList = new ArrayList<>();

		int listSize = list.size();
		map.put("objType", 3);
		map.put("schoolid", schoolid);

		int schoolVoiceCount = dubUserVoiceDao.getRecommendCount(map);
		// 如果学校的数据不少于limit个,且offset落在学校数据的范围内,直接分页取学校的数据
		page.setOffset((offset + limit - listSize) / limit * limit);
		map.remove("page");
		map.put("page", page);
		// This branch applies when the school tier has at least a full page and the offset lies
		// past the class and grade works. The school list is then sliced on its own from the
		// shifted offset.
		if (schoolVoiceCount >= limit && offset < schoolVoiceCount + listSize + limit
				&& offset >= listSize) {
			schoolVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			if (schoolVoiceList.size() >= limit) {
				return getPageResDubInfo(limit, page.getOffset(), resultList, schoolVoiceList);
			} else {
				list.addAll(schoolVoiceList);
				// 已取数据不是limit的整数倍且超过limit,取末limit位
				if (list.size() % limit != 0 && list.size() > limit) {
					return getPageResDubInfo(limit, list.size() - limit, resultList, list);
				}
			}
			// 如果学校的数据不足limit个,直接加到查询结果集中
		} else if (schoolVoiceCount < limit) {
			schoolVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			list.addAll(schoolVoiceList);
			// 已取数据不是limit的整数倍且超过limit,取末limit位
			if (list.size() % limit != 0 && list.size() > limit) {
				return getPageResDubInfo(limit, list.size() - limit, resultList, list);
			}
			// 分页起始位置落在班级和年级数据内,学校数据接在其后取
		} else if (offset < listSize) {
			// When the offset still lies inside the class and grade works, the school works are
			// appended and the combined list is sliced from the original offset.
			schoolVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			list.addAll(schoolVoiceList);
			return getPageResDubInfo(limit, offset, resultList, list);
		}

		// 地区数据,参照学校的数据
		List<DubUserVoice> areaVoiceList = new ArrayList<>();
		map.put("objType", 4);
		map.put("areaid", reqUserInfo.getAreaid());
		// The area count query uses the same map, so it still has schoolid as well as the new
		// areaid.
		int areaVoiceCount = dubUserVoiceDao.getRecommendCount(map);
		// 分页实例,使分页起始位置起算于地区内容起止位置
		page.setOffset((offset + limit - listSize - schoolVoiceCount) / limit * limit);
		// The area offset also subtracts schoolVoiceCount, the counted school total, not the
		// number of school works actually fetched.
		map.remove("page");
		map.put("page", page);
		if (areaVoiceCount >= limit
				&& offset < areaVoiceCount + schoolVoiceCount + listSize + limit && offset
						>= schoolVoiceCount + listSize) {
			areaVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			if (areaVoiceList.size() >= limit) {
				return getPageResDubInfo(limit, page.getOffset(), resultList, areaVoiceList);
			} else {
				list.addAll(areaVoiceList);

				if (list.size() % limit != 0 && list.size() > limit) {
					return getPageResDubInfo(limit, list.size() - limit, resultList, list);
				}
			}
		} else if (areaVoiceCount < limit) {
			areaVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			list.addAll(areaVoiceList);
			if (list.size() % limit != 0 && list.size() > limit) {
				return getPageResDubInfo(limit, list.size() - limit, resultList, list);
			}
		} else if (offset < list.size()) {
			areaVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			list.addAll(areaVoiceList);
			return getPageResDubInfo(limit, offset, resultList, list);
		}

		// 城市数据,参照地区的数据
		List<DubUserVoice> cityVoiceList = new ArrayList<>();
		map.put("objType", 5);
		// The city tier sets no new key, so it is queried with the same areaid and schoolid as the
		// area tier, with only objType changed.
		int cityVoiceCount = dubUserVoiceDao.getRecommendCount(map);
		// 分页实例,使分页起始位置起算于城市内容起止位置
		page.setOffset((offset + limit - listSize - schoolVoiceCount - areaVoiceCount) / limit * limit);
		map.remove("page");
		map.put("page", page);
		if (cityVoiceCount >= limit
				&& offset < cityVoiceCount + areaVoiceCount + schoolVoiceCount + listSize + limit
				&& offset >= areaVoiceCount + schoolVoiceCount + listSize) {
			cityVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			if (cityVoiceList.size() >= limit) {
				return getPageResDubInfo(limit, page.getOffset(), resultList, cityVoiceList);
			} else {
				list.addAll(cityVoiceList);

				if (list.size() % limit != 0 && list.size() > limit) {
					return getPageResDubInfo(limit, list.size() - limit, resultList, list);
				}
			}
		} else if (cityVoiceCount < limit) {
			cityVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			list.addAll(cityVoiceList);
			if (list.size() % limit != 0 && list.size() > limit) {
				return getPageResDubInfo(limit, list.size() - limit, resultList, list);
			}
		} else if (offset < list.size()) {
			cityVoiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
			list.addAll(cityVoiceList);
			return getPageResDubInfo(limit, offset, resultList, list);
		}

		// 全国的数据
		page.setOffset(
				(offset + limit - listSize - schoolVoiceCount - areaVoiceCount - cityVoiceCount) / limit * limit);
		map.remove("page");
		map.put("page", page);
		// objType 0 is the nationwide tier. schoolType is removed here, while the class, grade,
		// school and area keys stay in the map.
		map.put("objType", 0);
		map.remove("schoolType");
		List<DubUserVoice> voiceList = dubUserVoiceCacheDao.findAllNetRecommend(map);
		// Nothing follows the nationwide tier, so its slice is returned even when it is empty.
		return getPageResDubInfo(limit, page.getOffset(), resultList, voiceList);
	}

	/**
	 * Walks the whole list with a counter and keeps the items whose index falls in [offset,
	 * offset+limit). Kept items are added to the given resultList, which is also returned. A
	 * negative offset or an offset past the end simply gives fewer items.
	 */
	private List<ResDubInfo> getPageResDubInfo(int limit, int offset, List<ResDubInfo> resultList,
			List<DubUserVoice> list) throws SysException, ParseException {
		int i = 0;
		for (DubUserVoice dubUserVoice : list) {
			if (i >= offset && i < (offset + limit)) {

				// There is one cache lookup per selected work, so a page of limit items costs
				// limit video lookups.
				DubVideoStatic dubVideoStatic = dubVideoCacheDao.findDubStaticByID(dubUserVoice.getVideoid());
				ResDubInfo resDubInfo = DubUtils.copyWorksProperties(dubUserVoice, dubVideoStatic);
				resultList.add(resDubInfo);
			}

			i++;
		}
		return resultList;
	}

}
