/*
 * Builds a student's wrong-question book. Three variants turn per-part-type wrong counts from
 * WrongBookDao into grouped EarmarkedDto buckets plus overall and daily totals; one method lists
 * the wrong questions for chosen part types, and one records a new attempt. Each read method takes
 * the student id from the request, runs it through _3EUtil.isStudent, and passes the DAOs a
 * HashMap whose "uid" key carries that id; later steps add keys such as "parttype", "questype" or
 * "guid" to that same map before the next query. The bucket methods fill rows fetched through
 * getWrongBookNumList and change them in place, so the returned DTO carries the counts only if
 * that getter hands back the DTO's own list. Each call builds fresh maps and DTOs, and nothing is
 * kept between calls.
 */
package com._3e.http.wrongbook.service;

import com._3e.common.utils._3EUtil;
import com._3e.dao.ExamDao;
import com._3e.dao.HearexamDao;
import com._3e.dao.WrongBookDao;
import com._3e.entity.ExamPaper;
import com._3e.http.wrongbook.dto.EarmarkedDto;
import com._3e.http.wrongbook.dto.ExamNameDto;
import com._3e.http.wrongbook.dto.WrongBook;
import com._3e.http.wrongbook.dto.WrongBookNum;
import com._3e.http.wrongbook.dto._3EReqWrongBookData;
import com._3e.http.wrongbook.dto._3EResOneTypeWrong;
import com._3e.http.wrongbook.dto._3EResWrongBookData;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>Title:_3EWrongBookServiceImpl.java</p>
 * <p>Description:错题本</p>
 */
@Service
public class _3EWrongBookServiceImpl implements _3EWrongBookServiceIF {
	/**
	 * Supplies the per-part-type counts, the daily revise count, the wrong-question lists and both
	 * writes in doSaveMyWrongBook; Spring injects it by field.
	 */
	@Autowired
	private WrongBookDao wrongBookDao;
	/**
	 * Used only by findMyOneTypeWrong, to look up each wrong question's exam paper and copy its
	 * isoral flag.
	 */
	@Autowired
	private ExamDao examDao;
	@Autowired
	private HearexamDao hearexamDao;

	/**
	 * Two-group summary: rows from findMyEveryWrongBookNum are summed into overall totals and
	 * copied into rows of the "听说专项" and "读写专项" buckets, then the daily revise count is added from
	 * a second query.
	 */
	@Override
	public _3EResWrongBookData findMyWrongbook(RequestInfo requestInfo, _3EReqUserInfo reqUser) {
		long userid = reqUser.getStudentid();
		_3EResWrongBookData wrongBookData = new _3EResWrongBookData();
		// Any result it returns is discarded, so it can affect this call only through what it does
		// itself, such as throwing.
		_3EUtil.isStudent(userid);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userid);
		// Most branches below assign a row's counts rather than add them, so if a part type came
		// back in two rows, its bucket would hold only the later row.
		List<WrongBookNum> wrongBookNums = wrongBookDao.findMyEveryWrongBookNum(map);
		// Running totals over every returned row, including rows whose part type matches no branch
		// below.
		int sumReviseWrong = 0;
		int sumAllWrong = 0;
		// Rows 0 to 8 of the first bucket's list and row 0 of the second are read below, so the
		// lists these constructors create must be at least that long.
		EarmarkedDto earmarkedDto1 = new EarmarkedDto("听说专项");
		EarmarkedDto earmarkedDto2 = new EarmarkedDto("读写专项");
		List<WrongBookNum> wrongBookNumList = earmarkedDto1.getWrongBookNumList();
		List<WrongBookNum> wrongBookNumList2 = earmarkedDto2.getWrongBookNumList();
		for (WrongBookNum wrongBookNum : wrongBookNums) {
			sumAllWrong += wrongBookNum.getSumAllWrong();
			sumReviseWrong += wrongBookNum.getSumReviseWrong();
			// Part types 1, 4, 5, 10001, 10003, 10002 and 12 each own one row of the first bucket,
			// at indexes 0, 2, 3, 4, 5, 6 and 8 in that order; note that 10003 comes before 10002.
			if (wrongBookNum.getParttype() == 1) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(0);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				// Unrevised is recomputed from the bucket row's stored values after both setters,
				// e.g. all 9 and revised 4 give 5.
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 2 || wrongBookNum.getParttype() == 3) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(1);
				// Part types 2 and 3 share row 1, so their counts add: (all 5, revised 2) plus
				// (all 3, revised 1) give all 8, revised 3, unrevised 5.
				wrongBookNum2.setSumAllWrong(wrongBookNum2.getSumAllWrong() + wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum2.getSumReviseWrong() + wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 4) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(2);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 5) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(3);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10001) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(4);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10003) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(5);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10002) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(6);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10004 || wrongBookNum.getParttype() == 10005) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(7);
				// Part types 10004 and 10005 share row 7 and are summed the same way as part types
				// 2 and 3.
				wrongBookNum2.setSumAllWrong(wrongBookNum2.getSumAllWrong() + wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum2.getSumReviseWrong() + wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 12) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(8);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 20001) {
				// 20001 is the only part type that reaches the second bucket here; a 20002 row
				// adds to the overall totals but to no bucket.
				WrongBookNum wrongBookNum2 = wrongBookNumList2.get(0);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} 
		}
		// Second query with the same map, which at this point holds only "uid".
		WrongBookNum wrongBookdayNum = wrongBookDao.findMyDaySumReviseWrong(map);
		wrongBookData.setSumAllWrong(sumAllWrong);
		wrongBookData.setSumReviseWrong(sumReviseWrong);
		// Overall unrevised is the difference of the two running totals, e.g. 20 wrong with 12
		// revised gives 8.
		wrongBookData.setSumUnreviseWrong(sumAllWrong - sumReviseWrong);
		wrongBookData.setDaySumReviseWrong(wrongBookdayNum.getDaySumReviseWrong());
		
		// Buckets appear in the response in the order of these adds.
		List<EarmarkedDto> earmarkeds = new ArrayList<EarmarkedDto>();
		earmarkeds.add(earmarkedDto1);
		earmarkeds.add(earmarkedDto2);
		wrongBookData.setEarmarkeds(earmarkeds);
		return wrongBookData;
	}

	/**
	 * Same two-group summary as findMyWrongbook, except that the "读写专项" bucket is split by
	 * question type: part types 20001 and 20002 each get three rows, filled from a second query
	 * per part type.
	 */
	@Override
	public _3EResWrongBookData findMyWrongbook_1(RequestInfo requestInfo, _3EReqUserInfo reqUser) {
		long userid = reqUser.getStudentid();
		_3EResWrongBookData wrongBookData = new _3EResWrongBookData();
		_3EUtil.isStudent(userid);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userid);
		List<WrongBookNum> wrongBookNums = wrongBookDao.findMyEveryWrongBookNum(map);
		int sumReviseWrong = 0;
		int sumAllWrong = 0;
		EarmarkedDto earmarkedDto1 = new EarmarkedDto("听说专项");
		EarmarkedDto earmarkedDto2 = new EarmarkedDto("读写专项");
		List<WrongBookNum> wrongBookNumList = earmarkedDto1.getWrongBookNumList();
		List<WrongBookNum> wrongBookNumList2 = earmarkedDto2.getWrongBookNumList();
		// The constructor's row becomes the questype-1 row for 20001. The five rows appended next
		// sit at indexes 1 to 5, which matches the get calls below only if the list starts with
		// exactly one row.
		WrongBookNum wrongBookNum0_20001 = wrongBookNumList2.get(0);
		wrongBookNum0_20001.setQuestype(1);
		// Each appended row carries its part type array, a display name, and the question type
		// whose counts it will hold.
		WrongBookNum wrongBookNum1_20001 = new WrongBookNum();
		wrongBookNum1_20001.setParttypes(new int[]{20001});
		wrongBookNum1_20001.setTypeName("完形填空");
		wrongBookNum1_20001.setQuestype(2);
		wrongBookNumList2.add(wrongBookNum1_20001);
		WrongBookNum wrongBookNum2_20001 = new WrongBookNum();
		wrongBookNum2_20001.setParttypes(new int[]{20001});
		wrongBookNum2_20001.setTypeName("选择题");
		wrongBookNum2_20001.setQuestype(3);
		wrongBookNumList2.add(wrongBookNum2_20001);
		WrongBookNum wrongBookNum3_20002 = new WrongBookNum();
		wrongBookNum3_20002.setParttypes(new int[]{20002});
		wrongBookNum3_20002.setTypeName("英汉互译");
		wrongBookNum3_20002.setQuestype(1);
		wrongBookNumList2.add(wrongBookNum3_20002);
		WrongBookNum wrongBookNum4_20002 = new WrongBookNum();
		wrongBookNum4_20002.setParttypes(new int[]{20002});
		wrongBookNum4_20002.setTypeName("填空题");
		wrongBookNum4_20002.setQuestype(2);
		wrongBookNumList2.add(wrongBookNum4_20002);
		WrongBookNum wrongBookNum5_20002 = new WrongBookNum();
		wrongBookNum5_20002.setParttypes(new int[]{20002});
		wrongBookNum5_20002.setTypeName("语句题");
		wrongBookNum5_20002.setQuestype(3);
		wrongBookNumList2.add(wrongBookNum5_20002);
		for (WrongBookNum wrongBookNum : wrongBookNums) {
			sumAllWrong += wrongBookNum.getSumAllWrong();
			sumReviseWrong += wrongBookNum.getSumReviseWrong();
			if (wrongBookNum.getParttype() == 1) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(0);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 2 || wrongBookNum.getParttype() == 3) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(1);
				wrongBookNum2.setSumAllWrong(wrongBookNum2.getSumAllWrong() + wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum2.getSumReviseWrong() + wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 4) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(2);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 5) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(3);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10001) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(4);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10003) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(5);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10002) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(6);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10004 || wrongBookNum.getParttype() == 10005) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(7);
				wrongBookNum2.setSumAllWrong(wrongBookNum2.getSumAllWrong() + wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum2.getSumReviseWrong() + wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 12) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(8);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 20001) {
				// Adds "parttype" to the shared map; the key stays there for the rest of the call,
				// including a later 20002 query and findMyDaySumReviseWrong.
				map.put("parttype", 20001);
				// Per-question-type counts come from a separate query. The totals above already
				// used this part type's combined row, so these rows only fill the bucket and are
				// not added to sumAllWrong again.
				List<WrongBookNum> wrongBookNums1 = wrongBookDao.findMyEveryWrongBookNumByqerstype(map);
				for (WrongBookNum wrongBookNum1 : wrongBookNums1) {
					// Question types 0 and 1 both land in row 0 and are added together, e.g. (all
					// 2, revised 1) plus (all 4, revised 0) give all 6, revised 1, unrevised 5.
					// Types 2 and 3 are assigned to rows 1 and 2, and any other type is ignored.
					if (wrongBookNum1.getQuestype() == 0 || wrongBookNum1.getQuestype() == 1) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(0);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong() + wrongBookNum2.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong() + wrongBookNum2.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 2) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(1);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 3) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(2);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}
				}
			}else if (wrongBookNum.getParttype() == 20002) {
				map.put("parttype", 20002);
				List<WrongBookNum> wrongBookNums2 = wrongBookDao.findMyEveryWrongBookNumByqerstype(map);
				for (WrongBookNum wrongBookNum1 : wrongBookNums2) {
					// For 20002 only question types 1 to 3 are mapped, to rows 3 to 5; a row with
					// question type 0 is ignored here, unlike under 20001.
					if (wrongBookNum1.getQuestype() == 1) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(3);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 2) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(4);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 3) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(5);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}
				}
			}
		}
		// The map passed here may still hold the "parttype" key set inside the loop, with
		// whichever of 20001 or 20002 was handled last.
		WrongBookNum wrongBookdayNum = wrongBookDao.findMyDaySumReviseWrong(map);
		wrongBookData.setSumAllWrong(sumAllWrong);
		wrongBookData.setSumReviseWrong(sumReviseWrong);
		wrongBookData.setSumUnreviseWrong(sumAllWrong - sumReviseWrong);
		wrongBookData.setDaySumReviseWrong(wrongBookdayNum.getDaySumReviseWrong());
		
		List<EarmarkedDto> earmarkeds = new ArrayList<EarmarkedDto>();
		earmarkeds.add(earmarkedDto1);
		earmarkeds.add(earmarkedDto2);
		wrongBookData.setEarmarkeds(earmarkeds);
		return wrongBookData;
	}
	
	/**
	 * Three-group variant: part types 1 to 8 and 12 go to "口语专项", the five-digit 1000x part types
	 * go to a separate "听力专项" bucket, and 20001/20002 are split by question type as in
	 * findMyWrongbook_1.
	 */
	@Override
	public _3EResWrongBookData findMyWrongbook_2(RequestInfo requestInfo, _3EReqUserInfo reqUser) {
		long userid = reqUser.getStudentid();
		_3EResWrongBookData wrongBookData = new _3EResWrongBookData();
		_3EUtil.isStudent(userid);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", userid);
		List<WrongBookNum> wrongBookNums = wrongBookDao.findMyEveryWrongBookNum(map);
		int sumReviseWrong = 0;
		int sumAllWrong = 0;
		EarmarkedDto earmarkedDto1 = new EarmarkedDto("口语专项");
		EarmarkedDto earmarkedDto3 = new EarmarkedDto("听力专项");
		EarmarkedDto earmarkedDto2 = new EarmarkedDto("读写专项");
		List<WrongBookNum> wrongBookNumList = earmarkedDto1.getWrongBookNumList();
		List<WrongBookNum> wrongBookNumList2 = earmarkedDto2.getWrongBookNumList();
		List<WrongBookNum> wrongBookNumList3 = earmarkedDto3.getWrongBookNumList();
		WrongBookNum wrongBookNum_6 = new WrongBookNum();
		wrongBookNum_6.setParttypes(new int[]{6});
		wrongBookNum_6.setTypeName("单句朗读");
		// Inserted at fixed positions 4 to 7, shifting any later constructor rows to the right.
		// add(4, ...) needs the list to hold at least four rows already, and the branches below
		// read rows 0 to 7.
		wrongBookNumList.add(4, wrongBookNum_6);
		WrongBookNum wrongBookNum_7 = new WrongBookNum();
		wrongBookNum_7.setParttypes(new int[]{7});
		wrongBookNum_7.setTypeName("单词朗读");
		wrongBookNumList.add(5, wrongBookNum_7);
		WrongBookNum wrongBookNum_8 = new WrongBookNum();
		wrongBookNum_8.setParttypes(new int[]{8});
		wrongBookNum_8.setTypeName("朗读短文并回答问题");
		wrongBookNumList.add(6, wrongBookNum_8);
		WrongBookNum wrongBookNum9 = new WrongBookNum();
		wrongBookNum9.setParttypes(new int[]{12});
		wrongBookNum9.setTypeName("听后记录并转述");
		// Tagged with part type 12 and placed at index 7, the row that the part type 12 branch
		// reads.
		wrongBookNumList.add(7, wrongBookNum9);
		// Same second-bucket setup as in findMyWrongbook_1, so indexes 0 to 5 hold 20001 types 1
		// to 3 followed by 20002 types 1 to 3.
		WrongBookNum wrongBookNum0_20001 = wrongBookNumList2.get(0);
		wrongBookNum0_20001.setQuestype(1);
		WrongBookNum wrongBookNum1_20001 = new WrongBookNum();
		wrongBookNum1_20001.setParttypes(new int[]{20001});
		wrongBookNum1_20001.setTypeName("完形填空");
		wrongBookNum1_20001.setQuestype(2);
		wrongBookNumList2.add(wrongBookNum1_20001);
		WrongBookNum wrongBookNum2_20001 = new WrongBookNum();
		wrongBookNum2_20001.setParttypes(new int[]{20001});
		wrongBookNum2_20001.setTypeName("选择题");
		wrongBookNum2_20001.setQuestype(3);
		wrongBookNumList2.add(wrongBookNum2_20001);
		WrongBookNum wrongBookNum3_20002 = new WrongBookNum();
		wrongBookNum3_20002.setParttypes(new int[]{20002});
		wrongBookNum3_20002.setTypeName("英汉互译");
		wrongBookNum3_20002.setQuestype(1);
		wrongBookNumList2.add(wrongBookNum3_20002);
		WrongBookNum wrongBookNum4_20002 = new WrongBookNum();
		wrongBookNum4_20002.setParttypes(new int[]{20002});
		wrongBookNum4_20002.setTypeName("填空题");
		wrongBookNum4_20002.setQuestype(2);
		wrongBookNumList2.add(wrongBookNum4_20002);
		WrongBookNum wrongBookNum5_20002 = new WrongBookNum();
		wrongBookNum5_20002.setParttypes(new int[]{20002});
		wrongBookNum5_20002.setTypeName("语句题");
		wrongBookNum5_20002.setQuestype(3);
		wrongBookNumList2.add(wrongBookNum5_20002);
		for (WrongBookNum wrongBookNum : wrongBookNums) {
			sumAllWrong += wrongBookNum.getSumAllWrong();
			sumReviseWrong += wrongBookNum.getSumReviseWrong();
			if (wrongBookNum.getParttype() == 1) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(0);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 2 || wrongBookNum.getParttype() == 3) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(1);
				// Part types 2 and 3 are summed into row 1, as in the other variants.
				wrongBookNum2.setSumAllWrong(wrongBookNum2.getSumAllWrong() + wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum2.getSumReviseWrong() + wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 4) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(2);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 5) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(3);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 6) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(4);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 7) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(5);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 8) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(6);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 12) {
				WrongBookNum wrongBookNum2 = wrongBookNumList.get(7);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10001) {
				// The 1000x part types use the third list at indexes 0 to 3, so its constructor
				// must create at least four rows.
				WrongBookNum wrongBookNum2 = wrongBookNumList3.get(0);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10003) {
				WrongBookNum wrongBookNum2 = wrongBookNumList3.get(1);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10002) {
				WrongBookNum wrongBookNum2 = wrongBookNumList3.get(2);
				wrongBookNum2.setSumAllWrong(wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 10004 || wrongBookNum.getParttype() == 10005) {
				WrongBookNum wrongBookNum2 = wrongBookNumList3.get(3);
				// 10004 and 10005 are summed into row 3 of the third list.
				wrongBookNum2.setSumAllWrong(wrongBookNum2.getSumAllWrong() + wrongBookNum.getSumAllWrong());
				wrongBookNum2.setSumReviseWrong(wrongBookNum2.getSumReviseWrong() + wrongBookNum.getSumReviseWrong());
				wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
			} else if (wrongBookNum.getParttype() == 20001) {
				// Same question-type split, and the same lasting "parttype" key in the shared map,
				// as in findMyWrongbook_1.
				map.put("parttype", 20001);
				List<WrongBookNum> wrongBookNums1 = wrongBookDao.findMyEveryWrongBookNumByqerstype(map);
				for (WrongBookNum wrongBookNum1 : wrongBookNums1) {
					if (wrongBookNum1.getQuestype() == 0 || wrongBookNum1.getQuestype() == 1) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(0);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong() + wrongBookNum2.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong() + wrongBookNum2.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 2) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(1);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 3) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(2);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}
				}
			}else if (wrongBookNum.getParttype() == 20002) {
				map.put("parttype", 20002);
				List<WrongBookNum> wrongBookNums2 = wrongBookDao.findMyEveryWrongBookNumByqerstype(map);
				for (WrongBookNum wrongBookNum1 : wrongBookNums2) {
					if (wrongBookNum1.getQuestype() == 1) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(3);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 2) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(4);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}else if (wrongBookNum1.getQuestype() == 3) {
						WrongBookNum wrongBookNum2 = wrongBookNumList2.get(5);
						wrongBookNum2.setSumAllWrong(wrongBookNum1.getSumAllWrong());
						wrongBookNum2.setSumReviseWrong(wrongBookNum1.getSumReviseWrong());
						wrongBookNum2.setSumUnreviseWrong(wrongBookNum2.getSumAllWrong() - wrongBookNum2.getSumReviseWrong());
					}
				}
			}
		}
		WrongBookNum wrongBookdayNum = wrongBookDao.findMyDaySumReviseWrong(map);
		wrongBookData.setSumAllWrong(sumAllWrong);
		wrongBookData.setSumReviseWrong(sumReviseWrong);
		wrongBookData.setSumUnreviseWrong(sumAllWrong - sumReviseWrong);
		wrongBookData.setDaySumReviseWrong(wrongBookdayNum.getDaySumReviseWrong());
		
		// The "听力专项" bucket sits between the other two in the response, whatever the construction
		// order above.
		List<EarmarkedDto> earmarkeds = new ArrayList<EarmarkedDto>();
		earmarkeds.add(earmarkedDto1);
		earmarkeds.add(earmarkedDto3);
		earmarkeds.add(earmarkedDto2);
		wrongBookData.setEarmarkeds(earmarkeds);
		return wrongBookData;
	}
	
	/**
	 * Lists the student's wrong questions for every requested part type, newest first. Each item
	 * gets its paper's isoral flag and the exam names returned for its guid.
	 */
	@Override
	public _3EResOneTypeWrong findMyOneTypeWrong(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqWrongBookData reqWrongBookData) throws SysException, BizException {
		long userid = reqUserInfo.getStudentid();
		// Passed unchanged into the map for every list query.
		String iscorrect = reqWrongBookData.getIscorrect();
		List<Integer> parttypes = reqWrongBookData.getParttypes();
		_3EResOneTypeWrong resOneTypeWrong = new _3EResOneTypeWrong();
		List<WrongBook> wrongBooks = new ArrayList<WrongBook>();
		Map<String, Object> map = new HashMap<String, Object>();
		_3EUtil.isStudent(userid);
		map.put("uid", userid);
		// The same page value is sent with every part-type query, not split across them.
		map.put("page", requestInfo.getPage());
		// A missing or empty parttypes list is rejected with BizException before any query runs.
		if (parttypes == null || parttypes.size() == 0) {
			throw new BizException("试卷类型异常");
		}else {
			for (Integer integer : parttypes) {
				int parttype = integer;
				// The map is reused across iterations, so each put replaces the previous part type
				// and iscorrect value.
				map.put("parttype", parttype);
				map.put("iscorrect", iscorrect);
				List<WrongBook> wrongBooks_1 = new ArrayList<WrongBook>();
				if (parttype == 20001 || parttype == 20002) {
					// Only part types 20001 and 20002 add "questype" and use the _1 DAO method.
					// Once set, the key stays in the map for any later part types in the same
					// request.
					map.put("questype", reqWrongBookData.getQuestype());
					wrongBooks_1 = wrongBookDao.findMyOneTypeWrongByIscorrect_1(map);
				}else {
					wrongBooks_1 = wrongBookDao.findMyOneTypeWrongByIscorrect(map);
				}
				// Results from all part types are concatenated, then ordered together below.
				wrongBooks.addAll(wrongBooks_1);
			}
			// Negating compareTo puts the newest first: 10:00 against 09:00 compares as 1, negated
			// to -1, so 10:00 sorts ahead. Collections.sort is stable, so equal created times keep
			// their concatenation order; a null created value throws here.
			Collections.sort(wrongBooks,new Comparator<WrongBook>() {

				@Override
				public int compare(WrongBook o1, WrongBook o2) {
					return -o1.getCreated().compareTo(o2.getCreated());
				}
			});
			// Each wrong question costs two more queries, one for its exam paper and one for its
			// exam names, so the work grows with the list length.
			for (WrongBook wrongBook : wrongBooks) {
				int exampaperid = wrongBook.getExampaperid();
				ExamPaper examPaper = examDao.findExamPaper(exampaperid);
				wrongBook.setIsoral(examPaper.getIsoral());
				// guid joins the same map, so the exam-name query also sees the uid, page,
				// parttype, iscorrect and any questype left over from the loop above.
				map.put("guid", wrongBook.getGuid());
				List<ExamNameDto> examNames = wrongBookDao.findExamByUidAndGuid(map);
				wrongBook.setExamList(examNames);
				// examtype is taken from the first exam-name row, so the query must return at
				// least one row for every guid; an empty list throws IndexOutOfBoundsException.
				wrongBook.setExamtype(examNames.get(0).getExamtype());
			}
			resOneTypeWrong.setWrongBooks(wrongBooks);
			return resOneTypeWrong;
		}
	}

	/**
	 * Records one answer to a wrong question: request fields are copied into one map, which feeds
	 * a status update and then a record save. Unlike the read methods, it does not call
	 * _3EUtil.isStudent.
	 */
	@Override
	public void doSaveMyWrongBook(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
			_3EReqWrongBookData reqWrongBookData) {
		Map<String, Object> map = new HashMap<String, Object>();
		String iscorrect = reqWrongBookData.getIscorrect();
		String guid = reqWrongBookData.getGuid();
		long uid = reqUserInfo.getStudentid();
		int origiscore = reqWrongBookData.getOrigiscore();
		int truescore = reqWrongBookData.getTruescore();
		Date created = reqWrongBookData.getCreated();
		int examid = reqWrongBookData.getExamid();
		JSONObject multiques = reqWrongBookData.getMultiques();
		map.put("uid", uid);
		map.put("guid", guid);
		map.put("iscorrect", iscorrect);
		map.put("created", created);
		map.put("examid", examid);
		map.put("multiques", multiques);
		map.put("origiscore", origiscore);
		map.put("truescore", truescore);
		// The record id is set to 0 before both writes; any value a DAO writes back into the map
		// is not read afterwards.
		map.put("wrongbookrecoid", 0);
		// The status update runs first, then the record save, both with the same map.
		wrongBookDao.doUpdateMyWrongBookStatus(map);
		wrongBookDao.doSaveMyWrongBookReco(map);
	}

}
