/*
 * Bean for privatemessage rows keyed by privateMessageId, linking a teacher id and a user id with
 * content, memo, isRead, type and status.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;
import net.sf.json.JSONObject;

@Table("privatemessage")
@Data
public class PrivateMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaId;
	private String content;
	private Date created;
	private int isRead;
	/**
	 * A json-lib JSONObject; Lombok names its accessors getJField and setJField.
	 */
	private JSONObject JField;
	private String memo;
	@PK(genMode = "seq_privatemessageid")
	private int privateMessageId;
	private int status;
	private long teacherId;
	private int type;
	private long uid;
}
