/*
 * Row of table univownlesson; VUnivBaseUserDaoImpl lists these by endtime descending and saves
 * them through doSaveLesson2User.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univownlesson")
@Data
public class UnivOwnLesson implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date endtime;
}
