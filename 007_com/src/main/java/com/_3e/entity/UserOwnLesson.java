/*
 * Bean for userownlesson rows linking a nullable Long uid and a goodsid to an area, a start and
 * end window and a nullable status.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("userownlesson")
@Data
public class UserOwnLesson implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	private Date endtime;
	private int goodsid;
	private Date starttime;
	private Integer status;
	private Long uid;
}
