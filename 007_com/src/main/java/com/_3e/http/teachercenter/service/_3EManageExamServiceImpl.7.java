package com._3e.http.teachercenter.service;
import com._3e.dao.ExamCommDao;
import com._3e.dao.ExamDao;
import com._3e.entity.ExamComm;
import com._3e.entity.ExamPaper;
import com._3e.entity.Parameter;
import com._3e.http.exam.dto._3EReqExamInfo;
import com._3e.http.myspace.dto._3EResExamTag;
import com._3e.http.teachercenter.dto.achivement._3EReqAssignmentComment;
import com._3e.http.teachercenter.dto.manageexam.ClassExamPaper;
import com._3e.http.teachercenter.dto.manageexam._3EResExamPaper;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3EManageExamServiceImpl implements _3EManageExamServiceIF {

	@Autowired
	private ExamDao examDao;
	@Autowired
	private ParameterDao parameterDao;
	@Autowired
	ExamCommDao examCommDao;


	@Override
	public List<_3EResExamPaper> findExampaperV4(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		int tagid = _3eReqExamInfo.getTagid();
		int goodsid = _3eReqExamInfo.getGoodsid();
		int cityAreaid = _3eReqExamInfo.getCityAreaid();
		String classlevels = _3eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		List<Integer> classlevelList = JSONArray.parseArray(classlevelsStr,Integer.class);
		int isOral = _3eReqExamInfo.getIsoral();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		Page page = new Page();
		page.setOffset(0);
		page.setLimit(2000);
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);

		map.put("title", null);
		if (classlevelList != null && classlevelList.size() > 0) {
			map.put("classlevelList", classlevelList);
		}
		
		//查询当学年的作业
		Date date = new Date();
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		if(date.before(Time91)){
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}
		else{
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("type", _3eReqExamInfo.getType());
		//获取老师所有班级的所有作业(参数-13)
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		//因为获取的班级作业需要查询班级布置该道题的班级(这里的set为该老师所有的作业的班级)
		Map<Integer, Set<Long>> integerSetHashMap= new HashMap<Integer,Set<Long>>();
		for(ClassExamPaper classExamPaper : classExamPapers){
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for(int i=0;i < jsonArray.size();i++){
				Map<String,Object> ma = (Map<String,Object>)jsonArray.get(i);
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if(integerSetHashMap.containsKey(paperId)){
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}else{
					Set<Long> longs = new HashSet<Long>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}
			}
		}

		// 老师推荐的作业,将老师推荐的作业不添加出来
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		JSONArray paperIds = null;
		if (parameter != null) {
			String paperIdStr = parameter.getValuestr();
			if (paperIdStr != null && paperIdStr.length() > 0) {
				paperIds = JSONObject.parseArray(paperIdStr);
			}
		}
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("cityParaint", -2);
		map.put("editionParaint", -3);
		map.put("tagid", tagid);
		map.put("goodid", goodsid);
		map.put("cityAreaid", cityAreaid);

		// 查满足条件的作业
		List<ExamPaper> examPaperList = new ArrayList<ExamPaper>();
		examPaperList = examDao.findExamPapersByAllCondition(map);

		// 如果查询出来的数据小于100，再按默认条件补充查询
		if (examPaperList.size() < 100) {

			map.put("defaultCityAreaid", 0);

			// 按照默认条件查询
			List<ExamPaper> examPaperList_two = examDao.findExamPapersByDefaultAllCondition(map);

			examPaperList.addAll(examPaperList_two);
		}

		if (examPaperList == null || examPaperList.size() == 0) {
			return list;
		}

		List<ExamPaper> examPaperList1 = new ArrayList<ExamPaper>();
		// 这里去除老师推荐的作业
		if (paperIds != null) {
			for (int i = 0; i < examPaperList.size(); i++) {

				for (int j = 0; j < paperIds.size(); j++) {
					int exampaperid = examPaperList.get(i).getExampaperid();
					int paperId = paperIds.getJSONObject(j).getInteger("paperId");
					if (exampaperid == paperId) {
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		examPaperList.removeAll(examPaperList1);

		for (ExamPaper examPaper : examPaperList) {
			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
			_3EResExampaper.setAssignTime(examPaper.getAssignTime());
			list.add(_3EResExampaper);
		}

		Iterator<_3EResExamPaper> iterator = list.iterator();
		while (iterator.hasNext()) {
			_3EResExamPaper examPaper = iterator.next();
			//set进去Exam在哪些班级中
            if(integerSetHashMap.containsKey(examPaper.getExampaperid())){
                examPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(examPaper.getExampaperid())));
            }else{
                examPaper.setAllClass("");
            }
			map.put("exampaperId", examPaper.getExampaperid());
			List<_3EResExamTag> examtags = examDao.findExamPaperTag(map);
			if (examtags != null && examtags.size() > 0) {
				examPaper.setExamPaperTags(examtags);
			} else {
				// 没有对应的tag的作业不返回
				iterator.remove();
			}
		}
		return list;
	}

	@Override
	public List<_3EResExamPaper> findExampaperV5(RequestInfo requestInfo, _3EReqUserInfo _3eReqUserInfo,
			_3EReqExamInfo _3eReqExamInfo) throws SysException, BizException, ParseException {
		List<_3EResExamPaper> list = new ArrayList<_3EResExamPaper>();
		int tagid = _3eReqExamInfo.getTagid();
		int goodsid = _3eReqExamInfo.getGoodsid();
		String classlevels = _3eReqExamInfo.getClasslevels();
		String classlevelsStr = classlevels.replaceAll("#","");
		List<Integer> classlevelList = JSONArray.parseArray(classlevelsStr,Integer.class);
		int isOral = _3eReqExamInfo.getIsoral();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("teacherId", _3eReqUserInfo.getStudentid());
		Page page = new Page();
		page.setOffset(0);
		page.setLimit(2000);
		map.put("paratype", 13);
		map.put("page", page);
		map.put("isoral", isOral);

		map.put("title", null);
		if (classlevelList != null && classlevelList.size() > 0) {
			map.put("classlevelList", classlevelList);
		}
		
		//查询当学年的作业
		Date date = new Date();
		Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new SimpleDateFormat("yyyy").format(date)+"-09-01 00:00:00");
		Date startTime = null;
		Date endTime = null;
		if(date.before(Time91)){
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))-1+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-08-31 23:59:59");
		}
		else{
			startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+"-09-01 00:00:00");
			endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date))+1+"-08-31 23:59:59");
		}
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("type", _3eReqExamInfo.getType());
		//获取老师所有班级的所有作业(参数-13)
		List<ClassExamPaper> classExamPapers = examDao.findExampaperByteacherId(map);
		//因为获取的班级作业需要查询班级布置该道题的班级(这里的set为该老师所有的作业的班级)
		Map<Integer, Set<Long>> integerSetHashMap= new HashMap<Integer,Set<Long>>();
		for(ClassExamPaper classExamPaper : classExamPapers){
			JSONArray jsonArray = JSONArray.parseArray(classExamPaper.getExampapers());
			for(int i=0;i < jsonArray.size();i++){
				Map<String,Object> ma = (Map<String,Object>)jsonArray.get(i);
				Integer paperId = Integer.parseInt(ma.get("paperId").toString());
				if(integerSetHashMap.containsKey(paperId)){
					Set<Long> longs = integerSetHashMap.get(paperId);
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}else{
					Set<Long> longs = new HashSet<Long>();
					longs.add(classExamPaper.getClassesId());
					integerSetHashMap.put(paperId, longs);
				}
			}
		}

		// 老师推荐的作业,将老师推荐的作业不添加出来
		Parameter parameter = parameterDao.getParameterByTeacherId(map);
		JSONArray paperIds = null;
		if (parameter != null) {
			String paperIdStr = parameter.getValuestr();
			if (paperIdStr != null && paperIdStr.length() > 0) {
				paperIds = JSONObject.parseArray(paperIdStr);
			}
		}
		map.put("paratype", 5);
		map.put("paraint", -1);
		map.put("cityParaint", -2);
		map.put("editionParaint", -3);
		map.put("tagid", tagid);
		map.put("goodid", goodsid);

		// 查满足条件的作业
		List<ExamPaper> examPaperList = new ArrayList<ExamPaper>();
		examPaperList = examDao.findExamPapersByAllCondition_2(map);

		if (examPaperList == null || examPaperList.size() == 0) {
			return list;
		}

		List<ExamPaper> examPaperList1 = new ArrayList<ExamPaper>();
		// 这里去除老师推荐的作业
		if (paperIds != null) {
			for (int i = 0; i < examPaperList.size(); i++) {

				for (int j = 0; j < paperIds.size(); j++) {
					int exampaperid = examPaperList.get(i).getExampaperid();
					int paperId = paperIds.getJSONObject(j).getInteger("paperId");
					if (exampaperid == paperId) {
						examPaperList1.add(examPaperList.get(i));
					}
				}
			}
		}
		examPaperList.removeAll(examPaperList1);

		for (ExamPaper examPaper : examPaperList) {
			_3EResExamPaper _3EResExampaper = new _3EResExamPaper();
			_3EResExampaper.setTitle(examPaper.getTitle());
			_3EResExampaper.setExampaperid(examPaper.getExampaperid());
			_3EResExampaper.setExamlevel(examPaper.getExamlevel());
			_3EResExampaper.setPaperIsOral(examPaper.getIsoral());
			_3EResExampaper.setAssignTime(examPaper.getAssignTime());
			list.add(_3EResExampaper);
		}

		Iterator<_3EResExamPaper> iterator = list.iterator();
		while (iterator.hasNext()) {
			_3EResExamPaper examPaper = iterator.next();
			//set进去Exam在哪些班级中
            if(integerSetHashMap.containsKey(examPaper.getExampaperid())){
                examPaper.setAllClass(JSONObject.toJSONString(integerSetHashMap.get(examPaper.getExampaperid())));
            }else{
                examPaper.setAllClass("");
            }
			map.put("exampaperId", examPaper.getExampaperid());
			List<_3EResExamTag> examtags = examDao.findExamPaperTag(map);
			if (examtags != null && examtags.size() > 0) {
				examPaper.setExamPaperTags(examtags);
			} else {
				// 没有对应的tag的作业不返回
				iterator.remove();
			}
		}
		return list;
	}

	@Override
	public ExamComm doExamCommentV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(eReqAssignmentComment.getObjectId());
		int assignCommId = eReqAssignmentComment.getAssignCommId();
		int toObject = eReqAssignmentComment.getToObject();
		if (toObject < 1 || toObject > 2) {
			throw new BizException("非法操作");
		}
		if (!"".equals(eReqAssignmentComment.getVoice()) && eReqAssignmentComment.getVoicelen() < 1) {
			throw new BizException("声音时长错误");
		}
		// AssignCommId==0,即新建
		if (assignCommId == 0) {
			ExamComm examComm = new ExamComm();
			examComm.setExamId(assignmentId);
			examComm.setTeacherId(eReqUserInfo.getStudentid());
			examComm.setToObject(toObject);
			examComm.setObjectId(objectId);
			examComm.setCreated(new Date());
			examComm.setDescription(eReqAssignmentComment.getContent());
			examComm.setVoice(eReqAssignmentComment.getVoice());
			examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
			examComm.setStatus(1);
			examComm.setAssignCommId(examCommDao.getNextSeq());
			examCommDao.doSave(examComm);
			examComm.setVoice(_7NClient.genDownLoadUrl(examComm.getVoice(), 0L));
			return examComm;
		} else {
			ExamComm examComm = examCommDao.getAssignCommByPk(assignCommId);
			examComm.setDescription(eReqAssignmentComment.getContent());
			examComm.setVoice(eReqAssignmentComment.getVoice());
			examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
			examCommDao.doUpdate(examComm);
		}

		return null;
	}

	@Override
	public List<ExamComm> doExamCommentBatchV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		String studentIdsStr = eReqAssignmentComment.getStudentIdsStr().replaceAll("##", "");
		String studentSplit[] = studentIdsStr.split(",");
		String assignCommIdsStr = eReqAssignmentComment.getAssignCommIdsStr().replaceAll("##", "");
		String assignCommIdSplit[] = assignCommIdsStr.split(",");
		int toObject = eReqAssignmentComment.getToObject();
		if (toObject < 1 || toObject > 2) {
			throw new BizException("非法操作");
		}
		if (!"".equals(eReqAssignmentComment.getVoice()) && eReqAssignmentComment.getVoicelen() < 1) {
			throw new BizException("声音时长错误");
		}
		// assignCommId为空或者长度=0的时候即为新建
		if (assignCommIdsStr == null || assignCommIdsStr.length() == 0) {
			List<ExamComm> examComms = new ArrayList<>();
			for (int i = 0; i < studentSplit.length; i++) {
				ExamComm examComm = new ExamComm();
				examComm.setExamId(assignmentId);
				examComm.setTeacherId(eReqUserInfo.getStudentid());
				examComm.setToObject(toObject);
				examComm.setObjectId(Long.valueOf(studentSplit[i]));
				examComm.setCreated(new Date());
				examComm.setDescription(eReqAssignmentComment.getContent());
				examComm.setVoice(eReqAssignmentComment.getVoice());
				examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
				examComm.setStatus(1);
				examComm.setAssignCommId(examCommDao.getNextSeq());
				examCommDao.doSave(examComm);
				examComm.setVoice(_7NClient.genDownLoadUrl(examComm.getVoice(), 0L));
				examComms.add(examComm);
			}
			return examComms;
		} else {
			for (int i = 0; i < assignCommIdSplit.length; i++) {
				ExamComm examComm = examCommDao.getAssignCommByPk(Integer.valueOf(assignCommIdSplit[i]));
				examComm.setDescription(eReqAssignmentComment.getContent());
				examComm.setVoice(eReqAssignmentComment.getVoice());
				examComm.setVoicelen(eReqAssignmentComment.getVoicelen());
				examCommDao.doUpdate(examComm);
			}
		}
		return null;
	}

	@Override
	public List<ExamComm> examCommsV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws BizException, SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(eReqAssignmentComment.getObjectId());
		Map<String, Object> map = new HashMap<>();
		map.put("examId", assignmentId);
		map.put("objectId", objectId);
		List<ExamComm> list = null;
		if ("A".equals(eReqAssignmentComment.getQueryType())) {
			// 按班级+作业ID查询内容
			list = examCommDao.getAssignCommsByClassesIdWithAssignmentId(map);
		} else if ("B".equals(eReqAssignmentComment.getQueryType())) {
			// 按对象查询内容
			list = examCommDao.getAssignCommsByObjectId(map);
		} else {
			throw new BizException("错误查询");
		}
		if (list.size() > 0) {
			for (ExamComm examComm : list) {
				examComm.setVoice(_7NClient.genDownLoadUrl(examComm.getVoice(), 0L));
				examComm.setMedias(getUrlMedias(examComm.getMedias()));
			}
		}
		return list;
	}

	/**
	 * 获取学生在当前班级下某作业的点评
	 */
	@Override
	public List<ExamComm> getExamCommV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo,
			_3EReqAssignmentComment eReqAssignmentComment) throws SysException {
		int assignmentId = Integer.parseInt(eReqAssignmentComment.getAssignmentId());
		long objectId = Long.parseLong(eReqAssignmentComment.getObjectId());
		Map<String, Object> map = new HashMap<>();
		map.put("examId", assignmentId);
		map.put("studentId", eReqUserInfo.getStudentid());
		map.put("classesId", objectId);
		List<ExamComm> list = examCommDao.getStudentCommInfo(map);

		if (list != null && list.size() > 0) {
			for (ExamComm examComm_two : list) {
				examComm_two.setVoice(_7NClient.genDownLoadUrl(examComm_two.getVoice(), 0L));
			}
		}

		return list;
	}

	// 将媒体中的地址转换为下载地址
	private String getUrlMedias(String medias) throws SysException {
		// 图片 "pictures": [{ "address": "abc.jpg"},
		// "address_thumb":"xsl.jpg"}]
		// 音频 "audios": [{ "address": "abc.mp3"}]
		// 视频 "videos": [{ "address": "abc.mp4"},
		// "address_thumb":"xsl.jpg"}]
		String result = null;
		if (medias != null && medias.length() != 0) {
			JSONObject jsonObject = JSON.parseObject(medias);
			if (jsonObject.containsKey("pictures")) {
				JSONArray pictures = jsonObject.getJSONArray("pictures");
				if (pictures != null && pictures.size() > 0) {
					for (int i = 0; i < pictures.size(); i++) {
						String address = pictures.getJSONObject(i).getString("address");
						pictures.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
						String address_thumb = pictures.getJSONObject(i).getString("address_thumb");
						pictures.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
					}
				}
			}
			if (jsonObject.containsKey("audios")) {
				JSONArray audios = jsonObject.getJSONArray("audios");
				if (audios != null && audios.size() > 0) {
					for (int i = 0; i < audios.size(); i++) {
						String address = audios.getJSONObject(i).getString("address");
						audios.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
					}
				}
			}
			if (jsonObject.containsKey("videos")) {
				JSONArray videos = jsonObject.getJSONArray("videos");
				if (videos != null && videos.size() > 0) {
					for (int i = 0; i < videos.size(); i++) {
						String address = videos.getJSONObject(i).getString("address");
						videos.getJSONObject(i).put("address", _7NClient.genDownLoadUrl(address, 0L));
						String address_thumb = videos.getJSONObject(i).getString("address_thumb");
						videos.getJSONObject(i).put("address_thumb", _7NClient.genDownLoadUrl(address_thumb, 0L));
					}
				}
			}
			result = jsonObject.toJSONString();
		}
		return result;
	}
}
