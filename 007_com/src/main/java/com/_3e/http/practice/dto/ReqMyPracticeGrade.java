/*
 * Carries a start and end time as strings plus a type for a grade query, with type defaulting to
 * 1.
 */
package com._3e.http.practice.dto;

import com.mobile.annotation.Date;

import lombok.Data;

@Data
public class ReqMyPracticeGrade {

    @Date(name = "开始时间")
    private String timeStart;

    @Date(name = "结束时间", greaterthan = "timestart")
    private String timeEnd;

    private int type = 1;
}
