/*
 * Gathers everything for one advanced search: the paging window, sort and highlight options, the
 * target metadata database, and two maps of condition arrays keyed by group index. Query groups go
 * in through put and filter groups through putFilterCondition; both maps are created empty with
 * the object and are never replaced. MspClient.advanceSearch reads each map with keys 0, 1, 2 and
 * so on up to size minus one, so callers must number groups consecutively from 0.
 */
package cn.com.quarevia.svcintf.msp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AdvanceSearchConditionQuestion {
	// 初始值
	private int start = 0;

	// 动态排序
	private int isDynsory = 0;

	// 元数据库ID
	private String metadbId;

	// 结束值
	private int end;

	// 多个条件组
	private Map<Integer, AdvanceSearchCondition[]> queryConditions = new HashMap<Integer, AdvanceSearchCondition[]>();

	private int pageSize = 10;

	private String sortFields = "defaut";

	public String getGroupFields() {
		return groupFields;
	}

	public void setGroupFields(String groupFields) {
		this.groupFields = groupFields;
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	private boolean reverse = true;

	// 是否高亮
	private String isHighlighter = "1";

	private String groupFields;

	private String categoryPath;

	private String returnFields = "";

	// 过滤条件
	private Map<Integer, FilterCondition[]> filterConditons = new HashMap<Integer, FilterCondition[]>();

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getIsDynsory() {
		return isDynsory;
	}

	public void setIsDynsory(int isDynsory) {
		this.isDynsory = isDynsory;
	}

	public String getMetadbId() {
		return metadbId;
	}

	public void setMetadbId(String metadbId) {
		this.metadbId = metadbId;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	/**
	 * Returns the map's own key view, so removing a key through it also removes that group.
	 */
	public Set<Integer> keySet() {
		return queryConditions.keySet();
	}

	public AdvanceSearchCondition[] get(Integer key) {
		return queryConditions.get(key);
	}

	/**
	 * Putting an existing key replaces that group's array rather than adding a second one.
	 */
	public void put(Integer key, AdvanceSearchCondition[] value) {
		queryConditions.put(key, value);
	}

	/**
	 * Returns the live map, not a copy; entries added through it are seen by put, get and
	 * advanceSearch alike.
	 */
	public Map<Integer, AdvanceSearchCondition[]> getQueryConditions() {
		return queryConditions;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getSortFields() {
		return sortFields;
	}

	public void setSortFields(String sortFields) {
		this.sortFields = sortFields;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setReverse(boolean reverse) {
		this.reverse = reverse;
	}

	public String getIsHighlighter() {
		return isHighlighter;
	}

	public void setIsHighlighter(String isHighlighter) {
		this.isHighlighter = isHighlighter;
	}

	public Set<Integer> keySetFilterCondition() {
		return filterConditons.keySet();
	}

	public Map<Integer, FilterCondition[]> getFilterCondition() {
		return filterConditons;
	}

	/**
	 * Same rules as put: the key is the filter group index and a repeated key overwrites the
	 * earlier array.
	 */
	public void putFilterCondition(Integer key, FilterCondition[] value) {
		filterConditons.put(key, value);
	}

	public String getReturnFields() {
		return returnFields;
	}

	public void setReturnFields(String returnFields) {
		this.returnFields = returnFields;
	}
}
