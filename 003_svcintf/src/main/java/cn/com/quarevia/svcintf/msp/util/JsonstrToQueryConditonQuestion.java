/*
 * Turns JSON text into search request objects and back. getQueryConditionQuestion copies the
 * optional top-level settings onto an AdvanceSearchConditionQuestion, then maps each
 * queryConditions entry to an AdvanceSearchCondition array stored under its index and each
 * filterConditions entry to a FilterCondition array the same way. Failures during that mapping are
 * rethrown as IllegalArgumentException. The remaining helpers use json-lib for conversion between
 * beans, collections and JSON by class name, and Struts2 JSONUtil to turn a "datas" array into a
 * list of maps.
 */
package cn.com.quarevia.svcintf.msp.util;

import cn.com.quarevia.svcintf.msp.AdvanceSearchCondition;
import cn.com.quarevia.svcintf.msp.AdvanceSearchConditionQuestion;
import cn.com.quarevia.svcintf.msp.FilterCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts2.json.JSONException;
import org.apache.struts2.json.JSONUtil;

public class JsonstrToQueryConditonQuestion {

	public static AdvanceSearchConditionQuestion getQueryConditionQuestion(
			String jsonstr) {

		JSONObject json = JSONObject.fromObject(jsonstr);

		// queryConditions is read unconditionally, unlike the optional keys below, and outside the
		// try block, so problems here are not wrapped in IllegalArgumentException.
		JSONArray queryConditions = json.getJSONArray("queryConditions");

		JSONArray filterConditions = null;  
		
		JSONArray jarray = null;

		AdvanceSearchCondition[] vos = null;
		FilterCondition filters = null;
		HashMap<Integer, FilterCondition> ff = new HashMap<Integer, FilterCondition>();

		AdvanceSearchConditionQuestion qcqvo = new AdvanceSearchConditionQuestion();

		// Numbers are read as strings and parsed, so "end":50 and "end":"50" both give 50; a
		// non-numeric value throws NumberFormatException.
		if (json.containsKey("end")) {
			qcqvo.setEnd(Integer.parseInt(json.getString("end")));
		}

		// The JSON key is "isDynsort" although the setter is setIsDynsory; the key is the one
		// clients must send.
		if (json.containsKey("isDynsort")) {
			qcqvo.setIsDynsory(Integer.parseInt(json.getString("isDynsort")));
		}

		if (json.containsKey("start")) {
			qcqvo.setStart(Integer.parseInt(json.getString("start")));
		}

		if (json.containsKey("metadbId")) {
			qcqvo.setMetadbId(json.getString("metadbId"));
		}

		if (json.containsKey("pageSize")) {
			qcqvo.setPageSize(json.getInt("pageSize"));
		}

		if (json.containsKey("sortFields")) {
			// Sort fields are lower-cased, so "SeqLong||INT" is stored as "seqlong||int".
			qcqvo.setSortFields(json.getString("sortFields").toLowerCase());
		}

		if (json.containsKey("reverse")) {
			qcqvo.setReverse(json.getBoolean("reverse"));
		}

		if (json.containsKey("isHighlighter")) {
			qcqvo.setIsHighlighter(json.getString("isHighlighter"));
		}

		if (json.containsKey("groupFields")) {
			qcqvo.setGroupFields(json.getString("groupFields"));
		}

		if (json.containsKey("categoryPath")) {
			qcqvo.setCategoryPath(json.getString("categoryPath"));
		}

		//处理filterConditions
		if (json.containsKey("filterConditions")) {
			// Filters are only captured here; they are converted after the query groups, inside
			// the try block.
			filterConditions = json.getJSONArray("filterConditions");
		}
		
		if (json.containsKey("returnFields")) {
			qcqvo.setReturnFields(json.getString("returnFields"));
		}
		// 处理queryConditions
		try {

			if (queryConditions != null) {
				// Entry i becomes group key i, and each object in its queryGroups array is mapped
				// property by property onto an AdvanceSearchCondition by JSONObject.toBean. The
				// sample in main yields key 0 holding one condition on title.
				for (int i = 0; i < queryConditions.size(); i++) {//存在多个queryConditions
					jarray = ((JSONObject) queryConditions.get(i))
							.getJSONArray("queryGroups");

					if (jarray != null) {
						vos = new AdvanceSearchCondition[jarray.size()];

						for (int j = 0; j < jarray.size(); j++) {
							AdvanceSearchCondition vo = (AdvanceSearchCondition) JSONObject
									.toBean(jarray.getJSONObject(j),
											AdvanceSearchCondition.class);
							vos[j] = vo;
						}

					}
					qcqvo.put(i, vos);
				}
			}
			
			FilterCondition[] fc =null;
			
			if (filterConditions != null) {
				// Same scheme for filters: the filterGroups array of entry i becomes the
				// FilterCondition array stored with putFilterCondition(i, ...).
				for (int i = 0; i < filterConditions.size(); i++) {
					jarray = ((JSONObject) filterConditions.get(i))
							.getJSONArray("filterGroups");

					if (jarray != null) {
						fc = new FilterCondition[jarray.size()];
						for (int j = 0; j < jarray.size(); j++) {
							FilterCondition filterCondition = (FilterCondition) JSONObject
									.toBean(jarray.getJSONObject(j),
											FilterCondition.class);
							fc[j]=filterCondition;
						}

					}
					qcqvo.putFilterCondition(i, fc);
				}
			}
			
		} catch (Exception e) {
			// Any exception from either conversion loop, such as a failed bean mapping, surfaces
			// as IllegalArgumentException with the original cause attached.
			throw new IllegalArgumentException("Invalid query or filter conditions", e);
		}

		return qcqvo;
	}

	/**
	 * Maps each object in the array stored under key to a bean of the named class, keeping order;
	 * if key is absent the list is empty. A class name that cannot be loaded becomes
	 * IllegalArgumentException.
	 */
	public static List json2list(String jsonstr, String className, String key) {
		JSONObject json = JSONObject.fromObject(jsonstr);

		JSONArray queryConditions = (JSONArray) json.get(key);

		JSONArray jarray = null;

		Object bean = null;

		List list = new ArrayList();

		if (queryConditions != null) {
			for (int i = 0; i < queryConditions.size(); i++) {

				try {
					bean = JSONObject.toBean(((JSONObject) queryConditions
							.get(i)), Class.forName(className));
				} catch (ClassNotFoundException e) {
					throw new IllegalArgumentException("Class not found: " + className, e);
				}

				list.add(bean);

			}
		}
		return list;
	}

	/**
	 * Maps the whole JSON object onto one instance of the named class, loaded by name at call
	 * time.
	 */
	public static Object json2javabean(String jsonstr, String className) {
		JSONObject json = JSONObject.fromObject(jsonstr);

		Object bean = null;

		try {
			bean = JSONObject.toBean(json, Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Class not found: " + className, e);
		}
		return bean;
	}

	public static String Collection2json(Collection con) {
		return JSONArray.fromObject(con).toString();
	}

	public static String javaBean2json(Object obj) {
		return JSONObject.fromObject(obj).toString();
	}

	/**
	 * Each element of the top-level "datas" array is turned back into text and parsed by Struts2
	 * JSONUtil into a Map. An element that JSONUtil cannot parse is left out, so the list can be
	 * shorter than "datas".
	 */
	public static List<Map> json2MapList(String s) {

		JSONObject json = JSONObject.fromObject(s);

		JSONArray array = (JSONArray) json.get("datas");

		List<Map> list = new ArrayList<Map>();

		for (int i = 0; i < array.size(); i++) {
			try {
				Map map = (Map) JSONUtil.deserialize(array.get(i).toString());

				list.add(map);
			} catch (JSONException e) {
			}
		}

		return list;

	}

	/**
	 * Sample input with one query group on title and one Duplicate filter on headline, run through
	 * getQueryConditionQuestion without printing anything.
	 */
	public static void main(String[] args) {
		String json = "{end:50,"
				+ "sortFields:" + "\"score,seqlong||int||false,seqsort||int||false\","
				+ "reverse:true,start:0,isHighlighter:\"1\","
				+ "isDynsort:0,metadbId:\"40288172474d87ae01474e03f9b10004\",queryConditions:["
				+ "{queryGroups:["
				+ "{\"groupId\":0,\"groupOperator\":\"or\",\"isHighlighter\":\"1\",\"keyWords\":[\"脑部\"],"
				+ "\"keywordOperator\":\"and\",\"operator\":\"or\",\"phraseSlop\":0,"
				+ "\"queryType\":\"contains\",\"rankWeight\":1,\"stcode\":\"title\"}]}],"
				+ "filterConditions:[{filterGroups:["
				+ "{\"fieldName\":\"headline\",\"filterType\":\"Duplicate\",\"keyWords\":\"\"}]}]}";

		AdvanceSearchConditionQuestion con = JsonstrToQueryConditonQuestion
				.getQueryConditionQuestion(json);
	}

}
