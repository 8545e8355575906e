/*
 * Row of table jsapiticket holding a ticket and its expires_in as a primitive int.
 */
package com.mobile.pay.wx.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("jsapiticket")
@Data
public class JsapiTicket implements Serializable {

	private static final long serialVersionUID = 1L;

	private int expires_in;
	private String ticket;
}
