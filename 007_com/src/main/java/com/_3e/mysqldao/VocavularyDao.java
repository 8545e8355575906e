/*
 * Declares the data-access calls for vocabulary homework. They save and read word homework,
 * per-user word achievement and per-assignment finish statistics, and they look up word details,
 * lesson word audio URLs and mastered word counts per unit. Arguments marked with @Param reach the
 * mapped statement under that name, while the map-based calls carry no names, so the caller must
 * fill in the keys the mapping reads.
 */
package com._3e.mysqldao;

import com._3e.entity.VocavularyFinishAssignStat;
import com._3e.entity.VocavularyWordAchive;
import com._3e.entity.WordsHomework;
import com._3e.http.achivement.dto._3EResUnitUrlV2;
import com._3e.http.wordmysql.dto.ResReadAloudWords;
import com._3e.http.wordmysql.dto.WordNumberVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface VocavularyDao {
    /**
     * 根据WordIds来获取属于这个词组的所有有关联的练习的次数
     * @param wordIdsList
     * @return
     */
    int getExerciseCountByWordIds(@Param("wordIds") List<Integer> wordIdsList);
    
    /**
     * 添加词汇作业
     * @param wordsHomework
     */
    void doSaveWordsHomework(WordsHomework wordsHomework);
    
    /**
     * 查询词语的详情
     * @param wordIds
     * @return
     */
    List<ResReadAloudWords> getWordsDetails(@Param("wordIds") ArrayList<Integer> wordIds);
    
    /**
     * 添加用户单词获得情况
     * @param vocavularyWordAchive
     */
    void doSaveWordAchive(VocavularyWordAchive vocavularyWordAchive);

    /**
     * Binds the id as assignmentId and returns a single WordsHomework, so the statement must match
     * at most one row.
     */
    WordsHomework getAssignmentByAssignmentId(@Param(value="assignmentId")Integer assignmentId);

    /**
     * Both take a concrete HashMap rather than Map, so callers must build one with the keys the
     * mapping expects.
     */
    List<Integer> getFinishWords(HashMap<String, Object> splitWordIds);

    List<WordsHomework> getHomeworksByWordId(HashMap<String, Object> map);
    
    /**
     * Both statistic lookups take a raw Map and return one object, so each filter must match at
     * most one row.
     */
    VocavularyFinishAssignStat getFinishAssignStatByAssignmentIdAndUid(Map params);
    
    VocavularyFinishAssignStat getFinishAssignStatsByAssignmentIdOfWordTwo(Map params);
    
    void doSaveFinishAssignStat(VocavularyFinishAssignStat vocavularyFinishAssignStat);

    void doUpdateFinishAssignStat(VocavularyFinishAssignStat vocavularyFinishAssignStat);

    /**
     * 掌握度重新计算
     * @param vocavularyWordAchive
     */
    void updateWordAchive(VocavularyWordAchive vocavularyWordAchive);

    /**
     * 根据LessonID来查询对应该课程的词语读音
     * @param lessonId
     * @return
     */
    List<_3EResUnitUrlV2> findUnitWordUrlByLessonIdV2(@Param("lessonId")int lessonId);
    
    /**
     * 返回每个单元的已掌握的词语数量
     * @param paraMap
     * @return
     */
    List<WordNumberVO> getDoneWordsNumJcontent(Map<String, Object> paraMap);
}
