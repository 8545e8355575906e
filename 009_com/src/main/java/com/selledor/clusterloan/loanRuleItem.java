/*
 * Holds one p_cluster_loanrule row, filled by circRule.loadCircRules; the date and time fields
 * stay null when their columns are NULL.
 */
package com.selledor.clusterloan;

import java.sql.Timestamp;
import java.util.Date;

class loanRuleItem {
	String ruleno;
	int rulestate;
	String libcode;
	String descripe;
	int mindate;
	int maxdate;
	int loannum;
	int losetype;
	int losefeetype;
	double loserate;
	int renewtype;
	int renewnum;
	int renewdate;
	double maxfee;
	double overfee;
	int overrate;
	int overfree;
	double rentfee;
	int renttype;
	int rentfeetype;
	Timestamp starttime;
	Timestamp endtime;
	Date startdate;
	Date enddate;
}
