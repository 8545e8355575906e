/*
 * Reads and updates pay_bill rows through the SQL helpers inherited from PlatformDaoSupport, each
 * method binding its arguments in order to one fixed or built query. Bills are found by merchant,
 * channel and bill number or by bill id, paged joined to pay_channel_define, or listed per
 * customer. Completion is a guarded update that moves a bill from Request to Complete only while
 * it is still Request, so the returned row count tells a caller whether this call made the move.
 */
package cn.ixvito.pay.data.dao;

import cn.ixvito.jdbc.core.PlatformDaoSupport;
import cn.ixvito.jdbc.entity.Pager;
import cn.ixvito.jdbc.entity.QueryOrder;
import cn.ixvito.pay.constants.PayBillStatus;
import cn.ixvito.pay.data.model.PayBill;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class PayBillDao extends PlatformDaoSupport<PayBill> {
	private static final String FIND_BILL_BILL_NO_SQL = "select * from pay_bill where merchant_id=? and channel_id =? and bill_no=?";

	private static final String FIND_BILL_BILL_ID_SQL = "select * from pay_bill where bill_id=?";

	/**
	 * The trailing bill_status=? is the guard: completeBill binds Request there, so a bill already
	 * Complete, or a missing id, updates 0 rows.
	 */
	private static final String COMPLETE_BILL_BILL_NO_SQL = "update pay_bill set bill_status=?,pay_time=?,reply_time=?,channel_no=? where bill_id=? and bill_status=?";

	private static final String COMPLETE_BILL_BILL_NO_PARAM_SQL = "update pay_bill set bill_status=?,pay_time=?,reply_time=?,channel_no=?,bill_param=? where bill_id=? and bill_status=?";
	
	/**
	 * The (bill_status=? or 1=?) pair makes the status filter optional: binding 1 last makes the
	 * or-branch true for every row, and any other number leaves only the status match.
	 */
	private static final String LIST_BILL_BY_CUSTOMER = "select * from pay_bill where customer_id=? and (bill_status=? or 1=?) order by reply_time desc,bill_time desc";
	
	public Pager pageBill(Integer start, Integer limit, String query, QueryOrder order) {
		StringBuilder sql = new StringBuilder();
		sql.append("select p.*,d.channel_name from pay_bill p,pay_channel_define d where d.channel_id=p.channel_id");
		// StringUtils.isEmpty is true for null and for an empty string, so both give the
		// unfiltered joined page.
		if (StringUtils.isEmpty(query))
			return pageMapBySql(order, start, limit, sql.toString());
		sql.append(" and (bill_no like ? or channel like ?)");
		// One value built from the query fills both like placeholders, so a match on either column
		// is enough.
		String value = generateLikeParamter(query);
		return super.pageMapBySql(order, start, limit, sql.toString(), value, value);
	}
	
	public List<PayBill> listByBillNo(String merchant_id, String channel_id, String bill_no) {
		return listBySql(FIND_BILL_BILL_NO_SQL, merchant_id, channel_id, bill_no);
	}

	public PayBill findByBillNo(String merchant_id, String channel_id, String bill_no) {
		return findBySql(FIND_BILL_BILL_NO_SQL, merchant_id, channel_id, bill_no);
	}

	public PayBill findByBillId(String bill_id) {
		return findBySql(FIND_BILL_BILL_ID_SQL, bill_id);
	}

	public PayBill findByBillId(int bill_id) {
		return findBySql(FIND_BILL_BILL_ID_SQL, bill_id);
	}

	/**
	 * 完成一个未完成的账单
	 * 
	 * @param bill_id     账单编号
	 * @param pay_time    账单支付时间
	 * @param reply_time  账单返回时间
	 * @param bank_bill_no 银行订单号
	 * @return 更新的账单数量
	 */
	public int completeBill(int bill_id, LocalDateTime pay_time, LocalDateTime reply_time, String bank_bill_no) {
		// Binds follow the SQL: new status, both times, bank_bill_no into channel_no, then bill_id
		// and the Request guard.
		return updateBySql(COMPLETE_BILL_BILL_NO_SQL, "Complete", pay_time, reply_time,
				bank_bill_no, bill_id, "Request");
	}

	/**
	 * 完成一个未完成的账单
	 * 
	 * @param bill_id     账单编号
	 * @param pay_time    账单支付时间
	 * @param reply_time  账单返回时间
	 * @param bank_bill_no 银行订单号
	 * @param bill_param   账单返回参数
	 * @return 更新的账单数量
	 */
	public int completeBill(int bill_id, LocalDateTime pay_time, LocalDateTime reply_time, String bank_bill_no,
			String bill_param) {
		// Unlike the four-argument overload, this also writes bill_param under the
		// same Request guard.
		return updateBySql(COMPLETE_BILL_BILL_NO_PARAM_SQL, "Complete", pay_time,
				reply_time, bank_bill_no, bill_param, bill_id, "Request");
	}

	public List<PayBill> listByCustomer(String customer_id, PayBillStatus status) {
		// With status null the binds are (customer_id, null, 1): bill_status=null never holds but
		// 1=1 does, so all the customer's bills return; with a status they are (customer_id, its
		// text, 2), and 1=2 fails, leaving that status only.
		return listBySql(LIST_BILL_BY_CUSTOMER, customer_id, status == null ? null : status.toString(), status == null ? 1 : 2);
	}

}
