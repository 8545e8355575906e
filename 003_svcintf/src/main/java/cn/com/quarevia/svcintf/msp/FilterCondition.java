/*
 * Describes one filter: the field to filter on, its keyword text and a SvcConsts.FilterType;
 * MspClient serializes arrays of these, keyed by filter group, into the filterConditions part of
 * its request JSON.
 */
package cn.com.quarevia.svcintf.msp;

import cn.com.quarevia.svcintf.SvcConsts;

/**
 * 高级检索过滤条件
 * 
 */
public class FilterCondition {
	// 过滤字段
	private String fieldName;
	// 关键字值
	private String keyWords;
	// 过滤类型
	private SvcConsts.FilterType filterType;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getKeyWords() {
		return keyWords;
	}

	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	public SvcConsts.FilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(SvcConsts.FilterType filterType) {
		this.filterType = filterType;
	}
}
