/*
 * Pairs a rule's key columns with its loan-rule details, created empty per item.
 */
package com.selledor.clusterloan;

class circRuleItem {
	String libcode;
	String readertype;
	String cirtype;
	String ruleno;
	String localcode;
	loanRuleItem lrItem = new loanRuleItem();
	public circRuleItem() {
	}
}
