/*
 * Holds one achievement grade record with its book, unit and lesson details, score and reward
 * fields; Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com._3e.http.mygrades.dto;

import com._3e.entity.ResPackage;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class _3EResMyAchiveGrade implements Serializable {

	private static final long serialVersionUID = 3107287184761766300L;
	private long achivementid;
	private int bookid;
	private String bookname;
	private int unitid;
	private String unitname;
	private int lessonid;
	private String lessonname;
	private double score;
	private Date created;
	private String lessontype;
	private int poinCaseType;
	private int isnetmate;
	private String content;
	private double accuracy;// 发音准确度
	private double fluent;// 流畅度
	private double integrity;//完整性
	private int point;
	private int eMoney;
	private int badge;
	/**
	 * Starts as an empty ResPackage, so getResPackage returns non-null unless the generated setter
	 * is given null.
	 */
	private ResPackage resPackage = new ResPackage();
}
