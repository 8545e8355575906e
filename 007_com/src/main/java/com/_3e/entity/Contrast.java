/*
 * Bean for contrast rows pairing a String sourceId with a long targetId, tagged by the int source
 * and type.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("contrast")
@Data
public class Contrast implements Serializable {

	private static final long serialVersionUID = 1L;

	private int source;
	private String sourceId;
	private long targetId;
	private int type;
}
