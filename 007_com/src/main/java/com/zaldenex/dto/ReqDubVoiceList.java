/*
 * Wraps a list of ReqDubVoice entries so several dubbing requests travel in one serializable
 * object.
 */
package com.zaldenex.dto;

import com.mobile.annotation.MapClass;

import java.io.Serializable;
import java.util.List;

public class ReqDubVoiceList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The clazz attribute names the element type as plain text, so the compiler will not update it
	 * if ReqDubVoice is renamed or moved.
	 */
	@MapClass(clazz="com.zaldenex.dto.ReqDubVoice")
	private List<ReqDubVoice> list;

	public List<ReqDubVoice> getList() {
		return list;
	}
	public void setList(List<ReqDubVoice> list) {
		this.list = list;
	}
	
}
