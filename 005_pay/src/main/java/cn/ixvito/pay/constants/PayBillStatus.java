package cn.ixvito.pay.constants;

/**
 * 状态类型
 */
public abstract class PayBillStatus {


	/**
	 * 订单创建状态
	 */
	public static final String Request = "Request";
	
	/**
	 * 完成支付事务
	 */
	public static final String Complete = "Complete";

	/**
	 * 完成支付事务后二次确认
	 */
	public static final String ReComplete = "ReComplete";

	/**
	 * 完成退款
	 */
	public static final String Refund = "Refund";
	
	/**
	 * 查询异常
	 */
	public static final String QueryError = "QueryError";


}
