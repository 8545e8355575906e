/*
 * Launches the RSA2 key-file generator: builds a ShowReq whose sign type is "RSA2" and hands it to
 * GenerateRsaDisplayWindow.showWindow.
 */
package com.alipay.open.secretkey.main;

import com.alipay.open.secretkey.generate.GenerateRsaDisplayWindow;
import com.alipay.open.secretkey.req.ShowReq;

/**    
 * 类名称：GenerateRsa2Main    
 * 类描述：    RSA2密钥文件生成主类
 */
public class GenerateRsa2Main
{

	public static void main(String[] args)
	{
		ShowReq req = new ShowReq();
		
		req.setSignType("RSA2");
		
		new GenerateRsaDisplayWindow().showWindow(req);
	}
}
