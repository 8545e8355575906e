/*
 * Describes one wrong-book category and, from its name alone, builds the WrongBookNum rows for
 * that category. The constructor matches the name against three fixed literals and adds one row
 * per question type, each with its part-type codes and a display name. The counters on these rows
 * stay at their defaults. A name that matches none of the literals, null included, leaves the list
 * empty.
 */
package com._3e.http.wrongbook.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 表示某个类别，比如口语专项等
 *
 */
public class EarmarkedDto implements Serializable {

	private static final long serialVersionUID = -1367863856938893110L;

	private String earmarkedName;

	/**
	 * Starts empty and non-null, so the constructor can add to it directly.
	 */
	private List<WrongBookNum> wrongBookNumList = new ArrayList<WrongBookNum>();

	public EarmarkedDto(String earmarkedName) {
		this.earmarkedName = earmarkedName;
		// Calling equals on the literal keeps a null name from throwing, and such a name simply
		// matches no branch.
		if ("口语专项".equals(earmarkedName)) {
			WrongBookNum num0 = new WrongBookNum();// 短文朗读
			num0.setParttypes(new int[] { 1 });
			num0.setTypeName("短文朗读");
			wrongBookNumList.add(num0);

			WrongBookNum num1 = new WrongBookNum();// 交际问答
			// Two codes share one row, so wrong answers of part type 2 or 3 both count under this
			// single name.
			num1.setParttypes(new int[] { 2, 3 });
			num1.setTypeName("交际问答");
			wrongBookNumList.add(num1);

			WrongBookNum num2 = new WrongBookNum();// 口头作文
			num2.setParttypes(new int[] { 4 });
			num2.setTypeName("口头作文");
			wrongBookNumList.add(num2);

			WrongBookNum num3 = new WrongBookNum();// 话题转述
			num3.setParttypes(new int[] { 5 });
			num3.setTypeName("话题转述");
			wrongBookNumList.add(num3);
		} else if ("读写专项".equals(earmarkedName)) {
			WrongBookNum num0 = new WrongBookNum();// 阅读理解
			num0.setParttypes(new int[] { 20001 });
			num0.setTypeName("阅读理解");
			wrongBookNumList.add(num0);
		} else if ("听力专项".equals(earmarkedName)) {
			WrongBookNum num4 = new WrongBookNum();// 听后选择
			num4.setParttypes(new int[] { 10001 });
			num4.setTypeName("听后选择");
			wrongBookNumList.add(num4);

			// The list keeps insertion order, so this category's rows run 10001, 10003, 10002,
			// then 10004/10005, which is not code order.
			WrongBookNum num0 = new WrongBookNum();// 听后排序
			num0.setParttypes(new int[] { 10003 });
			num0.setTypeName("听后排序");
			wrongBookNumList.add(num0);

			WrongBookNum num1 = new WrongBookNum();// 听后连线
			num1.setParttypes(new int[] { 10002 });
			num1.setTypeName("听后连线");
			wrongBookNumList.add(num1);

			WrongBookNum num2 = new WrongBookNum();// 听后填空
			num2.setParttypes(new int[] { 10004, 10005 });
			num2.setTypeName("听后填空");
			wrongBookNumList.add(num2);
		}

	}

	public String getEarmarkedName() {
		return earmarkedName;
	}

	public void setEarmarkedName(String earmarkedName) {
		this.earmarkedName = earmarkedName;
	}

	public List<WrongBookNum> getWrongBookNumList() {
		return wrongBookNumList;
	}

	public void setWrongBookNumList(List<WrongBookNum> wrongBookNumList) {
		this.wrongBookNumList = wrongBookNumList;
	}

}
