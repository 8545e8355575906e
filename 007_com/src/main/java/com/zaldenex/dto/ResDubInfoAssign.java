/*
 * Carries one dubbing video's assignment details: video identity and picture, dub type, text
 * length, sentence count, score, class IDs, descriptive labels, and a list of per-member maps.
 * Lombok generates accessors for every field, so public and private fields alike get getters and
 * setters.
 */
package com.zaldenex.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class ResDubInfoAssign implements Serializable {

    /**
     * Java serialization compares this value when reading, so changing it stops previously
     * serialized instances from loading.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 视频ID
     */
    public long videoID;
    /**
     * 		视频名称
     */
    public String videoName;
    /**
     * 		视频路径
     */
    public String videoURL;
    /**
     * 		视频名称
     */
    private String video;
    /**
     * 		视频图片
     */
    public String videopic;
    /**
     * 		配音类型 1 个人 2 班级
     */
    public int dubType;
    /**
     * 		原声语言
     */
    private String type="";
    /**
     * 文本长度 秒为单位
     */
    private int timeLength;
    /**
     * 分配时间
     */
    private int assignTime;
    /**
     * 句段数
     */
    private int sentCount;
    /**
     * 评测分数
     */
    private String score;
    /**
     * 班级ID集合
     */
    private String classesIds;
    /**
     * 年级描述
     */
    private String gradeAffiliationStr = "";
    /**
     * 主题描述
     */
    private String themeStr = "";
    /**
     * 知识类别描述
     */
    private String knowledgeStr = "";
    /**
     * 分配成员信息
     */
    private List<Map<String,Object>> list;
}
