package com._3e.http.essay.dto;

import lombok.Data;

/**
 * 查询比赛的pop展示信息
 *
 */
@Data
public class ResRacePop {

    /**
     * 展示的种类
     */
    private Integer type;

    /**
     * 是否需要弹框
     */
    private Integer needPop = 0;

    /**
     * 古诗词大会活动的id
     */
    private String raceId;

    /**
     * pop的图片
     */
    private String pic;

}
