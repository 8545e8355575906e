/*
 * Bean for southactive rows: an activeCode with lessonId, type, years, memo, activation and end
 * Dates and a user id uId.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("southactive")
@Data
public class SouthActive implements Serializable {

	private static final long serialVersionUID = 1L;

	private String activeCode;
	private Date activeTime;
	private Date endTime;
	private Integer lessonId;
	private String memo;
	private int type;
	private int years;
	private Long uId;

	/**
	 * Written by hand as getuId: under JavaBeans naming it exposes the property uId, while
	 * Lombok's getUId would expose UId, and Lombok generates no getter of its own beside it.
	 */
	public Long getuId() {
		return uId;
	}

	public void setuId(Long uId) {
		this.uId = uId;
	}
}
