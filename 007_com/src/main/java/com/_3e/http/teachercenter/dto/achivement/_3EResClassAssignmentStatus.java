/*
 * Holds one student's results for a class assignment as a serializable data object, with scores,
 * rates and times kept as strings, yes/no flags as ints, and a list of per-book details.
 */
package com._3e.http.teachercenter.dto.achivement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString from every field below.
 */
@Data
public class _3EResClassAssignmentStatus implements Serializable {
    private long achivementId;
    private long studentid;
    private String recognizecode;
    // 名字
    private String  truename;

    // 平均分
    private String avgscore;
    //完成率
    private String  howmuch;

    // 课程资源数量
    private String  lessoncount;

    // 总进度
    private String total;
    // 最高分
    private String maxscore;
    // 最后时间
    private String lasttime;
    private String finishWords;
    //高分音频整理
    private String goodVoice;
    //是否签到
    private int isSign;
    //平均准确度
    private String avgAccuracy;
    //平均流利度
    private String avgFluent;
    //平均完整度
    private String avgIntegrity;
    //备注
    private String remark;
    //是否展示合规
    private int isShowCompliance;
    private String medias;
    private String content;
    private int tier;
    private int badge;
    //是否可以分享
    private int share = 0;
    //进度百分比
    private String percentage = "";
    //是否通关
    private int isComplete;
    // 通关级别
    private String level;
    
    /**
     * Starts as an empty list, so a new instance can be added to without a null check until a
     * setter replaces it.
     */
    private List<AssignDetailBookVO> assignDetailBooks = new ArrayList<>();
}
