package com.bravetor.ACS;

import com.selledor.utils.ReaderUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {
	private static final Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	Connection con;
	circUtil cUtil;
	UserSession us;
	ReaderUtil readerUtil;

	// 按命令码返回固定报文头长度，未知命令返回0
	protected static int getFixLeaderLength(String cmd) {
		int len = 0;
		if (cmd.equals("93"))
			len = 4;
		else if (cmd.equals("99"))
			len = 10;	
		else if (cmd.equals("97"))
			len = 2;
		else if (cmd.equals("23"))
		len = 23;
		else if (cmd.equals("63"))
			len = 33;
		else if (cmd.equals("01"))
			len = 21;
		else if (cmd.equals("25"))
			len = 20;
		else if (cmd.equals("17"))
			len = 20;
		else if (cmd.equals("11"))
			len = 40;
		else if (cmd.equals("09"))
			len = 39;
		else if (cmd.equals("37"))	
			len = 27;
		else if (cmd.equals("35"))	
			len = 20;
		else if (cmd.equals("81"))	
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				len = 20;
			else
				len = 2;
		else if (cmd.equals("85"))	
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				len = 20;
			else
				len = 2;	
		else if (cmd.equals("83"))	
			if (ACS_Server.ACS_VERSION.equals("2.0"))
				len = 20;
			else
				len = 2;
		else if (cmd.equals("91"))
			len = 20;
		else if (cmd.equals("51"))
			len = 20;
		else if (cmd.equals("53"))
			len = 20;
		else if (cmd.equals("55"))
			len = 20;			
		else if (cmd.equals("57"))
			len = 20;
		else if (cmd.equals("59"))	
			len = 20;
		else if (cmd.equals("19"))
			len = 20;
		else if (cmd.equals("21"))
			len = 20;
		return len;
	}

	// 返回串以"]]"分隔：馆代码、登录名、工作站点、IP
	public void setOperatorInfo(Connection con, String loginid, circUtil cUtil) {
		String retStr = us.getUserByLoginID(con, loginid);
		if (retStr.indexOf("[[") == -1 && retStr.indexOf("]]") != -1) {
			String[] arr = retStr.split("]]");
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					cUtil.setLibCode(arr[i]);
					cUtil.us.setLibcode(arr[i]);
					us.setLibcode(arr[i]);
				} else if (i == 1) {
					cUtil.setRegMan(loginid);
					cUtil.us.setLoginID(loginid);
					us.setLoginID(loginid);
				} else if (i == 2) {
					cUtil.setWorkSite(arr[i]);
					cUtil.us.setWorkSite(arr[i]);
					us.setWorkSite(arr[i]);
				} else if (i == 3) {
					cUtil.setIp(arr[i]);
					cUtil.us.setIP(arr[i]);
					us.setIP(arr[i]);
				}
			}
		}
	}
	public void setOperatorInfoByIP(Connection con, String ip, circUtil cUtil) {
		String retStr = us.getUserByIP(con, ip);
		if (retStr.indexOf("[[") == -1 && retStr.indexOf("]]") != -1) {
			String[] arr = retStr.split("]]");
			for (int i = 0; i < arr.length; i++) {
				if (i == 0) {
					cUtil.setLibCode(arr[i]);
					cUtil.us.setLibcode(arr[i]);
					us.setLibcode(arr[i]);
				} else if (i == 1) {
					cUtil.setRegMan(arr[i]);
					cUtil.us.setLoginID(arr[i]);
					us.setLoginID(arr[i]);
				} else if (i == 2) {
					cUtil.setWorkSite(arr[i]);
					cUtil.us.setWorkSite(arr[i]);
					us.setWorkSite(arr[i]);
				}
			}
		}

	}
	public String processReader(String cmd, extractor ex) {
		logger.debug("--->cmd:" + cmd + ",XK:"+ex.extract("XK"));
		String result = "";
		readerUtil=new ReaderUtil(con);
		String loginid=ex.extract("CN");
		setOperatorInfo(con,loginid,cUtil);
		readerUtil.setUserSession(us);
		if (cmd.equals("81")) {
			String XK=ex.extract("XK");
			if(XK.equals("")){
				String s = "82{trx}AO|AA{cardno}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			if(XK.equals("01")){//新办读者证
				result = newReader(ex);
			}else if(XK.equals("02")){
				result = updateReader(ex);
			}else if(XK.equals("03")){//读者证延期
				result = deferReader(ex);
			}else if(XK.equals("04")){
				result = repairReader(ex);
			}else if(XK.equals("05")){
				result = changeReader(ex);
			}else if(XK.equals("11")){//新办证读者信息登记
				result = newReaderInfo(ex);
			}else if(XK.equals("14")){//修改读者密码	
				result = modifyReaderPasswd(ex);
			}
		} 	
		else if (cmd.equals("83")) {
			String XK=ex.extract("XK");
			if(XK.equals("")){
				String s = "84{ok}{trx}AO|AA{cardno}|OK{OK}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{ok}", "0");
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{OK}", ex.extract("OK"));
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			if(XK.equals("08")){//读者证挂失
				result = reportLoss(ex);
			}else if(XK.equals("06")){//销户
				result = cancelReader(ex);
			}else if(XK.equals("07")){//解锁	
				result = resumeReader(ex);
			}else if(XK.equals("09")){//读者证验证
				result = validateReader(ex);
			}else if(XK.equals("10")){//锁定读者证
				result = suspendReader(ex);
			}else if(XK.equals("11")){//退证
				result = quitReader(ex);
			}else if(XK.equals("12")){//读者证验证费用
				result = getValidateReaderFees(ex);
			}
		}
		else if (cmd.equals("85")) {
			String XK=ex.extract("XK");
			if(XK.equals("")){
				String s = "86{trx}AO|AA{cardno}|OK{OK}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{OK}", "0");
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			if(XK.equals("12")){//获取读者信息
				result = getReaderInfo(ex);
			}else if(XK.equals("14")){//按证件号获取读者证号
				result = getRdidByRdcertify(ex);
			}else if(XK.equals("13")){//按证件号获取读者列表
				result = getReadersByRdcertify(ex);
			}
		}else if (cmd.equals("91")) {
			String XK=ex.extract("XK");
			if(XK.equals("")){
				String s = "92{trx}AO|AA{cardno}|ST{state}|AF{screen}|AG{print}\n";
				s = replaceAll(s, "{trx}", getTimeString());
				s = replaceAll(s, "{cardno}", ex.extract("AA"));
				s = replaceAll(s, "{state}", "");
				s = replaceAll(s, "{screen}", "XK请求方法不能为空!");
				s = replaceAll(s, "{print}", "XK请求方法不能为空!");
				return s;
			}
			result = verifyReader(ex);
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")) {
				result = replaceAll(result, "AC", "XC");
			}
		}else if (cmd.equals("77")) {
			result = readerUtil.updateReaderPic(ex);		
		}		
				
		return result;
	}
	public String newReader(extractor ex) {
		return readerUtil.newReader(ex);
	}
	public String newReaderInfo(extractor ex) {
		return readerUtil.newReaderInfo(ex);
	}
	public String newReaderFees(extractor ex) {
		return readerUtil.newReaderFees(ex);
	}
	public String updateReader(extractor ex) {
		return readerUtil.updateReader(ex);
	}
	public String modifyReaderPasswd(extractor ex) {
		return readerUtil.modifyReaderPasswd(ex);
	}
	public String getReaderInfo(extractor ex) {
		return readerUtil.getReaderInfo(ex);
	}
	public String getRdidByRdcertify(extractor ex) {
		return readerUtil.getRdidByRdcertify(ex);
	}
	public String getReadersByRdcertify(extractor ex) {
		return readerUtil.getReadersByRdcertify(ex);
	}
	public String reportLoss(extractor ex) {
		return readerUtil.reportLoss(ex);
	}
	public String cancelReader(extractor ex) {
		return readerUtil.cancelReader(ex);
	}
	public String deferReader(extractor ex) {
		return readerUtil.deferReader(ex);
	}
	public String getValidateReaderFees(extractor ex) {
		return readerUtil.getValidateReaderFees(ex);
	}
	public String validateReader(extractor ex) {
		return readerUtil.validateReader(ex);
	}
	public String suspendReader(extractor ex) {
		return readerUtil.suspendReader(ex);
	}
	public String resumeReader(extractor ex) {
		return readerUtil.resumeReader(ex);
	}
	public String repairReader(extractor ex) {
		return readerUtil.repairReader(ex);
	}
	public String changeReader(extractor ex) {
		return readerUtil.changeReader(ex);
	}
	public String quitReader(extractor ex) {
		return readerUtil.quitReader(ex);
	}
	public String verifyReader(extractor ex) {
		return readerUtil.verifyReader(ex);
	}
	public String getNewReaderFees(extractor ex){
		return readerUtil.getNewReaderFees(ex);
		}
	protected String startup() {
		logger.info("startup() - SC程序连接成功.");	
		String s= "98YYYNYN010003{trx}2.00AO{AO}|AM{AM}|AN|AF连接ACS_Server成功!|AG|BX|AY1AZDA74\n";
		if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
			s = "98YYYNYN030003{trx}2.00AO{AO}|AM{AM}|BXYYYYYYYYYYYYYYYY|AN|AF欢迎到{AM}|\n";
		
		s = replaceAll(s, "{trx}", getTimeString());
		String libcode = us.getLibcode();
		s = replaceAll(s, "{AO}", libcode);	
		s = replaceAll(s, "{AM}", libcode);
		return s;		
	}
	protected String login(String userID, String password, String libcode) {
		String s = "941AY3AZFDFA\n";
		return s;		
	}
}
