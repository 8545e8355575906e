package com.zaldenex.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class DubVideo_1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dubType;
	private String soundEffectURL;
	private String soundURL;
	private String subtitleURL;
	private String videoURL;
	private String videopic;
}
