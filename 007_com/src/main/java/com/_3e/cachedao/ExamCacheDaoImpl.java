/*
 * Caches exam lists from ExamDao under keys built from the _3EReqExamInfo in the map, plus areaId
 * for the paged pair. A hit uses the cached list. A miss queries the DAO and stores the result
 * only when it is non-empty, so an empty result is fetched again on every call. The IsNet pair
 * uses a lifetime written as 30*24*60*60, and the paged pair uses 4*60*60.
 */
package com._3e.cachedao;

import com._3e.dao.ExamDao;
import com._3e.entity.Exam;
import com._3e.http.exam.dto._3EReqExamInfo;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The IsNet methods cache copies as com.zenvafen.api.entity.Exam and convert them back on every
 * read. The other two cache the full list and cut pages from it in memory.
 */
@Service
public class ExamCacheDaoImpl implements ExamCacheDao {

	@Autowired
	private ExamDao examDao;

	@Override
	public List<Exam> findMockIsNetExam(Map<String, Object> map) throws SysException {
		// Only isoral is in the key, so requests with the same isoral share one entry whatever
		// else the map holds.
		int isoral = ((_3EReqExamInfo) map.get("_3EReqExamInfo")).getIsoral();
		String key = "SIMULATED_EXAM_NET_" + isoral;
		List<Exam> exams = new ArrayList<>();
		if (CacheHelper.hasKey(key)) {
			List<com.zenvafen.api.entity.Exam> netExams = (List<com.zenvafen.api.entity.Exam>) CacheHelper.get(key);
			for (com.zenvafen.api.entity.Exam netExam : netExams) {
				Exam exam = new Exam();
				// A new Exam is built for each cached entry, so the returned Exam objects are not
				// the cached ones.
				ClassHelper.copyPropertiesToLower(netExam, exam);
				exams.add(exam);
			}
		} else {
			exams = examDao.findMockIsNetExam(map);
			// A null or empty DAO result is returned as it is and nothing is stored.
			if (exams != null && exams.size() != 0) {
				List<com.zenvafen.api.entity.Exam> netExams = new ArrayList<>();
				for (Exam exam : exams) {
					com.zenvafen.api.entity.Exam netExam = new com.zenvafen.api.entity.Exam();
					ClassHelper.copyPropertiesToLower(exam, netExam);
					netExams.add(netExam);
				}
				CacheHelper.put(key, netExams, 30 * 24 * 60 * 60L);
			}
		}
		return exams;
	}

	@Override
	public List<Exam> findMockExam(Map<String, Object> map) throws SysException {
		_3EReqExamInfo _3eReqExamInfo = (_3EReqExamInfo) map.get("_3EReqExamInfo");
		int isoral = _3eReqExamInfo.getIsoral();
		String examType = _3eReqExamInfo.getExamType();
		int objtype = _3eReqExamInfo.getObjType();
		// areaId must be present and hold an Integer, or the unboxing cast fails.
		int areaId = (int) map.get("areaId");
		int limit = ((Page) map.get("page")).getLimit();
		int offset = ((Page) map.get("page")).getOffset();
		// The key adds examType, objtype and areaId to the same prefix as findMockExam's IsNet
		// sibling: isoral 1, examType A, objtype 2 and areaId 10 give SIMULATED_EXAM_NET_1_A_2_10.
		// Limit and offset stay out of the key because paging is done below.
		String key = "SIMULATED_EXAM_NET_" + isoral + "_" + examType + "_" + objtype + "_" + areaId;
		List<Exam> exams = new ArrayList<>();
		if (CacheHelper.hasKey(key)) {
			exams = (List<Exam>) CacheHelper.get(key);
		} else {
			exams = examDao.findMockExam(map);
			if (exams != null && exams.size() != 0) {
				CacheHelper.put(key, exams, 4 * 60 * 60L);
			}
		}
		/* 在完整列表上按 offset/limit 分页 */
		int start = offset;
		int end = offset + limit;
		// With 25 exams, offset 20 and limit 10, end 30 is clipped to 25, giving items 20 to 24.
		// Offset 25 gives an empty sublist and offset 30 returns a new empty list.
		if (end > exams.size()) {
			end = exams.size();
		}
		if (start > exams.size()) {
			return new ArrayList<>();
		}
		return exams.subList(start, end);
	}

	@Override
	public List<Exam> findHearIsNetExam(Map<String, Object> map) throws SysException {
		// Same conversion path as findMockIsNetExam, under the HEAR_EXAM_NET_ prefix.
		int isoral = ((_3EReqExamInfo) map.get("_3EReqExamInfo")).getIsoral();
		String key = "HEAR_EXAM_NET_" + isoral;
		List<Exam> exams = new ArrayList<>();
		if (CacheHelper.hasKey(key)) {
			List<com.zenvafen.api.entity.Exam> netExams = (List<com.zenvafen.api.entity.Exam>) CacheHelper.get(key);
			for (com.zenvafen.api.entity.Exam netExam : netExams) {
				Exam exam = new Exam();
				ClassHelper.copyPropertiesToLower(netExam, exam);
				exams.add(exam);
			}
		} else {
			exams = examDao.findHearIsNetExam(map);
			if (exams != null && exams.size() != 0) {
				List<com.zenvafen.api.entity.Exam> netExams = new ArrayList<>();
				for (Exam exam : exams) {
					com.zenvafen.api.entity.Exam netExam = new com.zenvafen.api.entity.Exam();
					ClassHelper.copyPropertiesToLower(exam, netExam);
					netExams.add(netExam);
				}
				CacheHelper.put(key, netExams, 30 * 24 * 60 * 60L);
			}
		}
		return exams;
	}

	@Override
	public List<Exam> findHearExam(Map<String, Object> map) throws SysException {
		_3EReqExamInfo _3eReqExamInfo = (_3EReqExamInfo) map.get("_3EReqExamInfo");
		int isoral = _3eReqExamInfo.getIsoral();
		String examType = _3eReqExamInfo.getExamType();
		int objtype = _3eReqExamInfo.getObjType();
		int areaId = (int) map.get("areaId");
		int limit = ((Page) map.get("page")).getLimit();
		int offset = ((Page) map.get("page")).getOffset();
		// Unlike findMockExam, the prefix HEAR_EXAM_ has no NET part; paging works the same way.
		String key = "HEAR_EXAM_" + isoral + "_" + examType + "_" + objtype + "_" + areaId;
		List<Exam> exams = new ArrayList<>();
		if (CacheHelper.hasKey(key)) {
			exams = (List<Exam>) CacheHelper.get(key);
		} else {
			exams = examDao.findHearExam(map);
			if (exams != null && exams.size() != 0) {
				CacheHelper.put(key, exams, 4 * 60 * 60L);
			}
		}
		/* 在完整列表上按 offset/limit 分页 */
		int start = offset;
		int end = offset + limit;
		if (end > exams.size()) {
			end = exams.size();
		}
		if (start > exams.size()) {
			return new ArrayList<>();
		}
		return exams.subList(start, end);
	}

}
