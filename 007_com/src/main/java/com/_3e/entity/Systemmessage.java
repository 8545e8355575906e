/*
 * Bean for systemmessage rows: title, jcontent, an int messagetype, the pairs mobilpic/mobilurl
 * and sysmesspic/url, and a start and end window, with no @PK field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("systemmessage")
@Data
public class Systemmessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String jcontent;
	private int messagetype;
	private String mobilpic;
	private String mobilurl;
	private Date starttime;
	private String sysmesspic;
	private String title;
	private String url;
	private Date endtime;
}
