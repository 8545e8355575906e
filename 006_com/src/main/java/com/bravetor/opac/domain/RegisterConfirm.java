/*
 * A mutable bean whose subRegisterConfirmList holds further RegisterConfirm objects. This lets
 * instances form a tree, linked downward by that list and upward by parentId.
 */
package com.bravetor.opac.domain;

import java.util.List;

public class RegisterConfirm {

	private Long parentId;
	private Long id;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show up here, and
	 * null is accepted. The class does not tie a child's parentId to this id.
	 */
	private List<RegisterConfirm> subRegisterConfirmList;
	private Integer isShowCheckbox;
	private String content;

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public List<RegisterConfirm> getSubRegisterConfirmList() {
		return subRegisterConfirmList;
	}

	public void setSubRegisterConfirmList(List<RegisterConfirm> subRegisterConfirmList) {
		this.subRegisterConfirmList = subRegisterConfirmList;
	}

	public Integer getIsShowCheckbox() {
		return isShowCheckbox;
	}

	public void setIsShowCheckbox(Integer isShowCheckbox) {
		this.isShowCheckbox = isShowCheckbox;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
