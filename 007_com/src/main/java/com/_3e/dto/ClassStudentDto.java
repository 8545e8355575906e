/*
 * Holds one student's account and profile fields as a serializable value; Lombok generates a
 * getter and setter for each field, plus toString, equals and hashCode built from all the instance
 * fields, so two instances are equal only when every field matches.
 */
package com._3e.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class ClassStudentDto implements Serializable
{
	private static final long serialVersionUID = -6498880460229986396L;

	private long studentid;
	private String password;
	private String truename;
	private String nickname;
	private int gender;
	private String address;
	private int areaid;
	private String recognizecode;
	private String cellphone;
	private String telephone;
	private String email;
	private String avatar;
	private int status;
	private int source;
	private Date lastsignin;
	private String jdtoken;
	public int isdelegate;
	private int expired;
	private int isComplete;
	/**
	 * New instances start at level "E" rather than null; the generated equals and hashCode compare
	 * this field like any other.
	 */
	private String level = "E";
    
    public ClassStudentDto(){
    	super();
    }
    
}
