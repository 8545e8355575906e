/*
 * Launches the RSA2 message-signing window by passing a ShowReq with sign type "RSA2" to
 * SignDisplayWindow.showWindow.
 */
package com.alipay.open.secretkey.main;

import com.alipay.open.secretkey.req.ShowReq;
import com.alipay.open.secretkey.sign.SignDisplayWindow;

/**    
 * 类名称：SignRsa2Main    
 * 类描述：    RSA2报文签名生成主类
 */
public class SignRsa2Main
{

	public static void main(String[] args)
	{
		ShowReq req = new ShowReq();
		
		req.setSignType("RSA2");
		
		new SignDisplayWindow().showWindow(req);
	}
}
