/*
 * JUnit tests that each build an AdvanceSearchConditionQuestion with paging, sorting and
 * highlighting settings, fill it with arrays of AdvanceSearchCondition stored by group key, send
 * it through MspClient.advanceSearch and print the returned SearchRecord list. befor() makes a
 * fresh client from a fixed service address before every test, and after() clears it. Three of the
 * tests build their conditions by splitting a compact string on separators, so each part is read
 * by position: field name, keywords, query type, then boost and operator where the format has
 * them.
 */
package cn.com.quarevia.svcintf.msp.test;

import cn.com.quarevia.svcintf.msp.AdvanceSearchCondition;
import cn.com.quarevia.svcintf.msp.AdvanceSearchConditionQuestion;
import cn.com.quarevia.svcintf.msp.MspClient;
import cn.com.quarevia.svcintf.msp.QueryType;
import cn.com.quarevia.svcintf.msp.ReturnObject;
import cn.com.quarevia.svcintf.msp.SearchRecord;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MspClientTest {
	/**
	 * Rebuilt by befor() before each test method, so no client state carries over from one test to
	 * the next.
	 */
	MspClient mspClient;

	String mssAddr;

	/**
	 * Runs before each test; mssAddr is assigned first because the client takes the address in its
	 * constructor.
	 */
	@Before
	public void befor() {
		mssAddr = "http://203.0.113.10:8080/mss2.5.3";
		mspClient = new MspClient(this.mssAddr);

	}

	@Test
	public void advanceSearchTest2() {

		AdvanceSearchConditionQuestion condition = new AdvanceSearchConditionQuestion();
		condition.setIsHighlighter("0");
		condition.setEnd(50);
		condition.setIsDynsory(0);
		condition.setSortFields("chapterseq||int||true");
		condition.setReverse(false);
		condition.setMetadbId("ff80818142b7db790142bd6c22d90001");
		condition.setStart(0);

		// 组装查询条件，参数之间用","分开，同时用":" 如：字段名:查询内容:查询类型,
		String strfield = "title:巡逻机:" + QueryType.CONTAINS
				+ ",full_text:喷气推进实验室:" + QueryType.CONTAINS + "";

		// Each comma-separated entry becomes one condition, so the string above yields 2
		// conditions, one on title and one on full_text.
		String[] fields = strfield.split(",");

		AdvanceSearchCondition[] cons = new AdvanceSearchCondition[fields.length];

		for (int i = 0; i < fields.length; i++) {
			// field[0] is the field name, field[1] the single keyword and field[2] the query type;
			// an entry with fewer than three colon-separated parts throws
			// ArrayIndexOutOfBoundsException here.
			String[] field = fields[i].split(":");

			AdvanceSearchCondition con = new AdvanceSearchCondition();
			con.setGroupId(0);
			con.setGroupOperator("and");

			String[] keywords = null;
			{
				keywords = new String[] { field[1] };
			}

			con.setOperator("or");
			con.setQueryType(field[2]);
			con.setKeyWords(keywords);
			String typeids = new String(field[0]);
			con.setStcode(typeids);

			cons[i] = con;
		}

		// Every condition goes under key 0, so together they form a single group.
		condition.put(0, cons);

		ReturnObject reObj = mspClient.advanceSearch(condition, 1);

		// Unchecked cast: the test relies on advanceSearch putting a List of SearchRecord in the
		// ReturnObject; anything else fails at the first get.
		List<SearchRecord> records = (List<SearchRecord>) reObj.getObj();

		System.out.println(records.size());

		for (int i = 0; i < records.size(); i++) {
			SearchRecord record = records.get(i);
			System.out.println(record.getField().get("title") + "   "
					+ record.getField().get("full_text"));
		}

	}

	@Test
	public void advanceSearchTest3() {

		AdvanceSearchConditionQuestion condition = new AdvanceSearchConditionQuestion();
		condition.setIsHighlighter("1");
		condition.setEnd(30);
		condition.setIsDynsory(0);
		condition.setSortFields("chapterseq||int");
		condition.setReverse(false);
		condition.setMetadbId("ff80818145404d720145492a3cd1005f");
		condition.setStart(0);

		// 组装查询条件 ，参数之间用","分开，同时用":" 如：字段名:查询内容:查询类型:boost:and或or,
		// 查询组之间用"#"分开。
		String strfields = "shiyingzheng:头痛:containsall:1:and,"
				+ "gongxiaozhuzhi:头痛:containsall:1:and,"
				+ "#zhuzhi:头痛:containsall:1:and,"
				+ "zhuyishixiang:头痛:containsall:1:and,"
				+ "yaolizuoyong:头痛:containsall:1:and,"
				+ "yaolizuoyong:头痛:containsall:1:and,"
				+ "yongtu:头痛:containsall:1:and," + "fangjie:头痛:containsall:1:and";

		// j numbers the '#'-separated groups in order; the string above splits into a first group
		// of 2 conditions (the trailing comma leaves no empty entry) and a second group of 6,
		// stored at keys 0 and 1.
		int j = 0;
		for (String strfield : strfields.split("#")) {
			String[] fields = strfield.split(",");
			AdvanceSearchCondition[] cons = new AdvanceSearchCondition[fields.length];

			for (int i = 0; i < fields.length; i++) {
				String[] field = fields[i].split(":");

				AdvanceSearchCondition con = new AdvanceSearchCondition();
				con.setGroupId(0);
				// In this format the fifth part sets the group operator, while every condition's
				// own operator stays fixed at "or".
				con.setGroupOperator(field[4]);

				String[] keywords = null;
				{
					keywords = new String[] { field[1] };
				}

				con.setOperator("or");
				con.setQueryType(field[2]);
				con.setKeyWords(keywords);
				// The fourth part is the boost; Integer.parseInt throws NumberFormatException if
				// it is not a whole number.
				con.setRankWeight(Integer.parseInt(field[3]));
				String typeids = new String(field[0]);
				con.setStcode(typeids);

				cons[i] = con;
			}

			condition.put(j++, cons);
		}

		ReturnObject reObj = mspClient.advanceSearch(condition, 1);

		List<SearchRecord> records = (List<SearchRecord>) reObj.getObj();

		System.out.println(records.size());

		for (int i = 0; i < records.size(); i++) {
			SearchRecord record = records.get(i);
			System.out.println(record.getScore() + " --------->  "
					+ record.getField().get("fileName") + " --------->  "
					+ record.getField().get("fileType"));
		}

	}

	@Test
	public void advanceSearchTest4() {

		AdvanceSearchConditionQuestion condition = new AdvanceSearchConditionQuestion();
		condition.setIsHighlighter("1");
		condition.setEnd(30);
		condition.setIsDynsory(0);
		condition.setSortFields("chapterseq||int");
		condition.setReverse(false);
		condition.setMetadbId("ff8081814637c546014637fa18030019");
		condition.setStart(0);

		// 查询组之间用"#"分开，组内条件用"@"分开，关键字用","分开
		String strfield = "fileName:国家:contains:1:and@fileContent:国家:contains:1:and#fileType:doc,pdf:term:1:and";

		// Groups are split on '#', conditions within a group on '@' and keywords on ','. The
		// string gives group 0 with a fileName and a fileContent condition, and group 1 with one
		// fileType condition whose keywords are "doc" and "pdf".
		String[] fields = strfield.split("#");

		for (int i = 0; i < fields.length; i++) {
			String[] groupQuery = fields[i].split("@");
			AdvanceSearchCondition[] cons = new AdvanceSearchCondition[groupQuery.length];
			for (int j = 0; j < groupQuery.length; j++) {
				String[] field = groupQuery[j].split(":");

				AdvanceSearchCondition con = new AdvanceSearchCondition();
				con.setGroupId(0);
				con.setGroupOperator(field[4]);

				String[] keywords = null;
				// Splitting on ',' lets one condition carry several keywords, unlike the earlier
				// tests that wrap field[1] in a one-element array.
				keywords = field[1].split(",");

				// A CONTAINS_NONE query type gets the operator "not"; any other type reuses the
				// fifth part ("and" or "or") as its operator.
				if (field[2].equals(QueryType.CONTAINS_NONE)) {
					con.setOperator("not");
				} else {
					con.setOperator(field[4]);
				}

				con.setQueryType(field[2]);
				con.setKeyWords(keywords);
				String typeids = new String(field[0]);

				con.setStcode(typeids);

				cons[j] = con;
			}

			// The map key follows the '#' index i, while each condition's groupId is still set to
			// 0.
			condition.put(i, cons);
		}

		ReturnObject reObj = mspClient.advanceSearch(condition, 1);

		List<SearchRecord> records = (List<SearchRecord>) reObj.getObj();

		System.out.println(records.size());

		for (int i = 0; i < records.size(); i++) {
			SearchRecord record = records.get(i);
			System.out.println(record.getScore() + " --------->  "
					+ record.getField().get("fileName") + " --------->  "
					+ record.getField().get("fileType"));
		}

	}

	@Test
	public void advanceSearchTest() {

		AdvanceSearchConditionQuestion condition = new AdvanceSearchConditionQuestion();
		condition.setIsHighlighter("1");
		condition.setEnd(10);
		condition.setIsDynsory(0);
		condition.setSortFields("score,libcode||int||false");
		condition.setReverse(true);
		condition.setMetadbId("48e0e1f24018d03401401e55fef7008a");
		condition.setStart(0);

		AdvanceSearchCondition con = new AdvanceSearchCondition();

		con.setGroupId(0);
		con.setIsHighlighter("0");
		con.setGroupOperator("and");

		// The keyword is passed unchanged as the only element of the array.
		String[] keywords = { "*:*" };

		con.setKeyWords(keywords);

		con.setOperator("and");
		con.setKeywordOperator("and");
		con.setQueryType(QueryType.CONTAINS);
		String typeids = new String("title");

		con.setStcode(typeids);

		AdvanceSearchCondition con1 = new AdvanceSearchCondition();

		con1.setGroupId(1);
		con1.setGroupOperator("and");

		String[] keywords1 = { "330000000" };

		con1.setKeyWords(keywords1);

		con1.setOperator("and");
		con1.setQueryType(QueryType.PREFIX);
		String typeids1 = new String("libcode");

		con1.setStcode(typeids1);

		// The question receives one group, at key 0, holding the single condition con.
		AdvanceSearchCondition[] cons = { con };

		condition.put(0, cons);

		ReturnObject reObj = mspClient.advanceSearch(condition, 1);

		List<SearchRecord> records = (List<SearchRecord>) reObj.getObj();

		System.out.println(records.size());

		for (int i = 0; i < records.size(); i++) {
			SearchRecord record = records.get(i);
			System.out.println(
					record.getId() + "------->" + record.getScoref()
							+ "------>" + record.getField().get("publisher")
							+ "----->" + record.getField().get("libcode")
							+ "----->" + record.getField().get("fullcont")
							+ "----->" + record.getField().get("filename")
							+ "----->" + record.getField().get("createtime"));

		}

	}

	/**
	 * Drops the references after each test; the next test's befor() builds a new client.
	 */
	@After
	public void after() {
		mspClient = null;
		mssAddr = null;
	}
}
