package com.bravetor.ACS;

import com.selledor.utils.BarcodeUtil;
import com.selledor.utils.CircSign;
import com.selledor.utils.ReaderUtil;
import com.selledor.utils.SessionManager;
import com.selledor.utils.UserSession;
import com.selledor.utils.circRules;
import com.selledor.utils.circUtil;
import com.selledor.utils.resUtil;
import java.sql.Connection;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {

	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	private static final String BARCODE_BATCH_SPIT = "]]";
	
	String msg;
	String ret;
	Connection con;
	circUtil cUtil;
	circRules rules;
	BarcodeUtil barUtil;
	UserSession us;
	
	resUtil resutil;
	ReaderUtil readerUtil;

	public ACS_MsgDispatcher(Connection con,UserSession us, circRules rules,String inMsg) {
		// us must not be null, since it is dereferenced here before any field is set.
		logger.info("Libcode : "+us.getLibcode()+"|LoginID:"+us.getLoginID());
		
		this.barUtil = new BarcodeUtil();	
		this.barUtil.init(con, ACS_Server.LIBCODE);				
		
		this.msg = inMsg;
		this.con = con;
	
		this.resutil = new resUtil();
		this.cUtil = new circUtil();
		cUtil.setLibCode("0001");
		cUtil.setCircRules(rules);
		
		cUtil.us = us;
		
		this.us = us;
		cUtil.setRegMan(us.getLoginID());
		cUtil.setLibCode(us.getLibcode());
		cUtil.setWorkSite(us.getWorkSite());
		cUtil.setRetSiteOfLib(con,us.getLibcode());

		cUtil.setIp(us.getIP());		
		String ipStr = us.getIP();

		// 按 IP 取已登记的会话信息，没有则用空的
		CircSign cSign;
		if(SessionManager.getInstance().getUserinfo(ipStr) != null ){
			cSign = SessionManager.getInstance().getUserinfo(ipStr);
			logger.debug("rdid:"+cSign.getRdid());
		}else{
			cSign = new CircSign();
		}
		// A blank CircSign is used when no session is registered for this IP, so cUtil never
		// receives a null sign.
		cUtil.setCsSign(cSign);
		
		if (logger.isDebugEnabled()){
			logger.debug("ACS_MsgDispatcher初试化:inMsg="+inMsg);
		}
	}

	/**
	 * May return null.
	 */
	public String execute() { 
		MsgDispath(msg);
		// YXQLIB 馆的返回信息中，欠款、罚款统一显示为滞还费
		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB") && ret != null){
			String temp = ret;
			ret = 	temp.replaceAll("欠款","滞还费").replaceAll("罚款","滞还费") ;
		}
		
		logger.info("execute() - formed : "+ret);
		
		return ret;
	}


}
