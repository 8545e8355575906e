/*
 * Covers reader finance records and their payment. It lists history and unpaid items for an rdid
 * or a certificate, builds debt orders, handles paid and cancelled orders through the Wx and
 * Alipay variants, and synchronises order state. doOrder takes the chosen Finance items plus an
 * orderNo. Later calls such as getDebtOrderById, payOrder and syncFinanceState refer to that order
 * by number or as a DebtOrder. It also handles deposits for an rdtype and changing a reader's
 * rdtype while adding a deposit.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.extend.FinanceExtend;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface FinanceService {

	/**
	 * 获取借阅历史
	 */
	public List<Finance> getFinanceHistory(String rdid,boolean pageMode,Paginator paginator);

	/**
	 * Overload that adds a libCode filter; another overload below takes privNo and verifyType
	 * instead.
	 */
	public List<Finance> getFinanceHistory(String rdid,String libCode,boolean pageMode,Paginator paginator);
	
	/**
	 * 获取借阅历史
	 */
	public List<Finance> getFinanceHistory(String rdid,String privNo,String verifyType,boolean pageMode,Paginator paginator);

	/**
	 * 获取未缴费通知
	 */
	public List<Finance> getNonPaymentFinance(String rdid);

	/**
	 * 获取借阅记录总数
	 */
	public int getFinanceHistoryCount(String rdid);

	/**
	 * 获取借阅类型映射,从缓存获取
	 */
	public Map<String,String> getFinanceInfoWithCache();

	/**
	 * Pays a chosen set of finance ids in one call, carrying payNo, paytype, typeNo and payTime,
	 * and returns a String rather than a success flag.
	 */
	public String payFinance(String rdid,List<String> ids,String payNo,String paytype,String typeNo,Date payTime);

	/**
	 * 通过证件查询未交费,包含同证件下分馆借读证,借阅证可一起缴费功能
	 * @param certify
	 * @return
	 */
	public List<FinanceExtend> getNonPaymentByCertify(String certify);

	/**
	 * orderMoney is a double; the longer overload below also takes payOrderno and alipayCtlno.
	 */
	public boolean doOrder(List<Finance> finances,String rdid,String libcode,String cctyp_cl,double orderMoney,String orderNo);

	public DebtOrder getDebtOrderById(String orderNo, String rdid);

	/**
	 * 同步订单完成状态
	 * @param debtOrder
	 * @return
	 */
	public boolean syncFinanceState(DebtOrder debtOrder);

    /**
     * 获取借阅历史
     */
    public List<Finance> getZjFinanceHistory(String rdid,boolean pageMode,Paginator paginator);

	/**
	 * 同步最新的订单交费状态
	 * @param rdid
	 * true:交费成功
	 * false:没有交费
	 * @return
	 */
	public boolean syncLatestFinanceOrder(String rdid);

	/**
	 *
	 * @return
	 * key orderno
	 * value rdid
	 */
	Map<String,String> getPayOrderno(List<String> orderNos);

	//待移除-------------------------------------------------------
	DebtOrder getLatestDebtOrder(String rdid);

	/**
	 * The success and cancel handlers come in Wx and Alipay pairs, and the cancel forms also take
	 * payMoney as a double.
	 */
	boolean paySucWx(DebtOrder debtOrder);
	
	boolean paySucAlipay(DebtOrder debtOrder);
	
	boolean cancelOrerWX(DebtOrder debtOrder,double payMoney);
	
	boolean cancelOrerAli(DebtOrder debtOrder,double payMoney);
	//待移除end----------------------------------------------------
	
	public boolean doOrder(List<Finance> finances, String rdid, String libCode,String cctyp_cl, double orderMoney, String orderNo,String payOrderno,String  alipayCtlno); 
	
	/**
	 * Takes only an orderNo and returns nothing.
	 */
	public void payOrder(String orderNo);

	/**
	 * 获得一个读者交费的总金额
	 * @param rdid
	 * @param payType
	 * @return
	 */
	double getTotalPayFee(String rdid,String payType);
	/**
	 * 支付宝对账
	 * @param tradeNo
	 * @return true 说明查询成功，false，说明还需要重试
	 */
	boolean alipayTradeQuery(String tradeNo);	
	
	/**
	 * Looks up a DebtOrder by tranId instead of by orderNo.
	 */
	DebtOrder getDebtOrderByTranId(String tranId);
	
	/**
	 * Applies a deposit amount to an rdtype as a whole, not to a single rdid.
	 */
	public boolean updateDepositByRdtype(String rdtype,double deposit);
	
	boolean hasRdtypeInPRctype(String rdtype);
	
	/**
	 * Combines two changes for one rdid, a new rdtype and an added deposit. It passes libCode,
	 * privNo, verfiyType, paytype and optman along with them.
	 */
	boolean updateReaderRdtypeAndAddDepositByRdid(final String rdid, final String rdtype,final double deposit, final String libCode,final String privNo,final String verfiyType,final String paytype,final String optman);
	
	/**
	 * 同步最新的订单交费状态用于OPAC专员同步
	 * @param rdid
	 * @return
	 */
	public int syncLatestDGFinanceOrder(String rdid);
}
