/*
 * Holds the parameters of a faceted search: database ids, display fields, category path, keywords,
 * hot-item count, paging and ranking options. Three setters transform their input: the category
 * path and keywords are stored URL-encoded in UTF-8 and the field list is stored in lower case, so
 * the matching getters return the transformed text, not what was passed in.
 */
package cn.com.quarevia.svcintf.msp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 多维检索条件对象
 * 
 */
public class FacetSearchCondition {

	// 元数据库ID
	private String metadbids;
	// 展现字段
	private String fields;
	// 分类路径，以UTF-8编码保存
	private String categorypath;

	// 热点数
	private int subnum;

	private String keywords;

	private String phraseSlop;

	private int pageSize;
	
	private int start;

	private int end;

	private String rankWeight;

	private int isDynsort;
	
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSubnum() {
		return subnum;
	}

	public void setSubnum(int subnum) {
		this.subnum = subnum;
	}

	public String getCategorypath() {
		return categorypath;
	}

	/**
	 * URLEncoder.encode turns "a b/c" into "a+b%2Fc"; a value that is already encoded is encoded
	 * again, so "%2F" becomes "%252F".
	 */
	public void setCategorypath(String categorypath) {
		try {
			this.categorypath = URLEncoder.encode(categorypath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public String getMetadbids() {
		return metadbids;
	}

	public void setMetadbids(String metadbids) {
		this.metadbids = metadbids;
	}

	public String getFields() {
		return fields;
	}

	public void setFields(String fields) {
		// Lower-cases the list, so "Title,Author" is stored as "title,author"; a null argument
		// throws NullPointerException.
		this.fields = fields.toLowerCase();
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		// Encoded the same way as the category path, so getKeywords returns the encoded form, with
		// spaces as "+".
		try {
			this.keywords = URLEncoder.encode(keywords, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public String getPhraseSlop() {
		return phraseSlop;
	}

	public void setPhraseSlop(String phraseSlop) {
		this.phraseSlop = phraseSlop;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public String getRankWeight() {
		return rankWeight;
	}

	public void setRankWeight(String rankWeight) {
		this.rankWeight = rankWeight;
	}

	public int getIsDynsort() {
		return isDynsort;
	}

	public void setIsDynsort(int isDynsort) {
		this.isDynsort = isDynsort;
	}

}
