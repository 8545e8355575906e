/*
 * Holds one metadata record: a map of field values plus the record id, template id and update
 * time, table id and a count. Field values go in only through put, since there is no setter for
 * the map; getFiled and keySet expose the live map, so changes through them alter this record, and
 * a repeated key in put overwrites the earlier value.
 */
package cn.com.quarevia.svcintf.msp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 元数据对象
 * 
 */
public class MetaRecord {
	// 记录值
	private Map<String, Object> filed = new HashMap<String, Object>();
	private String recId;
	private String tmplid;
	private String tmplupdatetime;

	// 表ID
	private String tableid;
	// 统计数量
	private Long count;

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public Long getCount() {
		return count;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public String getTmplid() {
		return tmplid;
	}

	public void setTmplid(String tmplid) {
		this.tmplid = tmplid;
	}

	public String getTmplupdatetime() {
		return tmplupdatetime;
	}

	public void setTmplupdatetime(String tmplupdatetime) {
		this.tmplupdatetime = tmplupdatetime;
	}

	public Set<String> keySet() {
		return filed.keySet();
	}

	public Object get(String key) {
		return filed.get(key);
	}

	public void put(String key, Object value) {
		filed.put(key, value);
	}

	public Map<String, Object> getFiled() {
		return filed;
	}

	public String getRecId() {
		return recId;
	}

	public void setRecId(String recId) {
		this.recId = recId;
	}
}
