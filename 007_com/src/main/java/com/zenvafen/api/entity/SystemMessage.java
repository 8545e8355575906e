package com.zenvafen.api.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("systemmessage")
@Data
public class SystemMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private Date endTime;
	private Date startTime;
}
