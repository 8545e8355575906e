/*
 * Bean for connectlog rows keyed by connectlogid, with a user, an area, start and end Dates and an
 * int timelength that is stored on its own rather than computed from the two Dates.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

@Table("connectlog")
@Data
public class Connectlog implements Serializable {

	private static final long serialVersionUID = 1L;

	private int areaid;
	@PK(genMode = "seq_connectlogid")
	private int connectlogid;
	private Date endtime;
	private Date starttime;
	private int timelength;
	private long uid;
}
