/*
 * Creates WeChat Pay native-mode QR payments for a reader's unpaid fines and lets a page poll the
 * resulting order state. getQrcode loads the reader's unpaid Finance rows, caches them under a new
 * trade number, sums them into whole cents and resolves the library's WxAccount. It then calls
 * getQrcodeFromWechat, which signs a unified order with that account's pay key and posts it as
 * XML. On a SUCCESS reply the code_url is returned as JSON and doOrder records the order, which
 * getPayState later looks up by trade number and reader id.
 */
package com.bravetor.opac.controller.weixin;

import com.bravetor.opac.common.CacheUtils;
import com.bravetor.opac.common.HttpKit;
import com.bravetor.opac.common.LogUtils;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.controller.mobile.Const;
import com.bravetor.opac.controller.mobile.MobileFinanceController;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.domain.weixin.Unifiedorder;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 生成二维码
 */
@Controller
@RequestMapping("/weiPay4qrcode")
public class WeiPay4QrcodeController {

	@Autowired
	public FinanceService financeService;

	@Autowired
	public SystemOptionService systemOptionService;

	@Resource
	private WeixinAutoReplyRuleService weixinAutoReplyRuleService;

	@Resource
	private CacheManager cacheManager;

	/**
	 * Returns the stored order state as text, or "-1" when no order matches the trade number and
	 * reader id, so a polling client can tell an unknown order from a real state.
	 */
	@RequestMapping("/getPayState")
	@ResponseBody
	public String notify(@RequestParam final String trade_no, @RequestParam final String rdid) {
		DebtOrder order = financeService.getDebtOrderById(trade_no, rdid);
		if (order == null) {
			return "-1";
		}
		return order.getState() + "";
	}

	/**
	 * 获得二维码的url
	 * 
	 * @param rdid
	 * @param libcode
	 * @param req
	 * @return
	 */
	@RequestMapping("/getQrcode")
	@ResponseBody
	private String getQrcode(@RequestParam String rdid, @RequestParam final String libcode, HttpServletRequest req) {
		JSONObject res = new JSONObject();
		try {
			LogUtils.println("rdid:" + rdid+" libcode:"+libcode +" ask for getQrcode");
			// A UUID string is 36 characters with hyphens, so the first 32 characters, hyphens
			// included, are kept. They become the out_trade_no, the product_id and the cache key.
			String trade_no = UUID.randomUUID().toString().substring(0, 32);
			LogUtils.println("tradeNo:"+trade_no);
			List<Finance> financeList = financeService.getNonPaymentFinance(rdid);
			// The list is cached before the fee check, so even a zero-debt request leaves an entry
			// under this trade number in the dayLoanCalc cache.
			CacheUtils.setCache(this.cacheManager, "dayLoanCalc", trade_no, financeList);
			String totalFee = this.getTotalFee(rdid, financeList);
			LogUtils.println("totalFee:"+totalFee);
			// getTotalFee returns whole cents as text, so "0" means the unpaid list was empty or
			// summed to zero.
			if("0".equals(totalFee)){
				res.put("return_code", "no_debt");
				return res.toString();
			}
			WxAccount wxAccount = null;
			try{
				// A null account and a lookup exception both give account_not_ready, so no WeChat
				// call is made without a pay key.
				wxAccount = this.weixinAutoReplyRuleService.getWxAccountBylibcode(libcode);
				if(wxAccount == null){
					res.put("return_code", "account_not_ready");
					return res.toString();
				}
			}catch(Exception ex){
				res.put("return_code", "account_not_ready");
				return res.toString();
			}
			String wechatResult = getQrcodeFromWechat(totalFee, req.getRemoteHost(), trade_no,wxAccount.getPaykey());
			LogUtils.println("wechatResult:"+wechatResult);
			String return_code = XmlKit.getTagText(wechatResult, "return_code");
			if (!"SUCCESS".equals(return_code)) {
				res.put("return_code", XmlKit.getTagText(wechatResult, "return_msg"));
				return res.toString();
			}
			String codeUrl = XmlKit.getTagText(wechatResult, "code_url");
			res.put("return_code", "success");
			res.put("code_url", codeUrl);
			res.put("rdid", rdid);
			res.put("totalFee", totalFee);
			res.put("trade_no", trade_no);
			// doOrder runs after the JSON is filled and receives the fee in yuan, e.g. "175" cents
			// becomes 1.75. If doOrder throws, the outer catch replaces return_code with
			// server_error, while the keys already put stay in the response.
			financeService.doOrder(financeList, rdid, req.getRemoteHost(), trade_no, Double.parseDouble(totalFee) / 100, "wx", "1", libcode);
		} catch (Exception ex) {
			ex.printStackTrace();
			res.put("return_code", "server_error");
		}

		return res.toString();
	}

	/**
	 * The sign is set last because it is computed from the fields already set, using the library's
	 * pay key. The notify URL base and the API base both come from system options.
	 */
	private String getQrcodeFromWechat(String totalFee, String ip, String trade_no,String payKey) throws Exception {
		String noceStr = MobileFinanceController.getRandom();
		String notifyUrl =this.systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL") + "/m/finaceNotify";
		Unifiedorder unifiedorder = new Unifiedorder();
		unifiedorder.setAppid(Const.APPID);
		unifiedorder.setAttach("交付逾期费");
		unifiedorder.setBody("交付逾期费");
		unifiedorder.setMch_id(Const.MCHID);
		unifiedorder.setNonce_str(noceStr);
		unifiedorder.setNotify_url(notifyUrl);
		LogUtils.println("notifyUrl:"+notifyUrl);
		unifiedorder.setOut_trade_no(trade_no);
		LogUtils.println("notifyUrl:"+notifyUrl);
		unifiedorder.setTotal_fee(totalFee);
		unifiedorder.setProduct_id(trade_no);
		unifiedorder.setTrade_type("NATIVE");
		unifiedorder.setSign(MobileFinanceController.getSign(unifiedorder,payKey));
		String xml = MobileFinanceController.getXml(unifiedorder);
		System.out.println(xml);
		String url = systemOptionService.getOptionValue("weixinPayApiUrl") + "/pay/unifiedorder";
		return HttpKit.post(url, xml);
	}

	/**
	 * Sums cost times 100 as a double, then rounds to whole cents with BigDecimal rounding mode 4
	 * (ROUND_HALF_UP). For example, costs 0.5 and 0.125 give 62.5, which rounds up to "63", and an
	 * empty list gives "0".
	 */
	private String getTotalFee(String rdid, List<Finance> financeList) {
		double totalFee = 0;
		for (Finance finance : financeList) {
			totalFee+=finance.getCost()*100;
		}
		BigDecimal bd = new BigDecimal(totalFee);
		return bd.setScale(0, 4).intValue() + "";
	}
	
	public static void main(String[] args) {
		BigDecimal bd = new BigDecimal(1.4222);
		bd.setScale(0, 4).doubleValue();
		int totalOrder = 100;
	}

}
