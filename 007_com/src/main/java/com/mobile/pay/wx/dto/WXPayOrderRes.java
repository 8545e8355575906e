package com.mobile.pay.wx.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class WXPayOrderRes implements Serializable {

	private static final long serialVersionUID = 1L;

}
