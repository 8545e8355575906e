/*
 * Holds one search keyword with its count and a timestamp, and renders it as either an XML record
 * element or a JSON object. Both renderers derive the same year, month and millisecond strings
 * from searchTime, leaving them empty when it is null, and escape the trimmed key for their own
 * format. searchCount is appended as is, so a null count prints as null.
 */
package com.bravetor.opac.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class HotSearchKeyword {
	private String searchKey;
	private Long searchCount;
	private Date searchTime;

	/**
	 * @return the searchKey
	 */
	public String getSearchKey() {
		return searchKey;
	}

	/**
	 * @param searchKey
	 *            the searchKey to set
	 */
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	/**
	 * @return the searchCount
	 */
	public Long getSearchCount() {
		return searchCount;
	}

	/**
	 * @param searchCount
	 *            the searchCount to set
	 */
	public void setSearchCount(Long searchCount) {
		this.searchCount = searchCount;
	}

	/**
	 * @return the searchTime
	 */
	public Date getSearchTime() {
		return searchTime;
	}

	/**
	 * @param searchTime
	 *            the searchTime to set
	 */
	public void setSearchTime(Date searchTime) {
		this.searchTime = searchTime;
	}

	/**
	 * 输出xml
	 * 
	 * @return
	 */
	public String toXML() {
		String dateYear = "";
		String dateMonth = "";
		String searchTimeStr = "";
		if (searchTime != null) {
			// SimpleDateFormat uses the JVM default time zone, so a Date at epoch 0 gives "1970"
			// and "01" under UTC but "1969" and "12" in a zone west of UTC; searchTime is the raw
			// epoch milliseconds, here "0".
			dateYear = new SimpleDateFormat("yyyy").format(searchTime);
			dateMonth = new SimpleDateFormat("MM").format(searchTime);
			searchTimeStr = String.valueOf(searchTime.getTime());
		}
		// split any "]]>" so the key cannot close the CDATA section
		String safeKey = StringUtils.replace(StringUtils.trimToEmpty(searchKey),
				"]]>", "]]]]><![CDATA[>");
		StringBuilder xml = new StringBuilder();
		xml.append("<record>");
		xml.append("<searchKey><![CDATA[").append(
				safeKey).append("]]></searchKey>");
		xml.append("<searchCount>").append(searchCount).append(
				"</searchCount>");
		xml.append("<dateYear>").append(dateYear).append("</dateYear>");
		xml.append("<dateMonth>").append(dateMonth).append("</dateMonth>");
		xml.append("<searchTime>").append(searchTimeStr).append("</searchTime>");
		xml.append("</record>");
		return xml.toString();
	}
	
	/**
	 * 输出json
	 * @return
	 */
	public String toJSON(){
		String dateYear = "";
		String dateMonth = "";
		String searchTimeStr = "";
		if (searchTime != null) {
			dateYear = new SimpleDateFormat("yyyy").format(searchTime);
			dateMonth = new SimpleDateFormat("MM").format(searchTime);
			searchTimeStr = String.valueOf(searchTime.getTime());
		}
		// escape backslashes and quotes so the key stays inside its JSON string
		String safeKey = StringUtils.replace(StringUtils.replace(
				StringUtils.trimToEmpty(searchKey), "\\", "\\\\"), "\"", "\\\"");
		StringBuilder json = new StringBuilder();
		json.append("{");
		json.append("\"searchKey\":\"").append(
				safeKey).append("\",");
		json.append("\"searchCount\":").append(searchCount)
				.append(",");
		json.append("\"dateYear\":\"").append(dateYear).append("\",");
		json.append("\"dateMonth\":\"").append(dateMonth).append("\",");
		json.append("\"searchTime\":").append(searchTimeStr);
		json.append("}");
		return json.toString();
	}
}
