/*
 * Pairs a video id with a string of class ids for dub assignment.
 */
package com.zaldenex.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>配音分配</p>
 */
@Data
public class DubAssignDto implements Serializable{
	
	private Integer videoId;
	private String classesIds;

}
