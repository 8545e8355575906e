/*
 * Builds the statistics maps for the circulation, bibliography, holding and reader reports. Each
 * method hands its request parameters to JsonAnalyticsMapper and packs the returned row lists into
 * a HashMap. Every public method follows the same path: pass any column-name parameters through
 * CommonUtils.changeForSafeSql, split a comma-separated value string into a list, run one or two
 * mapper queries, then echo the search parameters back in the result. A failed query never
 * propagates; its message goes under the "error" key. The class holds no state besides the
 * injected mapper and logger.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.mapper.JsonAnalyticsMapper;
import com.bravetor.opac.service.JsonAnalyticsService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JsonAnalyticsServiceImpl implements JsonAnalyticsService {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private JsonAnalyticsMapper jsonAnalyticsMapper;

	/**
	 * Runs the grouped circulation count twice over the same operator list and time range: once
	 * with "30001", stored as loanCount, and once with "30002", stored as returnCount. The two
	 * calls are independent, so one can fail while the other still returns rows; if both fail, the
	 * second message overwrites the first under "error".
	 */
	@Override
	public Map<String, Object> listCirculateByCurlocal(String operator, String startTime,
			String endTime) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		List<Map<String, Object>> countListLoan = null;
		List<String> operatorList = null;
		
		// 取出operator中用,分开的每个值，存储为集合
		if (StringUtils.isNotBlank(operator)) {
			// A blank operator leaves operatorList null, and null is what the mapper receives.
			// Example: "a,b" gives [a, b], and since String.split drops trailing empty strings,
			// "a,b," also gives [a, b]; Arrays.asList returns a fixed-size list.
			operatorList = Arrays.asList(operator.split("\\,"));
		}

		// 借书
		try {
			countListLoan = jsonAnalyticsMapper
					.countCirculateGroupByCurlocal(operatorList, startTime, endTime,
							"30001");
		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put("error", e.getMessage());
		}

		// 还书
		List<Map<String, Object>> countListReturn = null;
		try {
			countListReturn = jsonAnalyticsMapper
					.countCirculateGroupByCurlocal(operatorList, startTime, endTime,
							"30002");
		} catch (Exception e) {
			e.printStackTrace();
			resultMap.put("error", e.getMessage());
		}

		// Both keys are always put; a query that threw leaves its value null.
		resultMap.put("loanCount", countListLoan);
		resultMap.put("returnCount", countListReturn);

		/* 检索参数 */
		resultMap.put("operator", operator);
		// The raw operator string is echoed, not the split list.
		resultMap.put("startTime", startTime);
		resultMap.put("endTime", endTime);

		return resultMap;
	}
	
	/**
	 * 读者借还统计
	 * @param queryParam 读者查询参数(rdid, rdcode, rdlibcode, rdtypecode)
	 * @param queryValue 读者查询数据(rdid,查询为空, rdlibcode查询实际查询条件为rdlibcode+'%',值可以有多个,例            如3,4,5  类型与rdid一致)
	 * @param startTime 开始时间 (当查询参数和查询数据为空这查询条件不生效)
	 * @param endTime 结束时间 (当查询参数和查询数据为空这查询条件不生效)
	 * @return 返回一个map统计结构 {loanCount: 借书列表, returnCount:还书查询列表, queryParam:查询参数, queryValue:查询数据, startTime:开始时间, endTime:结束时间}
	 */
	@Override
	public Map<String, Object> getCountCirculateGroup(String queryParam,
			String queryValue, String startTime, String endTime) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// queryParam is replaced by the changeForSafeSql result before any query, so both the
		// mapper and the echoed "queryParam" entry see the converted value rather than the
		// caller's text.
		if (StringUtils.isNotBlank(queryParam)) {
			queryParam = CommonUtils.changeForSafeSql(queryParam);
		}

		List<Map<String, Object>> countListLoan = null;
		List<String> list = null;
		if (StringUtils.isNotBlank(queryValue)) {
			// Blank queryValue leaves list null; otherwise "3,4,5" becomes [3, 4, 5], the same
			// split used by every method here.
			list = Arrays.asList(queryValue.split("\\,"));
		}
		// 借书
		try {
			countListLoan = jsonAnalyticsMapper
					.getCountCirculateGroup(queryParam, list, startTime, endTime, "30001");
		} catch (Exception e) {
			// Failures here go to the logger with the stack trace, while listCirculateByCurlocal
			// prints them with printStackTrace.
			log.error("getCountCirculateGroup 30001 error", e);
			resultMap.put("error", e.getMessage());
		}

		// 还书
		List<Map<String, Object>> countListReturn = null;
		try {
			countListReturn = jsonAnalyticsMapper
					.getCountCirculateGroup(queryParam, list, startTime, endTime, "30002");
		} catch (Exception e) {
			log.error("getCountCirculateGroup 30002 error", e);
			resultMap.put("error", e.getMessage());
		}

		resultMap.put("loanCount", countListLoan);
		resultMap.put("returnCount", countListReturn);

		/* 检索参数 */
		if (StringUtils.isNotBlank(queryParam)) {
			// queryParam is echoed only when non-blank, while queryValue, startTime and endTime
			// are put even when null.
			resultMap.put("queryParam", queryParam);
		}
		resultMap.put("queryValue", queryValue);
		resultMap.put("startTime", startTime);
		resultMap.put("endTime", endTime);
		
		return resultMap;
	}

	/**
	 * 书目分类统计 按书目
	 * @param queryParam 查询参数列名bib查询(如isbn(参考书目本表或扩展表字段，请勿使用多表字段或使用别名)),分类号一次取首位(如ct)
	 * @param queryValue 查询值,多个用,分隔开,分类号查询实际查询条件为queryValue+'%'
	 * @param startTime 创建开始时间
	 * @param endTime 创建结束时间
	 * @param timefield time_add(入藏时间),creatingdate(创建时间),entrytime(编目时间)
	 * @return 返回map结构的统计结果 
	 *     {bookGroup:图书分类统计结果,queryParam:查询列,queryValue:查询值,startTime: 开始时间,endTime: 结果时间}
	 */
	@Override
	public Map<String, Object> getBookGroup(String queryParam,
			String queryValue, String startTime, String endTime, String timefield) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if (StringUtils.isNotBlank(queryParam)) {
			// Both column-name inputs, queryParam and timefield, are converted when non-blank; a
			// blank one is passed to the mapper unchanged.
			queryParam = CommonUtils.changeForSafeSql(queryParam);
		}
		if (StringUtils.isNotBlank(timefield)) {
			timefield = CommonUtils.changeForSafeSql(timefield);
		}
		
		List<String> list = null;
		if (StringUtils.isNotBlank(queryValue)) {
			list = Arrays.asList(queryValue.split("\\,"));
		}

		// Only one query runs. On failure "bookGroup" is never put and "error" holds the message,
		// and unlike the circulation methods nothing is logged.
		try {
			List<Map<String, Object>> bookGroup = jsonAnalyticsMapper.getBookGroup(queryParam, 
					list, startTime, endTime, timefield);
			resultMap.put("bookGroup", bookGroup);
		} catch (Exception e) {
			resultMap.put("error", e.getMessage());
		}

		if (StringUtils.isNotBlank(queryParam)) {
			resultMap.put("queryParam", queryParam);
		}
		resultMap.put("queryValue", queryValue);
		resultMap.put("startTime", startTime);
		resultMap.put("endTime", endTime);
		// timefield is echoed in its converted form and is put even when null.
		resultMap.put("timefield", timefield);

		return resultMap;
	}
	
	/**
	 * 书目分类统计 按馆藏
	 * @param queryParam 查询参数(holdingcode,strcode,value4,ct)
	 * @param queryValue 查询值, 多个用,分隔开,对ct分类号后可能为多个值, 默认使用like+'%'
	 * @param startTime 添加开始时间
	 * @param endTime 添加结束时间
	 * @param timefield 添加日期查询字段(time_add入藏时间,createtime创建时间，自定义时间在扩展表中也可以使用别名)
	 * @return 返回map结构的统计结果 
	 *     {holdingGroup:馆藏分类统计结果,queryParam:查询列,queryValue:查询值,startTime: 开始时间,endTime: 结果时间}
	 */
	@Override
	public Map<String, Object> getHoldingGroup(String queryParam,
			String queryValue, String startTime, String endTime, String timefield) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if (StringUtils.isNotBlank(queryParam)) {
			// Same flow as getBookGroup, reaching the mapper's getHoldingGroup instead.
			queryParam = CommonUtils.changeForSafeSql(queryParam);
		}
		if (StringUtils.isNotBlank(timefield)) {
			timefield = CommonUtils.changeForSafeSql(timefield);
		}
		List<String> list = null;
		if (StringUtils.isNotBlank(queryValue)) {
			list = Arrays.asList(queryValue.split("\\,"));
		}

		try {
			List<Map<String, Object>> holdingGroup = jsonAnalyticsMapper.getHoldingGroup(queryParam, 
					list, startTime, endTime, timefield);
			// Put only on success, so a caller must check for "error" rather than a null
			// "holdingGroup".
			resultMap.put("holdingGroup", holdingGroup);
		} catch (Exception e) {
			resultMap.put("error", e.getMessage());
		}

		if (StringUtils.isNotBlank(queryParam)) {
			resultMap.put("queryParam", queryParam);
		}
		resultMap.put("queryValue", queryValue);
		resultMap.put("startTime", startTime);
		resultMap.put("endTime", endTime);
		resultMap.put("timefield", timefield);

		return resultMap;
	}
	
	/**
	 * 读者分类查询
	 * @param queryParam 查询参数(rdid,rdcode,rdlibcode,rdtypecode)
	 * @param queryValue 查询值,rdid可以多个值,其余的查询默认值+'%'查询，多个用,分隔,
	 * @param startTime 创建开始时间
	 * @param endTime 创建结束时间
	 * @param timefield creatingdate(创建时间可用于查询),updated(更新时间可用于查询),datefrom有效证状态,dateto无效证状态,prerd预注册状态
	 * @return 返回map结构统计结果 
	 *     {readerGroup:读者分类统计结果,queryParam:查询列,queryValue:查询值,startTime: 开始时间,endTime: 结果时间}
	 */
	@Override
	public Map<String, Object> getReaderGroup(String queryParam, String queryValue,
			String startTime, String endTime, String timefield) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if (StringUtils.isNotBlank(queryParam)) {
			// Same flow as getBookGroup, reaching the mapper's getReaderGroup; timefield is
			// converted like the column name.
			queryParam = CommonUtils.changeForSafeSql(queryParam);
		}
		if (StringUtils.isNotBlank(timefield)) {
			timefield = CommonUtils.changeForSafeSql(timefield);
		}
		
		List<String> list = null;
		if (StringUtils.isNotBlank(queryValue)) {
			list = Arrays.asList(queryValue.split("\\,"));
		}

		try {
			List<Map<String, Object>> readerGroup = jsonAnalyticsMapper.getReaderGroup(queryParam, 
					list, startTime, endTime, timefield);
			// Put only when the query succeeds; otherwise only "error" and the echoed parameters
			// are present.
			resultMap.put("readerGroup", readerGroup);
		} catch (Exception e) {
			resultMap.put("error", e.getMessage());
		}
		
		if (StringUtils.isNotBlank(queryParam)) {
			resultMap.put("queryParam", queryParam);
		}
		resultMap.put("queryValue", queryValue);
		resultMap.put("startTime", startTime);
		resultMap.put("endTime", endTime);
		resultMap.put("timefield", timefield);

		return resultMap;
	}
	
	/**
	 * 书目,册数统计查询
	 * @param queryParam 查询参数（与getBookGroup方法一至,表或扩展表字段，注册多表字段或不加表前缀!)
	 * @param queryValue 查询值,多个用,分隔开,分类号值后可能为多个值(默认使用like+'%'进行查询)
	 * @param startTime 入藏开始时间
	 * @param endTime 入藏结束时间
	 * @param timefield 时间查询字段(time_add入藏时间,createtime创建时间，自定义时间在扩展表中也可以使用别名)
	 * @return 返回map结构的统计结果 
	 *     {bibliosAndHoldingGroup:图书分类统计结果,queryParam:查询列,queryValue:查询值,startTime: 开始时间,endTime: 结果时间}
	 */
	@Override
	public Map<String, Object> getBibliosAndHoldingGroup(String queryParam, String queryValue,
			String startTime, String endTime, String timefield) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		if (StringUtils.isNotBlank(queryParam)) {
			// Same flow as getBookGroup, reaching the mapper's getBibliosAndHoldingGroup.
			queryParam = CommonUtils.changeForSafeSql(queryParam);
		}
		if (StringUtils.isNotBlank(timefield)) {
			timefield = CommonUtils.changeForSafeSql(timefield);
		}
		
		List<String> list = null;
		if (StringUtils.isNotBlank(queryValue)) {
			list = Arrays.asList(queryValue.split("\\,"));
		}

		try {
			List<Map<String, Object>> bibliosAndHoldingGroup = jsonAnalyticsMapper.getBibliosAndHoldingGroup(queryParam, 
					list, startTime, endTime, timefield);
			// Present only on success; a failure leaves only "error" and the echoed parameters.
			resultMap.put("bibliosAndHoldingGroup", bibliosAndHoldingGroup);
		} catch (Exception e) {
			resultMap.put("error", e.getMessage());
		}
		
		if (StringUtils.isNotBlank(queryParam)) {
			resultMap.put("queryParam", queryParam);
		}
		resultMap.put("queryValue", queryValue);
		resultMap.put("startTime", startTime);
		resultMap.put("endTime", endTime);
		resultMap.put("timefield", timefield);
		
		return resultMap;
	}

}
