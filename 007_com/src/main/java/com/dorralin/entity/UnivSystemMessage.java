/*
 * Row of table univsystemmessage holding title, content, sysmesspic and created, with accessors
 * from Lombok @Data.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("univsystemmessage")
@Data
public class UnivSystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private Date created;
	private String sysmesspic;
	private String title;
}
