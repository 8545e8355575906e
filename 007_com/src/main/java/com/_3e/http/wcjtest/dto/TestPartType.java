/*
 * Holds one integer chapter type for exam sections, read and written through its getter and
 * setter.
 */
package com._3e.http.wcjtest.dto;

/**
 * @description 中台考试 章节分类
 */
public class TestPartType {

	/**章节类型*/
	private int partType;

	public int getPartType() {
		return partType;
	}

	public void setPartType(int partType) {
		this.partType = partType;
	}
}
