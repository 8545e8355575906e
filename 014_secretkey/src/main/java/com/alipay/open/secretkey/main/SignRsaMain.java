/*
 * Launches the RSA message-signing window by passing a ShowReq with sign type "RSA" to
 * SignDisplayWindow.showWindow.
 */
package com.alipay.open.secretkey.main;

import com.alipay.open.secretkey.req.ShowReq;
import com.alipay.open.secretkey.sign.SignDisplayWindow;

/**    
 * 类名称：SignRsaMain    
 * 类描述：    RSA报文签名生成主类
 */
public class SignRsaMain
{

	public static void main(String[] args)
	{
		ShowReq req = new ShowReq();
		
		req.setSignType("RSA");
		
		new SignDisplayWindow().showWindow(req);
	}
}
