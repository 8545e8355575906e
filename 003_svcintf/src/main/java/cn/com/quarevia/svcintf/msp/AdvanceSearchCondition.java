/*
 * Describes one keyword condition inside an advanced-search group: the keywords, their phrase
 * distance and rank weight, the operators joining keywords and groups, an optional spatial filter
 * and a highlight flag. Defaults hold when a setter is never called: slop 0, weight 1, keyword and
 * group operators "OR", keyword-internal operator "AND", highlight "1". MspClient serializes
 * arrays of these objects with JSONArray.fromObject into the queryGroups of its request.
 */
package cn.com.quarevia.svcintf.msp;

/**
 * 高级检索多个条件对象
 * 
 */
public class AdvanceSearchCondition {
	
	//距离
	private int phraseSlop=0;
	//条件值
	private String[] keyWords;
	//越前权重
	private int rankWeight=1;
	//组id
	private int groupId;
	//关键词操作符
	private String operator="OR";
	//组操作符
	private String groupOperator="OR";
	//空间查询类型
	private String queryType;
	//空间范围
	private String stcode;
	//关键词内部操作符
	private String keywordOperator="AND";
	// 高亮
	private String isHighlighter = "1";


	public int getPhraseSlop() {
		return phraseSlop;
	}
	public void setPhraseSlop(int phraseSlop) {
		this.phraseSlop = phraseSlop;
	}
	public String[] getKeyWords() {
		return keyWords;
	}
	/**
	 * The array is stored as given, so later changes by the caller to its elements show up in this
	 * condition.
	 */
	public void setKeyWords(String[] keyWords) {
		this.keyWords = keyWords;
	}
	public int getRankWeight() {
		return rankWeight;
	}
	public void setRankWeight(int rankWeight) {
		this.rankWeight = rankWeight;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getGroupOperator() {
		return groupOperator;
	}
	public void setGroupOperator(String groupOperator) {
		this.groupOperator = groupOperator;
	}
	public String getQueryType() {
		return queryType;
	}
	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}
	public String getStcode() {
		return this.stcode;
	}
	public void setStcode(String stcode) {
		// Lower-cases the code before storing it, so "ABC" is kept as "abc"; a null argument
		// throws NullPointerException here instead of being stored.
		this.stcode = stcode.toLowerCase();
	}
	public String getKeywordOperator() {
		return keywordOperator;
	}
	public void setKeywordOperator(String keywordOperator) {
		this.keywordOperator = keywordOperator;
	}
	public String getIsHighlighter() {
		return isHighlighter;
	}
	public void setIsHighlighter(String isHighlighter) {
		this.isHighlighter = isHighlighter;
	}
}
