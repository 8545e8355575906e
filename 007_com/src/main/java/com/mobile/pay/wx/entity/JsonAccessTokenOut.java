/*
 * Row of table jsonaccesstokenout holding an access token and its expires_in as a primitive int.
 */
package com.mobile.pay.wx.entity;

import com.mobile.common.db.annotation.Table;
import java.io.Serializable;
import lombok.Data;

@Table("jsonaccesstokenout")
@Data
public class JsonAccessTokenOut implements Serializable {

	private static final long serialVersionUID = 1L;

	private String access_token;
	private int expires_in;
}
