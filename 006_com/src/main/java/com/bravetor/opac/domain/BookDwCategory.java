/*
 * Plain bean for one node in a tree: id and parentId link it to its parent, and showOrder, libcode
 * and a childrenCount sit alongside them. childrenCount is stored only as callers set it and is
 * never computed here. toXML renders all seven fields as a single record element.
 */
package com.bravetor.opac.domain;

import org.apache.commons.lang.StringUtils;

public class BookDwCategory {

	private Long id;

	private Long parentId;

	private String name;

	private String categoryDesc;

	private Integer showOrder;

	private String libcode;

	private Integer childrenCount; 

	public Integer getChildrenCount() {
		return childrenCount;
	}

	public void setChildrenCount(Integer childrenCount) {
		this.childrenCount = childrenCount;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategoryDesc() {
		return categoryDesc;
	}

	public void setCategoryDesc(String categoryDesc) {
		this.categoryDesc = categoryDesc;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
	
	/**
	 * Builds the XML by plain string concatenation. name and categoryDesc are trimmed, and null
	 * becomes empty, but libcode is inserted as is. A null libcode, id, parentId, showOrder or
	 * childrenCount is therefore written as the text null: for id 5 and parentId null the output
	 * holds <id>5</id><parentId>null</parentId>.
	 */
	public String toXML(){
		String xml = "<record>"+
		             "<id>"+ id +"</id>"+
		             "<parentId>"+parentId+"</parentId>"+
		             "<name><![CDATA["+StringUtils.trimToEmpty(name)+"]]></name>"+
		             "<categoryDesc><![CDATA["+StringUtils.trimToEmpty(categoryDesc)+"]]></categoryDesc>"+
		             "<showOrder>"+showOrder+"</showOrder>"+
		             "<libcode><![CDATA["+libcode+"]]></libcode>"+
		             "<childrenCount>"+childrenCount+"</childrenCount>"+
		             "</record>"; 
		return xml ; 
	}

}
