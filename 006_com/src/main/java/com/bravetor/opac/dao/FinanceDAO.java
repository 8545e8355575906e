/*
 * Declares access to a reader's finance records and to the debt orders that pay them. Callers read
 * history and unpaid items, create an order from a Finance list, and then record payment state,
 * pay type and pay number against the order's tranid. DebtOrder lookups go by order id with rdid,
 * by tranid, by the latest order of a reader, or by minutes of age. Reader-type deposit changes
 * are also covered here.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.extend.FinanceExtend;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface FinanceDAO {
	
	@Deprecated
	public List<Finance> getFinanceHistory(String rdid, String style, boolean isAscByYdate, Paginator paginator);
	
	@Deprecated
	public List<Finance> getFinanceHistory(String rdid, String style, String libcode, boolean isAscByYdate, Paginator paginator);
	
	public int getFinanceHistoryCount(String rdid);
	
	public String getFinanceTypeDescribe(String type);
	
	@Deprecated
	public Map<String, String> getFinanceInfoWithCache();
	
	@Deprecated
	public List<Finance> getNonPaymentFinance(String rdid);
	
	/**
	 * Takes a list of finance ids with tranId and authCode, and returns a String rather than a
	 * boolean, so callers inspect the returned text instead of a flag.
	 */
	public String payFinance(String rdid, List<String> financeIds, String tranId, String authCode, String operator, Date todate);
	
	@Deprecated
	public void updateNonPayMentFinanceTranid(String rdid);
	
	public List<FinanceExtend> getNonPaymentByCertify(String certify);
	
	public boolean doOrder(List<Finance> financeList, String tranid, String outTradeNo, String rdid, double amount, String libcode);
	
	public DebtOrder getDebtOrderById(String oderId, String rdid);
	
	public boolean syncFinanceState(DebtOrder debtOrder);
	
	public DebtOrder getLatestDebtOrder(String rdid);
	
	public List<DebtOrder> getLatestDebtOrderInMins(int mins);
	
	public Map<String, String> getPayOrderno(List<String> orderIds);
	
	public boolean updatePayType(String tranid, String payType);

	/**
	 * This doOrder form adds dpType, paytran and openid, and takes outTradeNo before the amount.
	 * Both forms report a single boolean.
	 */
	public boolean doOrder(List<Finance> financeList, String rdid, String libcode, String outTradeNo, double tranAmout,
			String dpType, String paytran, String openid);
	
	public void payOrder(String tranId);
	
	public double getTotalPayFee(String rdid, String tranid);
	
	public DebtOrder getDebtOrderByTranId(String tranid);
	
	public boolean updatePayNo(String tranid, String payNo);
	
	public boolean updateDepositByRdtype(String rdtype, double deposit);
	
	
	public boolean hasRdtypeInPRctype(String rdtype);
	
	public boolean updateReaderRdtypeAndAddDepositByRdid(String rdid, String newRdtype, double deposit, String tranid, String tranacc, String staid, String operator, String message);
	
	
}
