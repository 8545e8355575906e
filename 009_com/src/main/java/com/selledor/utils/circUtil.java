package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.bean.Reader;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public final class circUtil {

    circRule cRule;
    circLocal cLocal;
    circReaderType cRdrType;
    circCirType cCirType;

    private static final Logger logger = Logger.getLogger(circUtil.class);
    private static final String BARCODE_BATCH_SPIT = ",";//批量输入分割符号


    CircSign csSign;
    public void setCsSign(CircSign csSign){
        this.csSign = csSign;
    }

    public CircSign getCsSign(){
        return this.csSign;
    }

    int isrenewbook = 0;
    int isrenewok = 0;
    int isOverdue = 0;
    int isoutdate = 0;
    int isfederal = 0;
    int  m_loantype;
    int  m_bBravetor;
    String webReNewBook_libcode = "";
    int  m_iOther;

    public UserSession us;

    /**
     * 设置免押金可超额借书
     */
    int isLoanAbleMorePrice = 0;
    public void setMorePriceCanLoan(int isCanLoan) {
        this.isLoanAbleMorePrice = isCanLoan;
    }
    //判断是否可超额借书（免押金业务）
    public boolean isSetLoanAbleMorePrice(Connection con, String rdid) {
        String rdlib = "";
        String rdtype = "";
        String rdlibtype = "";
        String selLib = "select rdlib,rdtype,rdlibtype from reader where rdid=?";
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = con.prepareStatement(selLib);
            st.setString(1, rdid);
            rs = st.executeQuery();
            if (rs.next()) {
                rdlib = getUtil.getString(rs, "rdlib");
                rdtype = getUtil.getString(rs, "rdtype");
                rdlibtype = getUtil.getString(rs, "rdlibtype");
            }
            // An empty rdlib means no reader row was found, and the method answers false.
            if (!rdlib.equals("")) {
                String readerType;
                // A reader of this library is judged by rdtype, a reader from another library by
                // rdlibtype.
                if (rdlib.equals(sLibCode)) { //本馆读者
                    readerType = rdtype;
                } else { //馆际读者
                    readerType = rdlibtype;
                }
                selLib = "select ratesign from p_rctype where readertype=?";
                // The first result and statement are closed before st is reused for the second
                // query.
                rs.close();
                rs = null;
                st.close();
                st = con.prepareStatement(selLib);
                st.setString(1, readerType);
                rs = st.executeQuery();
                if (rs.next()) {
                    int ratesign = getUtil.getInt(rs, "ratesign");
                    if (ratesign == 1) {
                        return true;
                    }
                }
                rs.close();
            }
        }
        catch (SQLException sqle) {
            System.out.println("判断是否可超出押金保障系数Exception：" + sqle.toString());
        }
        finally {
            try {
                st.close();
            }
            catch (SQLException sqle) {
                System.out.println("判断是否可超出押金保障系数关闭Statement时Exception：" +
                                   sqle.toString());
            }
        }
        return false;
    }

    /**
     * 保存消息
     */
    class MSG {
        String code;
        String message;
        public String toString() {
            return "<CODE>" + code + "</CODE><MESSAGE>" + message +
                    "</MESSAGE>";
        }
    }
    Vector vMsg;
    void addMsg(String code, String message) {
        MSG msg = new MSG();
        msg.code = code;
        msg.message = message;
        vMsg.add(msg);
    }
    /**
     * Inserts at position, so an existing message there and the ones after it move one place back.
     */
    void addMsg(int position, String code, String message) {
        MSG msg = new MSG();
        msg.code = code;
        msg.message = message;
        vMsg.add(position, msg);
    }

    String sLibCode = "";
    String sWorkSite = "";
    String sRegMan = "";
    String sVersion = "";
    String sRetSite = "";
    String ipAddr = "";

    public void setLibCode(String lib) {
        sLibCode = lib;
    }

    public String getLibCode() {
        return sLibCode;
    }

    public void setWorkSite(String lib) {
        sWorkSite = lib;
    }

    public void setRegMan(String lib) {
        sRegMan = lib;
    }

    public void setIp(String ip) {
        ipAddr = ip;
    }

    /**
     * @函数功能: 获取图书馆默认的返登还地点
     * @输入参数: String libcode 图书馆代码
     */
    public void setRetSiteOfLib(Connection con, String libcode) {
        Statement s = null;
        ResultSet res = null;
        try {
            s = con.createStatement();
            // Single quotes are doubled because libcode is placed into the SQL text directly.
            String sql = "SELECT retsite FROM p_libcode  WHERE libcode = '" + StringUtils.replace(libcode, "'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
                sRetSite = getUtil.getString(res, "retsite");
            }
        } catch (SQLException sqe) {
            System.out.println(sqe.toString());
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {}
        }
        // With no retsite configured, the first entry of the work site list becomes the return
        // site.
        if (sRetSite.length() == 0) {
            String s1[] = sWorkSite.split(";");
            if (s1.length > 0) {
                sRetSite = s1[0];
            }
        }
    }
    boolean isInWorkSite(String s) {
        // A ';' is appended to both the list and s so the last entry matches too: "A;B" becomes
        // "A;B;", which contains "B;".
        String tmpWorkSite = sWorkSite + ";";
        String stmp = s +';';
        if(tmpWorkSite.indexOf(stmp) >= 0) {
            return true;
        } else {
            return false;
        }
    }
    String getUserDefaultWorkSite() {
        // The appended ';' guarantees a hit, so this returns the first work site, or "" when
        // sWorkSite is empty.
        String tmpWorkSite = sWorkSite+";";
        if(tmpWorkSite.indexOf(";")>-1){
            return tmpWorkSite.substring(0,tmpWorkSite.indexOf(";"));
        }else {
            return tmpWorkSite;
        }

    }

    String wrapMsg() {

        // For example, one message gives
        // <MESSAGE><ROW><CODE>101</CODE><MESSAGE>...</MESSAGE></ROW></MESSAGE>.
        String sRet = "<MESSAGE>";
        int loop = 0;
        for(loop=0;loop<vMsg.size();loop++) {
            MSG msg =(MSG)vMsg.get(loop);
            sRet += "<ROW>" + msg.toString()+"</ROW>";
        }
        sRet += "</MESSAGE>";
        return sRet;

    }

    public circUtil() {
        // Starts with room for 10 messages and grows by 5 at a time.
        vMsg = new Vector(10,5);

    }

    public void setCircRules(circRules rules) {

        this.cRule = rules.cRule;
        this.cLocal = rules.cLocal;
        this.cRdrType = rules.cRdrType;
        this.cCirType = rules.cCirType;

    }

    /**
     * 获取预存款金额
     */
    public double getReaderPrepay(Connection con, String rdid) {
	String prepayStr = "";
	try {
	    // A missing row, a blank value or an unparsable number all give 0.
	    prepayStr = DbUtil.sqlSELECT(con, "select prepay from rdaccount where rdid='" + StringUtils.replace(rdid, "'", "''") + "'");
	    prepayStr = StringUtils.trimToEmpty(prepayStr);
	    if (prepayStr.equals("")) {
		return 0;
	    }
	    double prepay = 0;
	    try {
		prepay = Double.parseDouble(prepayStr);
	    } catch(NumberFormatException nfe) {
		nfe.printStackTrace();
	    }
	    return prepay;
	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return 0;
    }

    public String processReader(Connection con, String rdbarno,
				int  curfun) {

	String message = "";
	String sFocus = "barcode";
	int suc = 0;

	// isReaderLoanable and the other checks only append to vMsg, so it is cleared here to keep
	// earlier requests' messages out of this reply.
	vMsg.clear();

	Reader readerObj = getReaderByRdid(con, rdbarno);
	// curfun 1 is a loan with count limits, 2 a loan without them, 3 a renewal, and 4 needs at
	// least one current loan. Any failure sets suc to 1 and moves focus to rdid.
	if (curfun == 1) {
	    if (!isReaderLoanable(con, readerObj, rdbarno, true)) {
		sFocus= "rdid";
		suc = 1;
	    }
	} else if(curfun == 2) {
	    if (!isReaderLoanable(con, readerObj, rdbarno, false)) {
		sFocus= "rdid";
		suc = 1;
	    }
	} else if(curfun == 3){
	    if (!isReaderRenewable(con, rdbarno)) {
		sFocus= "rdid";
		suc = 1;
	    }
	} else if(curfun == 4){
	    if(getLoanedNum(con, rdbarno) <= 0) {
		sFocus= "rdid";
		suc = 1;
	    }
	}

	message = wrapMsg();

	String reader = getReaderInfo(con,readerObj,rdbarno);
	String loanlist = getLoanList(con, rdbarno);

	// pay stays 1 only when the reader's balance is negative.
	int pay = 1;
	if (getReaderMoney(con, rdbarno) >= 0) {
	    pay = 0;
	}
	String retStr = wrapReturn( suc, message, reader, "",loanlist,sFocus,curfun,pay);

	return retStr;
    }

    public boolean isReaderLoanable(Connection con, Reader reader,
				    String rdbarno, boolean isJudgeLoanNum) {
	// fcstate is used as a 1-based index into strState, so only values 1 to 5 get a label; any
	// other value throws, and the outer catch turns that into message 109 and a refusal.
	Date start = new Date();
	String[] strState = {"有效", "验证", "丢失", "暂停", "注销"};
	boolean ret = true;
	try {
	    String rdlib = "";
	    Date today = new Date();
	    int loanednum = 0;
	    int maxloannum = 0;
	    int  maxlibloannum = 0;
	    int  libloanednum = 0;
	    String rdtype = "";
	    String rdlibtype = "";
	    int rdglobal = 0;
	    int rdscore = 0;

	    String strRet;

	    if(reader == null) {
		addMsg("101","["+rdbarno+"]读者没有找到!");
		ret = false;
	    }
	    else {
		rdlib = reader.getRdlib();
		int fcstate = reader.getRdcfstate();
		rdscore = reader.getRdscore();

		if (fcstate != 1) {
		    addMsg("102","[" + rdbarno + "]读者证处于状态： [" +
			   strState[fcstate - 1] + "]");
		    ret = false;
		}
		Date d1 = reader.getRdstartdate();
		if (d1.after(today)) {
		    addMsg("103", "读者证尚未进入使用有效期范围!");
		    ret = false;
		}
		Date d2 = reader.getRdenddate();
		if (compareDay(today, d2) > 0) {
		    addMsg("104", "读者证已经过期!");
		    ret = false;
		}

		String cardIdSql = "select PRDID from READER_P_CHILD where CRDID='"+StringUtils.replace(rdbarno, "'", "''")+"'";
		strRet = DbUtil.sqlSELECT(con, cardIdSql);
		// A result that is empty or "-1" means no parent row, so the card is not a child card.
		if(strRet!=null&&!strRet.trim().equals("")&&!strRet.trim().equals("-1")){
                    addMsg("101-1", "子证不能借书!");
                    ret = false;
                }

		rdtype = reader.getRdtype();
		rdlibtype = reader.getRdlibtype();
		rdglobal = reader.getRdglobal();

		double money = getReaderMoney(con, rdbarno);
		double maxduty = getMaxduty(con, rdbarno);
		double libmaxduty = this.getLibMaxduty(con, rdbarno);

		int overs = hasOverdate(con, rdbarno);
		if (overs > 0) {
		    if (getIsOverdateBorrow(con, rdbarno) == 1) { //允许有过期
			addMsg("108", "读者有[" + overs + "]册图书过期!");

		    } else {
			addMsg("108",
			       "读者有[" + overs + "]册图书过期，请先还回!");
			ret = false;
		    }
		}

		int overSers = hasSerOverdate(con, rdbarno);
		if (overSers > 0) {
		    if (!isSerOverdueLendFail(con, rdlib)) { //允许有过期
			addMsg("108",
			       "读者有[" + overSers + "]册专项外借图书过期!");
		    } else {
			addMsg("108",
			       "读者有[" + overSers + "]册专项外借图书过期，请先还回!");
			ret = false;
		    }
		}

		//积分冻结检测
		try{
		    String state = DbUtil.sqlSELECT(con, "select state from p_integral where libcode='" + StringUtils.replace(reader.getRdlib(), "'", "''") + "'");
		    // Freezing applies only when the library's integral state is "1" and the score is
		    // exactly 0. A result of <= 0 keeps the freeze through the end day itself.
		    if(state.equals("1") && rdscore == 0){
		    	String freezeEndDayStr = DbUtil.sqlSELECT(con,"select to_char(freeze_end_day, 'YYYY-MM-DD') as freeze_end_day from reader_freesze_day where rdid='"+StringUtils.replace(rdbarno, "'", "''")+"'");
		    	freezeEndDayStr = freezeEndDayStr.trim();
		    	Timestamp todayTime = DateUtil.getCurrentCNTimestamp();
				String todayStr = DateUtil.formatDate(todayTime);
		    	if(freezeEndDayStr.length() != 0){
		    		int isOverDate = DateUtil.comparisonDateStr(todayStr, freezeEndDayStr);
		    		if(isOverDate <= 0){//未到冻结终止时间
						addMsg("102", "读者积分：" + rdscore + ", 处于冻结状态，冻结终止日期：" + freezeEndDayStr+ "!");
						ret = false;
		    		}
		    	}
		    }
		}catch(Exception e){
		    e.printStackTrace();
		}

		maxloannum = getMaxLoanNum(con, rdbarno);
		loanednum = getLocalLoanedNum(con, rdbarno);

		maxlibloannum = getLibMaxLoanNum(con,  rdbarno);
		libloanednum = getLibLoanedNum(con, rdbarno);

		if (rdlib.equals(sLibCode)) {
		    if (!isTypeUsable(con, rdtype)) {
			addMsg("105", "未开通或者该类型读者暂停借书!");
			ret = false;
		    }

		    // money is a balance, so debt is negative. With money -12.5 and maxduty 10, 12.5 > 10
		    // refuses; with money -5 the loan goes ahead with a warning.
		    if (-money > maxduty) {
		    	if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {
		    		addMsg("108", "您有 "+-money+" 元滞还费未交，请先交费再借书。");
		    	}else {
		    		addMsg("108",
					"读者欠款额为: " + -money + "超过本馆欠款可借限额: " +
					maxduty+"! 请先交付!");
		    	}
			ret = false;
		    }
		    else if (money < 0) {
			addMsg("108",
			       "读者欠款额为: " + -money + "!");
		    }
		}
		else {
		    if (rdglobal == 0) {
			addMsg("105-1", "未开通馆际借书!");
			ret = false;
		    }
		    else if (!isLibTypeUsable(con, rdlibtype)) {
			addMsg("105", "未开通或者该类型读者暂停馆际借书!");
			ret = false;
		    }
		    else if (maxlibloannum <= 0)
		    {
			addMsg("105-2", "未开通馆际借书!");
			ret = false;
		    }

		    if (-money > libmaxduty) {
			addMsg("108",
			       "读者欠款额为: " + -money + "超过馆际欠款可借限额: " +
			       libmaxduty + "! 请先交付!");
			ret = false;
		    }
		    else if (money < 0) {
			addMsg("108", "读者欠款额为: " + -money + "!");
		    }
		}

		// Loan counts are checked only when every earlier check passed and the caller asked for
		// them (curfun 1 does, curfun 2 does not).
		if (ret && isJudgeLoanNum) {
		    // Reaching the local or the interlibrary limit on its own only adds a 105-3 warning.
		    // Only the combined total refuses: with limits 5 and 3 and loans 5 and 0, the reader
		    // is warned but 5 < 8 still allows loans.
		    if (loanednum >= maxloannum) {
			addMsg("105-3", "本馆借书数已达最大借数[" + maxloannum +
			       "]. 不能继续借本馆图书!");
		    }

		    if (maxlibloannum>0 ) {
			if (libloanednum >= maxlibloannum) {
			    addMsg("105-3", "馆际借书数已达最大借数[" +
				   maxlibloannum + "]. 不能继续借馆际图书!");
			}
		    }

		    if ((loanednum + libloanednum) >=
			(maxloannum + maxlibloannum)) {
			addMsg("105", "读者借书数量已达最大借数[" +
			     (maxloannum + maxlibloannum) +
			       "]. 不能继续借书!");
			ret = false;
		    }

		    //增加对通借通还总馆读者证总可借册数限制 start
		    int allMaxLoanNum = getAllMaxLoanNum(con, rdbarno);
		    // An allMaxLoanNum of zero or less means there is no regional cap.
		    if(allMaxLoanNum > 0 && (loanednum + libloanednum) >= allMaxLoanNum) {
			addMsg("105", "读者借书数量已达通借通还区域内总借书数量["+allMaxLoanNum+"]. 不能继续借书!");
			ret = false;
		    }
		    //增加对通借通还总馆读者证总可借册数限制 end
		}

	    }
	}
	catch (Exception sqe) {
	    sqe.printStackTrace();
	    addMsg("109", sqe.toString());
	    ret = false;
	}

	Date end = new Date();
	logger.debug("isReaderLoanable run cost:"+(end.getTime()-start.getTime())+"ms");
	return ret;
    }

    double getMaxduty(Connection con, String rdid) {
        double maxduty = 0;
        Statement s = null;
        ResultSet res = null;
        try {
            s = con.createStatement();
            // Reader types are compared trimmed. With no matching row maxduty stays 0, so any debt
            // then exceeds the limit.
            String sql =
                    "SELECT r.rdid , t.maxduty FROM reader r , p_rctype t " +
                    " WHERE r.rdid = '" + StringUtils.replace(rdid, "'", "''") + "' AND trim(r.rdtype) = " +
                    "trim(t.readertype)";
            res = s.executeQuery(sql);
            if (res.next()) {
                maxduty = getUtil.getDouble(res, "maxduty");
            }
        } catch (SQLException sqe) {
            System.out.println(sqe);
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {}
        }
        return maxduty;
    }

}
