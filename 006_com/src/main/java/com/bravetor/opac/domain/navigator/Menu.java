/*
 * Mutable navigation menu entry with id, parenetId, key, name, link, a show switch, an order value
 * and two timestamps, holding its own list of SubMenu children. Navigator keeps a list of these
 * entries.
 */
package com.bravetor.opac.domain.navigator;

import java.util.Date;
import java.util.ArrayList;
import java.util.List;

public class Menu {

	private Integer id;
	private Integer parenetId;
	private String key;
	private String name;
	private String link;
	/**
	 * Primitive boolean: a new Menu has show false until it is set.
	 */
	private boolean show;
	private Integer showOrder;
	private Date createTime;
	private Date lastModifiedTime;
	/**
	 * Starts as an empty ArrayList so getSubMenuList can be appended to without a null check.
	 * setSubMenuList replaces that list by reference and can set it to null.
	 */
	private List<SubMenu> subMenuList = new ArrayList<>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getParenetId() {
		return parenetId;
	}

	public void setParenetId(Integer parenetId) {
		this.parenetId = parenetId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public Integer getShowOrder() {
		return showOrder;
	}

	public void setShowOrder(Integer showOrder) {
		this.showOrder = showOrder;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(Date lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public List<SubMenu> getSubMenuList() {
		return subMenuList;
	}

	public void setSubMenuList(List<SubMenu> subMenuList) {
		this.subMenuList = subMenuList;
	}
}
