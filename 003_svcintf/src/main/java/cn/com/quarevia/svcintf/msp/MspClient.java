/*
 * Sends an advanced search to a remote service and turns its reply into SearchRecord objects.
 * advanceSearch builds a JSON string from an AdvanceSearchConditionQuestion, wraps it with the
 * flag in a SvcQueryV1, posts the generated XML to the stored address plus "/ifcsvc" and parses
 * the answers. The outcome comes back in a ReturnObject: code 0 with the records, the server's own
 * code and message when an answer reports one, 1 when reading the answers throws, and 2 when no
 * answers come back.
 */
package cn.com.quarevia.svcintf.msp;

import cn.com.quarevia.svcintf.AnswerXMLParser;
import cn.com.quarevia.svcintf.HttpHelper;
import cn.com.quarevia.svcintf.QueryXMLGenerator;
import cn.com.quarevia.svcintf.SvcAnswerObjV1;
import cn.com.quarevia.svcintf.SvcAnswerV1;
import cn.com.quarevia.svcintf.SvcQueryV1;
import cn.com.quarevia.svcintf.msp.util.DataConvert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.sf.json.JSONArray;

/**
 * Msp接口客户端
 * 
 */
public class MspClient {
	/**
	 * Base address of the service; "/ifcsvc" is appended to it for each request, and it is also
	 * copied into every returned record under "mssaddr".
	 */
	private String mssAddr;

	public MspClient(String mssAddr) {
		this.mssAddr = mssAddr;
	}

	public ReturnObject advanceSearch(
			AdvanceSearchConditionQuestion condition, int flag) {
		ReturnObject reObj = new ReturnObject();
		String question = "advanceSearch";
		Properties params = new Properties();
		Map<Integer, AdvanceSearchCondition[]> map = null;
		StringBuffer sb = new StringBuffer("{");

		// The JSON is written by hand with unquoted keys; string values are placed between double
		// quotes while the numbers and the boolean are written bare.
		sb.append("end:" + condition.getEnd() + ",sortFields:\""
				+ condition.getSortFields() + "\",reverse:"
				+ condition.isReverse() + ",start:" + condition.getStart()
				+ ",isHighlighter:\"" + condition.getIsHighlighter()
				+ "\",isDynsort:" + condition.getIsDynsory() + ",metadbId:\""
				+ condition.getMetadbId() + "\"" + ",returnFields:\""
				+ condition.getReturnFields() + "\"," + "queryConditions:[");

		map = condition.getQueryConditions();

		// Groups are fetched by key 0 through size minus two, each followed by a comma, then the
		// last key without one; with keys 0, 1 and 2 this yields
		// [{queryGroups:[...]},{queryGroups:[...]},{queryGroups:[...]}]. Keys outside that range
		// are never read.
		for (int i = 0; i < map.size() - 1; i++) {
			sb.append("{queryGroups:"
					+ JSONArray.fromObject(map.get(i)).toString() + "},");
		}

		sb.append("{queryGroups:"
				+ JSONArray.fromObject(map.get(map.size() - 1)).toString()
				+ "}");
		sb.append("]");

		sb.append(",filterConditions:[");
		Map<Integer, FilterCondition[]> filtermap = condition
				.getFilterCondition();
		// Filter groups follow the same numbering rule as query groups, key 0 to size minus one,
		// and are wrapped as filterGroups.
		for (int i = 0; i < filtermap.size() - 1; i++) {
			sb.append("{filterGroups:"
					+ JSONArray.fromObject(filtermap.get(i)).toString() + "},");
		}

		sb.append("{filterGroups:"
				+ JSONArray.fromObject(filtermap.get(filtermap.size() - 1))
						.toString() + "}");
		sb.append("]}");
		String json = sb.toString();

		params.setProperty("jsonstr", json);
		params.setProperty("flag", flag + "");

		SvcQueryV1 svcQueryV1 = new SvcQueryV1(question, params);
		// A null or empty answer list falls to the else branch below and is reported as code 2.
		List<SvcAnswerV1> answs = AnswerXMLParser.parse(HttpHelper.post(mssAddr
				+ "/ifcsvc", QueryXMLGenerator.generate(svcQueryV1).asXML()));
		if (answs != null && answs.size() > 0) {
			List<SearchRecord> records = new ArrayList<SearchRecord>();
			try {
				for (int i = 0; i < answs.size(); i++) {
					SvcAnswerV1 answers = answs.get(i);
					for (int j = 0; j < answers.getAnswersCount(); j++) {
						SvcAnswerObjV1 obj = answers.getAnswerObj(j);
						// An answer object carrying both errorcode and errormsg stops processing
						// at once; records built from earlier objects are dropped and the returned
						// ReturnObject holds only the server's code and message. An errorcode that
						// is not an integer throws NumberFormatException, which the catch turns
						// into code 1.
						if (obj.getObj().keySet().contains("errorcode")
								&& obj.getObj().keySet().contains("errormsg")) {
							for (String set : obj.getObj().keySet()) {
								if (set.equals("errorcode"))
									reObj.setErrorCode(Integer.parseInt(obj
											.getObj().get(set).toString()));
								if (set.equals("errormsg"))
									reObj.setErrorMsg(obj.getObj().get(set)
											.toString());
							}
							return reObj;
						} else {
							SearchRecord record = new SearchRecord();
							record.setMetadbid(condition.getMetadbId());
							record.setId(obj.getAttribute("id"));
							// Numeric attributes pass 0L as the fallback to
							// DataConvert.getLongValue, while score below goes straight to
							// Float.parseFloat, so a non-numeric score throws and ends the whole
							// search with code 1.
							record.setUpcount(DataConvert.getLongValue(
									obj.getAttribute("upcount"), 0L));
							record.setRankcount(DataConvert.getLongValue(
									obj.getAttribute("rankcount"), 0L));
							record.setRanksum(DataConvert.getLongValue(
									obj.getAttribute("ranksum"), 0L));
							record.setCustidx(DataConvert.getLongValue(
									obj.getAttribute("custidx"), 0L));
							record.setScore(Float.parseFloat(obj
									.getAttribute("score")));
							record.setTotalHits(DataConvert.getLongValue(
									obj.getAttribute("totalHits"), 0L));
							// 看下返回数组的键值有那些
							Set<String> sets = obj.getObj().keySet();
							// Every key of the answer object is copied into the record together
							// with the attribute of the same name as its position.
							for (String set : sets) {
								record.put(set, obj.getObj().get(set));
								// 字段位置赋值
								record.putPosition(set, obj.getAttribute(set));
							}
							// Written after the copy loop, so it overwrites any answer field also
							// named mssaddr.
							record.put("mssaddr", mssAddr);
							records.add(record);
						}
					}
				}
			} catch (RuntimeException e) {
				reObj.setErrorCode(1);
				reObj.setErrorMsg("高级检索执行失败！" + e.getMessage());
				return reObj;
			}
			reObj.setErrorCode(0);
			reObj.setErrorMsg("高级检索执行成功！");
			reObj.setObj(records);
		} else {
			reObj.setErrorCode(2);
			reObj.setErrorMsg("连接服务器失败！");
		}
		return reObj;
	}

}
