package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class ResNamedQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private int size;

	public ResNamedQuestion(Integer arg0, String arg1, List<ResQuestion> arg2) {
	}

	public ResNamedQuestion() {
	}
}
