package cn.ixvito.pay.impl.anxinpay;

/**
 * 创建订单请求对象
 * 
 *
 */
public class AnxinPayBillRequestJson {
}
