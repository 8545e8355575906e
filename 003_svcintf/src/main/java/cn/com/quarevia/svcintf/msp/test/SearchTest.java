/*
 * Command-line search run: args[0] is the service address given to MspClient and args[1] picks the
 * sort direction. It fills a question with fixed paging, sort fields and metadb id, places one
 * condition on title under group key 0, runs advanceSearch and prints the record count, then each
 * record's id, title and publishdate fields.
 */
package cn.com.quarevia.svcintf.msp.test;

import cn.com.quarevia.svcintf.msp.AdvanceSearchCondition;
import cn.com.quarevia.svcintf.msp.AdvanceSearchConditionQuestion;
import cn.com.quarevia.svcintf.msp.MspClient;
import cn.com.quarevia.svcintf.msp.ReturnObject;
import cn.com.quarevia.svcintf.msp.SearchRecord;

import java.util.List;

public class SearchTest {
	public static void main(String[] args) {
		MspClient mspClient = new MspClient(args[0]);
		AdvanceSearchConditionQuestion condition = new AdvanceSearchConditionQuestion();

		condition.setIsHighlighter("0");
		condition.setEnd(100);
		condition.setIsDynsory(1);
		condition.setSortFields("seqlong||int,seqsort||int");
		// Only the exact string "0" leaves reverse false; "1" or "false" both set it to true. With
		// fewer than two arguments this line throws ArrayIndexOutOfBoundsException before any
		// search.
		if (args[1].equals("0")) {
			condition.setReverse(false);
		} else {
			condition.setReverse(true);
		}
		condition.setMetadbId("4028811440aaf3f30140c2fc3d211e78");
		condition.setStart(0);

		AdvanceSearchCondition con = new AdvanceSearchCondition();

		con.setGroupId(0);
		con.setGroupOperator("and");
		String[] keywords = { "中国" };
		con.setKeyWords(keywords);

		con.setOperator("or");
		con.setKeywordOperator("or");
		con.setQueryType("containsall");
		String typeids = new String("title");
		con.setStcode(typeids);

		AdvanceSearchCondition con1 = new AdvanceSearchCondition();

		con1.setGroupId(0);
		con1.setGroupOperator("or");

		String[] keywords1 = { "经济" };

		con1.setKeyWords(keywords1);

		con1.setOperator("and");
		con1.setPhraseSlop(0);
		con1.setQueryType("containsall");
		con1.setRankWeight(0);
		String typeids1 = new String("title");

		con1.setStcode(typeids1);
		
		AdvanceSearchCondition con2 = new AdvanceSearchCondition();

		con2.setGroupId(0);
		con2.setGroupOperator("or");

		String[] keywords2 = { "邓小平" };

		con2.setKeyWords(keywords2);

		con2.setOperator("or");
		con2.setPhraseSlop(0);
		con2.setQueryType("term");
		con2.setRankWeight(0);
		String typeids2 = new String("creator");

		con2.setStcode(typeids2);

		// The request carries one group, key 0, that holds only con.
		AdvanceSearchCondition[] cons = { con };

		condition.put(0, cons);
		
		
		ReturnObject reObj = mspClient.advanceSearch(condition, 1);
		// Unchecked cast of the result payload; the count is printed before the records.
		List<SearchRecord> records = (List<SearchRecord>) reObj.getObj();
		  System.out.println(records.size());

		for (int i = 0; i < records.size(); i++) {
			SearchRecord record = records.get(i);
			 System.out.println(record.getField().get("id")+"----->" + record.getField().get("title")
					 					+ "----->" +record.getField().get("publishdate"));
		}

	}
}
