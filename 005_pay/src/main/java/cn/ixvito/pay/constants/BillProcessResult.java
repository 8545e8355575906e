/*
 * String codes naming each outcome of processing a trade bill, from bad parameters, a missing bill
 * or database errors through to success.
 */
package cn.ixvito.pay.constants;

/**
 * 交易订单处理结果
 */
public class BillProcessResult {

	public static final String ParamError = "ParamError";
	
	public static final String BillNotExist = "BillNotExist";

	public static final String BusiError = "BusiError";
	
	public static final String DatabaseError = "DatabaseError";
	
	public static final String HamcError = "HamcError";

	public static final String Success = "Success";	
	

	
}
