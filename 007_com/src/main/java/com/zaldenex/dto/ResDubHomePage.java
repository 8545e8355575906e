package com.zaldenex.dto;

import java.io.Serializable;
import java.util.ArrayList;
import lombok.Data;

@Data
public class ResDubHomePage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int isWorks;
	private int plateType;
	private ArrayList<ResDubInfo> sourceMaterials;
	private String title;
	private String type;
}
