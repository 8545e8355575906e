/*
 * Exposes reader fee history and fee payment as a web service, delegating to FinanceService. Query
 * methods first run WebserviceAuthUtils.loginCheck on rdid and password, then copy the page
 * arguments into a Paginator for the service; getFinanceByPaysign skips the check when the
 * password matches the paysign MD5. Both public payment methods funnel into the private
 * payFinance, which validates arguments, parses the time and checks the signature before
 * FinanceService.payFinance does the payment.
 */
package com.bravetor.opac.webservice.impl;

import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.ServiceLicenseUtil;
import com.bravetor.opac.common.WebserviceAuthUtils;
import com.bravetor.opac.domain.Finance;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.extend.FinanceExtend;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.webservice.FinanceWebservice;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 财经缴费, 缴费接口
 */
@Component
@WebService(endpointInterface = "com.bravetor.opac.webservice.FinanceWebservice", targetNamespace = "http://webservice.opac.bravetor.com/")
public class FinanceWebserviceImpl implements FinanceWebservice {
	
	@Autowired
	private FinanceService financeService;
	
	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * 获取缴费信息列表
	 * rdid --> 读者证号
	 * password --> 读者密码
	 * doPage --> 是否分页
	 * toPage --> 分页页数 
	 * pageSize --> 分页每页的条数
	 */
	@Override
	public List<Finance> getFinanceHistoryList(String rdid, String password, boolean doPage, int toPage, int pageSize) {
		// 检测是否登录
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		// toPage and pageSize are copied without range checks and passed to the service together
		// with doPage.
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return financeService.getFinanceHistory(rdid, doPage, paginator);
	}
	
	@Override
	public int getFinanceListCount(String rdid, String password) {
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		return financeService.getFinanceHistoryCount(rdid);
	}

	@Override
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	public HashMap<String, String> getFinTypeMap(){
		// The cast needs the cached map to be a HashMap at runtime, otherwise a ClassCastException
		// is thrown here.
		return (HashMap<String, String>) financeService.getFinanceInfoWithCache();	
	}
	
	/**
	 * 获取个人中心使用缴费信息
	 * rdid --> 读者证号
	 * password --> 登陆密码
	 * doPage --> 是否分页查询
	 * paginator --> 分页信息
	 */
	@Override
	public PagerList<Finance> getFinanceHistory4MySpace(String rdid, String password, boolean doPage, 
			@WebParam(name = "paginator") Paginator paginator){
		
		WebserviceAuthUtils.loginCheck(rdid, password, true);
		
		// A client may omit paginator, so a default one is made to keep the getPage, getRows and
		// getTotalRows calls below from failing on null.
		if (paginator == null) {
			paginator = new Paginator();
		}
		
		List<Finance> finances = financeService.getFinanceHistory(rdid, doPage, paginator);
		
		PagerList<Finance> pager = new PagerList<Finance>();
		pager.setPageNumber(paginator.getPage());
		pager.setPageSize(paginator.getRows());
		// Total rows are read from the same paginator object that was handed to the service, after
		// the query ran.
		pager.setTotalCount(paginator.getTotalRows());
		pager.setList(finances);
		
		// 该方法结束前再次刷新总条数
		pager.setTotalCount(paginator.getTotalRows());
		
		return pager;
	}

	@Override
	public List<Finance> getFinanceByPaysign(String rdid, String password,
			String paysign, boolean doPage, int toPage, int pageSize) {
		// password 为 rdid + paysign 的MD5签名时不再做登录检测
		if (!MD5Utils.encode(rdid + paysign).equals(password)) {
			WebserviceAuthUtils.loginCheck(rdid, password, true);
		}
		Paginator paginator = new Paginator();
		paginator.setPage(toPage);
		paginator.setRows(pageSize);
		return financeService.getFinanceHistory(rdid, paysign, doPage, paginator);
	}
	
	/**
	 * 缴费接口, 支持多业务缴费
	 * @return 0：缴费成功，1：缴费失败，2：支付单签名验证失败，3：支付单无效或不存在，4：参数不支持
	 */
	@Override
	public String payFinance(List<String> tranidList, String orderid, 
			String sign, String time, String regman, String reglib, String paytype) {

		// Blank orderid (null, empty or whitespace) becomes null; with a null first argument and
		// the List second, only the private overload matches, so this is not a recursive call.
		if (StringUtils.isBlank(orderid)) {
			return payFinance(null, tranidList, sign, time, regman, reglib, paytype);
		}
		
		return payFinance(orderid, tranidList, sign, time, regman, reglib, paytype);
	}
	
	/**
	 * 根据证件号获取未缴费信息
 	*/
	@Override
	public List<FinanceExtend> getNonPaymentByCertify(String certify) {
		// 先验证
		try {
			// Any exception from the license check makes the method return null instead of a list.
			ServiceLicenseUtil.validInterface("infcode032");
		} catch (Exception e) {
			return null;
		}
		return financeService.getNonPaymentByCertify(certify);
	}

	/**
	 * 凭条号扣款
	 */
	@Override
	public String payFinanceByOrderid(String orderid, List<String> tranidList, String sign, String time, String regman, 
			String reglib, String paytype) {
		
		// Unlike payFinance, this entry rejects a blank orderid with code "4" instead of paying
		// without one.
		if (StringUtils.isBlank(orderid)) {
			return "4";
		}
		
		return payFinance(orderid, tranidList, sign, time, regman, reglib, paytype);
	}
	
	/**
	 * 缴费接口逻辑
	 */
	private String payFinance(String orderid, List<String> tranidList, 
			String sign, String time, String regman, String reglib, String paytype) {

		// Null or empty tranidList gives "4" before any other argument is looked at.
		if (tranidList == null || tranidList.size() <= 0) {
			return "4";
		}
		
		// trimToEmpty turns null into "", so the equals checks and the signature concatenation
		// below cannot hit null.
		regman = StringUtils.trimToEmpty(regman);
		reglib = StringUtils.trimToEmpty(reglib);
		sign = StringUtils.trimToEmpty(sign);
		time = StringUtils.trimToEmpty(time);
		
		if (regman.equals("") || reglib.equals("")) {
			return "4";
		}

		Date duetime = null;
		try {
			// time must parse as yyyyMMddHHmmss, fourteen digits; a missing or unparseable time
			// returns "2", the signature failure code, not "4".
			duetime = new SimpleDateFormat("yyyyMMddHHmmss").parse(time);
		} catch (ParseException e) {
			return "2";
		}
		
		// Read on every call; this is the same option GeneralWebserviceImpl.getGlobalLibraryCode
		// returns, so changing it changes which signatures verify.
		String GLOBAL_LIBRARY_CODE = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		
		// Expected sign is the MD5 of regman, library code, trimmed time and reglib joined with no
		// separators; e.g. regman "op1", code "G", reglib "L1" sign "op1G" + time + "L1".
		if(sign.equals(MD5Utils.encode(regman+GLOBAL_LIBRARY_CODE+time+reglib))){
		
			// The parsed time goes to the service as a Date, while the raw string was used only
			// for the signature.
			return financeService.payFinance(orderid, tranidList, regman, reglib, paytype, duetime);
			
		} else {
			return "2";
		}
	}
}
