/*
 * Records one connection session of a user: a start date, an end date, a stored length and an area
 * id, with a toString that prints every field.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.PK;
import com.mobile.common.db.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table("univconnectlog")
public class UnivConnectlog implements Serializable{
	private static final long serialVersionUID = 1L;
	@PK(genMode = "seq_univconnectlogid")
	    private int connectlogid;
	    private long uid;
	    private Date created;
	    private Date endtime;
	    /**
	     * Set independently of created and endtime; nothing here computes it from them or checks
	     * that it matches.
	     */
	    private int timelength;
	    
	    private int areaid;

		public int getConnectlogid() {
			return connectlogid;
		}

		public void setConnectlogid(int connectlogid) {
			this.connectlogid = connectlogid;
		}

		public long getUid() {
			return uid;
		}

		public void setUid(long uid) {
			this.uid = uid;
		}

		public Date getCreated() {
			return created;
		}

		public void setCreated(Date created) {
			this.created = created;
		}

		public Date getEndtime() {
			return endtime;
		}

		public void setEndtime(Date endtime) {
			this.endtime = endtime;
		}

		public int getTimelength() {
			return timelength;
		}

		public void setTimelength(int timelength) {
			this.timelength = timelength;
		}

		public int getAreaid() {
			return areaid;
		}

		public void setAreaid(int areaid) {
			this.areaid = areaid;
		}

		/**
		 * Joins all six fields into one string. A null date prints as the text null, otherwise
		 * Date.toString formats it, giving output such as UnivConnectlog [connectlogid=5, uid=7,
		 * created=null, ...].
		 */
		@Override
		public String toString() {
			return "UnivConnectlog [connectlogid=" + connectlogid + ", uid=" + uid + ", created=" + created
					+ ", endtime=" + endtime + ", timelength=" + timelength + ", areaid=" + areaid + "]";
		}
	    
	
	
}
