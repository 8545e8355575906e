/*
 * Launches the RSA key-file generator: builds a ShowReq whose sign type is "RSA" and hands it to
 * GenerateRsaDisplayWindow.showWindow.
 */
package com.alipay.open.secretkey.main;

import com.alipay.open.secretkey.generate.GenerateRsaDisplayWindow;
import com.alipay.open.secretkey.req.ShowReq;

/**    
 * 类名称：GenerateRsaMain    
 * 类描述：    RSA密钥文件生成主类
 */
public class GenerateRsaMain
{

	public static void main(String[] args)
	{
		ShowReq req = new ShowReq();
		
		req.setSignType("RSA");
		
		new GenerateRsaDisplayWindow().showWindow(req);
	}
}
