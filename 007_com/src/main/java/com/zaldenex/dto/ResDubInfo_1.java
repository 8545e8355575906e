package com.zaldenex.dto;

import java.io.Serializable;
import lombok.Data;

@Data
public class ResDubInfo_1 implements Serializable {

	private static final long serialVersionUID = 1L;

	private String copyrighter;
	private int dubType;
	private ExplainDto explain;
	private String sound;
	private String soundEffect;
	private String soundEffectURL;
	private String soundURL;
	private String subtitle;
	private String subtitleURL;
	private String video;
	private String videoURL;
	private String videopic;
}
