package com.bravetor.ACS;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;
import com.selledor.utils.ReaderUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.sql.Connection;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher {
	private static final Logger logger = Logger
			.getLogger(ACS_MsgDispatcher.class);

	String ret;
	Connection con;
	circUtil cUtil;
	UserSession us;
	ReaderUtil readerUtil;

	protected void MsgDispath(String inMsg) {
			if (inMsg.length() < 2)
				return;
			String cmd = inMsg.substring(0, 2);
			int llen = getFixLeaderLength(cmd);
			if (inMsg.length() < llen) {
				ret = "\u65e0\u6548\u6307\u4ee4\n";
				return;
			}
			String para = inMsg.substring(llen);

			extractor ex = new extractor(para, con);

            String rdid = ex.extract("AA");

            // 处理二代证的情况
            if(rdid.length()>=25){
                rdid =  getRdidByCardId(rdid);
            }

			logger.debug("ACS_MsgDispatcher分析传递过来的参数MsgDispath" + ":cmd=" + cmd + "llen=" + llen + "para=" + para);
			String RM = ex.extract("RM");
			
			
			if (cmd.equals("93")) {
				ret = login(
						ex.extract("CN"), ex.extract("CO"), ex
								.extract("CP"));
			}else if (cmd.equals("99")) {
				ret = startup(); // acs状态报文
			}else if(cmd.equals("97")){				
			}else if (cmd.equals("23")) {
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - card passwd: ******");
				logger.debug("检查读者是否可以外借图书:开始执行checkReader方法." + "card=" + ex.extract("AA"));
				ret = checkReader(ex.extract("AA"), ex.extract("AD"),
						ex.extract("AB"));
			} else if (cmd.equals("63")) {
				String language = inMsg.substring(2, 5);
				int summaryPos=10;
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
					String summary=inMsg.substring(23, 33);
					summaryPos=summary.indexOf("Y");
				}
				ret = ReaderInfo(ex.extractOrg("AA"),rdid,ex
						.extract("AD"), ex.extract("PN"),language, summaryPos);
			} else if (cmd.equals("61")) {
				ret = ReaderPicData(ex.extract("AA"));
			} else if (cmd.equals("01") || cmd.equals("25")) {

			} else if (cmd.equals("17")) {
                // 按标签号取得条码
                if(!ACS_Server.ningbo_biaoqian_bravetorUrl.equals("") && !ex.extractOrg(
							"BQ").equals("")){
                    String barcode = getBarcodeForlabelno(ACS_Server.ningbo_biaoqian_bravetorUrl,ex.extractOrg(
							"BQ"));
                    ret = BookInfo(barcode, barcode);
                } else {
                    if (!ACS_Server.packageStart.equals("") && ex.extractOrg(
                            "AB").startsWith(ACS_Server.packageStart)) {
                        String packageNo = ex.extractOrg(
                                "AB");
                        String barno = getFirstBarno(ex.extractOrg(
                                "AB"));
                        ret = BookInfo(packageNo, barno);
                    } else {
                        ret = BookInfo(ex.extractOrg(
                                "AB"), ex.extract("AB"));
                    }
                }
			} else if (cmd.equals("11")) { // 借书
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - Input book : " +ex.extract("AB"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				logger.info("当前操作员：" + cUtil.us.getLoginID());
				logger.info("取得工作地点代码：" + cUtil.us.getWorkSite());
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理借书card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB"));
				}
                if (!ACS_Server.packageStart.equals("") && ex.extractOrg(
                        "AB").startsWith(ACS_Server.packageStart)) {
                    ret = loanPackageProcess(ex.extractOrg(
                            "AA"), rdid, ex.extractOrg("AB"), ex.extract("BI"));
                } else {
                    String isRenewal = inMsg.substring(0, 3);
                    ret = loanProcess(ex.extractOrg("AA"),ex
                            .extractOrg("AB"), rdid,ex.extract("AB"),isRenewal, ex.extract("BI"));
                }
				if (logger.isDebugEnabled()) {
					logger.debug("借书结果card=" + rdid + "barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("09")) {	// 还书
				logger.info("MsgDispath() - Return book : " + ex.extract("AB"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				logger.info("当前操作员：" + cUtil.us.getLoginID());
				logger.info("工作地点代码：" + cUtil.us.getWorkSite());
				if (logger.isDebugEnabled()) {
					logger.debug("开始还书处理barcode=" + ex.extract("AB")+ "\n" + ret);
				}
                if(!ACS_Server.packageStart.equals("") && ex.extractOrg("AB").startsWith(ACS_Server.packageStart)){
                    ret = returnPackageProcess(ex.extractOrg("AA"),ex.extractOrg("AB"),ex.extract("BI"));
                }else{
                    ret = returnProcess(ex.extractOrg("AA"), ex.extractOrg("AB"), ex.extract("AB"), ex.extract("BI"));
                }

				if (logger.isDebugEnabled()) {
					logger.debug("还书结果barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("29")) { // 单本续借
				logger.info("MsgDispath()-Renew - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath()-Renew - Input book : " +ex.extract("AB"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理单本续借card=" + rdid + "barcode=" + ex.extract("AB"));
				}
				Date beforeDate = new Date();
				ret = Renew(rdid, ex.extract("AB"));
				if (logger.isDebugEnabled()) {
					Date afterDate = new Date();
					logger.debug("处理单本续借card=" + rdid+ "barcode=" + ex.extract("AB")+"，所消耗的毫秒数是："+(afterDate.getTime()-beforeDate.getTime()));
				}
				
				
			} else if (cmd.equals("65")) { // 全部续借
				logger.info("MsgDispath()-RenewAll - Input card : " + ex.extract("AA"));
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理全部续借card=" + ex.extract("AA"));
				}
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				Date beforeDate = new Date();
				ret = RenewAll(ex.extract("AA"));
				if (logger.isDebugEnabled()) {
					Date afterDate = new Date();
					logger.debug("处理全部续借card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB")+"，所消耗的毫秒数是："+(afterDate.getTime()-beforeDate.getTime()));
				}
				
				
			} else if (cmd.equals("37")) {
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - Input book : " +ex.extract("AB"));
				String serialno = StringUtils.trimToEmpty(ex.extract("JK"));
				String userId = StringUtils.trimToEmpty(ex.extract("KD"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理Fee Paid . card=" + rdid+ "barcode=" + ex.extract("AB"));
				}
				ret = FeePaid(ex.extractOrg("AA"), rdid,ex.extract("AB"), serialno, userId);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理Fee Paid . card=" + rdid+ "barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("35")) { // End Patron Session
				ret = "36Y{trx}AO{AO}|AA{cardno}|AF读者超时，请重新刷卡。|AG读者超时，请重新刷卡。|AY1AZDA74\n";
				// 3M设备的处理
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
					ret = "36N{trx}AO{AO}|AA{cardno}|AF事务终止\n";
				}
				String libcode=us.getLibcode();
				ret = replaceAll(ret, "{AO}" ,libcode);
				ret = replaceAll(ret, "{trx}" ,getTimeString());
				ret = replaceAll(ret, "{cardno}" ,ex.extractOrg("AA"));
			} else if (cmd.equals("81")) {
				ret = processReader("81", ex);
			} else if (cmd.equals("83")) {
				ret = processReader("83", ex);
			} else if (cmd.equals("85")) {
				ret = processReader("85", ex);
			} else if (cmd.equals("87")) { // 批量还书
				String barno = ex.extract("AB");
				logger.info("MsgDispath() - Return book batch: " + barno);
				if (logger.isDebugEnabled()) {
					logger.debug("开始还书处理barcode=" + barno+ "\n" + ret);
				}
				
				ret = returnProcessBatch(barno);

				if (logger.isDebugEnabled()) {
					logger.debug("还书结果barcode=" + barno+ "\n" + ret);
				}
			} else if (cmd.equals("89")) { // 批量借书
				logger.info("MsgDispath() - Input card : " + ex.extract("AA"));
				logger.info("MsgDispath() - Input book : " + ex.extract("AB"));
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				if (logger.isDebugEnabled()) {
					logger.debug("开始处理借书card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB"));
				}
				ret = loanProcessBatch(ex.extract("AA"), ex.extract("AB"));
				if (logger.isDebugEnabled()) {
					logger.debug("借书结果card=" + ex.extract("AA")+ "barcode=" + ex.extract("AB")+ "\n" + ret);
				}
			} else if (cmd.equals("91")) {
				ret = processReader("91", ex);
			} else if (cmd.equals("51")) {	// 读者预付款充值
				if (logger.isDebugEnabled()) {
					logger.debug("开始读者预付款充值,rdid="+ex.extract("AA")+"\n" + ret);
				}
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				ret = payPreFee(ex.extract("AA"), ex.extract("JE"));
				
				if (logger.isDebugEnabled()) {
					logger.debug("读者预付款充值结果,rdid="+ex.extract("AA")+"\n" + ret);
				}
			} else if (cmd.equals("53")) {	// 读者欠款查询
				ret = getPreArrearFee(ex.extract("AA"), ex.extract("XK"));
				// 3M设备的修改
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
					ret = replaceAll(ret, "CH", "JH");
				}
			} else if (cmd.equals("55")) {	// 读者预付款交付欠款
				logger.debug("开始读者预付款交付欠款,rdid="+ex.extract("AA")+"\n" + ret);
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				ret = deductFeesByPrepay(ex.extract("AA"), ex.extract("JG"), ex.extract("JF"), ex.extract("XK"));
				
				logger.debug("读者预付款交付欠款结果,rdid="+ex.extract("AA")+"\n" + ret);
			} else if (cmd.equals("57")) {	// 读者办证费用查询
				readerUtil = new ReaderUtil(con);
				readerUtil.setUserSession(us);
				
				String xk=ex.extract("XK");
				if(xk.equals("01")){
					logger.debug("开始读者办证费用查询,rdid="+ex.extract("AA")+"\n" + ret);
					ret = readerUtil.getNewReaderFees(ex);
					logger.debug("读者办证费用查询结果,rdid="+ex.extract("AA")+"\n" + ret);
				}else if(xk.equals("02")){
					logger.debug("开始读者恢复证费用查询,rdid="+ex.extract("AA")+"\n" + ret);
					ret = readerUtil.getReNewReaderFees(ex);
					logger.debug("读者恢复证费用查询结果,rdid="+ex.extract("AA")+"\n" + ret);
				}
				
				
			} else if (cmd.equals("59")) {	// 读者办证费用交付
				logger.debug("开始读者办证费用交付,rdid="+ex.extract("AA")+"\n" + ret);
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				
				readerUtil = new ReaderUtil(con);
				readerUtil.setUserSession(us);

				ret = readerUtil.newReaderFees(ex);
				
				logger.debug("读者办证费用交付结果,rdid="+ex.extract("AA")+"\n" + ret);
				
				
			} else if (cmd.equals("19")) {	// 图书状态信息更新
				logger.debug("开始图书状态信息更新,barcode="+ex.extract("AB")+"\n" + ret);
				String loginid = ex.extract("CN");
				setOperatorInfo(con, loginid, cUtil);
				String biaoqian = ex.extract("BQ");
                biaoqian = StringUtils.trimToEmpty(biaoqian);

                if (!ACS_Server.packageStart.equals("") && ex.extractOrg(
                        "AB").startsWith(ACS_Server.packageStart)) {
                    ret = updatePackageStatus(ex.extractOrg("AB"), ex
                            .extract("AQ"), ex.extract("AP"), ex.extract("HS"), ex.extract("KP"));
                } else {
                    if (!"".equals(biaoqian)) { // 标签非空
                        ret = updateItemBiaoqian(ex.extract("AB"), ex.extractOrg("AB"), ex.extract("KP"), biaoqian);
                    } else {
                        ret = updateItemStatus(ex.extract("AB"), ex.extractOrg("AB"), ex
                                .extract("AQ"), ex.extract("AP"), ex.extract("HS"), ex.extract("KP"));
                    }
                }
				
				logger.debug("图书状态信息更新结果,barcode="+ex.extract("AB")+"\n" + ret);
			} else if (cmd.equals("21")) {	// 图书状态信息更新
				logger.debug("开始图书状态信息更新(预约预借取书时间),barcode="+ex.extract("AB")+"\n" + ret);
				ret = updateQuestStatus(ex.extract("AA"), ex.extract("AB"), ex.extract("KT"));
				logger.debug("图书状态信息更新结果(预约预借取书时间),barcode="+ex.extract("AB")+"\n" + ret);
			} else if (cmd.equals("77")) {
				ret = processReader("77", ex);
			} else {
				ret = "无效指令\n";
			}


		if (ret.endsWith("\n")) {
			ret = ret.substring(0, (ret.length() - 1));
			ret = ret.replaceAll("\r", " ");
			ret = ret.replaceAll("\n", " ");
			ret+="\n";
		}else{
			ret = ret.replaceAll("\r", " ");
			ret = ret.replaceAll("\n", " ");
		}
		if(RM!=null && !"".equals(RM) && ret.endsWith("\n")){
			ret = ret.substring(0, (ret.length() - 1));
			ret+="|RM"+RM+"\n";
		}
	
	}
}
