package com._3e.http.share.dto;

import com.alibaba.fastjson.JSONObject;
import java.io.Serializable;
import lombok.Data;

@Data
public class Json implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	private JSONObject obj;
	private boolean success;
}
