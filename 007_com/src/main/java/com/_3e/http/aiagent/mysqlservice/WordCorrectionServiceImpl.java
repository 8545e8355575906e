/*
 * Records dictation-word correction jobs and reports their results. Write methods create an
 * offline assignment or attach to an existing one, save its ordered words, class link, picture
 * rows and per-student answer rows through WordCorrectionDao, then send AICorrectionMessageClient
 * a JSON job carrying the picture values and the expected words numbered from 1. Read methods load
 * answer rows whose jContent holds a JSON object with a check_results array, and pair entry i of
 * that array with the i-th word of the assignment. From that pairing they derive per-word
 * correctness, capped correct and wrong counts, truncated integer accuracy percentages and A to E
 * level tallies. The batch path also seeds cache entries holding how many pictures a job has.
 */
package com._3e.http.aiagent.mysqlservice;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.common.utils.TimeTool;
import com._3e.common.utils._3EUtil;
import com._3e.dao.ClassesDao;
import com._3e.entity.Classes;
import com._3e.entity.DictationHomeworkResultEntity;
import com._3e.entity.OfflineAssign;
import com._3e.entity.OfflineAssignAnswer;
import com._3e.entity.OfflineAssignDetail;
import com._3e.entity.OfflineAssignPic;
import com._3e.entity.OfflineAssignToClass;
import com._3e.entity.OfflineAssignVocabularyAnswer;
import com._3e.entity.Student;
import com._3e.http.aiagent.dto.ReqWordCorrection;
import com._3e.http.aiagent.dto.ResAssignmentStatus;
import com._3e.http.aiagent.dto.ResLevelNameCount;
import com._3e.http.aiagent.dto.ResOfflineAssign;
import com._3e.http.aiagent.dto.ResOfflineAssignAnswer;
import com._3e.http.aiagent.dto.ResOfflineWord;
import com._3e.http.aiagent.dto.ResOfflineWordBook;
import com._3e.http.aiagent.dto.ResUserWordCorrection;
import com._3e.http.aiagent.dto.WordNoDto;
import com._3e.http.assess.service.AICorrectionMessageClient;
import com._3e.mysqldao.WordCorrectionDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cache.CacheHelper;
import com.mobile.common.page.Page;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean; apart from the static logger its fields are injected collaborators, so it keeps no
 * request state between calls.
 */
@Service
public class WordCorrectionServiceImpl implements WordCorrectionServiceIF {
	
	/**
	 * Saves and queries assignments, word details, pictures, answer rows and dictation results;
	 * the write methods read generated ids from an entity right after saving it, so those inserts
	 * must fill them in.
	 */
	@Autowired
	private WordCorrectionDao wordCorrectionDao;
	
	/**
	 * Resolves a class id to its Classes record, used only for the class name in
	 * getClassesCorrectionV1 and getAiCorrectionStatusV1.
	 */
	@Autowired
    private ClassesCacheDao classesCacheDao;
	
	/**
	 * Lists a class's students for a given area; used to create one placeholder answer per student
	 * and to look up the names shown in reports.
	 */
	@Autowired
	private ClassesDao classesDao;
	
	@Autowired
	private StudentCacheDao studentCacheDao;
	
	/**
	 * Receives each correction job as a JSON object: the batch method sends apiCode 4121, the
	 * single-student methods send 4151 with isVocabulary 0 or 1.
	 */
	@Autowired
	private AICorrectionMessageClient aICorrectionMessageClient;

	/**
	 * Used only by initializeJobCounter.
	 */
	private static Logger log = Logger.getLogger(WordCorrectionServiceImpl.class);

	/**
	 * Creates a class-wide assignment from the request's words, class and comma-separated pictures
	 * and returns its generated id. The assignment row comes first because every later row needs
	 * its id, and the cache counter is seeded before any picture job is sent. With no pictures,
	 * rows are saved but no job is sent and no counter is made; with no class id, no class link or
	 * answer rows are created.
	 */
	@Override
	public Long doBatchCorrectionV1(ReqWordCorrection reqWordCorrection) throws Exception {
		JSONArray words=reqWordCorrection.getWords();
		String pictures=reqWordCorrection.getPictures();
		String classesId=reqWordCorrection.getClassesId();
		Integer areaId=reqWordCorrection.getAreaId();
		
		OfflineAssign offlineAssign=new OfflineAssign();
		offlineAssign.setDecisionId(Long.valueOf(reqWordCorrection.getUid()));
		offlineAssign.setCreated(TimeTool.nowDateTime());
		// decisionType is 1 when the uid is recognised as a student and 2 otherwise; a non-numeric
		// uid makes Long.valueOf throw before anything is saved.
		if(_3EUtil.isStudent(Long.valueOf(reqWordCorrection.getUid()))) {
			offlineAssign.setDecisionType(1);
		}else {
			offlineAssign.setDecisionType(2);
		}
		offlineAssign.setMemo("\u8001\u5e08\u6279\u91cf\u6279\u6539\u5355\u8bcd\u542c\u5199");
		wordCorrectionDao.doSaveOfflineAssign(offlineAssign);
		// The detail, class, answer and picture rows below all reference this id, so it must be
		// read back only after the save.
		long assignmentId=offlineAssign.getAssignmentId();
		
		List<WordNoDto> correctWords=new ArrayList<WordNoDto>();
		if(words!=null && words.size()>0) {
		     // Each word entry needs wordId and content; orderNo is the 1-based array position, so
		     // words [apple, book] become apple 1 and book 2, and each job receives the words in
		     // that numbering.
		     for(int i=0;i<words.size();i++){
		    	 OfflineAssignDetail offlineAssignDetail=new OfflineAssignDetail();
		    	 offlineAssignDetail.setAssignmentId(assignmentId);
		    	 offlineAssignDetail.setWordId(words.getJSONObject(i).getLong("wordId"));
		    	 offlineAssignDetail.setContent(words.getJSONObject(i).getString("content"));
		    	 
		    	 WordNoDto wordNoDto=new WordNoDto();
		    	 wordNoDto.setWordContent(words.getJSONObject(i).getString("content"));
		    	 wordNoDto.setOrderNo(i+1);
		    	 correctWords.add(wordNoDto);
		    	 wordCorrectionDao.doSaveOfflineAssignDetail(offlineAssignDetail);
		     }
		}
		// Only with a class id: links the assignment to the class and gives each of its students
		// in the area an answer row with empty picture, empty jContent and status 1. A non-numeric
		// id throws NumberFormatException after the assignment and its details are already saved.
		if(classesId!=null && classesId.length()>0){
			OfflineAssignToClass offlineAssignToClass=new OfflineAssignToClass();
			offlineAssignToClass.setAssignmentId(assignmentId);
			offlineAssignToClass.setClassesId(Long.parseLong(classesId));
			wordCorrectionDao.doSaveOfflineAssignToClass(offlineAssignToClass);
		
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("classesId", Long.parseLong(classesId));
		map.put("areaId", areaId);
		List<Student> studentsByClassesId = classesDao.findStudentsByClassesId(map);
		for(Student student:studentsByClassesId){
			OfflineAssignAnswer offlineAssignAnswer=new OfflineAssignAnswer();
			offlineAssignAnswer.setAssignmentId(assignmentId);
			offlineAssignAnswer.setUid(student.getStudentid());
			offlineAssignAnswer.setPicture("");
			offlineAssignAnswer.setStatus(1);
			offlineAssignAnswer.setJContent("");
			offlineAssignAnswer.setCreated(TimeTool.nowDateTime());
			wordCorrectionDao.doSaveOfflineAssignAnswer(offlineAssignAnswer);
		}
		}
		
		if(pictures!=null && pictures.length()>0){
			// String.split drops trailing empty parts, so "p1.jpg,p2.jpg," yields two pictures:
			// two picture rows, a total of 2 in the counter and two jobs.
			String[] split = pictures.split(",");
			for(String s:split) {
				OfflineAssignPic offlineAssignPic=new OfflineAssignPic();
				offlineAssignPic.setAssignmentId(assignmentId);
				offlineAssignPic.setPicture(s);
				offlineAssignPic.setCreated(TimeTool.nowDateTime());
				wordCorrectionDao.doSaveOfflineAssignPic(offlineAssignPic);
			}
			
			// 初始化任务计数器
            initializeJobCounter(assignmentId, split.length, net.sf.json.JSONArray.fromObject(correctWords).toString());
			
			// Runs after the counter seeding step; each picture gets its own message carrying the
			// same numbered word list and the class id.
			for(String s:split) {
				JSONObject json = new JSONObject();
		        json.put("apiCode", 4121);
				json.put("assignmentId", assignmentId);
				json.put("classesId", classesId);
				json.put("pictureUrl", s);
				json.put("correctWords", net.sf.json.JSONArray.fromObject(correctWords));
				aICorrectionMessageClient.sendMessage(json);
			}
			
		}
		return assignmentId;
	}

	/**
	 * Creates a one-student assignment owned by the request's studentId with decisionType 1, keeps
	 * the whole pictures string unsplit in a single picture row and on the student's answer row,
	 * and queues one 4151 job with isVocabulary 0 for it. Returns the new assignment id.
	 */
	@Override
	public Long doStudentCorrectionV1(ReqWordCorrection reqWordCorrection) throws Exception {
		JSONArray words=reqWordCorrection.getWords();
		String pictures=reqWordCorrection.getPictures();
		String classesId=reqWordCorrection.getClassesId();
		Integer areaId=reqWordCorrection.getAreaId();
		String studentId=reqWordCorrection.getStudentId();
		
		OfflineAssign offlineAssign=new OfflineAssign();
		offlineAssign.setDecisionId(Long.valueOf(studentId));
		offlineAssign.setCreated(TimeTool.nowDateTime());
		offlineAssign.setDecisionType(1);
		offlineAssign.setMemo("\u5b66\u751f\u6279\u6539\u5355\u8bcd\u542c\u5199");
		wordCorrectionDao.doSaveOfflineAssign(offlineAssign);
		long assignmentId=offlineAssign.getAssignmentId();
		
		// The picture row is saved even when pictures is null or empty; only the job below depends
		// on that check.
		OfflineAssignPic offlineAssignPic=new OfflineAssignPic();
		offlineAssignPic.setAssignmentId(assignmentId);
		offlineAssignPic.setPicture(pictures);
		offlineAssignPic.setCreated(TimeTool.nowDateTime());
		wordCorrectionDao.doSaveOfflineAssignPic(offlineAssignPic);
		
		List<WordNoDto> correctWords=new ArrayList<WordNoDto>();
		if(words!=null && words.size()>0) {
		     for(int i=0;i<words.size();i++){
		    	 OfflineAssignDetail offlineAssignDetail=new OfflineAssignDetail();
		    	 offlineAssignDetail.setAssignmentId(assignmentId);
		    	 offlineAssignDetail.setWordId(words.getJSONObject(i).getLong("wordId"));
		    	 offlineAssignDetail.setContent(words.getJSONObject(i).getString("content"));
		    	 
		    	 WordNoDto wordNoDto=new WordNoDto();
		    	 wordNoDto.setWordContent(words.getJSONObject(i).getString("content"));
		    	 wordNoDto.setOrderNo(i+1);
		    	 correctWords.add(wordNoDto);
		    	 
		    	 wordCorrectionDao.doSaveOfflineAssignDetail(offlineAssignDetail);
		     }
		}
		
		// The student's answer row starts with status 1 and empty jContent, the same starting
		// state as the placeholders in the batch method.
		OfflineAssignAnswer offlineAssignAnswer=new OfflineAssignAnswer();
		offlineAssignAnswer.setAssignmentId(assignmentId);
		offlineAssignAnswer.setUid(Long.valueOf(studentId));
		offlineAssignAnswer.setPicture(pictures);
		offlineAssignAnswer.setStatus(1);
		offlineAssignAnswer.setJContent("");
		offlineAssignAnswer.setCreated(TimeTool.nowDateTime());
		wordCorrectionDao.doSaveOfflineAssignAnswer(offlineAssignAnswer);
		
		// The job is queued only for non-empty pictures; the rows above are saved either way.
		if(pictures!=null && pictures.length()>0){
			 JSONObject json = new JSONObject();
		     json.put("apiCode", 4151);
			 json.put("isVocabulary", 0);
			 json.put("assignmentId", assignmentId);
			 json.put("studentId", studentId);
			 json.put("pictureUrl", pictures);
			 json.put("correctWords", net.sf.json.JSONArray.fromObject(correctWords));
			 aICorrectionMessageClient.sendMessage(json);
	    }
		return assignmentId;
	
	}

	/**
	 * Builds the class report for one assignment: five level tallies under levelList and per-word
	 * statistics under wordList, with names taken from the class given in the request.
	 */
	@Override
	public Map<String, Object> getTeacherCorrectionReportV1(ReqWordCorrection reqWordCorrection) {
		Map<String, Object> resultMap=new HashMap<String,Object>();
		
		Long assignmentId=reqWordCorrection.getAssignmentId();
		String classesId=reqWordCorrection.getClassesId();
		Integer areaId=reqWordCorrection.getAreaId();
		
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("assignmentId", assignmentId);
		// Status 2 restricts the report to answers in that state; answers still at status 1 count
		// in neither the levels nor the word rates.
		map.put("status", 2);
		List<OfflineAssignAnswer> offlineAssignAnswers=wordCorrectionDao.findOfflineAssignAnswer(map);
		
		// Levels are fixed thresholds on the integer accuracy: A at 85 or more, B 80 to 84, C 70
		// to 79, D 60 to 69, E below 60; the descriptions carry the same ranges for display.
		ResLevelNameCount resA=new ResLevelNameCount();
		resA.setLevelName("A");
		resA.setDescription("85%\u2264\u6b63\u786e\u7387");
		
		ResLevelNameCount resB=new ResLevelNameCount();
		resB.setLevelName("B");
		resB.setDescription("80%\u2264\u6b63\u786e\u7387<85%");
		
		ResLevelNameCount resC=new ResLevelNameCount();
		resC.setLevelName("C");
		resC.setDescription("70%\u2264\u6b63\u786e\u7387<80%");
		
		ResLevelNameCount resD=new ResLevelNameCount();
		resD.setLevelName("D");
		resD.setDescription("60%\u2264\u6b63\u786e\u7387\uff1c70%");
		
		ResLevelNameCount resE=new ResLevelNameCount();
		resE.setLevelName("E");
		resE.setDescription("\u6b63\u786e\u7387\uff1c60%");
		
		// wordCount comes from a count query while resOfflineWords is the word list itself; the
		// cap and percentages use the count, the per-word loop uses the list length.
		int wordCount=wordCorrectionDao.findAssignDetailCount(assignmentId);
		List<ResLevelNameCount> levelList=new ArrayList<ResLevelNameCount>();
		
		List<ResOfflineWord> resOfflineWords=wordCorrectionDao.findAssignDetailWordsBookUnit(assignmentId);
		
		// Denominator of every per-word rate: all status-2 answers, including any whose jContent
		// is empty and so add nothing to any word.
		int userCount=offlineAssignAnswers.size();//人数
		Map<String, Object> mapStu=new HashMap<String,Object>();
		mapStu.put("classesId", Long.parseLong(classesId));
		mapStu.put("areaId", areaId);
		List<Student> students = classesDao.findStudentsByClassesId(mapStu);
		
		for(OfflineAssignAnswer offlineAssignAnswer:offlineAssignAnswers){
			String jContent=offlineAssignAnswer.getJContent();
			// Answers with null or empty jContent count in userCount but in no level and no word.
			if(jContent!=null && jContent.length()>0){
				com.alibaba.fastjson.JSONObject userObj = com.alibaba.fastjson.JSONObject.parseObject(jContent);
				JSONArray userObjJSONArray = userObj.getJSONArray("check_results");
				int correct_count=0;
				// Counts true is_correct values over the whole check_results array, which may be
				// longer than the word list; each entry must carry is_correct, and the cap below
				// limits the total to wordCount.
				for(int i=0; i<userObjJSONArray.size();i++){
					Boolean is_correct = userObjJSONArray.getJSONObject(i).getBoolean("is_correct");
					if(is_correct){
						correct_count++;
					}
				}
				
				if(correct_count>=wordCount) {
					correct_count=wordCount;
				}
				int accuracyRate=accuracyPercent(correct_count, wordCount);
			
				// Example: 17 of 20 gives 85 and level A; 16 of 19 gives 1600/19 = 84 after
				// truncation and level B.
				if(accuracyRate>=85) {
					resA.setCount(resA.getCount()+1);
				}else if(accuracyRate>=80) {
					resB.setCount(resB.getCount()+1);
				}else if(accuracyRate>=70) {
					resC.setCount(resC.getCount()+1);
				}else if(accuracyRate>=60) {
					resD.setCount(resD.getCount()+1);
				}else {
					resE.setCount(resE.getCount()+1);
				}
				
				String trueName="";
				// Name of the first class student whose id matches the answer uid, or a fixed
				// placeholder text when none does; used only in the wrong-name lists.
				Optional<Student> result = students.stream().filter(student -> student.getStudentid()==offlineAssignAnswer.getUid()).findFirst();
		        if (result.isPresent()) {
		        	trueName = result.get().getTruename();;
		        }else {
		        	trueName="\u5b66\u751f\u4e0d\u5b58\u5728";
		        }
				
				// Pairs word i with check_results entry i; words past the end of that array are
				// skipped for this student, gaining neither a correct count nor a name.
				for(int i=0;i<resOfflineWords.size();i++) {
					
					JSONArray userObjArray = userObj.getJSONArray("check_results");
					if(i<userObjArray.size()) {
						Boolean is_correct = userObjArray.getJSONObject(i).getBoolean("is_correct");
						
						ResOfflineWord resOfflineWord = resOfflineWords.get(i);
						if(is_correct){
							resOfflineWord.setCorrectCount(resOfflineWord.getCorrectCount()+1);
						}else {
							resOfflineWord.getWrongNames().add(trueName);
						}
						// Recomputed after each student so the final value covers all of them;
						// with 4 counted answers and 3 correct for a word it ends as 75%,
						// truncated like accuracyPercent.
						resOfflineWord.setAccuracyRate(resOfflineWord.getCorrectCount()*100/userCount+"%");
					}
				}
			}
		}
		
		// Added in fixed A to E order, including levels no student reached.
		levelList.add(resA);
		levelList.add(resB);
		levelList.add(resC);
		levelList.add(resD);
		levelList.add(resE);
		
		resultMap.put("levelList", levelList);
		resultMap.put("wordList", resOfflineWords);
		
		return resultMap;
	}

	/**
	 * Fetches the student's latest answer row among assignments with decisionType 1.
	 */
	@Override
	public OfflineAssignAnswer getStudentLastCorrectionV1(ReqWordCorrection reqWordCorrection) {
		String studentId=reqWordCorrection.getStudentId();
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("studentId", Long.valueOf(studentId));
		map.put("decisionType", 1);
		OfflineAssignAnswer offlineAssignAnswer=wordCorrectionDao.getStudentLastCorrectionV1(map);
		// The caller never receives null: without any row, a fresh answer with status 2 and
		// isWatch 1 is returned instead.
		if(offlineAssignAnswer==null){
			offlineAssignAnswer=new OfflineAssignAnswer();
			offlineAssignAnswer.setStatus(2);
			offlineAssignAnswer.setIsWatch(1);
		}
		return offlineAssignAnswer;
	}

	/**
	 * Sets isWatch to 1 on the answer identified by assignment and student; a non-numeric
	 * studentId makes parseLong throw.
	 */
	@Override
	public void doUpdateAnswerCorrectionV1(ReqWordCorrection reqWordCorrection) {
		Long assignmentId=reqWordCorrection.getAssignmentId();
		String studentId=reqWordCorrection.getStudentId();
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("assignmentId", assignmentId);
		map.put("isWatch", 1);
		map.put("studentId", Long.parseLong(studentId));
		wordCorrectionDao.updateWordAnswerCorrectionIsWatch(map);
	}

	/**
	 * Returns one student's answer with download URLs for its pictures and a word list marked by
	 * isCorrect. A non-null, non-zero vocabularyAnswerId selects a vocabulary answer and its
	 * homework's words; otherwise assignmentId and studentId select an answer to an offline
	 * assignment and its detail words.
	 */
	@Override
	public ResOfflineAssignAnswer getStudentCorrectionDetailV1(ReqWordCorrection reqWordCorrection) throws SysException {
		
		Long vocabularyAnswerId=reqWordCorrection.getVocabularyAnswerId();
		if(vocabularyAnswerId!=null && vocabularyAnswerId!=0) {
			ResOfflineAssignAnswer resOfflineAssignAnswer =wordCorrectionDao.getStudentCorrectionVocabularyDetailById(vocabularyAnswerId);
			// The vocabulary answer's assignmentId is the homework whose stored comma-separated
			// word ids are parsed into Longs; an empty or non-numeric part makes parseLong throw.
			Long wordsHomeworkId=resOfflineAssignAnswer.getAssignmentId();
			String wordIds = wordCorrectionDao.findVocabularyAssignWordIds(wordsHomeworkId);
			List<Long> wordIdArray=new ArrayList<Long>();
			String[] split = wordIds.split(",");
			for(String s:split) {
				wordIdArray.add(Long.parseLong(s));
			}
			List<ResOfflineWord> resOfflineWords = wordCorrectionDao.findVocabularyWOrdsByWordIds(wordIdArray);
			
			String picture=resOfflineAssignAnswer.getPicture();
			
			ArrayList<String> strings = new ArrayList<String>();
			// Each comma-separated picture key becomes a download URL from
			// _7NClient.genDownLoadUrl with argument 0, and the URLs are joined back with commas;
			// a null or empty picture becomes an empty string.
			if(picture!=null && !"".equals(picture)) {
				String[] splitA = picture.split(",");
				for (int i = 0; i < splitA.length; i++) {
					strings.add(_7NClient.genDownLoadUrl(splitA[i], 0));
				}
				resOfflineAssignAnswer.setPicture(String.join(",", strings));
			}else {
				resOfflineAssignAnswer.setPicture("");
			}
			
			//更新答案正确情况
			String jContent=resOfflineAssignAnswer.getJContent();
			
			if(jContent!=null && jContent.length()>0) {
				com.alibaba.fastjson.JSONObject userObj = com.alibaba.fastjson.JSONObject.parseObject(jContent);
				JSONArray userObjArray = userObj.getJSONArray("check_results");
				// isCorrect is set only when check_results exists and is non-empty; then word i
				// takes entry i's value and words beyond the array are marked false. Otherwise the
				// words are left as loaded.
				if(userObjArray!=null) {
					if(userObjArray.size()>0) {
						for (int i=0; i < resOfflineWords.size(); i++) {
							ResOfflineWord resOfflineWord = resOfflineWords.get(i);
							if(i<userObjArray.size()) {
								Boolean is_correct = userObjArray.getJSONObject(i).getBoolean("is_correct");
								if(is_correct) {
									resOfflineWord.setIsCorrect(true);
								}else {
									resOfflineWord.setIsCorrect(false);
								}
							}else {
								resOfflineWord.setIsCorrect(false);
							}
						}
					}
				}
			}
			
			resOfflineAssignAnswer.setWordList(resOfflineWords);
			return resOfflineAssignAnswer;
		}else {
			// Same result as above, but the words come from the assignment's detail rows and the
			// answer is looked up by assignmentId and numeric studentId.
			Long assignmentId=reqWordCorrection.getAssignmentId();
			String studentId=reqWordCorrection.getStudentId();
			List<ResOfflineWord> resOfflineWords = wordCorrectionDao.findAssignDetailWordsBookUnit(assignmentId);
			
			Map<String, Object> map=new HashMap<String,Object>();
			map.put("assignmentId", assignmentId);
			map.put("studentId", Long.parseLong(studentId));
			ResOfflineAssignAnswer resOfflineAssignAnswer=wordCorrectionDao.getStudentCorrectionDetailV1(map);
			
			String picture=resOfflineAssignAnswer.getPicture();
			
			ArrayList<String> strings = new ArrayList<String>();
			if(picture!=null && !"".equals(picture)) {
				String[] split = picture.split(",");
				for (int i = 0; i < split.length; i++) {
					strings.add(_7NClient.genDownLoadUrl(split[i], 0));
				}
				resOfflineAssignAnswer.setPicture(String.join(",", strings));
			}else {
				resOfflineAssignAnswer.setPicture("");
			}
			
			//更新答案正确情况
			String jContent=resOfflineAssignAnswer.getJContent();
			// Same positional marking rules as in the vocabulary branch.
			if(jContent!=null && jContent.length()>0) {
				com.alibaba.fastjson.JSONObject userObj = com.alibaba.fastjson.JSONObject.parseObject(jContent);
				JSONArray userObjArray = userObj.getJSONArray("check_results");
				if(userObjArray!=null) {
					if(userObjArray.size()>0) {
						for (int i=0; i < resOfflineWords.size(); i++) {
							ResOfflineWord resOfflineWord = resOfflineWords.get(i);
							if(i<userObjArray.size()) {
								Boolean is_correct = userObjArray.getJSONObject(i).getBoolean("is_correct");
								if(is_correct) {
									resOfflineWord.setIsCorrect(true);
								}else {
									resOfflineWord.setIsCorrect(false);
								}
							}else {
								resOfflineWord.setIsCorrect(false);
							}
						}
					}
				}
			}
			
			resOfflineAssignAnswer.setWordList(resOfflineWords);
			return resOfflineAssignAnswer;
		}
	}
	

	/**
	 * Pages through the logged-in student's answers in the request's time range and adds to each
	 * its books, counts, accuracy and per-word correctness. The student comes from reqUserInfo,
	 * not from the request body.
	 */
	@Override
	public List<ResOfflineAssignAnswer> getStudentCorrectionAchivementV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqWordCorrection reqWordCorrection) {
		
		Map<String, Object> map=new HashMap<String,Object>();
	    long studentId=reqUserInfo.getStudentid();
	    map.put("studentId",studentId);
	    map.put("page", requestInfo.getPage());
	    map.put("startTime", reqWordCorrection.getTimeStart());
	    map.put("endTime", reqWordCorrection.getTimeEnd());
	    
		List<ResOfflineAssignAnswer> offlineAssignAnswers = wordCorrectionDao.getStudentCorrectionAchivementV1(map);
		for(ResOfflineAssignAnswer offlineAssignAnswer:offlineAssignAnswers) {
			Long assignmentId=offlineAssignAnswer.getAssignmentId();
			List<ResOfflineWord> resOfflineWords = wordCorrectionDao.findAssignDetailWordsBookUnit(assignmentId);
			
			//加入书本、单元
			ArrayList<Integer> integers = new ArrayList<Integer>();
			// The assignment's word ids are collected so findBooksByWordIds can attach the books
			// and units they belong to.
			for (int i = 0; i < resOfflineWords.size(); i++) {
				integers.add(resOfflineWords.get(i).getWordId());
			}
			List<ResOfflineWordBook> resOfflineBooks = wordCorrectionDao.findBooksByWordIds(integers);
			offlineAssignAnswer.setBookList(resOfflineBooks);
			//加入书本、单元
			
			int wordCount=resOfflineWords.size();		
			//更新答案正确情况
			String jContent=offlineAssignAnswer.getJContent();
			// Here wordCount is the size of the loaded word list rather than a count query. When
			// jContent is empty the counts and rate stay unset and only the word list is attached.
			if(jContent!=null && jContent.length()>0) {
				com.alibaba.fastjson.JSONObject userObj = com.alibaba.fastjson.JSONObject.parseObject(jContent);
				JSONArray userObjJSONArray = userObj.getJSONArray("check_results");
				int correct_count=0;
				for(int i=0; i<userObjJSONArray.size();i++){
					Boolean is_correct = userObjJSONArray.getJSONObject(i).getBoolean("is_correct");
					if(is_correct){
						correct_count++;
					}
				}
				//错出正确单词
				if(correct_count>=wordCount) {
					// Example: 8 words and 10 true entries cap to 8, giving 0 wrong and 100%.
					correct_count=wordCount;
				}
				//错出正确单词
				
				offlineAssignAnswer.setCorrectWordCount(correct_count);
				offlineAssignAnswer.setWrongWordCount(wordCount-correct_count);
				// Truncated integer percent with a sign appended, e.g. 5 of 7 gives 71%.
				offlineAssignAnswer.setAccuracyRate(accuracyPercent(correct_count, wordCount)+"%");
				
				//正确错误
				JSONArray userObjArray = userObj.getJSONArray("check_results");
				if(userObjArray!=null) {
					if(userObjArray.size()>0) {
						for (int i=0; i < resOfflineWords.size(); i++) {
							ResOfflineWord resOfflineWord = resOfflineWords.get(i);
							if(i<userObjArray.size()) {
								Boolean is_correct = userObjArray.getJSONObject(i).getBoolean("is_correct");
								if(is_correct) {
									resOfflineWord.setIsCorrect(true);
								}else {
									resOfflineWord.setIsCorrect(false);
								}
							}else {
								resOfflineWord.setIsCorrect(false);
							}
						}
					}
				}
				
			}
		    offlineAssignAnswer.setWordList(resOfflineWords);
		}	
		return offlineAssignAnswers;
	}

	/**
	 * Reports for each comma-separated assignment id whether getAssignmentStatus counted any rows:
	 * status 1 when the count is positive, else 2, in input order. An empty input yields one empty
	 * part, which parseLong rejects with NumberFormatException.
	 */
	@Override
	public List<ResAssignmentStatus> getAssignmentCorrectionV1(ReqWordCorrection reqWordCorrection) {
		Map<String, Object> map=new HashMap<String,Object>();
		List<ResAssignmentStatus> list=new ArrayList<ResAssignmentStatus>();
	    String[] split = reqWordCorrection.getAssignmentIds().split(",");		
		if(split!=null && split.length>0) {
			for(String s:split) {
				ResAssignmentStatus resAssignmentStatus=new ResAssignmentStatus();
				resAssignmentStatus.setAssignmentId(Long.parseLong(s));
			
				int count=wordCorrectionDao.getAssignmentStatus(Long.valueOf(s));
				
				if(count>0) {
					resAssignmentStatus.setStatus(1);
				}else {
					resAssignmentStatus.setStatus(2);
				}
				list.add(resAssignmentStatus);
			}
		}
		return list;
	}

	/**
	 * Submits a student's photographed vocabulary dictation for an existing words homework given
	 * as assignmentId. It creates or updates the student's dictation result, inserts a vocabulary
	 * answer row, and with pictures present queues a 4151 job with isVocabulary 1 carrying both
	 * ids. Returns dictationId and vocabularyAnswerId.
	 */
	@Override
	public Map<String, Object> doStudentCorrectionVocavularyV1(ReqWordCorrection reqWordCorrection) throws Exception {
		Map<String, Object> result=new HashMap<String,Object>();
		
		Long assignmentId=reqWordCorrection.getAssignmentId();
		
		String pictures=reqWordCorrection.getPictures();
		
		JSONArray words=reqWordCorrection.getWords();
		
		Long studentId=Long.valueOf(reqWordCorrection.getStudentId());
		
		// Only numbers the request's words for the job; unlike the offline-assignment methods, no
		// detail rows are saved.
		List<WordNoDto> correctWords=new ArrayList<WordNoDto>();
		if(words!=null && words.size()>0) {
			for(int i=0;i<words.size();i++){
				
				WordNoDto wordNoDto=new WordNoDto();
				wordNoDto.setWordContent(words.getJSONObject(i).getString("content"));
				wordNoDto.setOrderNo(i+1);
				correctWords.add(wordNoDto);
			}
		}
		//听写答案
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("homeworkId", assignmentId);
		map.put("studentId", studentId);
		// 已有听写答案则更新，否则新建
		DictationHomeworkResultEntity studentDictationResult=wordCorrectionDao.getStudentDictationResult(map);
	
		Long dictationId;
		// First submission: a result row with zero counts, empty word lists, accuracy 0.0, status
		// 1 and the pictures; its dictationId is read back after the save.
		if(studentDictationResult==null) {
			DictationHomeworkResultEntity dictationHomeworkResult=new DictationHomeworkResultEntity();
			dictationHomeworkResult.setWordsHomeworkId(assignmentId);
			dictationHomeworkResult.setStudentId(studentId);
			dictationHomeworkResult.setAccuracyRate(0.0);
			dictationHomeworkResult.setCorrectWords("");
			dictationHomeworkResult.setWrongWords("");
			dictationHomeworkResult.setDoneTime(TimeTool.nowDateTime());
			dictationHomeworkResult.setCorrectCount(0);
			dictationHomeworkResult.setWrongCount(0);
			dictationHomeworkResult.setDictationResult("");
			dictationHomeworkResult.setUnDoneWords("");
			dictationHomeworkResult.setUnDoneCount(0);
			dictationHomeworkResult.setPicture(pictures);
			dictationHomeworkResult.setStatus(1);
			wordCorrectionDao.doSaveDictationHomeworkResult(dictationHomeworkResult);
			dictationId=dictationHomeworkResult.getDictationId();
		}else {
			// Repeat submission: the existing row is reused with only status and picture
			// overwritten, so its other fields keep their earlier values.
			studentDictationResult.setStatus(1);
			studentDictationResult.setPicture(pictures);
			wordCorrectionDao.doUpdateDictationHomeworkResult(studentDictationResult);
			dictationId=studentDictationResult.getDictationId();
		}
		result.put("dictationId", dictationId);
		//听写答案
		
		OfflineAssignVocabularyAnswer offlineAssignAnswer=new OfflineAssignVocabularyAnswer();
		// A new vocabulary answer row is inserted on every call, even when the dictation result
		// above was reused, so repeated submissions leave several answers for the same homework
		// and student.
		offlineAssignAnswer.setAssignmentId(assignmentId);
		offlineAssignAnswer.setUid(studentId);
		offlineAssignAnswer.setPicture(pictures);
		offlineAssignAnswer.setStatus(1);
		offlineAssignAnswer.setJContent("");
		offlineAssignAnswer.setCreated(TimeTool.nowDateTime());
		wordCorrectionDao.doSaveOfflineAssignVocabularyAnswer(offlineAssignAnswer);
		Long answerId = offlineAssignAnswer.getAnswerId();
		result.put("vocabularyAnswerId", answerId);
		
		if(pictures!=null && pictures.length()>0) {
		JSONObject json = new JSONObject();
		json.put("apiCode", 4151);
		json.put("isVocabulary", 1);
		json.put("assignmentId", assignmentId);
		json.put("studentId", studentId);
		json.put("dictationId", dictationId);
		json.put("vocabularyAnswerId", answerId);
		json.put("pictureUrl", pictures);
		json.put("correctWords", net.sf.json.JSONArray.fromObject(correctWords));
		aICorrectionMessageClient.sendMessage(json);
		}
		
		return result;
	}

	/**
	 * Re-submits one student's pictures on an existing offline assignment: saves a picture row,
	 * resets that student's answer row to status 1 with the new pictures and time, and queues a
	 * 4151 job whose expected words are read from the assignment's stored details.
	 */
	@Override
	public void doAloneTeacherCorrectionV1(ReqWordCorrection reqWordCorrection) throws Exception {
		List<WordNoDto> correctWords=new ArrayList<WordNoDto>();
		Integer areaId=reqWordCorrection.getAreaId();
		String studentId=reqWordCorrection.getStudentId();
		Long assignmentId=reqWordCorrection.getAssignmentId();
		String pictures=reqWordCorrection.getPictures();
		
		OfflineAssignPic offlineAssignPic=new OfflineAssignPic();
		offlineAssignPic.setAssignmentId(assignmentId);
		offlineAssignPic.setPicture(pictures);
		offlineAssignPic.setCreated(TimeTool.nowDateTime());
		wordCorrectionDao.doSaveOfflineAssignPic(offlineAssignPic);
		
		// Word numbering follows the order findAssignDetailWords returns, starting at 1.
		List<String> words=wordCorrectionDao.findAssignDetailWords(assignmentId);
		if(words!=null && words.size()>0) {
			for(int i=0;i<words.size();i++){
				WordNoDto wordNoDto=new WordNoDto();
				wordNoDto.setWordContent(words.get(i));
				wordNoDto.setOrderNo(i+1);
				correctWords.add(wordNoDto);
			}
		}
		
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("uid", Long.parseLong(studentId));
		map.put("assignmentId", assignmentId);
		map.put("picture", pictures);
		map.put("status", 1);
		map.put("created", TimeTool.nowDateTime());
		wordCorrectionDao.updateWordAnswerCorrectionStatus(map);
		
		// Unlike the other submit methods, this job is sent without checking that pictures is
		// non-empty.
		JSONObject json = new JSONObject();
		json.put("apiCode", 4151);
		json.put("isVocabulary", 0);
		json.put("assignmentId", assignmentId);
		json.put("studentId", studentId);
		json.put("pictureUrl", pictures);
		json.put("correctWords", net.sf.json.JSONArray.fromObject(correctWords));
		aICorrectionMessageClient.sendMessage(json);
	}

	/**
	 * Builds the teacher's per-student view of one assignment: class id and name, the assignment's
	 * word ids, and for each answer row its pictures as download URLs, status, student name, word
	 * total and counts.
	 */
	@Override
	public Map<String, Object> getClassesCorrectionV1(ReqWordCorrection reqWordCorrection) throws SysException {
		HashMap<String, Object> resultMap=new HashMap<String,Object>();
		List<ResUserWordCorrection> list=new ArrayList<ResUserWordCorrection>();
		
		Long assignmentId=reqWordCorrection.getAssignmentId();
		Integer areaId=reqWordCorrection.getAreaId();
		
		int wordCount=wordCorrectionDao.findAssignDetailCount(assignmentId);
		String wordIds= wordCorrectionDao.findAssignDetailWordIds(assignmentId);
		resultMap.put("wordIds", wordIds);
		
		// The class is taken from the assignment rather than the request, so the student list and
		// class name belong to the class the assignment is linked to.
		Long classesId = wordCorrectionDao.findClassesIdByAssignmentId(assignmentId);
		resultMap.put("classesId", classesId);
		
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("classesId", classesId);
		map.put("areaId", areaId);
		List<Student> students = classesDao.findStudentsByClassesId(map);
		
		Classes classes = classesCacheDao.findClassesByID(classesId);
		resultMap.put("classesName", classes.getClassname());
		
		List<OfflineAssignAnswer> answers=wordCorrectionDao.findUserWordCorrection(assignmentId);
		if(answers!=null && answers.size()>0) {
			for(OfflineAssignAnswer answer:answers) {
				ResUserWordCorrection resUserWordCorrection = new ResUserWordCorrection();
				resUserWordCorrection.setAnswerId(answer.getAnswerId());
				resUserWordCorrection.setStudentId(String.valueOf(answer.getUid()));
				String picture=answer.getPicture();
				
				ArrayList<String> strings = new ArrayList<String>();
				if(picture!=null && !"".equals(picture)) {
					String[] split = picture.split(",");
					for (int i = 0; i < split.length; i++) {
						strings.add(_7NClient.genDownLoadUrl(split[i], 0));
					}
					resUserWordCorrection.setStudentPicture(String.join(",", strings));
				}else {
					resUserWordCorrection.setStudentPicture("");
				}
				resUserWordCorrection.setCorrectStatus(answer.getStatus());
				resUserWordCorrection.setTotalWordCount(wordCount);
			
				Optional<Student> result = students.stream().filter(student -> student.getStudentid()==answer.getUid()).findFirst();
		      
		        if (result.isPresent()) {
		        	resUserWordCorrection.setStudentName(result.get().getTruename());
		        }else {
					resUserWordCorrection.setStudentName("\u5b66\u751f\u4e0d\u5b58\u5728");
				}
				
				//根据没有正确单词计算错误单词、正确率
				String jContent=answer.getJContent();
				// Counting and capping follow the report method; e.g. 18 true entries with 20
				// words gives 18 correct, 2 wrong and 90%.
				if(jContent!=null && jContent.length()>0) {
					com.alibaba.fastjson.JSONObject userObj = com.alibaba.fastjson.JSONObject.parseObject(jContent);
					JSONArray userObjJSONArray = userObj.getJSONArray("check_results");
					int correct_count=0;
					for(int i=0; i<userObjJSONArray.size();i++){
						Boolean is_correct = userObjJSONArray.getJSONObject(i).getBoolean("is_correct");
						if(is_correct){
							correct_count++;
						}
					}
					//错出正确单词
					if(correct_count>=wordCount) {
						correct_count=wordCount;
					}
					//错出正确单词
					
					resUserWordCorrection.setCorrectWordCount(correct_count);
					resUserWordCorrection.setWrongWordCount(wordCount-correct_count);
					resUserWordCorrection.setAccuracyRate(accuracyPercent(correct_count, wordCount)+"%");
				}else {
					resUserWordCorrection.setCorrectWordCount(0);
					resUserWordCorrection.setWrongWordCount(0);
					resUserWordCorrection.setAccuracyRate("0");
				}
				
				list.add(resUserWordCorrection);
			}	
		}
		
		resultMap.put("list", list);
		return resultMap;
	}

	/**
	 * Lists the current user's assignments page by page, with the class name and a status of 1
	 * when findAiCorrectionStatus returns any rows, else 2. The uid is taken from
	 * reqUserInfo.getStudentid().
	 */
	@Override
	public List<ResOfflineAssign> getAiCorrectionStatusV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo, ReqWordCorrection reqWordCorrection) throws SysException {
		
		Map<String, Object> map=new HashMap<String,Object>();
		long uid=reqUserInfo.getStudentid();
		Page page=requestInfo.getPage();
		map.put("uid", uid);
		map.put("page", page);
		List<ResOfflineAssign> resOfflineAssigns = wordCorrectionDao.findTeacherAssignmentByUid(map);
		
		if(resOfflineAssigns!=null && resOfflineAssigns.size()>0) {
			for(ResOfflineAssign resOfflineAssign:resOfflineAssigns) {
				Long classesId = resOfflineAssign.getClassesId();
				Long assignmentId=resOfflineAssign.getAssignmentId();
				
				
				Classes classesByID = classesCacheDao.findClassesByID(classesId);
				resOfflineAssign.setClassesName(classesByID.getClassname());
				
				List<OfflineAssignAnswer> findAiCorrectionStatus = wordCorrectionDao.findAiCorrectionStatus(assignmentId);
				if(findAiCorrectionStatus!=null&&findAiCorrectionStatus.size()>0) {
					resOfflineAssign.setStatus(1);
				}else {
					resOfflineAssign.setStatus(2);
				}
			}
		}
		
		return resOfflineAssigns;
	}
	
	/**
	 * 正确率(整数百分比), 作业没有单词时为0
	 */
	private static int accuracyPercent(int correctCount, int wordCount) {
		// Integer division truncates rather than rounds: 7 of 9 gives 700/9 = 77, not 78.
		return wordCount>0?correctCount*100/wordCount:0;
	}
	
	 /**
	  * Seeds four cache entries keyed by assignment id: completed count starting at "0", total
	  * pictures, status "processing" and the numbered word list as JSON, all strings with the same
	  * lifetime. They are written only when the counter key is absent, so a second call for the
	  * same assignment within that lifetime does not reset progress.
	  */
	 private void initializeJobCounter(Long assignmentId, Integer totalCount,String correctWords) {
	        // Errors are logged and swallowed, so a cache failure does not stop the batch method
	        // from sending its picture jobs.
	        try {
	            String counterKey = "job_counter_" + assignmentId;
	            String totalKey = "job_total_" + assignmentId;
	            String statusKey = "job_status_" + assignmentId;
	            String correctWordsKey = "job_correct_words_" + assignmentId;
	            
	            // 初始化计数器
	            if (CacheHelper.get(counterKey) == null) {
	                // 设置过期时间 7200 秒
	                CacheHelper.put(counterKey, "0", 7200L);  // 当前完成数
	                CacheHelper.put(totalKey, String.valueOf(totalCount), 7200L);  // 总数
	                CacheHelper.put(statusKey, "processing", 7200L);  // 状态
	                CacheHelper.put(correctWordsKey, correctWords, 7200L);  // 正确单词
	                log.info("\u521d\u59cb\u5316\u5355\u8bcd\u542c\u5199\u4f5c\u4e1a\u8ba1\u6570\u5668: assignmentId=" + assignmentId);
	            }
	        } catch (Exception e) {
	            log.error("\u521d\u59cb\u5316\u5355\u8bcd\u542c\u5199\u4f5c\u4e1a\u8ba1\u6570\u5668\u5931\u8d25: assignmentId=" + assignmentId, e);
	        }
	    }

}
