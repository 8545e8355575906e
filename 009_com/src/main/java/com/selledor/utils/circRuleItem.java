/*
 * Key columns of one joined rule row plus its prebuilt loanRuleItem.
 */
package com.selledor.utils;

/*
 *	流通规则和图书类型联合表记录数据结构
 */
class circRuleItem {

	String libcode;
	String readertype;
	String cirtype;
	String ruleno;
	String localcode;
	loanRuleItem lrItem;

	public circRuleItem() {
		lrItem = new loanRuleItem();
	}

}
