/*
 * Holds one sentence of the day: the day, the sentence with its translation, an origivoice string,
 * an annotation, and three example sentences each paired with a translation. Every field is a
 * String that stays null until it is set, and no field carries @PK.
 */
package com.dorralin.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("univdaysent")
public class UnivDaySent implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The day is kept as text, so its format, and any ordering by it, depend on the strings
	 * callers store.
	 */
	private String theday;
	private String sentence;
	private String translate;
	private String origivoice;
	private String annotation;
	/**
	 * exampleN and translateN form the pairs 1 to 3 by name only. The class does not keep them in
	 * step, so setting one leaves its partner unchanged.
	 */
	private String example1;
	private String translate1;
	private String example2;
	private String translate2;
	private String example3;
	private String translate3;
	
	public String getTheday() {
		return theday;
	}
	public void setTheday(String theday) {
		this.theday = theday;
	}
	public String getSentence() {
		return sentence;
	}
	public void setSentence(String sentence) {
		this.sentence = sentence;
	}
	public String getTranslate() {
		return translate;
	}
	public void setTranslate(String translate) {
		this.translate = translate;
	}
	public String getOrigivoice() {
		return origivoice;
	}
	public void setOrigivoice(String origivoice) {
		this.origivoice = origivoice;
	}
	public String getAnnotation() {
		return annotation;
	}
	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}
	public String getExample1() {
		return example1;
	}
	public void setExample1(String example1) {
		this.example1 = example1;
	}
	public String getTranslate1() {
		return translate1;
	}
	public void setTranslate1(String translate1) {
		this.translate1 = translate1;
	}
	public String getExample2() {
		return example2;
	}
	public void setExample2(String example2) {
		this.example2 = example2;
	}
	public String getTranslate2() {
		return translate2;
	}
	public void setTranslate2(String translate2) {
		this.translate2 = translate2;
	}
	public String getExample3() {
		return example3;
	}
	public void setExample3(String example3) {
		this.example3 = example3;
	}
	public String getTranslate3() {
		return translate3;
	}
	public void setTranslate3(String translate3) {
		this.translate3 = translate3;
	}
}
