/*
 * Runs a payment channel that signs order and query requests with the SecssUtil library and
 * verifies the notices it sends back. init checks the merchant channel's merchant id and key
 * paths, writes a per-merchant properties file under WEB-INF/classes and records its path in
 * configFilePath. makeRequestAttr, processReply and queryBill each build a fresh SecssUtil from
 * that path, so init must succeed first. Payment notices and query results move a bill from
 * Request to Complete through PayBillDao, and BankMap turns the reported institution code into a
 * display name.
 */
package cn.ixvito.pay.impl;

import cn.ixvito.application.SpringHelper;
import cn.ixvito.frame.exception.BusinessException;
import cn.ixvito.helper.BeanHelper;
import cn.ixvito.helper.LocalDateHelper;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.helper.http.HttpHelper;
import cn.ixvito.helper.http.HttpRequestEntity;
import cn.ixvito.log.LogHelper;
import cn.ixvito.pay.data.dao.PayBillDao;
import cn.ixvito.pay.data.model.PayBill;
import cn.ixvito.pay.impl.newupay.NewUPayOrderRequest;
import cn.ixvito.pay.impl.newupay.NewUPayOrderResponse;
import cn.ixvito.pay.impl.newupay.NewUPayQueryRequest;
import cn.ixvito.pay.impl.newupay.NewUPayQueryResponse;

import com.chinapay.secss.SecssUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class PayNewUPayChannelImpl extends PayChannelAbstract {
	/**
	 * Path of the properties file written by init; it stays null until init succeeds, and every
	 * SecssUtil created later loads its settings from it.
	 */
	private String configFilePath = null;
	@Override
	protected boolean init() throws Exception {
		// Each required channel setting is checked before any file is touched, and the first
		// missing one ends init with the result of error and its message.
		if (StringHelper.isEmpty(payMerchantChannel.getBank_merchant_id()))
			return this.error("客户编号址为空");
		if (StringHelper.isEmpty(payMerchantChannel.getPrivate_key_path()))
			return this.error("私钥地址为空");
		if (StringHelper.isEmpty(payMerchantChannel.getPublic_key_path()))
			return this.error("公钥地址为空");
		
		// 检测私钥证书
		File file = new File(payMerchantChannel.getPrivate_key_path());
		// Only existence is checked here; whether the file is a usable key for the password only
		// shows when SecssUtil loads the written config below.
		if (!file.exists())
			return this.error("未在指定位置[" + payMerchantChannel.getPrivate_key_path() + "]找到私钥文件");
		
		// 检测公钥证书
		file = new File(payMerchantChannel.getPublic_key_path());
		if (!file.exists())
			return this.error("未在指定位置[" + payMerchantChannel.getPublic_key_path() + "]找到公钥文件");
		
		// 声明配置文件
		Properties prop = new Properties();
		prop.put("sign.file",payMerchantChannel.getPrivate_key_path());
		prop.put("sign.file.password", payMerchantChannel.getBank_merchant_pass());
		prop.put("sign.cert.type", "PKCS12");
		prop.put("sign.invalid.fields","Signature,CertId");
		prop.put("verify.file", payMerchantChannel.getPublic_key_path());
		prop.put("signature.field", "Signature");
		try {
			// The file name carries the merchant id, so each merchant gets its own config and a
			// repeated init overwrites it; getRealPath resolves the web application root, so a
			// servlet context is required.
			file = new File(SpringHelper.WebServletContext.getRealPath("/") + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "NewUPay_" + merchant.getMerchant_id() + ".properties");
			// The written keys mirror the entries in prop; any IO failure is caught below and
			// reported as a generic save error, leaving configFilePath unchanged.
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write("sign.file=" + payMerchantChannel.getPrivate_key_path());
			out.newLine();
			out.write("sign.file.password=" + payMerchantChannel.getBank_merchant_pass());
			out.newLine();
			out.write("sign.cert.type=PKCS12");
			out.newLine();
			out.write("sign.invalid.fields=Signature,CertId");
			out.newLine();
			out.write("verify.file=" + payMerchantChannel.getPublic_key_path());
			out.newLine();
			out.write("signature.field=Signature");
			out.close();
		}catch(Exception ex) {
			return this.error("无法保存银联配置文件。");
		}
		SecssUtil payUtil = new SecssUtil();
		// Loading the file just written tests the key files and password before the channel is
		// accepted; on failure the library's own error message goes to error.
		if(!payUtil.init(file.getPath())){
			return this.error(payUtil.getErrMsg());
		}
		// Set only after both the write and the load have succeeded.
		this.configFilePath = file.getPath();
		return true;
	}
	@Override
	public String makeBillNo(PayBill bill) {
		// With width 7 and pad character '0', a business id of 42 becomes 0000042, which is
		// appended to the timestamp so that bills of different businesses made in the same
		// millisecond still differ.
		String paddedBusinessId=StringHelper.leftPadding(bill.getBusiness_id(),7, '0');
		return LocalDateHelper.formatMilliseconds(LocalDateTime.now())+paddedBusinessId;
	}
	@Override
	public Map<String, String> makeRequestAttr(PayBill bill) {
		NewUPayOrderRequest rq=new NewUPayOrderRequest();
		rq.setMerId(this.getPayMerchantChannel().getBank_merchant_id());
		rq.setMerOrderNo(bill.getBill_no());
		// The date and time fields both receive the same formatNoSplit rendering of bill_time.
		rq.setTranDate(LocalDateHelper.formatNoSplit(bill.getBill_time()));
		rq.setTranTime(LocalDateHelper.formatNoSplit(bill.getBill_time()));
		// The amount is sent as the plain string form of bill_amount, with no scaling applied
		// here.
		rq.setOrderAmt(""+bill.getBill_amount());
		rq.setMerBgUrl(this.getPayMerchantChannel().getNotice_url());
		rq.setRemoteAddr(this.payMerchantChannel.getBank_merchant_name());
		// merResv carries the local bill id, so the order can be linked back to the bill.
		rq.setMerResv(bill.getBill_id()+"");
		// CommodityMsg is set only when a goods name is configured for the channel.
		if(StringHelper.isNotEmpty(this.getPayMerchantChannel().getChannel_goods_name())) {
			rq.setCommodityMsg(this.getPayMerchantChannel().getChannel_goods_name());
		}
		Map<String,String> map= BeanHelper.toStringMap(rq);
		
        SecssUtil payUtil = new SecssUtil();
        payUtil.init(this.configFilePath);
        if(!payUtil.init(this.configFilePath)){
            throw new BusinessException("初始化银联接口失败，错误信息为-->"+payUtil.getErrMsg());
        }
        // sign reports its result through getErrCode; only "00" counts as success, and any other
        // code raises a BusinessException that carries the code and the message.
        payUtil.sign(map);
        if(!"00".equals(payUtil.getErrCode())){
            throw new BusinessException("签名过程发生错误，错误信息为-->["+payUtil.getErrCode()+"]"+payUtil.getErrMsg());
        }
        
        // The signature is added after signing, so it is not one of the fields that were signed.
        map.put("Signature", payUtil.getSign());
		return map;
	}
	/**
	 * Maps bank institution codes to display names; it is filled once when the class is
	 * initialised and afterwards only read by processReply.
	 */
	private static Map<String,String> BankMap=null;
	static {
		synchronized(PayNewUPayChannelImpl.class) {
			BankMap=new HashMap<String,String>();
			BankMap.put("700000000000001", "中国银行");
			BankMap.put("700000000000002", "中国农业银行");
			BankMap.put("700000000000003", "中国工商银行");
			BankMap.put("700000000000004", "中国建设银行");
			BankMap.put("700000000000005", "中国光大银行");
			BankMap.put("700000000000006", "中国交通银行");
			BankMap.put("700000000000007", "浦发银行");
			BankMap.put("700000000000008", "民生银行");
			BankMap.put("700000000000009", "兴业银行");
			BankMap.put("700000000000010", "招商银行");
			BankMap.put("700000000000011", "中国邮政储蓄银行");
			BankMap.put("700000000000012", "广州发展银行");
			BankMap.put("700000000000013", "中信银行");
			BankMap.put("700000000000014", "平安银行");
			BankMap.put("700000000000015", "华夏银行");
			BankMap.put("700000000000016", "北京银行");
			BankMap.put("700000000000017", "银联在线支付");
			BankMap.put("700000000000018", "渤海银行");
			BankMap.put("700000000000019", "深圳发展银行");
			BankMap.put("700000000000020", "东亚银行");
			BankMap.put("700000000000021", "杭州银行");
			BankMap.put("700000000000022", "青岛银行");
			BankMap.put("700000000000023", "上海农商行");
			BankMap.put("700000000000024", "北京农商行");
			BankMap.put("700000000000025", "上海银行");
			BankMap.put("700000000000026", "认证支付");
			BankMap.put("700000000000027", "御航宝");
			BankMap.put("700000000000028", "易商旅");
			BankMap.put("700000000000029", "南航易航宝");
			BankMap.put("700000000000030", "国航易商旅");
			BankMap.put("700000000000031", "万事达国际-建行外卡支付");
			BankMap.put("700000000000032", "福建海峡银行");
			BankMap.put("700000000000033", "富滇银行");
			BankMap.put("700000000000034", "广州银行");
			BankMap.put("700000000000035", "汉口银行");
			BankMap.put("700000000000036", "恒发银行");
			BankMap.put("700000000000037", "河北银行");
			BankMap.put("700000000000038", "浙商银行");
			BankMap.put("700000000000039", "鹤壁银行");
			BankMap.put("700000000000040", "星辰银行");
			BankMap.put("700000000000041", "IBK企业银行");
			BankMap.put("700000000000042", "大新银行");
			BankMap.put("700000000000043", "花旗银行");
			BankMap.put("700000000000044", "徽商银行");
			BankMap.put("700000000000045", "渣打银行");
			BankMap.put("700000000000046", "新韩银行");
			BankMap.put("700000000000047", "大华银行");
			BankMap.put("700000000000048", "晋城银行");
			BankMap.put("700000000000049", "法国兴业银行");
			BankMap.put("700000000000050", "南洋商业银行");
			BankMap.put("700000000000051", "韩亚银行");
			BankMap.put("700000000000052", "晋中市商业银行");
			BankMap.put("700000000000053", "美国运通公司");
			BankMap.put("700000000000054", "万事达国际-农行外卡支付");
			BankMap.put("700000000000055", "九江银行");
			BankMap.put("700000000000056", "永德银行");
			BankMap.put("700000000000057", "大连银行");
			BankMap.put("700000000000058", "德州银行");
			BankMap.put("700000000000059", "东莞银行");
			BankMap.put("700000000000060", "漯河银行");
			BankMap.put("700000000000061", "东营银行");
			BankMap.put("700000000000062", "南京银行");
			BankMap.put("700000000000063", "宁波银行");
			BankMap.put("700000000000064", "宁夏银行");
			BankMap.put("700000000000065", "平顶山银行");
			BankMap.put("700000000000066", "齐鲁银行");
			BankMap.put("700000000000067", "齐商银行");
			BankMap.put("700000000000068", "东海证券");
			BankMap.put("700000000000069", "青海银行");
			BankMap.put("700000000000070", "曲靖市商业银行");
			BankMap.put("700000000000071", "日照银行");
			BankMap.put("700000000000072", "重庆市三峡银行");
			BankMap.put("700000000000073", "厦门银行");
			BankMap.put("700000000000074", "上饶银行");
			BankMap.put("700000000000075", "盛京银行");
			BankMap.put("700000000000076", "顺德农商银行");
			BankMap.put("700000000000077", "苏州银行");
			BankMap.put("700000000000078", "泰安市商业银行");
			BankMap.put("700000000000079", "温州银行");
			BankMap.put("700000000000080", "乌鲁木齐市商业银行");
			BankMap.put("700000000000081", "宜宾市商业银行");
			BankMap.put("700000000000082", "玉溪市商业银行");
			BankMap.put("700000000000083", "张家港农村商业银行");
			BankMap.put("700000000000084", "长沙银行");
			BankMap.put("700000000000085", "中国银联互联网B2B");
			BankMap.put("700000000000086", "重庆农村商业银行");
			BankMap.put("700000000000087", "周口银行");
			BankMap.put("700000000000088", "光大证券");
			BankMap.put("700000000000089", "江苏省农村信用社联合社");
			BankMap.put("700000000000090", "湖南农信");
			BankMap.put("700000000000091", "海南省农村信用社联合社");
			BankMap.put("700000000000092", "广西北部湾银行");
			BankMap.put("700000000000093", "驻马店市商业银行");
			BankMap.put("700000000000094", "成都农村商业银行");
			BankMap.put("700000000000095", "深圳农村商业银行");
			BankMap.put("700000000000096", "威海市商业银行");
			BankMap.put("700000000000097", "江苏银行");
			BankMap.put("700000000000098", "三门峡市商业银行");
			BankMap.put("700000000000099", "东方证券");
			BankMap.put("700000000000100", "宜昌市商业银行");
			BankMap.put("700000000000101", "尧都商行");
			BankMap.put("700000000000102", "威士国际组织-建行外卡");
			BankMap.put("700000000000103", "威士国际组织-农行外卡");
			BankMap.put("700000000000104", "威士国际组织-中行外卡");
			BankMap.put("700000000000106", "银商+快捷账户支付 ");
			BankMap.put("700000000000107", "银商账户支付 ");
			BankMap.put("700000000000108", "快捷账户支付 ");
			BankMap.put("700000000000109", "广发证券 ");
			BankMap.put("700000000000110", "恒泰证券 ");
			BankMap.put("700000000000111", "中投证券 ");
			BankMap.put("700000000000112", "中信证券 ");
			BankMap.put("700000000000121", "珠海农村信用社");
			BankMap.put("700000000000122", "翼支付");
			BankMap.put("700000000000123", "中银通");
			BankMap.put("700000000000124", "银商新一代支付");
			BankMap.put("700000000000125", "商旅平台手机支付");
			BankMap.put("700000000000126", "上海金融IC卡 ");
			BankMap.put("700000000000129", "UPOP2.0前台");
			BankMap.put("700000000000131", "网易商城便民支付");
			BankMap.put("700000000000132", "平安付");
			BankMap.put("700000000000133", "珠海农商银行");
			BankMap.put("700000000000134", "广东南粤银行");
			BankMap.put("700000000000153", "银联全渠道");
		}
	}
	@Override
	public PayBill processReply(PayBillDao daoBill,PayBill bill,HttpServletRequest request,Map<String,Object> paramMap) {
        // Each notice gets its own SecssUtil loaded from configFilePath; a failed load is logged
        // and the notice yields null rather than throwing.
        SecssUtil payUtil = new SecssUtil();
        if(!payUtil.init(this.configFilePath)){
            LogHelper.error("初始化银联接口失败，错误信息为-->"+payUtil.getErrMsg());
            return null;
        }
        // Verification runs over paramMap, while the fields used afterwards are read again from
        // the request through getRequestEntity.
        payUtil.verify(paramMap);
        if(!"00".equals(payUtil.getErrCode())){
            LogHelper.error("验签过程发生错误，错误信息为-->["+payUtil.getErrCode()+"]"+payUtil.getErrMsg());
            return null;
        }
        NewUPayOrderResponse notice=this.getRequestEntity(request, NewUPayOrderResponse.class);
        String OrderStatus=notice.getOrderStatus();
        // Only order status 0000 goes on; any other status is logged as BusiError with the bill id
        // and yields null, leaving the bill unchanged.
        if(!OrderStatus.equals("0000")) {
        	logReply("BusiError",bill.getBill_id()+"",request);
        	return null;
        }
        LocalDateTime pay_time=null;
        // CompleteDate and CompleteTime are joined into one unseparated string; if parsing throws
        // or gives null, the current time is used so the bill can still complete.
        try {
        	pay_time=LocalDateHelper.parseDateTimeNoSplit(notice.getCompleteDate()+notice.getCompleteTime());
        }catch(Exception ex) {
        }
        if(pay_time==null) {
        	pay_time=LocalDateTime.now();
        }
        String bank_type=notice.getBankInstNo();
        // A code that is not in BankMap is stored as the raw code.
        if(BankMap.containsKey(bank_type)) {
        	bank_type=BankMap.get(bank_type);
        }
        // Only a bill still in Request is completed, so a repeated notice for a bill that is
        // already Complete writes nothing and returns null.
        if(bill.getBill_status().equals("Request")) {
        	try {
				daoBill.completeBill(bill.getBill_id().intValue(),pay_time,LocalDateTime.now(),notice.getAcqSeqId(),bank_type);
			} catch (Exception e) {
				// A database failure is logged as DatabaseError, but the in-memory bill is still
				// marked Complete and returned.
				this.logReply("DatabaseError",bill.getBill_id()+"",request);
			}
			bill.setBill_status("Complete");
			bill.setReply_time(LocalDateTime.now());
			bill.setPay_time(pay_time);
			return bill;
		}
		return null;
	}
	@Override
	public PayBill queryBill(PayBillDao daoBill, PayBill bill) {
		// The query uses the same merchant id, bill number and bill_time date as the order
		// request, which lets the channel match it to that order.
		NewUPayQueryRequest rq=new NewUPayQueryRequest();
		rq.setMerId(this.getPayMerchantChannel().getBank_merchant_id());
		rq.setMerOrderNo(bill.getBill_no());
		rq.setTranDate(LocalDateHelper.formatNoSplit(bill.getBill_time()));
		// Unlike makeRequestAttr, this builds a map with Object values through BeanHelper.toMap,
		// and that map is both signed and sent.
		Map<String,Object> map=BeanHelper.toMap(rq);
		
		// 设置签名
        SecssUtil util=new SecssUtil();
        util.init(this.configFilePath);
        util.sign(map);
        // Only error code "00" lets the signed query be sent; otherwise a BusinessException is
        // thrown before any HTTP call is made.
        if(!"00".equals(util.getErrCode())){
            throw new BusinessException("签名过程发生错误，错误信息为-->"+util.getErrMsg());
        }
		map.put("Signature", util.getSign());
		
		// 发出请求
        HttpRequestEntity req=new HttpRequestEntity();
        // The query goes to the channel's query_url, and HttpHelper maps the reply onto
        // NewUPayQueryResponse.
        req.setHttp_url(this.channel.getQuery_url());
        req.setRequestMap(map);
        NewUPayQueryResponse response=(NewUPayQueryResponse)HttpHelper.httpRequest(req, NewUPayQueryResponse.class);
        // A response code or order status other than "0000" (not paid) marks the bill QueryError
        // without touching the database.
        if(!response.getRespCode().equals("0000") || !"0000".equals(response.getOrderStatus())) {
        	bill.setBill_status("QueryError");
        	return bill;
        }
        // 判断是否已经完成，直接返回
        if(bill.getBill_status().equals("Complete")) {
			bill.setBill_status("ReComplete");
        	return bill;
        }
        LocalDateTime pay_time=null;
        try {
        	// The same fallback as in processReply applies: an unparsable or missing completion
        	// time becomes the current time.
        	pay_time=LocalDateHelper.parseDateTimeNoSplit(response.getCompleteDate()+response.getCompleteTime());
        }catch(Exception ex) {
        	
        }
        if(pay_time==null) {
        	pay_time=LocalDateTime.now();
        }
        if(bill.getBill_status().equals("Request")) {
        	try {
				// Unlike processReply, no bank type is passed here; a database failure is only
				// printed, and the bill is still returned as Complete.
				daoBill.completeBill(bill.getBill_id().intValue(),pay_time,LocalDateTime.now(),response.getAcqSeqId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			bill.setBill_status("Complete");
			// Here reply_time receives the parsed pay time, where processReply uses the current
			// time.
			bill.setReply_time(pay_time);
			return bill;
		}
		// Bills that are neither Complete nor Request yield null.
		return null;
	}
}
