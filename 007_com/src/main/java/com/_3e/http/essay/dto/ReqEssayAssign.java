package com._3e.http.essay.dto;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString; essayBaseId, areaId, picture and
 * description start non-null, so a fresh request never reports null for them.
 */
@Data
public class ReqEssayAssign {

	    //作文命题ID
	    private Integer assignmentId;

		//作文ID
	    private Integer essayBaseId = 0;

	    //作文标题
	    private String title;

	    //字数要求
	    private Integer wordCount;

	    //作文类型ID
	    private Integer essayType;

	    //作文样式 0 文本作文；1 图片作文
	    private Integer style;

	    //作文要求
	    private String demand;

		//作文图片
	    private String picture = "";

		//作文描述
	    private String description = "";

	    //班级ID集合逗号分割(从作文判题隐射关系获取)
	    private String classesIds;

        /**
         * A single Long, separate from the comma-separated classesIds string; nothing here keeps
         * the two in step.
         */
        private Long classesId;
	    //提交开始时间（开始日期，不包含时分秒）
	    private String startTime;

	    //提交结束时间（结束日期，不包含时分秒）
	    private String endTime;

	    //命题时间（0 表示立即命题；其他代表定时命题这里存储时间戳）
	    private Integer assignTime;

	    //总评分(从作文判题隐射关系中获取汇总总分)
	    private Integer totalScore;

	    //0 草稿；1 待命题；2 已命题（此处定时命题会有定时程序调度处理）；3 已提交
	    private String status;

	    //答题基本模型 嵌套list (不同类型的作文题目，获取作文答题的基础模型，例如作文标题，对应 pid,content,clientType,contentKey,category,dtoType,typeKey,code,hasCode  )
	    private String essayBaseModel;

	    private String created;

	    private String changeTime;

	    private String uid;

	    private Integer areaId = 0;

		private Integer essayAnswerId;

		private Double teacherScore;

		private Integer page;

		private Integer pageSize;
}
