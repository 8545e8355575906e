/*
 * Declares only a serialVersionUID and has no fields to carry.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

/**
 * 我的教材
 */
public class _3EReqToMyLesson implements Serializable{
	private static final long serialVersionUID = -1584428936254327736L;

 
	
}
