package com.dorralin.http.myhome.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class EverydaySentenceDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final EverydaySentenceDto INSTANCE = new EverydaySentenceDto();

	public static EverydaySentenceDto getInstance() {
		return INSTANCE;
	}
}
