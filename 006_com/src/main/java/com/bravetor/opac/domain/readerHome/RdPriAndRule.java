package com.bravetor.opac.domain.readerHome;

import com.bravetor.opac.domain.LoanRule;

/**
 * @purpose 权限与规则对应关系描述
 * 
 */
public class RdPriAndRule {

	/**
	 * Plain holder with no checks: every field stays null until set, and loanRule is stored as
	 * given rather than looked up from ruleNo.
	 */
	private String readerType; // 读者类型
	private String cirType; // 流通类型
	private String ruleNo; // 流通规则号
	private String lib; // 分馆
	private String local; // 本地化标记
	/**
	 * Held by reference, so changes made through getLoanRule() are seen by every holder of this
	 * object.
	 */
	private LoanRule loanRule; // 借阅规则

	/**
	 * @return 返回 readerType。
	 */
	public String getReaderType() {
		return readerType;
	}

	/**
	 * @param readerType
	 *            要设置的 readerType。
	 */
	public void setReaderType(String readerType) {
		this.readerType = readerType;
	}

	/**
	 * @return 返回 cirType。
	 */
	public String getCirType() {
		return cirType;
	}

	/**
	 * @param cirType
	 *            要设置的 cirType。
	 */
	public void setCirType(String cirType) {
		this.cirType = cirType;
	}

	/**
	 * @return 返回 ruleNo。
	 */
	public String getRuleNo() {
		return ruleNo;
	}

	/**
	 * @param ruleNo
	 *            要设置的 ruleNo。
	 */
	public void setRuleNo(String ruleNo) {
		this.ruleNo = ruleNo;
	}

	/**
	 * @return 返回 lib。
	 */
	public String getLib() {
		return lib;
	}

	/**
	 * @param lib
	 *            要设置的 lib。
	 */
	public void setLib(String lib) {
		this.lib = lib;
	}

	/**
	 * @return 返回 local。
	 */
	public String getLocal() {
		return local;
	}

	/**
	 * @param local
	 *            要设置的 local。
	 */
	public void setLocal(String local) {
		this.local = local;
	}

	/**
	 * @return 返回 loanRule。
	 */
	public LoanRule getLoanRule() {
		return loanRule;
	}

	/**
	 * @param loanRule
	 *            要设置的 loanRule。
	 */
	public void setLoanRule(LoanRule loanRule) {
		this.loanRule = loanRule;
	}

}
