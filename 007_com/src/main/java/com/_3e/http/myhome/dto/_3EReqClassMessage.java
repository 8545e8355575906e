/*
 * Request mixing school, class, student, teacher and message fields, and it has both a string
 * classesId and a long classid.
 */
package com._3e.http.myhome.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class _3EReqClassMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaId;
	private String className;
	private String classesId;
	private long classid;
	private int classmessageid;
	private int goodsid;
	private int isAgain;
	private String recognizecode;
	private String schoolName;
	private long schoolid;
	private String status;
	private long studentId;
	private long teacherId;
	private String userName;
	private int usertype;
}
