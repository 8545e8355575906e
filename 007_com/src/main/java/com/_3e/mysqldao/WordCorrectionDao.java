package com._3e.mysqldao;

import com._3e.entity.DictationHomeworkResultEntity;
import com._3e.entity.OfflineAssign;
import com._3e.entity.OfflineAssignAnswer;
import com._3e.entity.OfflineAssignDetail;
import com._3e.entity.OfflineAssignPic;
import com._3e.entity.OfflineAssignToClass;
import com._3e.entity.OfflineAssignVocabularyAnswer;
import com._3e.http.aiagent.dto.ResOfflineAssign;
import com._3e.http.aiagent.dto.ResOfflineAssignAnswer;
import com._3e.http.aiagent.dto.ResOfflineWord;
import com._3e.http.aiagent.dto.ResOfflineWordBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 语音作业批改
 *
 */
public interface WordCorrectionDao {
	
	/**
	 * 保存语音作业
	 * @param offlineAssign
	 */
	Long doSaveOfflineAssign(OfflineAssign offlineAssign);
	
	/**
	 * 保存语音作业明细，一个语音作业可能拥有多个明细
	 * @param offlineAssignDetail
	 */
	void doSaveOfflineAssignDetail(OfflineAssignDetail offlineAssignDetail);
	
	/**
	 * 语音作业与班级的关联
	 * @param record
	 */
	void doSaveOfflineAssignToClass(OfflineAssignToClass record);
	
	/**
	 * 学生语音作业答案
	 * @param record
	 */
	void doSaveOfflineAssignAnswer(OfflineAssignAnswer record);
	
	/**
	 * 根据用户id查询布置作业的老师或者学生提交作业的记录
	 * @param map{role:参与人的类型,type:0(老师)or 1(学生),
	 * 			  uid:老师或者学生id}
	 * @return
	 */
	List<ResOfflineAssign> findTeacherAssignmentByUid(Map<String, Object> map);

	/**
	 * 查询老师布置记录的统计状态
	 * @param assignmentId
	 * @return
	 */
	List<OfflineAssignAnswer> findAiCorrectionStatus(Long assignmentId);

	/**
	 * 查询某个学生语音作业批改记录
	 * @param answerUid
	 * @return
	 */
	List<OfflineAssignAnswer> findUserWordCorrection(Long answerUid);

	
	/**
	 * 查看某个作业包含的单词个数
	 * @param assignmentId
	 * @return
	 */
	int findAssignDetailCount(Long assignmentId);

	/**
	 * 查看某个作业的班级id
	 * @param assignmentId
	 * @return
	 */
	Long findClassesIdByAssignmentId(Long assignmentId);

	/**
	 * 获取作业的单词id
	 * @param assignmentId
	 * @return
	 */
	String findAssignDetailWordIds(Long assignmentId);
	
	/**
	 * 获取作业的单词列表
	 * @param assignmentId
	 * @return
	 */
	List<String> findAssignDetailWords(Long assignmentId);
	
	/**
	 * 根据语音作业的答案id，修改答案的AI批改状态，完成批改或者批改失败，更新批改分
	 * @param map
	 */
	void updateWordAnswerCorrectionStatus(Map<String, Object> map);

	/**
	 * 查询作业批改的数据
	 * @param paraMap
	 * @return
	 */
	List<OfflineAssignAnswer> findOfflineAssignAnswer(Map<String, Object> paraMap);

	/**
	 * 获得作业里面的所有单词和其所属的课本和unit信息
	 * @param assignmentId
	 * @return
	 */
	List<ResOfflineWord> findAssignDetailWordsBookUnit(Long assignmentId);
	
	/**
	 * 获取学生在作业中AI批改信息
	 * @param paraMap
	 * @return
	 */
	OfflineAssignAnswer getStudentLastCorrectionV1(Map<String, Object> paraMap);
	
	/**
	 * 更新指定作业的指定学生的AI批改状态为已查看状态
	 * @param paraMap
	 */
	void updateWordAnswerCorrectionIsWatch(Map<String, Object> paraMap);
	
	/**
	 * 获取学生单词答案某一次的批改详情
	 * @param paraMap
	 * @return
	 */
	ResOfflineAssignAnswer getStudentCorrectionDetailV1(Map<String, Object> paraMap);
	
	/**
	 * 获得学生单词答案的批改详情
	 * @param paraMap
	 * @return
	 */
	List<ResOfflineAssignAnswer> getStudentCorrectionAchivementV1(Map<String, Object> paraMap);
	
	/**
	 * 根据单词的id 找出绑定这些单词的课本id，unit id, 并标模
	 * @param wordIdsList
	 * @return
	 */
	List<ResOfflineWordBook> findBooksByWordIds(ArrayList<Integer> wordIdsList);
	
	/** 
	 * 获得作业的状态
	 * @param assignmentId
	 * @return
	 */
	int getAssignmentStatus(long assignmentId);
	
	/**
	 * 存储语音作业不同字段的图片
	 * @param offlineAssignPic
	 */
	void doSaveOfflineAssignPic(OfflineAssignPic offlineAssignPic);
	
	/**
	 * 保存听写批改的结果
	 * @param dictationHomeworkResultEntity
	 */
	void doSaveDictationHomeworkResult(DictationHomeworkResultEntity dictationHomeworkResultEntity);
	
	/**
	 * 根据dictationId查询听写批改的结果
	 * @param dictationId
	 * @return
	 */
	DictationHomeworkResultEntity findDictationHomeworkResultByDictationId(Long dictationId);

	/**
	 * 根据作业id ，获取作业里面的所有单词id
	 * @param assignmentId
	 * @return
	 */
	String findVocabularyAssignWordIds(Long assignmentId);

	/**
	 * 根据wordids，获取单词课本和单元信息
	 * @param asList
	 * @return
	 */
	List<ResOfflineWord> findVocabularyWOrdsByWordIds(List<Long> asList);
	
	/**
	 * 获取学生的作业答案
	 * @param paraMap
	 * @return
	 */
	DictationHomeworkResultEntity getStudentDictationResult(Map<String, Object> paraMap);

	/**
	 * 更新学生听写答案
	 * @param dictationHomeworkResultEntity
	 */
	void doUpdateDictationHomeworkResult(DictationHomeworkResultEntity dictationHomeworkResultEntity);
	
	/**
	 * 保存视频点播听写批改答案
	 * @param offlineAssignVocabularyAnswer
	 */
	void doSaveOfflineAssignVocabularyAnswer(OfflineAssignVocabularyAnswer offlineAssignVocabularyAnswer);
	
	/**
	 * 返回指定听写作业中的学生批改详情
	 * @param studentId
	 * @return
	 */
	ResOfflineAssignAnswer getStudentCorrectionVocabularyDetailById(Long studentId);
	
}
