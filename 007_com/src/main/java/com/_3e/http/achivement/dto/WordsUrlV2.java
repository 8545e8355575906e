/*
 * Holds one word entry with its text, translation, picture and voice locations and an order
 * number; Lombok's @Data generates its getters, setters, equals, hashCode and toString.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class WordsUrlV2 implements Serializable {

	private static final long serialVersionUID = 5924448771043201962L;

	private int wordsId;           //单词ID
	
	private String content;     //单词内容
	
	private String translate;   //翻译内容
	
	private String picture;     //图片地址

	private String voice;        //声音地址
	
	private  int orderId;        //顺序号

	
	
	
	
	
	
}
