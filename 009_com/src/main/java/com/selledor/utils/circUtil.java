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
import java.util.GregorianCalendar;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import com.bravetor.ACS.Log;
import java.text.ParseException;


/**
 * 提供借阅过程中的工具方法.
 * <p>
 * Each loan check records its reason through addMsg and lets the caller read it. The fields
 * m_loantype, m_bBravetor and isLoanAbleMorePrice carry state into and out of canLoan.
 * <p>
 * Return checks for the circulation desk. Each check reports through addMsg with a code, and the
 * boolean says whether the return may go ahead. Informational codes (308, 310, 368, 369) never
 * clear it. sWorkSite is a ';'-separated list of location codes whose first entry is the default.
 * <p>
 * Fee helpers for returning a book; messages go through addMsg and the session or renewal libcode
 * picks the rounding parameters.
 * <p>
 * Builds XML fragments for circulation messages from the holding, biblios and loan_work tables.
 * <p>
 * Instance methods read us, vMsg and sLibCode, so these must be set before pay, cancel, skip or
 * the log methods run.
 */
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
            String workSites[] = sWorkSite.split(";");
            if (workSites.length > 0) {
                sRetSite = workSites[0];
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
	return wrapReturn( suc, message, reader, "",loanlist,sFocus,curfun,pay);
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






	/*取读者对应图书馆类型的 maxduty 值*/
	double getLibMaxduty(Connection con, String rdid) {
		double maxduty = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String sql="SELECT r.rdid , t.maxduty FROM reader r , p_rctype t  WHERE r.rdid = '"+String.valueOf(rdid).replace("'", "''")+"'" +
				" AND trim(r.rdlibtype) = trim(t.readertype)";
                        res = s.executeQuery(sql);
			if( res.next()){
                            maxduty= getUtil.getDouble(res , "maxduty");
			}

		} catch (SQLException sqe) {

		}  finally {
			try{
				if( res != null) res.close();
				if( s != null) s.close();
			}  catch(Exception e){};
		}
		return maxduty;
	}

	/**
	 * 判定用户是否存在超时记录。 请调用方注意数据库连接，应在调用方关闭 <br>
	 * 是否超期以当前系统时间计算<br>
	 * @param con 数据库连接
	 * @param rdbarno  用户ID
	 * @return <b>0</b> 表示正常<br>其他的数表示超期本数（册数）
	 */
	int hasOverdate(Connection con,String rdbarno){
		//判读超期日期是否大于当前日期的函数
		String sql = "select returndate from loan_work where rdid='" + String.valueOf(rdbarno).replace("'", "''") + "' " +
				"AND TO_CHAR(CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end, 'YYYY-MM-DD') < TO_CHAR(SYSDATE,'YYYY-MM-DD')";

 		Statement st = null;
		ResultSet res = null;
		Timestamp returndate = null;//还书日期

		GregorianCalendar gc = new GregorianCalendar() ;//gc存放当前日期信息

		int num = 0 ;//判断超期册数

		int overdate = 0; //比较结果
		int totalNum = 0;//读者借书总册数
		try{
			 st = con.createStatement();
			 //执行sql
			 res = st.executeQuery(sql);
			 //构建结果集res并迭代用户借阅记录
			 while(res.next()){
				 totalNum++;
				 returndate = res.getTimestamp(1);
				 returndate = this.delayDate(con,sLibCode,returndate);
				 overdate = this.getDaysInRange(returndate,gc.getTime());
				 if( overdate > 0 ){
					 num++;
				 }

			 }

		} catch(SQLException sqle){
			System.out.println("The methord hasOverdate for class circUtil throws SQLException:" + sqle );
		} finally {
			if( st != null) {
        		try{
        			st.close();
       			} catch (SQLException se){
       				System.out.println("(close statement)The methord hasOverdate for class circUtil throws SQLException:" + se  );
       			}
			}
		}

		return num;
	}


	/**
	 * 判定用户是否存在超时记录。 请调用方注意数据库连接，应在调用方关闭 <br>
	 * 是否超期以当前系统时间计算<br>
	 * @param con 数据库连接
	 * @param rdbarno  用户ID
	 * @return <b>0</b> 表示正常<br>其他的数表示超期本数（册数）
	 */
	private int hasSerOverdate(Connection con,String rdbarno){
		//判读超期日期是否大于当前日期的函数
		String sql = "select returndate from ser_loanwork where rdid='" + String.valueOf(rdbarno).replace("'", "''") + "' " +
				"AND TO_CHAR(CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end, 'YYYY-MM-DD') < TO_CHAR(SYSDATE,'YYYY-MM-DD')";

 		Statement st = null;
		ResultSet res = null;
		Timestamp returndate = null;//应还日期

		GregorianCalendar gc = new GregorianCalendar() ;//gc存放当前日期信息

		int num = 0 ;//判断超期册数

		int overdate = 0; //比较结果
		int totalNum = 0;//读者借书总册数
		try{
			 st = con.createStatement();
			 //执行sql
			 res = st.executeQuery(sql);
			 //构建结果集res并迭代用户借阅记录
			 while(res.next()){
				 totalNum++;
				 returndate = res.getTimestamp(1);
				 returndate = this.delayDate(con , sLibCode ,returndate);
				 overdate = this.getDaysInRange(returndate,gc.getTime());
				 if( overdate > 0 ){
					 num++;
				 }

			 }

		} catch(SQLException sqle){
			System.out.println("The methord hasOverdate for class circUtil throws SQLException:" + sqle );
		} finally {
			if( st != null) {
        		try{
        			st.close();
       			} catch (SQLException se){
       				System.out.println("(close statement)The methord hasOverdate for class circUtil throws SQLException:" + se  );
       			}
			}
		}

		return num;
	}

	/**
	 * 确定是否允许超期借书 如果有超期记录的用户允许继续借书，则返回<b>1</b><br>
	 * 请调用方注意数据库连接，应在调用方关闭 如果没有超期记录的用户不允许借书，则返回<b>0</b>
	 * @param con 数据库连接
	 * @param rdbarno  用户ID
	 */
	int getOverdateBorrow(Connection con,String rdbarno){

	    String sql = "SELECT overdateborrow from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = '"+String.valueOf(rdbarno).replace("'", "''")+"'";
		    String sret = "0";
		try{
			sret=DbUtil.sqlSELECT(con,sql);
		} catch(SQLException e){
			e.printStackTrace();
		}

		if( sret.equals("1") ){
			return 1;
		} else {
			return 0;
		}

	}


	int getIsOverdateBorrow(Connection con,String rdbarno){

	    boolean isOldVersion = false;
	    String sql = "SELECT ISOVERDATEBORROW from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = '"+String.valueOf(rdbarno).replace("'", "''")+"'";
		    String sret = "0";
		try{
			sret=DbUtil.sqlSELECT(con,sql);
		} catch(SQLException e){
			isOldVersion = true;

		}

		if(isOldVersion){
			return getOverdateBorrow(con,rdbarno);
		} else {
			if( sret.equals("1") ){
				return 1;
			} else {
				return 0;
			}
		}



	}



	/**
	 * 确定是否允许当前超期借续借
	 * 如果有超期记录的用户允许继续续借，则返回<b>1</b><br>
	 * 如果没有超期记录的用户不允许续借，则返回<b>0</b>
	 */
	int getIsOverdateRenew(Connection con,String rdbarno){

	    String sql = "SELECT ISOVERDATERENEW from reader r, p_rctype t  WHERE r.rdtype = t.readertype AND r.rdid = '"+String.valueOf(rdbarno).replace("'", "''")+"'";
		    String sret = "0";
			int ret = 0;
		try{
			sret=DbUtil.sqlSELECT(con,sql);
		} catch(SQLException e){
			e.printStackTrace();
			ret = getOverdateBorrow(con,rdbarno);
			return ret;
		}

		if( sret.equals("1") ){
			return 1;
		} else {
			return 0;
		}

	}


	/**
	 * 取得读者最大允许借书数目
	 * @param con 数据库连接
	 * @param rdbarno 用户ID
	 * @return <b>int型</b>
	 */
	public int getMaxLoanNum(Connection con, String rdbarno){

		int num=0;
    	Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT b.borrownum num FROM reader a, p_rctype b "+
			 "where a.rdid ='"+String.valueOf(rdbarno).replace("'", "''")+"' and a.rdtype  = b.readertype";
			res = s.executeQuery(sql);
			if(res.next()){
				num=getUtil.getInt(res , "num");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println(sqe);
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		return num;
	}


	public int getMaxLoanNumByRdtype(Connection con, String rdtype){

		int num=0;
    	Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT b.borrownum num FROM p_rctype b "+
			 "where b.readertype = '"+String.valueOf(rdtype).replace("'", "''")+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num=getUtil.getInt(res , "num");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println(sqe);
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		return num;
	}

        /**
     * 取得读者某类型最大允许借书数目
     * @param con 数据库连接
     * @param rdbarno 用户ID
     * @return <b>int型</b>
     */
    public int getLibMaxLoanNum(Connection con, String rdbarno){

        int num=0;
        Statement s = null;
        ResultSet res= null;
        try{
                s = con.createStatement();
                String sql= "SELECT b.borrownum num FROM reader a, p_rctype b "+
                 "where a.rdid ='"+String.valueOf(rdbarno).replace("'", "''")+"' and a.rdlibtype  = b.readertype";
                res = s.executeQuery(sql);
                if(res.next()){
                        num=getUtil.getInt(res , "num");
                }

        } catch(SQLException sqe){
                num = -1;
                System.out.println(sqe);
        } finally {
                //关闭库连接资源
            try{
                if( res!=null) res.close();
                if( s != null) s.close();
            } catch(Exception e){}
        }

        return num;
    }

	/**
	 * 取得读最大可借阅数目<br>
	 * <b>返回小于0表示执行错误</b>
	 * @param con 数据库连接
	 * @param rdbarno 借阅者ID
	 */
	public static int getAllMaxLoanNum(Connection con,String rdbarno){
		int num=0;
    Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT b.MAXBORROWNUM num FROM reader a, p_rctype b "+
			 "where a.rdid ='"+String.valueOf(rdbarno).replace("'", "''")+"' and trim(a.rdtype)  = trim(b.readertype)";
			res = s.executeQuery(sql);
			if(res.next()){
				num=getUtil.getInt(res , "num");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println(sqe);
		} finally {
        	try{
           		if( res!=null) res.close();
           		if( s != null) s.close();
       		} catch(Exception e){}
        }

		return num;

	}

    /**
     * 取得读者当前借阅册数和预约册数的和的最大值，出错则返回-1
     * @param con 数据库连接
     * @param rdbarno 借阅者ID
     */
    int getMaxLoanAndSerNum(Connection con,String rdbarno) {
        int num = 0;
        Statement s = null;
        ResultSet res = null;
        try {
            s = con.createStatement();
            String sql = "SELECT b.MAXLOANANDSERNUM num FROM reader a, p_rctype b "
                + "where a.rdid ='"
                + String.valueOf(rdbarno).replace("'", "''")
                + "' and trim(a.rdtype)  = trim(b.readertype)";
            res = s.executeQuery(sql);
            if (res.next()) {
                num = getUtil.getInt(res, "num");
            }

        } catch (SQLException sqe) {
            num = -1;
            System.out.println(sqe);
        } finally {
            try {
                if (res != null) {
					res.close();
				}
                if (s != null) {
					s.close();
				}
            } catch (Exception e) {
            }
        }

        return num;
    }

	/**
	 * 判断图书馆读者类型是否可用，libsign 为 1 时返回<b>true</b><br>
	 * @param libtype 读者类型
	 * @return          boolean<br>
	 */
	boolean isLibTypeUsable(Connection con,String libtype) {
		int num=0;
		Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT libsign FROM p_rctype where readertype ='"+String.valueOf(libtype).replace("'", "''")+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num = getUtil.getInt(res , "libsign");
			}

		} catch(SQLException sqe){
			num = -1;
			System.out.println("isLibTypeUsable处:"+sqe.toString());
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		if( num == 1 ){
			return true;
		} else {
			return false;
		}



	}


	/**
	 * 判断某个读者类型是否有权限<br>
	 * @param rdtype 读者类型
	 * @return          boolean<br>
	 */
	boolean isTypeUsable(Connection con,String rdtype) {
		int num=0;

		Statement s = null;
		ResultSet res= null;
		try{
			s = con.createStatement();
			String sql= "SELECT sign FROM p_rctype where readertype ='"+String.valueOf(rdtype).replace("'", "''")+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num = getUtil.getInt(res , "sign");
			}

		} catch(SQLException sqe){
			num = -1;
		} finally {
			//关闭库连接资源
        	try{
            	if( res!=null) res.close();
            	if( s != null) s.close();
        	} catch(Exception e){}
        }

		if( num == 1 ){
			return true;
		} else {
			return false;
		}


	}


	/**
	 * 取得读者当前借书的册数，出错返回-1<br>
	 * @param con           数据库连接
	 * @param rdbarno       读者ID
	 * @return     int
	 */
	int getLoanedNum(Connection con,String rdbarno){


		int num = 0;//当前借阅图书册数

		Statement s = null;
		ResultSet res= null;

		try{
			s = con.createStatement();
			String sql= "SELECT count(barcode) AS num FROM loan_work WHERE rdid = '"+ String.valueOf(rdbarno).replace("'", "''") +"'";
			res = s.executeQuery(sql);
			//取得结果
			if(res.next()) num = getUtil.getInt(res , "num") ;

		} catch(SQLException sqe){
			num = -1;//发生SQLEXCEPTION
		} finally {
			try{
        if( res!=null) res.close();
        if( s != null) s.close();
			} catch(Exception e){}
		}

		return num;

	}

	/**
	 * 取得读者在本馆的借阅册数，出错返回-1<br>
	 * @param con 数据库连接
	 * @param rdbarno 读者ID
	 * @return int
	 */
	public int getLocalLoanedNum(Connection con,String rdbarno){
		int num = 0;

		Statement s = null;
		ResultSet res= null;

		try{
			s = con.createStatement();

            //原图书馆借出的
			String rdLib = DbUtil.sqlSELECT(con, "select rdlib from reader where rdid='"+String.valueOf(rdbarno).replace("'", "''") +"'");

            String sql ="select count(*) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(rdbarno).replace("'", "''") +"') and orglib='"
                    +String.valueOf(rdLib).replace("'", "''") +"'";

            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            sql ="select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(rdbarno).replace("'", "''") +"') and orglib='"
                    +String.valueOf(rdLib).replace("'", "''") +"'";
            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            if(ClusterLoanClientUtil.isClusterLoan){
                //统借统还
                sql ="select count(n.barcode) as num from rdclusterloan n, reader r where r.rdid='"+String.valueOf(rdbarno).replace("'", "''") +"' and r.rdid=n.rdid and r.rdlib=n.orglib";
                res=s.executeQuery(sql);
                if(res.next()){
                    num += getUtil.getInt(res , "num") ;
                }
            }
        }
        catch(SQLException sqe){
            num = -1;//发生SQLEXCEPTION
        }
        finally{
            try{
                if(res != null)res.close();
                if(s  != null)s.close();
            }catch(Exception e){}
        }
		return num;
	}

	/**
	 * 取得读者在本馆的借阅册数，出错返回-1<br>
	 * @param con 数据库连接
	 * @param readerObj 读者
	 * @return int
	 */
	public int getLocalLoanedNum(Connection con,Reader readerObj){
		int num = 0;

		Statement s = null;
		ResultSet res= null;

		try{
			s = con.createStatement();

            //原图书馆借出的
			String rdLib = readerObj.getRdlib();

            String sql ="select count(*) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(readerObj.getRdid()).replace("'", "''") +"') and orglib='"
                    +String.valueOf(rdLib).replace("'", "''") +"'";

            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            sql ="select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where rdid='"+String.valueOf(readerObj.getRdid()).replace("'", "''") +"') and orglib='"
                    +String.valueOf(rdLib).replace("'", "''") +"'" ;
            res=s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
            if(res.next()){
                num += getUtil.getInt(res , "num") ;
            }
            if(ClusterLoanClientUtil.isClusterLoan){
                //统借统还
                sql ="select count(n.barcode) as num from rdclusterloan n where n.rdid='"+String.valueOf(readerObj.getRdid()).replace("'", "''") +"' and n.orglib='"+String.valueOf(readerObj.getRdlib()).replace("'", "''")+"'";
                res=s.executeQuery(sql);
                if(res.next()){
                    num += getUtil.getInt(res , "num") ;
                }
            }
        }
        catch(SQLException sqe){
            num = -1;//发生SQLEXCEPTION
        }
        finally{
            DbUtil.closeRSAndS(res, s);
        }
		return num;
	}

	/**
	 *获取读者已借的非本馆图书册数
	 *
	 * @param con DB Connection
	 * @param rdbarno 读者卡号
	 * @return 返回借阅册数
	 */	
	public int getLibLoanedNum(Connection con, final String rdbarno) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String rdidSql = escapeSql(rdbarno);
			// 借的不是本馆的图书的 册数 = count(barcode)  排除合订本、多册控制
		    String rdLib = escapeSql(DbUtil.sqlSELECT(con,"select rdlib from reader where rdid='"+rdidSql+"'"));
			String sql = "select count(*) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdidSql+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }
		    
		    // 借的不是本馆的图书的 册数 = count（distinct bookrecno） 排除合订本、多册控制
		    sql = "select count(distinct bookrecno) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdidSql+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    } 
		    if(ClusterLoanClientUtil.isClusterLoan){
			    sql = "select count(n.barcode) as num from rdclusterloan n,reader r where r.rdid='"+rdidSql+"'";
			    sql +=" and r.rdid=n.rdid and r.rdlib!=n.orglib";
				res = s.executeQuery(sql);
		        if(res.next()){
		            num += getUtil.getInt(res, "num");
		        }
		    }
		} catch (SQLException e) {
		} finally{
			try{
				if(res!=null) res.close();
				if(s!=null) s.close();
			}catch(Exception e){
			}
		}
		return num;
	}
	
	public int getLibLoanedNum(Connection con, Reader reader) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String rdbarno,rdLib;
			// 借的不是本馆的图书的 册数 = count(barcode)  排除合订本、多册控制
			rdbarno = escapeSql(reader.getRdid());
			rdLib = escapeSql(reader.getRdlib());
			String sql = "select count(*) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdbarno+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }
		    
		    // 借的不是本馆的图书的 册数 = count（distinct bookrecno） 排除合订本、多册控制
		    sql = "select count(distinct bookrecno) as num from holding where barcode in"; 
		    sql += "(select barcode from loan_work where rdid='"+rdbarno+"') and orglib!='"+rdLib+"'";
		    res = s.executeQuery(sql+" and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    } 
		    if(ClusterLoanClientUtil.isClusterLoan){
			    sql = "select count(n.barcode) as num from rdclusterloan n,reader r where r.rdid='"+rdbarno+"'";
			    sql +=" and r.rdid=n.rdid and r.rdlib!=n.orglib";
				res = s.executeQuery(sql);
		        if(res.next()){
		            num += getUtil.getInt(res, "num");
		        }			    
		    }
		} catch (SQLException e) {
		} finally {
			DbUtil.closeRSAndS(res, s);
		}
		return num;
	}	

	int getSerLoanedNum(Connection con, final String rdbarno) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String sql = "select count(*) as num from ser_loanwork where rdid='"+escapeSql(rdbarno)+"'";
			res = s.executeQuery(sql);
			if(res.next()){
				num = getUtil.getInt(res, "num");
			}
		} catch (SQLException e) {
		} finally{
			try{
				if(res!=null) res.close();
				if(s!=null) s.close();
			}catch(Exception e){
			}
		}
		return num;
	}

	/**
	 *获取指定读读者指定馆藏图书的已借册数
	 *
	 * @param con DB Connection
	 * @param rdid 读者卡号
	 * @param cirtype 流通类型
	 * @param orglib 图书所属馆代码
	 * @param orglocal 图书所属馆藏地点
	 * @return 返回借阅册数
	 */
	int getLoanedNum(Connection con, String rdid, String cirtype, String orglib, String orglocal) {
		int num = 0;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			String rdidSql = escapeSql(rdid);
			DbUtil.sqlSELECT(con,"select rdlib from reader where rdid='"+rdidSql+"'");
			// 借的本馆的图书(非合订本)的 册数 = count(barcode)
		    String sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where rdid='"+rdidSql+"') and orglib='"+orglib+"' and cirtype='"+cirtype+"' and orglocal='"+orglocal+"'";
		    res = s.executeQuery(sql + " and cirtype in (select CIRTYPE from p_bctype where loannumsign=0)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }
		    
		    // 借的本馆的图书(非合订本)的 册数 = count（distinct bookrecno） 
		    sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where rdid='"+rdidSql+"') and orglib='"+orglib+"' and cirtype='"+cirtype+"' and orglocal='"+orglocal+"'"; 
		    res = s.executeQuery(sql + " and cirtype in (select CIRTYPE from p_bctype where loannumsign=1)");
		    if(res.next()){
		        num += getUtil.getInt(res, "num");
		    }  
		 	if( ClusterLoanClientUtil.isClusterLoan ){
		 		String sql2 = "SELECT count(*) as num from rdclusterloan where rdid='"+rdidSql +"'"+"  and  cirtype='"+cirtype+"'and orglib='"+orglib+"' and orglocal='"+orglocal+"'";
		 		try{
					res = s.executeQuery(sql2);
		 			if(res.next()){
		 				num += getUtil.getInt(res, "num");
		 			}
				}catch(SQLException sqle){
		 		}
		 	}    
		} catch (SQLException e) {
		}finally{
			try{
				if(res!=null) res.close();
				if(s!=null) s.close();
			}catch(Exception e){
			}
		}
		return num;
	}

	/**
	* 对图书作流通处理
	* @param con DB Connection
	* @param rdbarno 读者证条码号
	* @param bookbarno 图书条码号
	* @param curfun 流通功能: 1：借出; 2：归还; 3：续借
	* @return String 流通结果xml串
	*/
	public String processBook(Connection con, final String rdbarno, final String bookbarno
		, final int curfun) {
		return processBook(con, rdbarno, bookbarno, curfun, true, 1);
	}

	public String processBook(Connection con, final String rdbarno, final String bookbarno
		, final int curfun, final int loanState) {
		return processBook(con, rdbarno, bookbarno, curfun, true, loanState);
	}

	public String processBook(Connection con, final String rdbarno, final String bookbarno
		, final int curfun, final boolean isAutoSubmit, int loanState) {
		vMsg.clear();
		String xmlString = "";
		if (curfun == 1) {
			xmlString = LoanBook(con, rdbarno, bookbarno, "0", isAutoSubmit, loanState);
		} else if (curfun == 2) {
			xmlString = ReturnBook(con, bookbarno, isAutoSubmit);
		} else if (curfun == 3) {
			xmlString = RenewBook(con, bookbarno);
		}
		return xmlString;
	}

	/**
	 * 按读者信息和图书信息作流通处理
	 * @param con
	 * @param readerInfo
	 * @param bookInfo
	 * @param curfun
	 * @param isAutoSubmit
	 * @param loanState
	 * @return
	 */
	public String processBook(Connection con, final ReaderInfo readerInfo, BookInfo bookInfo, final int curfun  
			, final boolean isAutoSubmit, int loanState){
		vMsg.clear();
		String xmlString = "";
		if (curfun == 1) {
			xmlString = LoanBook(con, readerInfo.rdid, bookInfo.barcode, "0", isAutoSubmit, loanState);
		} else if (curfun == 2) {
			xmlString = ReturnBook(con, readerInfo, bookInfo, isAutoSubmit);
		} else if (curfun == 3) {
			xmlString = RenewBook(con, bookInfo.barcode);
		}
		return xmlString;
	}
	
	/**
	* 描述：借出图书
	* @param con DB Connection
	* @param rdbarno 读者证条码号
	* @param bookbarno 图书条码号
	* @param Attachment "0":借阅当前副本；"1"：借阅预约副本
	* @return String 流通结果xml串
	*/
	public String LoanBook(Connection con, final String rdbarno, final String bookbarno, final String Attachment, int loanState) {
		return LoanBook(con, rdbarno, bookbarno, Attachment, true, loanState);
	}

	/**
	* 描述：借出图书
	* @param con DB Connection
	* @param rdbarno 读者证条码号
	* @param bookbarno 图书条码号
	* @param Attachment "0":借阅当前副本；"1"：借阅预约副本
	* @return String 流通结果xml串
	*/
	public String LoanBook(Connection con, final String rdbarno, final String bookbarno, final String Attachment) {
		return LoanBook(con, rdbarno, bookbarno, Attachment, true, 0);
	}

	/**
	* 描述：检查读者能否借此图书
	*/
	public String canLoanBook(Connection con, final String rdBarno, final String bookBarno) {
		String xmlString = "";
		if (bookBarno.length() == 0) {
			xmlString = wrapReturn(0, "", "", "","", "rdid", 1, 0);
			return xmlString;
		}
		String message = "";
		vMsg.clear();

		Timestamp time = canLoan(con, rdBarno, bookBarno);
		message = wrapMsg();
		if (time != null) {
			xmlString = wrapReturn(0, message, "", "","", "rdrid", 1, 0);
		} else {
			xmlString = wrapReturn(1, message, "", "","", "rdrid", 1, 0);
		}
		return xmlString;
	}

	/************************************************************************************
	 *
	 * LoanBook
	 *   isBookLoanable false,  每本书单独处理
	 *
	 *即罗列书籍条码进行借书,这里以逗号分隔。	 *
	 * para  书籍条码号,以逗号分隔
	 *
	 **************************************************************************************/
	public String LoanBook(Connection con, String rdbarno, String bookbarno,
			String Attachment, boolean isAutoCommit, int loanState) {

		String xmlString = "";
		if (bookbarno.length() == 0) {
			xmlString = wrapReturn(0, "", "", "", "", "rdid", 1, 0);
			return xmlString;
		}
		String message = "";
		String curScore = "-1";

		// Step 1 ; Check Empty Vector
		vMsg.clear();

		// 有无书成功借出标志
		boolean isLoaned = false;

		//将条码号拆开，在FOR循环中逐本处理
		String[] arrBookbarno = bookbarno.split(BARCODE_BATCH_SPIT);
		StringBuffer strSuccessBarcode = new StringBuffer();
		Reader readerObj = getReaderByRdid(con, rdbarno);
		for (int i = 0; i < arrBookbarno.length; i++) {
			bookbarno = arrBookbarno[i];
			logger.info("开始判断条码【" + bookbarno + "】是否可借");
			// Step 2; Check bookbarno.
			if (!isBookLoanable(con, bookbarno)) {
				continue;
			}

			// Step 3 : check this book Loanable.
			m_loantype = 0;
			m_bBravetor = 0;
			logger.info("条码【" + bookbarno + "】可借，开始获取规则");
			Timestamp time = canLoan(con, rdbarno, bookbarno);
			logger.info("获取规则完成，开始处理延期");
			if (time != null) {
				//处理节假日延期
				String strTime = time.toString();
				try {
					String tmpDate = (new SimpleDateFormat("yyyy-MM-dd"))
							.format(time);
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date date = format.parse(tmpDate);

					//判断是否节假日
					String strResult = "";
					String strDelayDatesSql = "";
					String countResult = "";
					int count = 0;
					boolean onHoliday = true;
					while (onHoliday) {
						strDelayDatesSql = " select count(distinct(singledate)) from delaydate where singledate=to_date('"
								+ format.format(date)
								+ "','yyyy-MM-dd') and "
								+ " libcode='" + escapeSql(us.getLibcode()) + "'";
						countResult = DbUtil.sqlSELECT(con, strDelayDatesSql);
						count = 0;
						if (!countResult.trim().equals("")
								&& !countResult.equals("-1")) {
							count = Integer.parseInt(countResult);
						}
						if (count > 0) {
							// 有节假日
							Calendar cal = Calendar.getInstance();
							try {
								cal.setTime(date);
								cal.add(Calendar.DATE, +1);
								date = (java.util.Date) format.parse(format
										.format(cal.getTime()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							onHoliday = true;
						} else {
							onHoliday = false;
						}
					}
					strResult = format.format(date);
					if (!strResult.trim().equals("")) {
						strTime = strResult + " " + strTime.substring(11);
					}
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
				logger.info("延期处理完");

				logger.info("开始事物处理借书");
				// Step 4 : Loan This Book.
				// 开始loan ，看是否处于可借状态
				boolean isAutoSubmit = true;
				Statement statement = null;
				try {
					isAutoSubmit = con.getAutoCommit();
					con.setAutoCommit(false);

					int num = 0;
					String sql1 = "", sql2 = "", sql3 = "";
					statement = con.createStatement();

					sql1 = "INSERT INTO loan_work (rdid, barcode, loancount, loandate," +
							" returndate, duetime , rulestate , attachment) " +
							" values( ? , ?" +
							" , 0, SYSDATE , TIMESTAMP '" + strTime + "', SYSDATE , " + m_loantype + "," + Attachment + " )";
					// 更新书的状态
					sql2 = "UPDATE holding SET state = 3 WHERE barcode = ?";
					// 更新读者的借阅总数
					sql3 = "update reader set totalloannum = CASE WHEN totalloannum IS NULL THEN 1 ELSE  totalloannum + 1 end WHERE rdid = ?";

					executeUpdate(con, sql1, rdbarno, bookbarno);
					executeUpdate(con, sql2, bookbarno);
					executeUpdate(con, sql3, rdbarno);
					writeLog(con, "30001", sLibCode, sRegMan, "", "", loanState, rdbarno, bookbarno, getCurLocal(con, bookbarno), strTime);

					/*****增加逻辑,如果是读者借书并且是读者积分开启状态下，则发生此事物。start.*****/
			        //此if分支来源于借书中，且配置了借阅送积分
					//读者积分 - start
					logger.info("开始事物处理积分");
					try{
				        String state = DbUtil.sqlSELECT(con, "select state from p_integral where libcode='"+escapeSql(readerObj.getRdlib())+"'");
				        if (state.equals("1")) {
					        // 获取借阅积分：
				        	String integralStr = DbUtil.sqlSELECT(con, "select loan_scores, loan_limit_scores, loan_add_scores_type from p_integral where  libcode='"+escapeSql(readerObj.getRdlib())+"'");
					        integralStr = integralStr.trim();
					        String[] integralArray = StringUtil.getStringArray(integralStr, "]]");
					        int loanScores = 0;
					        int loanLimitScores = 0;
					        int loanAddScoresType = 0;
					        logger.info("integralArray.length:"+integralArray.length);
					        if(integralArray.length == 3) {
					        	try{
					               loanScores = Integer.parseInt(integralArray[0]);
					        	}
					        	catch(Exception e){
					        	}
					        	try{
					        		loanLimitScores = Integer.parseInt(integralArray[1]);
					        	}
					        	catch(Exception e){
					        	}
					        	try{
					        		loanAddScoresType = Integer.parseInt(integralArray[2]);
					        	}
					        	catch(Exception e){
					        	}
					        }						        

					        loanScores = Math.abs(loanScores);
					        loanLimitScores = Math.abs(loanLimitScores);
					        
					        logger.info("loanScores:"+loanScores+"|loanAddScoresType:"+loanAddScoresType);
					        if(loanScores > 0) {		
						        Timestamp now = DateUtil.getCurrentCNTimestamp();
						        String today = DateUtil.formatDate(now);
						        String sumSql = "select sum(scores) as scores from integral_log where log_type = '111' and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '" + escapeSql(rdbarno) + "'";
						        
						        boolean isPass = true;
						        
						        //检查积分限额
						        logger.info("loanLimitScores:"+ loanLimitScores+"sumSql:"+sumSql);
						        if(loanLimitScores > 0 && loanAddScoresType == 1) {
						        	String sumScores = DbUtil.sqlSELECT(con, sumSql);
							        sumScores = sumScores.trim();
						        	try{
						        		int totalScores = Integer.parseInt(sumScores);
						        		logger.info("totalScores:"+ totalScores +"|loanScores:"+loanScores+"|loanLimitScores:"+loanLimitScores);
						        		if(totalScores + loanScores > loanLimitScores) {
						        			isPass = false;
						        		}
						        	}
						        	catch(Exception e) {
							        	;
							        }
						        }
						        //检查借阅数量 
						        if(loanAddScoresType == 2) {	
						        	String readerSql = "select rdtype, rdlibtype from reader where rdid ='" + escapeSql(rdbarno) + "'";
						        	String readerTypeStr = DbUtil.sqlSELECT(con, readerSql);
						        	String[] readerTypeArray = StringUtil.getStringArray(readerTypeStr, "]]");
							    	if(readerTypeArray.length == 2) {
							    		String rdtype = readerTypeArray[0];
							    		String rdlibtype = readerTypeArray[1];
							    		
							    		int maxBorrowNumber = 0;
							    		boolean isFind = false;
							    		//对应读者类型
							    		String rdtypeSql = "select borrownum, maxborrownum from p_rctype where readertype ='" + escapeSql(rdtype) + "'";
							    		String borrownumStr = DbUtil.sqlSELECT(con, rdtypeSql);
							    		String[] borrownumArray = StringUtil.getStringArray(borrownumStr, "]]");
							    		if(borrownumArray.length == 2) {
							    			String borrowStr = borrownumArray[0];
							    			String maxBorrowStr =borrownumArray[1];
							    			
							    			if(borrowStr == null) borrowStr = "";
							    			borrowStr = borrowStr.trim();
							    			if(borrowStr.length() == 0) borrowStr = "0";
							    			
							    			if(maxBorrowStr == null) maxBorrowStr = "";
							    			maxBorrowStr = maxBorrowStr.trim();
							    			if(maxBorrowStr.length() == 0) maxBorrowStr = "0";
							    			
							    			try{
							    				int borrowNumber = Integer.parseInt(borrowStr); 
							    				maxBorrowNumber += borrowNumber;
							    			}
							    			catch(Exception e){
								        	}
							    			
							    			try{
							    				int borrowNumber = Integer.parseInt(maxBorrowStr); 
							    				if(borrowNumber > 0){
							    			        isFind = true;
							    			        maxBorrowNumber = borrowNumber;
							    				}
							    			}
							    			catch(Exception e){
								        	}
							    		}
							    		
							    		//如果没有找到合理的参数,则再去查询通借返类型参数
							    		if(!isFind) {
								    		//对应通借类型
								    		String rdlibtypeSql = "select borrownum, maxborrownum from p_rctype where readertype ='" + escapeSql(rdlibtype) + "'";
								    		String libBorrownumStr = DbUtil.sqlSELECT(con, rdlibtypeSql);
								    		String[] libBorrownumArray = StringUtil.getStringArray(libBorrownumStr, "]]");
								    		if(libBorrownumArray.length == 2) {
								    			String borrowStr = libBorrownumArray[0];
								    			String maxBorrowStr =libBorrownumArray[1];
								    			
								    			if(borrowStr == null) borrowStr = "";
								    			if(borrowStr.length() == 0) borrowStr = "0";
								    			
								    			if(maxBorrowStr == null) maxBorrowStr = "";
								    			if(maxBorrowStr.length() == 0) maxBorrowStr = "0";
								    			
								    			try{
								    				int borrowNumber = Integer.parseInt(borrowStr); 
								    				maxBorrowNumber += borrowNumber;
								    			}
								    			catch(Exception e){
									        	}
								    		}
							    		}

							    		String countSql = "select count(scores) as scores from integral_log where log_type = '111' and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '" + escapeSql(rdbarno) + "'";
								    	String countStr = DbUtil.sqlSELECT(con, countSql);
								    	countStr = countStr.trim();
								    	int count = 0;
							        	try{
							        		count = Integer.parseInt(countStr);
							        	}
							    	 	catch(Exception e){
							    	 	}
							        	logger.info("count:"+ count+"|maxBorrowNumber"+maxBorrowNumber);
							    	 	//如果借书结果大于最大允借数则无法获取积分
							    	 	if(count >= maxBorrowNumber) {
							    	 		isPass = false;
							    	 	}
							    	}
						        }

						        if(isPass) {
							    	// 增加读者积分，判断是否成功
						        	String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore + " + loanScores + " where rdid = '"+escapeSql(rdbarno)+"'");
							    	if (!retStr3.equals("-1")) {
							    		// 增加积分日志
							    		String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"+ escapeSql(rdbarno) +"'");
							    		String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content) values ('"
								    		   + escapeSql(us.getLibcode()) + "', '" + escapeSql(rdbarno) + "','" + escapeSql(rdname) + "', 1, '111', 0, "+ loanScores +", SYSDATE"
								    		   + ", '" + escapeSql(us.getLoginID()) + "','" + escapeSql(us.getIP()) + "','借书加分，图书条码号："+ escapeSql(bookbarno) +"，积分："+ loanScores +"')";
							    		DbUtil.sqlDML(con, insertLogSql);
								    }
						        }
					        }
					        
					        //读取读者当前积分
					        curScore = curScore = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='"+ escapeSql(rdbarno) +"'");
				        }
					}
					catch(Exception e) {
						
					}
					logger.info("事物处理积分完成");
					
					//读者积分 - end

					// Step 5 : incBookLocalLoan
					// 更新馆藏借阅统计
					logger.info("开始事物处理借阅数，预约，预借等");
					loanSta.incTotalLoanNum(con, bookbarno);
					if (m_bBravetor == 1) {
						// 更新馆藏通借统计
						loanSta.incTotalLibNum(con, bookbarno);
					}
					isLoaned = true;
					strSuccessBarcode.append("【").append(bookbarno).append("】");

					// 处理预借：检查结果为2时更新预借状态
					int returnPreLendNum = PreLendUtil.checkPreLendLoanEnable(
							con, rdbarno, bookbarno);
					if (returnPreLendNum == 2) {
						PreLendUtil
								.changePreLendState(con, rdbarno, bookbarno);
						boolean isNeedExp = PreLendUtil.isNeedExpress(con,
								rdbarno, bookbarno);
						if (isNeedExp) {
							addMsg("191", "图书[" + bookbarno + "]" + "读者有要求物流送书服务，请先把图书放到一边！");
						}
					}

					logger.info("处理预约");
					// 处理预约
					resUtil resutil = new resUtil ();
					if (resutil.isDisted(con, bookbarno)) {
						resutil.finishReservation(con, bookbarno, rdbarno);
						writeLog(con, "30008", sLibCode, sRegMan, "", "", rdbarno, bookbarno, "");
					}
					logger.info("处理借阅数，预约，预借完成");
					if (isAutoCommit) {
						con.commit();
					}
				} catch (SQLException sqe) {
					addMsg("109", "借书处理失败,因为 : " + sqe.toString());
					try {
						con.rollback();
					} catch (SQLException sqle) {
						System.out.println("借书操作失败，回滚失败：" + sqle);
					}
				} catch (Exception e) {
					addMsg("109", "借书处理失败,因为 : " + e.toString());
					try {
						con.rollback();
					} catch (SQLException sqle) {
						System.out.println("借书操作失败，回滚失败：" + sqle);
					}
				} finally {
					try {
						con.setAutoCommit(isAutoSubmit);
						if (statement != null) {
							statement.close();
						}
					} catch (Exception e) {
						System.out.println("借书操处理的时候，重置提交状态失败：" + e);
					}
				}
			}
		}

		// Step 10 : Wrap Book Msg Here.
		String strTempReturn = strSuccessBarcode.toString();
		if(!strTempReturn.equals("") ) {
		     addMsg("210", "图书" + strTempReturn + "借书处理成功！");
		     if(!curScore.equals("-1")) {
		     	addMsg("330", "当前积分为:"+curScore+"！");
		     }
		
		}

		// Step 11, return the msg .
		String book = getBookInfo(con, arrBookbarno[0]);
		String reader = getReaderInfo(con, readerObj, rdbarno);
		String loanlist = getLoanList(con, rdbarno);

		int loanednum = 0;
		int maxloannum = 0;
		int maxlibloannum = 0;
		int libloanednum = 0;
		boolean ret = true;

		String rdlib = getRdlib(con, rdbarno);
		maxloannum = getMaxLoanNum(con, rdbarno);
		loanednum = getLocalLoanedNum(con, rdbarno);
		maxlibloannum = getLibMaxLoanNum(con, rdbarno);
		libloanednum = getLibLoanedNum (con, rdbarno);

		if ((rdlib.equals(sLibCode) || maxlibloannum > 0)) {
			// 本馆读者或本馆开通通借
		} else {
			addMsg("105", "未开通馆际借书!");
			ret = false;
		}

		if(isLoaned && ret){
			if (loanednum >= maxloannum) {
				addMsg("105-3", "本馆借书数已达最大借数[" + maxloannum + "]. 不能继续借本馆图书!");				
			}
			if (maxlibloannum > 0) {
				if (libloanednum >= maxlibloannum) {
					addMsg("105-3", "馆际借书数已达最大借数[" + maxlibloannum + "]. 不能继续借馆际图书!");
				}
			}

			if (loanednum + libloanednum >= maxloannum + maxlibloannum) {
				addMsg("105", "读者借书数量已达最大借数["
						+ (maxloannum + maxlibloannum) + "]. 不能继续借书!");
				ret = false;
			}
			//检查所有的借书总数量，包括通借通还
			int allMaxLoanNum = getAllMaxLoanNum(con, rdbarno);
			if (allMaxLoanNum > 0) {
				if(loanednum + libloanednum >= allMaxLoanNum){		
					addMsg("105", "读者借书数量已达通借通还区域内总借书数量["
							+ allMaxLoanNum + "]. 不能继续借书!");
					ret = false;
				}			
			}
		}

		message = wrapMsg();
		if (ret) {
			xmlString = wrapReturn(0, message, reader, book, loanlist,
					"barcode", 1, 0);
		} else {
			xmlString = wrapReturn(1, message, reader, book, loanlist,
					"rdrid", 1, 0);
		}

		return xmlString;
	}

	private static int executeUpdate(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 判断一个盒子中的图书是否都可以借阅.
	 * 
	 * @param con
	 *            数据库连接
	 * @param bookbarnos
	 *            以”,”号分隔的条码
	 * @return 如果都可以借阅返回 true 否则 false
	 */
	public boolean isPackageLoanable(Connection con, String bookbarnos) {
		String[] arrBookbarno = bookbarnos.split(BARCODE_BATCH_SPIT);
		String sql = "";
		try {
			for (String bookbarno : arrBookbarno) {
				// 拼入SQL前转义单引号
				String safeBarno = StringUtils.replace(bookbarno, "'", "''");
				// 判断图书是否可借————————————————————————————————————————
				// 把图书状态类型从p_holdstate中全部选出
				// 而且装Map
				String stateSql = "select statetype,statename from p_holdstate order by statetype";
				String result = DbUtil.sqlSELECT(con, stateSql);
				String[] strState = result.split("\\[\\[");
				Map<String, String> stateMap = new HashMap<String, String>();
				// state
				for (int i = 0; i < strState.length; i++) {
					String sub = strState[i];
					String[] codeAndName = sub.split("]]");
					stateMap.put(StringUtils.trimToEmpty(codeAndName[0]), codeAndName[1]);
				}

				// 判断图书的状态是否可借 这里状态从p_holdstate里面已经都通过stateMap加载过了
				sql = "SELECT state  FROM holding WHERE barcode ='" + safeBarno
						+ "'";
				String state = DbUtil.sqlSELECT(con, sql);
				state = StringUtils.trimToEmpty(state);
				if (state.equals("")) {
					this.addMsg("201", "条码[" + bookbarno + "]没有找到!");
					return false;
				} else {
					int s = Integer.parseInt(state);
					if (s == 2 || s == 9 || s == 10) {
						// 可借no op
					} else {
						this.addMsg("202", "盒子中有条码[" + bookbarno + "]"
								+ "状态为: [" + stateMap.get(state) + "].不能外借!");
						return false;
					}

				}
				// 判断图书是否已借 从loan_work表中搜索, 如果找到, 说明已经借出，则提示.
				sql = "select rdid from loan_work where barcode='" + safeBarno
						+ "'";
				String loanRdid = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con,
						sql));
				if (!loanRdid.equals("")) {
					this.addMsg("202", "盒子中条码[" + bookbarno + "] 被读者["
							+ loanRdid + "]借出.不能外借!");
					return false;
				}
			}
		} catch (Exception e) {
			this.addMsg("109", "查询失败,因为 : " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * 检查图书是否可以借阅.
	 * 
	 * @param con
	 *            数据库连接
	 * @param bookbarno
	 *            图书条码
	 * @return 如果可以借阅, 返回true 否则false
	 */
	boolean isBookLoanable(Connection con, String bookbarno) {
		String querySql = "select statetype,statename from p_holdstate order by statetype";
		boolean ret = true;
		Statement s = null;
		ResultSet res = null;
		String safeBarno = StringUtils.replace(bookbarno, "'", "''");
		try {
			String result = DbUtil.sqlSELECT(con, querySql);
			String[] strState = result.split("\\[\\[");
			Map<String, String> stateMap = new HashMap<String, String>();
			// state
			for (int i = 0; i < strState.length; i++) {
				String sub = strState[i];
				String[] codeAndName = sub.split("]]");
				stateMap.put(StringUtils.trimToEmpty(codeAndName[0]), codeAndName[1]);
			}
			s = con.createStatement();
			String sql = "SELECT barcode,state  FROM holding WHERE barcode ='"
					+ safeBarno + "'";
			res = s.executeQuery(sql);
			if (res.next()) {
				// 判断图书的状态是否可借
				int state = getUtil.getInt(res, "state");
				if (state == 2 || state == 9 || state == 10) {
					// 可借no op
				} else {
					this.addMsg("202", "条码[" + bookbarno + "]" + "状态为: ["
							+ stateMap.get(state + "") + "].不能外借!");
					ret = false;
				}
			} else {
				// 没有这条记录
				this.addMsg("201", "条码[" + bookbarno + "]没有找到!");
				ret = false;
			}
			if (ret) {
				// 判断图书是否已借
				sql = "select rdid from loan_work where barcode='" + safeBarno
						+ "'";
				res = s.executeQuery(sql);
				if (res.next()) {
					String loanRdid = getUtil.getString(res, "rdid");
					this.addMsg("202", "条码[" + bookbarno + "] 被读者[" + loanRdid
							+ "]借出.不能外借!");
					ret = false;
				}
			}
			return ret;
		} catch (SQLException sqe) {
			this.addMsg("109", "查询失败,因为 : " + sqe.toString());
			ret = false;
			return ret;
		} finally {
			DbUtil.closeRSAndS(res, s);
		}
	}

	/**
	 * 根据不同的type值去获取不同的结果.
	 * 
	 * @param con
	 *            数据库连接对象
	 * @param rdbarno
	 *            读者条码
	 * @param bookbarno
	 *            图书条码
	 * @param type
	 *            操作类型. 1为外借 2为还书
	 * @return 返回结果串
	 */
	public String processBookByKindFirst(Connection con, String rdbarno,
			String bookbarno, int type) {
		String xmlString = null;
		Reader readerObj = this.getReaderByRdid(con, rdbarno);
		String reader = getReaderInfo(con, readerObj, rdbarno);
		String book = getBookInfo(con, bookbarno);
		String loanlist = getLoanList(con, rdbarno);
		if (type == 1) {
			// 外借操作
			if (isBookLoanable(con, bookbarno)) {
				// 如果可以外借
				if (canLoan(con, rdbarno, bookbarno) == null) {
					// canLoan返回null时, 焦点设为rdrid
					xmlString = this.wrapReturn(1, wrapMsg(), reader, book,
							loanlist, "rdrid", 1, 0);
				} else {
					// 否则查找同种在馆图书
					if (getThisKindOfInLibBookList(con, bookbarno) == null) {
						// 如果同种册数为0 就不再提示
						xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
								loanlist, "barcode", 1, 0);
					} else {
						// 如果同种册数不为0,就提示outXML < THISKIDNOFINLIBBOOKLIST>
						xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
								loanlist, "barcode", 1, 0);
						// 以下把我想要的标签插入到结果中
						if (xmlString.indexOf("</RETURN>") != -1) {
							xmlString = xmlString.replaceAll("</RETURN>",
									getThisKindOfInLibBookList(con, bookbarno)
											+ "\n" + "<PREVIOUS>" + bookbarno
											+ "</PREVIOUS></RETURN>");
						}
					}
				}
			} else {
				// 如果不可以外借 等待barcode
				xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
						loanlist, "barcode", 1, 0);
			}
		} else if (type == 2) {
			// 还书操作
			if (isBookReturnable(con, bookbarno)) {
				// 可以归还
				String sql = "select barcode from loan_work where rdid='"
						+ StringUtils.replace(rdbarno, "'", "''")
						+ "' and barcode in(select barcode from holding where bookrecno=(select bookrecno from holding where barcode='"
						+ StringUtils.replace(bookbarno, "'", "''") + "'))";
				try {
					String strRet = DbUtil.sqlSELECT(con, sql);
					if (strRet.equals("-1")) {
						// 没有借阅同种图书 返回错误提示:没有借阅同种图书
						this.addMsg("201", "该种图书没有外借记录[" + bookbarno + "]!");
					} else {
						// 结果为空时同样提示没有外借记录
						if ("".equals(strRet))
							this.addMsg("201", "该种图书没有外借记录[" + bookbarno + "]!");
					}
					// 生成返回串
					xmlString = this.wrapReturn(0, wrapMsg(), reader, book,
							loanlist, "barcode", 2, 0);
					// 以下把我想要的标签插入到结果中
					if (xmlString.indexOf("</RETURN>") != -1) {
						xmlString = xmlString
								.replaceAll(
										"</RETURN>",
										"<THISKIDNOFLOANINGBOOKBARNOS>[[ "
												+ strRet
												+ " [[</THISKIDNOFLOANINGBOOKBARNOS>\n<PREVIOUS>"
												+ bookbarno
												+ "</PREVIOUS></RETURN>");
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				// 不可以还回
				xmlString = this.wrapReturn(1, wrapMsg(), reader, book,
						loanlist, "barcode", 2, 0);
			}

		}
		return xmlString;
	}

	/**
	 * 取出同种在馆图书的信息.
	 * 
	 * @param con
	 *            数据库连接
	 * @param bookbarno
	 *            条码
	 * @return 结果串 没有同种在馆图书时返回null
	 */
	private String getThisKindOfInLibBookList(Connection con, String bookbarno) {
		StringBuffer retStr = new StringBuffer();
		retStr.append("<THISKIDNOFINLIBBOOKLIST>");
		Statement s = null;
		ResultSet rs = null;
		try {
			s = con.createStatement();
			String sql = "SELECT h.bookrecno, h.barcode, h.orglib, h.orglocal, h.cirtype, h.volinfo, h.singleprice, h.totalprice, h.callno FROM holding h,holding h1 WHERE  h.orglib=h1.orglib and h.orglocal=h1.orglocal and h.cirtype=h1.cirtype and h.bookrecno=h1.bookrecno and h.state=2 and h1.barcode='"
					+ StringUtils.replace(bookbarno, "'", "''") + "'";
			rs = s.executeQuery(sql);
			boolean isFirstRow = true;
			String orglib = "";
			String orglocal = "";
			String cirtype = "";
			String title = "";
			if (!rs.next()) {
				return null;
			}
			do {
				if (isFirstRow) {
					title = DbUtil.sqlSELECT(con,
							"select title from biblios where bookrecno="
									+ getUtil.getString(rs, "bookrecno"));
					orglib = this.getLibraryName(con,
							getUtil.getString(rs, "orglib"));
					orglocal = getUtil.getString(rs, "orglocal");
					cirtype = getUtil.getString(rs, "cirtype");
					isFirstRow = false;
				}
				retStr.append("<ROW>")
						.append("<BARCODE>")
						.append(getUtil.getString(rs, "barcode"))
						.append("</BARCODE>")
						.append("<TITLE>")
						.append(htmlString(title))
						.append("</TITLE>")
						.append("<LIBRARYNAME>")
						.append(orglib)
						.append("</LIBRARYNAME>")
						.append("<ORGLOCAL>")
						.append(orglocal)
						.append("</ORGLOCAL>")
						.append("<CIRTYPE>")
						.append(cirtype)
						.append("</CIRTYPE>")
						.append("<VOLINFO>")
						.append(htmlString(getUtil
								.getString(rs, "volinfo")))
						.append("</VOLINFO>")
						.append("<CALLNO>")
						.append(htmlString(getUtil.getString(rs, "callno")))
						.append("</CALLNO>")
						.append("<PRICE>")
						.append(getUtil.getDouble(rs, "singleprice") + "/"
								+ getUtil.getDouble(rs, "totalprice"))
						.append("</PRICE>").append("</ROW>");
			} while (rs.next());
		} catch (Exception e) {
			// 出错时返回已取得的部分结果
			e.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		retStr.append("</THISKIDNOFINLIBBOOKLIST>");
		return retStr.toString();
	}

	/**
	 * 判断用户是否已外借同类图书.
	 * 
	 * @param con
	 *            数据库连接
	 * @param rdid
	 *            读者条码
	 * @param barcode
	 *            图书条码
	 * @param orglib
	 *            所在馆
	 * @param orglocal
	 *            所在分部
	 * @param cirtype
	 *            图书的借阅类型
	 * @return 如果借了同类图书返回true 否则false
	 */
	private boolean isLoanedByThisKindOfBook(Connection con, String rdid,
			String barcode, String orglib, String orglocal, String cirtype) {
		String sql = "select count(*) from holding where barcode='"
				+ StringUtils.replace(barcode, "'", "''")
				+ "' and bookrecno in(select distinct bookrecno from holding where barcode in(select barcode from loan_work where rdid='"
				+ StringUtils.replace(rdid, "'", "''") + "') and orglib='"
				+ StringUtils.replace(orglib, "'", "''") + "' and orglocal='"
				+ StringUtils.replace(orglocal, "'", "''") + "' and cirtype='"
				+ StringUtils.replace(cirtype, "'", "''") + "')";
		try {
			String strRet = DbUtil.sqlSELECT(con, sql);
			if (Integer.parseInt(strRet) > 0)
				return true;
			else
				return false;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 判断该图书是否按种做统计.
	 * 
	 * @param con
	 *            数据库连接
	 * @param barcode
	 *            图书条码
	 * @return 借阅类型的loannumsign为1时返回true 否则false
	 */
	public boolean isCountByKind(Connection con, String barcode) {
		boolean isCountByKind = false;
		try {
			String loannumsign = DbUtil
					.sqlSELECT(
							con,
							"select loannumsign from p_bctype where cirtype=(select cirtype from holding where barcode='"
									+ StringUtils.replace(barcode, "'", "''") + "')");
			if (loannumsign.equals("1")) {
				isCountByKind = true;
			}
		} catch (Exception e) {

		}
		return isCountByKind;
	}

	/**
	 * 判断该图书同种借阅是否不需要做统计.
	 */
	public boolean isCirTypeNotCount(Connection con, String barcode) {
		boolean isNotCount = false;
		try {
			String loannumsign = DbUtil
					.sqlSELECT(
							con,
							"select loannumsign from p_bctype where cirtype=(select cirtype from holding where barcode='"
									+ StringUtils.replace(barcode, "'", "''") + "')");
			if (loannumsign.equals("2")) {
				isNotCount = true;
			}
		} catch (Exception e) {

		}
		return isNotCount;
	}

    /**
     * 读者对该条码图书是否可以借阅, 有一项不满足则记录原因并不可借阅
     * 
     * @param rdid 读者证号
     * @param barcode 图书条码
     * @return 可借时为应还日期, 否则为null
     */
    Timestamp canLoan(Connection con, String rdid, String barcode) {
        Timestamp time = null;
        String rdtype = "", rdlib = "", rdlibtype = "";
        String cirtype = "", orglib = "", orglocal = "";
        Date rdborndate = null;
        int rdglobal = 0;
        double singleprice = 0.0;
        int rate = 0;
        double deposit = 0.0;
        boolean ret = true;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String sql = "SELECT rdtype,rdlib,rdlibtype,rdglobal,rdborndate FROM reader WHERE rdid = ?";
            s = con.prepareStatement(sql);
            s.setString(1, rdid);
            res = s.executeQuery();
            if (res.next()) {
                rdtype = getUtil.getString(res, "rdtype");
                rdlib = getUtil.getString(res, "rdlib");
                rdlibtype = getUtil.getString(res, "rdlibtype");
                rdglobal = getUtil.getInt(res, "rdglobal");
                rdborndate = res.getTimestamp("rdborndate");
            } else {
                addMsg("201", "读者[" + rdid + "]没有找到!");
                ret = false;
            }
            // The reader query is closed before s and res are reused, so the finally block only
            // closes the holding query.
            DbUtil.closeRSAndS(res, s);
            res = null;
            s = null;
            sql = "SELECT singleprice,cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
            s = con.prepareStatement(sql);
            s.setString(1, barcode);
            res = s.executeQuery();
            if (res.next()) {
                singleprice = getUtil.getDouble(res, "singleprice");
                cirtype = getUtil.getString(res, "cirtype");
                orglib = getUtil.getString(res, "orglib");
                orglocal = getUtil.getString(res, "orglocal");
            } else {
                addMsg("201", "图书条码[" + barcode + "]没有找到!");
                ret = false;
            }
            //14岁以下读者禁止借阅五楼、六楼的书
            if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB") && rdborndate != null){
                // Age is the difference in calendar years only. A reader whose birthday falls
                // later this year already counts one year older. Readers without a birth date skip
                // this check.
                int rdAge = new Date().getYear() - rdborndate.getYear();
                if(rdAge < 14){
                    if(orglocal.equals("YT_23") || orglocal.equals("YT_24")){
                        addMsg("201", "14岁以下读者不能借阅五、六楼图书。");
                        ret = false;
                    }
                }
            }
            // This can change data even when the loan is later refused. An expired pre-lend or
            // reservation may be released, the holding row updated and the release logged before
            // the quota checks run.
            int returnPreLendNum = PreLendUtil.checkPreLendLoanEnable(con,rdid,barcode);
            if(returnPreLendNum == 1){
                ret = false;
               //此处需要判断预借到期未取书的数据，如果数据存在，则释放预借 ， 并且将图书转换为在馆状态
                if(ACS_Server.isAutoCancelPrelend){
                    String pickDateSQL = "select count(*) from prelendbook where state=2 and maturedate<sysdate and barcode=?";
                    int count = queryInt(con, pickDateSQL, barcode);
                    // The release happens only when exactly one expired row matches the barcode.
                    // With two or more matches, nothing is released and the refusal stands.
                    if(count == 1){
                        int result = executeUpdate(con,"update prelendbook set state=4,handledate=sysdate where state=2 and maturedate<sysdate and barcode=?", barcode);
                        // The holding row is updated and ret restored only when the release
                        // changed exactly one row.
                        if(result == 1){
                            executeUpdate(con,"update holding set state=2 where barcode=?", barcode);
                            // Appending ";" makes sure indexOf finds one, so worksite becomes the
                            // text before the first ';'. A null work site turns into the string
                            // "null" here.
                            String tmpWorkSite= us.getWorkSite()+ ";";
                            String worksite = "";
                            if (tmpWorkSite.indexOf(";") > -1) {
                                worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                            }
                            us.log(con, "40h04", "", rdid, barcode,worksite);
                            ret = true;   
                        }
                    }
                 
                } 
                if(!ret){
                    addMsg("201", "图书["+barcode+"]已被预借，当前读者["+rdid+"]不是图书预借登记人，系统拒绝外借!");
                }
            }
            resUtil resutil = new resUtil();
            if (!resutil.canLoan(con, barcode, rdid)) {
                ret = false;
                //此处需要判断预约到期未取书的数据，如果数据存在，则释放预约 ， 并且将图书转换为在馆状态
                if(ACS_Server.isAutoCancelReservation){
                    String pickDateSQL = "select count(*) from reservation where state=2 and canceldate<sysdate and barcode=?";
                    int count = queryInt(con, pickDateSQL, barcode);
                    if(count == 1){
                        int result = executeUpdate(con,"update reservation set state=4,duetime=sysdate where state=2 and canceldate<sysdate and barcode=?", barcode);
                        if(result == 1){
                            executeUpdate(con,"update holding set state=2 where barcode=?", barcode);
                            String tmpWorkSite= us.getWorkSite()+ ";";
                            String worksite = "";
                            if (tmpWorkSite.indexOf(";") > -1) {
                                worksite = tmpWorkSite.substring(0, tmpWorkSite.indexOf(";"));
                            }
                            us.log(con, "40h03", "", rdid, barcode,worksite);
                            ret = true;    
                        }
                    }
                }   
                if(!ret){
                addMsg("RES", resutil.getLastMsg());
                }
            }
            // Readers from the owning library are matched by rdtype. Everyone else is matched by
            // rdlibtype, both for the value limit and for the rule lookup.
            String temp_rdtype = rdlibtype;
            // 取出本人借本次阅书时图书已经有的累计金额
            if (orglib.equals(rdlib)) { // 本单位的
                temp_rdtype = rdtype;
                if (orglib.equals(sLibCode) && !isInWorkSite(orglocal)) {
                    addMsg("304", "条码[" + barcode + "]是[" + getLocalName(con, orglib, orglocal) + "]本室图书，您不能处理!");
                    ret = false;
                }
            } else { // 借的不是本单位的
                if (rdglobal == 0) {
                    // 先判断看此读者是否有通借权限
                    addMsg("141", "读者[" + rdid + "]没开通馆际借还功能!" + "不能借阅分馆[" + orglib + "]的图书！");
                    ret = false;
                }
                // This is set to 1 for any cross-library holding, even after the rdglobal refusal.
                // Nothing here resets it to 0.
                m_bBravetor = 1;
            }
            double allValue = getLoanedValue(con, rdid);
            double maxValue = getMaxValue(con, temp_rdtype, rdid);
            // A maxValue of 0 or less means there is no value limit. isLoanAbleMorePrice == 1
            // lifts the limit. Example: 180 already on loan plus a 30 book against a limit of 200
            // is refused.
            if (maxValue > 0
                    && (allValue + singleprice) > maxValue && isLoanAbleMorePrice != 1) {
                addMsg("333", "读者借书累计金额不能超过：" + maxValue);
                ret = false;
            }
            boolean kindAlreadyLoaned = false;
            // cirTypeNotCounted and kindAlreadyLoaned (same kind already on loan while counting by
            // kind) both skip every quantity check below, because this loan adds nothing to the
            // count.
            boolean cirTypeNotCounted = isCirTypeNotCount(con, barcode);
            int maxCanLoanNum = 0;
            // 检查本人借本次阅书时是否已经达到最大借书册数
            if (ret) {
                // 如果按种原则的话
                if (isCountByKind(con, barcode)) {
                    kindAlreadyLoaned = isLoanedByThisKindOfBook(con, rdid, barcode, orglib, orglocal, cirtype);
                }
                if (!kindAlreadyLoaned && !cirTypeNotCounted) {
                    int maxloannum = getMaxLoanNum(con, rdid);
                    int loanednum = getLocalLoanedNum(con, rdid);
                    int maxlibloannum = getLibMaxLoanNum(con, rdid);
                    int libloanednum = getLibLoanedNum(con, rdid);
                    int serloanednum = getSerLoanedNum(con, rdid);
                    //检查读者在本馆是否已经达到最大借书册数
                    if (orglib.equals(rdlib)) {
                        if (loanednum >= maxloannum) {
                            addMsg("105", "本书不能借出!!本馆借书数已达最大借数[" + maxloannum + "]. 不能继续借本馆图书!");
                            ret = false;
                        }
                        //检查读者在本馆以外是否已经达到最大借书册数
                    } else {
                        if (maxlibloannum > 0) { //如果在其他单位的最大借数多于0
                            if (libloanednum >= maxlibloannum) {
                                addMsg("105", "本书不能借出!!馆际借书数已达最大借数[" + maxlibloannum + "]. 不能继续借馆际图书!");
                                ret = false;
                            }
                        }
                    }
                    //检查总计是否超过最大借书总数
                    if (loanednum + libloanednum >= maxloannum + maxlibloannum) {
                        addMsg("105", "本书不能借出!!读者借书数量已达最大借数[" + (maxloannum + maxlibloannum) + "]. 不能继续借书!");
                        ret = false;
                    }
                    // 检查总计是否超过通借通还区域内的借书总数
                    int allMaxLoanNum = getAllMaxLoanNum(con, rdid);
                    if (allMaxLoanNum > 0 && loanednum + libloanednum >= allMaxLoanNum) {
                        addMsg("105", "本书不能借出!!读者借书数量已达通借通还区域内总借书数量[" + allMaxLoanNum + "]. 不能继续借书!");
                        ret = false;
                    }
                    int maxloanandsernum = getMaxLoanAndSerNum(con, rdid);
                    if (maxloanandsernum > 0) {
                        if (loanednum + serloanednum >= maxloanandsernum) {
                            addMsg("105", "本书不能借出!!读者借书数量已达到普通外借和专项外借总借书数量[" + maxloanandsernum + "]. 不能继续借书!");
                            ret = false;
                        }
                    }
                    // When allMaxLoanNum is positive it caps the overall limit. The value stays 0
                    // if this block was skipped, and it is recomputed further down when needed.
                    maxCanLoanNum = maxloannum + maxlibloannum;
                    if (allMaxLoanNum > 0 && maxCanLoanNum > allMaxLoanNum) {
                        maxCanLoanNum = allMaxLoanNum;
                    }
                }
            }
            // 再检查按流通类型来判断还够不够这本书的限制
            if (ret) {
                String kind = "本";
                boolean isLoanedByKind = false;
                if (isCountByKind(con, barcode)) {
                    kind = "种";
                    isLoanedByKind = true;
                }
                circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
                if (tempItem != null) {
                    int number = 0;
                    // Reserved-type quotas are not checked when limit_cirtype_number is 3.
                    if (tempItem.lrItem.limit_cirtype_number != 3 && !cirTypeNotCounted && !kindAlreadyLoaned) {
                        String cirtypeNumStr = getCirTypeNumStr(con, rdtype, rdlibtype, rdglobal);
                        if (!cirtypeNumStr.equals("")) {
                            int otherLoanNum = 0;
                            int num = 0;
                            String cirtypeStr = "";
                            String message = "读者可借书总数为[" + maxCanLoanNum + "]本，";
                            String kindSql = "";
                            // cirtypeNumStr holds "type:count" entries separated by ';'. Example:
                            // "A:2;B:1" gives cirtypeStr "'A','B'" and num 3. A count that is not
                            // numeric throws NumberFormatException, which the SQLException handler
                            // does not catch.
                            if (cirtypeNumStr.indexOf(";") != -1) {
                                String[] arrayCirty = cirtypeNumStr.split(";");
                                for (int i = 0; i < arrayCirty.length; i++) {
                                    String[] array = arrayCirty[i].split(":");
                                    if (cirtypeStr.equals("")) {
                                        cirtypeStr = "'" + array[0] + "'";
                                    } else {
                                        cirtypeStr = cirtypeStr + ",'" + array[0] + "'";
                                    }
                                    num += Integer.parseInt(array[1]);
                                    message += "文件类型为[" + array[0] + "]的图书要独占[" + array[1] + "]本，";
                                }
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=0 and cirtype not in("
                                        + cirtypeStr + "))";
                                kindSql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=1"
                                        + " and cirtype not in(" + cirtypeStr + "))";
                            } else {
                                String[] array = cirtypeNumStr.split(":");
                                cirtypeStr = "'" + array[0] + "'";
                                num += Integer.parseInt(array[1]);
                                message += "文件类型为[" + array[0] + "]的图书要独占[" + array[1] + "]本，";
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=0 and"
                                        + " cirtype !=" + cirtypeStr + ")";
                                kindSql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype in (select CIRTYPE from p_bctype where loannumsign=1"
                                        + " and cirtype !=" + cirtypeStr + ")";
                            }
                            // Other loans count one per copy for loannumsign=0 types and one per
                            // distinct bookrecno for loannumsign=1 types.
                            otherLoanNum = queryInt(con, sql, rdid);
                            otherLoanNum += queryInt(con, kindSql, rdid);
                            if (ClusterLoanClientUtil.isClusterLoan) {
                                String clusterSql = "select count(n.barcode) as num from rdclusterloan n,reader r where r.rdid=? and r.rdid=n.rdid and n.cirtype not in ("
                                        + cirtypeStr + ") and n.loannumsign=0";
                                String clusterkindSql = "select count(bookrecno)as num from (select distinct n.bookrecno,n.orglib from rdclusterloan n,reader r where r.rdid=? "
                                        + "and r.rdid=n.rdid and n.cirtype not in (" + cirtypeStr + ") and n.loannumsign=1)";
                                otherLoanNum += queryInt(con, clusterSql, rdid);
                                otherLoanNum += queryInt(con, clusterkindSql, rdid);
                            }
                            if (maxCanLoanNum == 0) {
                                maxCanLoanNum = getMaxLoanNum(con, rdid) + getLibMaxLoanNum(con, rdid);
                                int allMaxLoanNum = getAllMaxLoanNum(con, rdid);
                                if (allMaxLoanNum > 0 && maxCanLoanNum > allMaxLoanNum) {
                                    maxCanLoanNum = allMaxLoanNum;
                                }
                            }
                            // The reserved count is taken off the overall limit. Example: with a
                            // limit of 10 and 3 reserved, 7 remain for other types, so 7 other
                            // loans already refuses.
                            if (otherLoanNum >= (maxCanLoanNum - num)) {
                                message += "其它文献类型图书可借总数为[" + (maxCanLoanNum - num)
                                        + "]本，而读者已借这些图书总数为[" + otherLoanNum + "],达到最大可借数，拒绝外借非独占图书！";
                                addMsg("205-1", message);
                                ret = false;
                            }
                        }
                    }
                    if (ret && !cirTypeNotCounted && !kindAlreadyLoaned) {
                        // Mode 1 counts only the reader's own library, or only the other
                        // libraries, matching where this book belongs. Modes 2 and 3 count across
                        // all libraries.
                        if (tempItem.lrItem.limit_cirtype_number == 1) {
                            if (isLoanedByKind) {
                                if (rdlib.equals(orglib)) {
                                    sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                            + " rdid=?) and orglib=? and cirtype=?";
                                } else {
                                    sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                            + " rdid=?) and orglib<>? and cirtype=?";
                                }
                            } else if (rdlib.equals(orglib)) {
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and orglib=? and cirtype=?";
                            } else {
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and orglib<>? and cirtype=?";
                            }
                            // rdlib is bound in both branches, so "orglib<>?" counts loans from
                            // libraries other than the reader's.
                            number = queryInt(con, sql, rdid, rdlib, cirtype);
                            // The limit is reached when the count equals loannum, because this
                            // loan would exceed it.
                            if (number >= tempItem.lrItem.loannum) {
                                if (rdlib.equals(orglib)) {
                                    addMsg("205-1", "读者在开户馆[" + rdlib + "]借文献流通类型[" + getCirName(con, cirtype) + "]的图书["
                                            + number + "]本，已达借阅规则[" + tempItem.ruleno + "]规定的可借数["
                                            + tempItem.lrItem.loannum + "] , 不能再借!");
                                    ret = false;
                                } else {
                                    addMsg("205-1", "读者在馆际借文献流通类型[" + getCirName(con, cirtype) + "]的图书["
                                            + number + "]本，已达借阅规则[" + tempItem.ruleno + "]规定的可借数["
                                            + tempItem.lrItem.loannum + "] , 不能再借!");
                                    ret = false;
                                }
                            }
                        } else if (tempItem.lrItem.limit_cirtype_number == 2
                                || tempItem.lrItem.limit_cirtype_number == 3) {
                            if (isLoanedByKind) {
                                sql = "select count(distinct bookrecno) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype=?";
                            } else {
                                sql = "select count(*) as num from holding where barcode in(select barcode from loan_work where"
                                        + " rdid=?) and cirtype=?";
                            }
                            number = queryInt(con, sql, rdid, cirtype);
                            if (number >= tempItem.lrItem.loannum) {
                                addMsg("205-1", "读者在开户馆和馆际借文献流通类型[" + getCirName(con, cirtype) + "]的图书共["
                                        + number + "]" + kind + "，已达相应借阅规则[" + tempItem.ruleno + "]规定的可借数["
                                        + tempItem.lrItem.loannum + "] , 不能再借!");
                                ret = false;
                            }
                        }
                    }
                    if (ret) {
                        if (kindAlreadyLoaned || cirTypeNotCounted
                                || (tempItem.lrItem.loannum > getLoanedNum(con, rdid, cirtype, orglib, orglocal))) {
                            // A return date is produced, and m_loantype set, only when the loan
                            // does not count or the reader is still below loannum for this type
                            // and location.
                            time = getReturnDate(tempItem);
                            m_loantype = tempItem.lrItem.rulestate;
                        } else if (kindAlreadyLoaned) {
                            time = getReturnDate(tempItem);
                            m_loantype = tempItem.lrItem.rulestate;
                        } else {
                            addMsg("205", "读者在分馆[" + orglib + "] 馆藏地点[" + getLocalName(con, orglib, orglocal)
                                    + "] 借流通类型[" + getCirName(con, cirtype) + "]的图书已经超过 ["
                                    + tempItem.lrItem.loannum + "] , 不能再借!");
                            ret = false;
                        }
                    }
                } else {
                    addMsg("205", "类型为[" + getRdtypeName(con, rdlib, temp_rdtype) + "] 的读者不能借分馆["
                            + orglib + "] 馆藏地点[" + getLocalName(con, orglib, orglocal) + "] 流通类型[" + getCirName(con, cirtype)
                            + "]的图书!");
                    ret = false;
                }
            }
        } catch (SQLException sqe) {
            addMsg("109", "查询失败,因为 : " + sqe.toString());
            ret = false;
        } finally {
            DbUtil.closeRSAndS(res, s);
        }
        // This gives a reason when every check passed but no return date came out. A null return
        // then always has a recorded message.
        if (time == null && ret == true) {
            addMsg("203", "读者不能借分馆[" + orglib + "] 馆藏地点[" + getLocalName(con, orglib, orglocal)
                    + "] 流通类型[" + getCirName(con, cirtype) + "]的图书.");
            ret = false;
        }
        // The return is non-null only when every check passed. It is the due date taken from the
        // matching rule.
        return time;
    }

    /**
     * Every parameter is bound as a string in order. The result is the first column of the first
     * row, or 0 when there is no row.
     */
    private static int queryInt(Connection con, String sql, String... params) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        ResultSet rs = null;
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            rs = ps.executeQuery();
            return rs.next() ? rs.getInt(1) : 0;
        } finally {
            DbUtil.closeRSAndS(rs, ps);
        }
    }

    /**
     * Binds exactly one string parameter and returns the number of rows changed.
     */
    private static int executeUpdate(Connection con, String sql, String param) throws SQLException {
        PreparedStatement ps = con.prepareStatement(sql);
        try {
            ps.setString(1, param);
            return ps.executeUpdate();
        } finally {
            DbUtil.closeRSAndS(null, ps);
        }
    }

    /**
     * Builds "cirtype:loannum" pairs joined by ";", for example rows (A,5) and (B,3) give
     * "A:5;B:3". Only rules with limit_cirtype_number 3 count. Returns "" when nothing matches or
     * the query fails.
     */
    public String getCirTypeNumStr(Connection con, String rdtype, String rdlibtype, int rdglobal) {
        String sql = "select c.cirtype,max(l.loannum) loannum from p_cirrule c,p_loanrule l where " +
            "(c.readertype=? or c.readertype=?) " +
            "and c.ruleno=l.ruleno and l.limit_cirtype_number=3 group by c.cirtype";
        if (rdglobal == 0) {
            sql = "select c.cirtype,max(l.loannum) loannum from p_cirrule c,p_loanrule l where " +
                "c.readertype=? " +
                "and c.ruleno=l.ruleno and l.limit_cirtype_number=3 group by c.cirtype";
        }
        String cirTypeNumStr = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            s = con.prepareStatement(sql);
            s.setString(1, rdtype);
            if (rdglobal != 0)
                s.setString(2, rdlibtype);
            res = s.executeQuery();
            String cirtype = "";
            int num = 0;
            while (res.next()) {
                cirtype = getUtil.getString(res, "cirtype");
                num = getUtil.getInt(res, "loannum");
                if (cirTypeNumStr.equals(""))
                    cirTypeNumStr = cirtype + ":" + num;
                else
                    cirTypeNumStr += (";" + cirtype + ":" + num);
            }
            return cirTypeNumStr;
        } catch (Exception e) {
            System.out.println("cirUtil.getCirTypeNumStr() " + "发生异常！" + e.getMessage());
        }finally{
            try{
                if (res != null)
                    res.close();
                if (s != null)
                    s.close();
            }catch(Exception e1){}
        }
        return cirTypeNumStr;
    }

    /**
     * Due date for a loan recorded at dateStr instead of now. Returns null when the reader, the
     * item or a matching rule is missing, or when dateStr is rejected. The reason is reported
     * through addMsg.
     */
    public Timestamp getReturnDate_offLine(Connection con,
                                           String rdid, String barcode, String dateStr) {
        Timestamp time = null;
        String rdtype = "";
        String rdlib = "";
        String rdlibtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        int rdglobal = 0;
        boolean ret = true;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            s = con.prepareStatement("SELECT rdtype,rdlib,rdlibtype,rdglobal FROM reader WHERE rdid = ?");
            s.setString(1, rdid);
            res = s.executeQuery();
            if (res.next()) {
                rdtype = getUtil.getString(res, "rdtype");
                rdlib = getUtil.getString(res, "rdlib");
                rdlibtype = getUtil.getString(res, "rdlibtype");
                rdglobal =getUtil.getInt(res, "rdglobal");
            } else {
                addMsg("201", "读者[" + rdid + "]没有找到!");
                ret = false;
            }
            res.close();
            s.close();

            s = con.prepareStatement("SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?");
            s.setString(1, barcode);
            res = s.executeQuery();
            if (res.next()) {
                cirtype = getUtil.getString(res, "cirtype");
                orglib = getUtil.getString(res, "orglib");
                orglocal = getUtil.getString(res, "orglocal");
            } else {
                addMsg("201", "图书条码[" + barcode + "]没有找到!");
                ret = false;
            }
            // An item held by another library is matched on the reader's rdlibtype instead of
            // rdtype.
            String temp_rdtype = rdtype;
            if (!orglib.equals(rdlib))
                temp_rdtype = rdlibtype;
            // This lookup also runs when a lookup above failed, using the empty strings. Its
            // result is only used when ret is still true.
            circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
            if (ret) {
                if (tempItem != null){
                    time = offLineReturnDate(tempItem, dateStr);
                    // m_loantype is only updated when a rule was found.
                    m_loantype = tempItem.lrItem.rulestate;
                }
                else {
                    addMsg("203", "类型为[" + temp_rdtype + "]的读者不能借分馆[" + orglib + "] 馆藏地点[" +
                                  orglocal + "] 流通类型[" + cirtype + "]的图书.");
                    ret = false;
                }
            }
        } catch (SQLException sqe) {
            addMsg("109", "查询失败,因为 : " + sqe.toString());
            ret = false;
        }finally{
            try{
                if (res != null)
                    res.close();
                if (s != null)
                    s.close();
            }catch(Exception e1){}
        }

        return time;
    }

    /**
     * dateStr is expected as "yyyy-MM-dd HH:mm:ss". Text shorter than 10 characters, or with its
     * first '-' before index 3, gives null.
     */
    Timestamp offLineReturnDate(circRuleItem cRI, String dateStr) {
        Timestamp time = null;
        GregorianCalendar gc = new GregorianCalendar();
        if (dateStr == null || dateStr.length() < 10)
            return null;
        if (dateStr.indexOf("-") < 3)
            return null;
        String sy = dateStr.substring(0, dateStr.indexOf("-")); //年份
        dateStr = dateStr.substring(dateStr.indexOf("-") + 1);
        String sm = dateStr.substring(0, dateStr.indexOf("-")); //月份
        dateStr = dateStr.substring(dateStr.indexOf("-") + 1);
        String sd = dateStr.substring(0, dateStr.indexOf(" ")); //天数
        dateStr = dateStr.substring(dateStr.indexOf(" ") + 1);
        String sh = dateStr.substring(0, dateStr.indexOf(":")); //时
        dateStr = dateStr.substring(dateStr.indexOf(":") + 1);
        String smi = dateStr.substring(0, dateStr.indexOf(":")); //分
        dateStr = dateStr.substring(dateStr.indexOf(":") + 1);
        // No ':' is left here, so indexOf returns -1 and the whole remainder is the seconds. Any
        // trailing text, such as a fraction, makes Integer.valueOf throw.
        String sSec = dateStr.substring(dateStr.indexOf(":") + 1); //秒

        int year = Integer.valueOf(sy).intValue();
        int month = Integer.valueOf(sm).intValue();
        int day = Integer.valueOf(sd).intValue();
        int hour = Integer.valueOf(sh).intValue();
        int min = Integer.valueOf(smi).intValue();
        int sec = Integer.valueOf(sSec).intValue();
        // GregorianCalendar months start at 0, hence month - 1.
        gc = new GregorianCalendar(year, month - 1, day, hour, min, sec);
        // rulestate 1 adds maxdate days and keeps the clock time; maxdate 30 is due 30 days after
        // the loan time. Rulestate 2 is due 20 years ahead. Any other value returns null with no
        // message.
        if (cRI.lrItem.rulestate == 1) {
            gc.add(Calendar.DATE, cRI.lrItem.maxdate);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 2) {
            gc.add(Calendar.YEAR, 20);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 3) {
            // The start and end times keep their own time of day but take the loan's date. The
            // loan is due at the end time on that same day.
            if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.starttime);
                // set(year, month, date) leaves the hour, minute and second from starttime
                // unchanged.
                g1.set(gc.get(Calendar.YEAR), gc.get(Calendar.
                        MONTH), gc.get(Calendar.DATE));
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.endtime);
                g2.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH),
                       gc.get(Calendar.DATE));
                // A loan after the end time, or before the start time, gets no due date, only a
                // message.
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止时间!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借时间为: " + g1.get(Calendar.HOUR) +
                           ":" + g1.get(Calendar.MINUTE) +
                           " - " + g2.get(Calendar.HOUR) + ":" +
                           g2.get(Calendar.MINUTE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.startdate);
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.enddate);
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止日期!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借日期为: " + g1.get(Calendar.YEAR) +
                           "-" + g1.get(Calendar.MONTH) +
                           g1.get(Calendar.DATE) + " 到 " + g2.get(Calendar.YEAR) + "-" +
                           g2.get(Calendar.MONTH) + g2.get(Calendar.DATE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else {
                addMsg("R01", "参数设置不当，请系统管理人员检查流通规则!");
            }
        }
        return time;
    }

    /**
     * Same rules as offLineReturnDate, but counted from the current time.
     */
    Timestamp getReturnDate(circRuleItem cRI) {
        Timestamp time = null;
        GregorianCalendar gc = new GregorianCalendar();
        if (cRI.lrItem.rulestate == 1) {
            gc.add(Calendar.DATE, cRI.lrItem.maxdate);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 2) {
            gc.add(Calendar.YEAR, 20);
            time = new Timestamp(gc.getTimeInMillis());
        }
        else if (cRI.lrItem.rulestate == 3) {
            if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.starttime);
                g1.set(gc.get(Calendar.YEAR), gc.get(Calendar.
                        MONTH), gc.get(Calendar.DATE));
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.endtime);
                g2.set(gc.get(Calendar.YEAR), gc.get(Calendar.MONTH),
                       gc.get(Calendar.DATE));
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止时间!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借时间为: " + g1.get(Calendar.HOUR) +
                           ":" + g1.get(Calendar.MINUTE) +
                           " - " + g2.get(Calendar.HOUR) + ":" +
                           g2.get(Calendar.MINUTE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
                GregorianCalendar g1 = new GregorianCalendar();
                g1.setTime(cRI.lrItem.startdate);
                GregorianCalendar g2 = new GregorianCalendar();
                g2.setTime(cRI.lrItem.enddate);
                if (gc.after(g2)) {
                    addMsg("R01", "当前已经过了当日借该类书的截止日期!");
                }
                else if (gc.before(g1)) {
                    addMsg("R01", "该类图书每日外借日期为: " + g1.get(Calendar.YEAR) +
                           "-" + g1.get(Calendar.MONTH) +
                           g1.get(Calendar.DATE) + " 到 " + g2.get(Calendar.YEAR) + "-" +
                           g2.get(Calendar.MONTH) + g2.get(Calendar.DATE));
                }
                else {
                    time = new Timestamp(g2.getTimeInMillis());
                }
            }
            else {
                addMsg("R01", "参数设置不当，请系统管理人员检查流通规则!");
            }
        }
        return time;
    }

    /**
     * Returns the first rule in _vlocalRules whose reader type, circulation type, library and
     * location all equal the arguments. Returns null when none does.
     */
    circRuleItem getCircRuleItem(String rdtype, String cirtype, String orglib,
                                 String orglocal) {
        circRuleItem ret = null;
        circRuleItem cri;
        Vector tempV = cRule._vlocalRules;
        for (int i = 0; i < tempV.size(); i++) {
            cri = (circRuleItem)tempV.get(i);
            if (rdtype.equals(cri.readertype) &&
                cirtype.equals(cri.cirtype) &&
                    orglib.equals(cri.libcode) &&
                    orglocal.equals(cri.localcode)) {
              ret = cri;
              break;
            }
        }
        return ret;
    }

    /**
     * Shorthand for the three-argument form with true.
     */
    String ReturnBook(Connection con, String bookbarno) {
        return ReturnBook(con, bookbarno, true);
    }

	/**
	 * 还书处理
	 * 
	 * @param bookbarno
	 *            图书条码号，多本以逗号分隔
	 * @return xml串
	 */
	String ReturnBook(Connection con, String bookbarno, boolean isAutoSubmit)
	{
		String rdbarno = "";
		String xmlString = "";
			
		logger.info("开始处理adfafaadf" + sLibCode);
		if (bookbarno.length() == 0)
		{
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 2, 0);
			
			return xmlString;
		}
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		vMsg.clear();
		PreparedStatement s = null;
		ResultSet res = null;
		try
		{
			// 多本图书一次还回
			String[] arrBookbarno = bookbarno.split(BARCODE_BATCH_SPIT);
			StringBuffer strSuccessBarcode = new StringBuffer();
			
			for (int i = 0; i < arrBookbarno.length; i++) 
			{
				boolean readerExist = false;
				bookbarno = arrBookbarno[i];
				String barcodeLiteral = bookbarno.replace("'", "''");
				
				boolean ret = isBookReturnable(con, bookbarno);
		
				String sql = "select rdid , barcode from loan_work where barcode = ?";
				if (res != null) res.close();
				if (s != null) s.close();
				s = con.prepareStatement(sql);// 获取loan表中对应记录
				s.setString(1, bookbarno);
				res = s.executeQuery();
				if (res.next())
				{
					rdbarno = getUtil.getString(res, "rdid");
					readerExist = true;
				}
				if (readerExist)
				{
					Reader readerObj = getReaderByRdid(con, rdbarno);
					//******************************循环还新借阅图书*******************************//
					if (ret)
					{
						boolean isAutoCommit = true;
						//打开事物
						try 
						{
							String getSQL = "select to_char(loandate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='"
									+ rdbarno + "' and barcode='" + barcodeLiteral + "'";
							String loandate = DbUtil.sqlSELECT(con, getSQL);
							
							getSQL = "select to_char(returndate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='"
									+ rdbarno + "' and barcode='" + barcodeLiteral + "'";
							String returndate = DbUtil.sqlSELECT(con, getSQL);
						
							isAutoCommit = con.getAutoCommit();
							con.setAutoCommit(false);
							//处理罚金
							double money = getReturnFee(con, bookbarno, loandate, returndate, readerObj, i);
							if (money > 0)
							{
								Account.addCirFin(con, rdbarno, Account.OVERDATE, money, sRegMan, sLibCode, bookbarno);
								writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, bookbarno, String.valueOf(money));
							}
							try
							{
								logger.info("开始处理积分" + sLibCode);
								String state = DbUtil.sqlSELECT(con, "select state from p_integral where libcode='"
										+ readerObj.getRdlib() + "'");
								if (state.equals("1"))
								{
									String integralSql = "select overdue_scores, overdue_limit_scores, freeze_days, " +
											"overdue_scores_type, overdue_copy_scores, " +
											"return_on_time_scores " +
											"from p_integral where libcode = '" + readerObj.getRdlib() + "'";
									String loanScoresStr = DbUtil.sqlSELECT(con, integralSql);
									loanScoresStr = loanScoresStr.trim();
									String[] integralArray = StringUtil.getStringArray(loanScoresStr, "]]");
									int overdueScores = 0;
									int overdueLimitScores = 0;
									int freezeDays = 0;
									int overdueScoresType = 0;
									int overdueCopyScores = 0;
									int returnOnTimeScores = 0;
									if (integralArray.length == 6) {
										try
										{
											overdueScores = Integer.parseInt(integralArray[0]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											overdueLimitScores = Integer.parseInt(integralArray[1]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											freezeDays = Integer.parseInt(integralArray[2]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											overdueScoresType = Integer.parseInt(integralArray[3]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											overdueCopyScores = Integer.parseInt(integralArray[4]);
										}
										catch (Exception e)
										{
										};
										
										try
										{
											returnOnTimeScores = Integer.parseInt(integralArray[5]);
										}
										catch (Exception e)
										{
										};
									}
									
									//读者按时还书，加分
									//馆藏馆从holding表中取得
									String orglib = DbUtil.sqlSELECT(con, "select orglib from holding where barcode = '" + barcodeLiteral + "'");
									int overdate = getOverDate(con, orglib, loandate, returndate);
									if (returnOnTimeScores > 0 && overdate <= 0)
									{
										try
										{
											String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore + " + returnOnTimeScores + " where rdid = '"
													+ rdbarno + "'");
											if (!retStr3.equals("-1")) {

												String rdname = DbUtil.sqlSELECT(con,
														"select rdname from reader where rdid ='" + rdbarno + "'");
												String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+ us.getLibcode() +"', '"+ rdbarno +"','"+ rdname +"', 1, '115', 0, "+ returnOnTimeScores +", SYSDATE, '"+ us.getLoginID() +"','"+ us.getIP() +"','按时还书加分，积分："+ returnOnTimeScores +"','"+ barcodeLiteral +"')";
												DbUtil.sqlDML(con, insertLogSql);
											}
										}
										catch (Exception e)
										{
											
										}
									}
									System.out.println("getOverDate1:" + overdate);
									if(overdate > 0){
										if(overdueScoresType == 0){
											overdueScores = Math.abs(overdueScores) * overdate;
										}
										else if(overdate > 0){
											overdueScores = overdueCopyScores;
										}
										
										overdueLimitScores = Math.abs(overdueLimitScores);
										Timestamp now = DateUtil.getCurrentCNTimestamp();
										String today = DateUtil.formatDate(now);
										
										String sumSql = "select sum(scores) as scores from integral_log where log_type = '112' and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '" + rdbarno + "'"; 
										
										boolean isPass = true;
										
										String sumScores = DbUtil.sqlSELECT(con, sumSql);
										sumScores = sumScores.trim();
										int totalScores = 0;
										try
										{
											totalScores = Integer.parseInt(sumScores);
											totalScores = Math.abs(totalScores);
											
											if(totalScores >= overdueLimitScores && overdueLimitScores != 0){
												isPass = false;
											}
										}
										catch (Exception e)
										{
											
										}
										if(overdueScores > 0 && isPass){
											if(overdueLimitScores > 0 && (overdueScores + totalScores) > overdueLimitScores){
												overdueScores = overdueLimitScores - totalScores;
											}
											String rdscoreStr = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='" + rdbarno + "'");
											int rdscore = 0;
											
											try
											{
												rdscore = Integer.parseInt(rdscoreStr);
											}
											catch (Exception e)
											{
												
											}
											
											if(rdscore < overdueScores){
												overdueScores = rdscore;
											}
											if(rdscore > 0){
												String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore - " + overdueScores + " where rdid = '"
														+ rdbarno + "'");
												if (!retStr3.equals("-1"))
												{
        
													String rdname = DbUtil.sqlSELECT(con,
        													"select rdname from reader where rdid ='" + rdbarno + "'");
													String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+ us.getLibcode() +"', '"+ rdbarno +"','"+ rdname +"', 1, '112', 0, "+ -overdueScores +", SYSDATE, '"+ us.getLoginID() +"','"+ us.getIP() +"','借书超期扣分，积分："+ -overdueScores +"','"+ barcodeLiteral +"')";
													DbUtil.sqlDML(con, insertLogSql);
													
													if(overdueScores == rdscore && freezeDays > 0){
														String countSql = "select count(*) from reader_freesze_day where rdid = '" + rdbarno + "'";
														
														String count = DbUtil.sqlSELECT(con, countSql);
														count = count.trim();
														
														if (count.equals("0"))
														{
															DbUtil.sqlDML(con,
																	"insert into reader_freesze_day (rdid, freeze_end_day) values ('" + rdbarno
																	+ "', SYSDATE + " + freezeDays + ")");
														}
														else
														{
															DbUtil.sqlDML(con,
																	"update reader_freesze_day set freeze_end_day = SYSDATE + " + freezeDays + " where rdid = '"
																	+ rdbarno + "'");
														}
													}
												}
											}
										}
									}
								}
								
							}catch(Exception e){}
							
							String sql1 = "DELETE FROM loan_work  WHERE barcode = '" + barcodeLiteral + "'";// 删除loan表中对应的这本图书的借阅记录
							String sql2;// 修改holding表中对应这本图书的借阅状态
							
							if (m_iOther == 1)// 外馆还书，按设置修改holding表中curlib和curlocal的内容
							{
								sql2 = "UPDATE holding SET state = 2  WHERE barcode = '" + barcodeLiteral + "'";
								String retsite = getOtherLibraryReturnDesignatedSite(con, sLibCode);
								if (!retsite.equals(""))
								{
									String retLibcode = getLibcodeByLocalCode(con, retsite);
									sql2 = "UPDATE holding SET state = 2 , " +
											" curlib = '" + retLibcode + "' ," +
											" curlocal = '" + retsite + "' WHERE barcode = '" + barcodeLiteral + "'";
								}
								else if (isAutoRegisterSelfLibcode(con, sLibCode))
								{
									sql2 = "UPDATE holding SET state = 2 , " + 
										" curlib = '" + sLibCode + "' , curlocal = '" + getUserDefaultWorkSite() + "' WHERE barcode = '" + barcodeLiteral + "'";
								}
							}
							else if (m_iOther == 2)
							{
								sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal = orglocal  WHERE barcode = '" + barcodeLiteral + "'";
								if (ACS_Server.isAutoRegistToOrglocal)//默认全部返回大本营
								{
									sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal = orglocal WHERE barcode = '" + barcodeLiteral + "'";
								}
								else
								{
									if (!isAutoRegisterSelfLibcode(con, sLibCode) && !ACS_Server.isAutoRegisterDefaultWorksite)
									{
										if(ACS_Server.isAutoRegisterDefaultWorksiteByIP)
										{
											if(Common.isOKOneIP(ipAddr,ACS_Server.bindingIP))
											{
												String defWorkSite = getUserDefaultWorkSite();
												sql2 = "update holding set state = 2," +
														" curlib = orglib, curlocal = '"+defWorkSite+"'" +
														" where barcode = '" + barcodeLiteral + "'";
											}
										}
									}
									else
									{
										sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal ='" + getUserDefaultWorkSite()
										+ "'" + " WHERE barcode = '" + barcodeLiteral + "'";
									}
								}
							}
							else
							{
								
								sql2 = "UPDATE holding SET state = 2 WHERE barcode = '" + barcodeLiteral + "'";
								if (ACS_Server.isAutoRegistToOrglocal)//默认全部返回大本营
								{
									sql2 = "update holding set curlocal=orglocal, state = 2 WHERE barcode = '" + barcodeLiteral + "'";
								}
								else if (ACS_Server.isAutoRegisterDefaultWorksiteByIP)//按IP地址登到默认书库
								{
									if(Common.isOKOneIP(ipAddr,ACS_Server.bindingIP))
									{
										String defWorkSite = getUserDefaultWorkSite();
										sql2 ="update holding set " +
												"curlocal='"+defWorkSite+"', state = 2"+
												" WHERE barcode = '" + barcodeLiteral + "'";
									}
								}
								else if (isAutoRegisterSelfLibcode(con, sLibCode) || ACS_Server.isAutoRegisterDefaultWorksite) {//自动登到默认书库
									sql2 = "UPDATE holding SET curlocal='" + getUserDefaultWorkSite() + "', state = 2 WHERE barcode = '" + barcodeLiteral + "'";
								}
							}
							
							xmlString = DbUtil.batchDML(con, sql1 + "]]" + sql2);
							String oRdid = csSign.getRdid();
							
							if (oRdid != null && oRdid.equals(rdbarno))
							{
								writeLog2(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, bookbarno, getCurLocal(con, bookbarno), loandate, returndate);
							}
							else
							{
								csSign.setRdid(rdbarno);
								writeLog2(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, bookbarno, getCurLocal(con, bookbarno), loandate, returndate);
							}
							
							strSuccessBarcode.append("【").append(bookbarno).append("】");
							//预借处理---------------------------------------------------------------------------------------
							// 判断是否该书有对应的预借记录
							boolean isHasPreLendRec = PreLendUtil.isHasPreLend(con, bookbarno);
							if (isHasPreLendRec)
							{
								PreLendUtil.deletePreLend(con, bookbarno);
							}
							//------------------------------------------------------------------------------------------------
							
							resUtil resutil=new resUtil();
							if(ACS_Server.isHandleReserveBook)					
							if(resutil.autoDist(con,sLibCode,bookbarno)==0){//如果还书的时候有预约,较验通过自动发往预约书库
								addMsg("RES",resutil.getLastMsg());
							}
							if(isAutoSubmit) {
								con.commit();
							}
						} 
						catch (SQLException sqle)
						{
							System.out.println("还书处理数据库的时候出错,下面进行回滚。" + sqle);
							logger.info("还书处理数据库的时候出错,下面进行回滚。" + sqle);
							try
							{
								con.rollback();

							}catch(SQLException sql_e){
								System.out.println("还书处理数据库的时候出错，回滚出错：" + sql_e);
							}
						}catch(Exception e){
							System.out.println("还书处理数据库的时候出错,下面进行回滚。" + e);
							try
							{
								con.rollback();

							}catch(SQLException sql_e){
								System.out.println("还书处理数据库的时候出错，回滚出错：" + sql_e);
							}
						}finally{
							try
							{
								con.setAutoCommit(isAutoCommit);
							}catch(SQLException sql_e){
								System.out.println("还书处理数据库的时候出错,重置数据库提交状态出错！" + sql_e);
							}
						}
					}
					reader = getReaderInfo(con, readerObj, rdbarno);
					loanlist = getLoanList(con, rdbarno);
				}
			}
			
			String strTempReturn = strSuccessBarcode.toString();
			if (!strTempReturn.equals(""))
			{
				addMsg("210", "图书" + strTempReturn + "还回处理成功！");
			}
		}
		catch (SQLException sqe)
		{
			sqe.printStackTrace();
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		}finally{
			try
			{
				if (res != null) res.close();
				if (s != null) s.close();	
			}catch(Exception e){}
		}
		
		message = wrapMsg();
		book = getBookInfo(con, bookbarno);// 获取图书信息
		int pay = 1;
		if(getReaderMoney(con,rdbarno)>=0){
			pay=0;
		}
		if(isNotReturnPay(con,sLibCode)){
			pay=0;
		}
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 2, pay);
		
		return xmlString;
	}

	/**
	 * Returns a book for the reader: settles the overdue fee and points,
	 * updates the holding record and builds the reply XML.
	 */
	String ReturnBook(Connection con, ReaderInfo reader, BookInfo book, boolean isAutoSubmit) {
		String rdbarno = "";
		String bookbarno = "";
		String xmlString = "";
		String readerXMl = "";
		logger.info("开始处理adfafaadf" + sLibCode);
		if (reader == null || book == null) // error
		{
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 2, 0);
			return xmlString;
		}
		bookbarno = book.barcode;
		if (bookbarno.length() == 0) // error
		{
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 2, 0);
			return xmlString;
		}
		String message = "";
		String loanlist = "";
		Boolean readerExist = false;
		vMsg.clear();
		Statement s = null;
		ResultSet res = null;
		boolean isRetAble;
		boolean returned = false;
		String curScore = "-1";
		try {
			isRetAble = isBookReturnable(con, book, reader);
			rdbarno = reader.rdid;
			readerExist = true;

			boolean isAutoCommit = true;
			try {
				if (isRetAble) {
					RowHash loan = reader.getOneLoanedBook(book.barcode);
					String loanDate = loan.get("loandate").toString();
					String returnDate = loan.get("returndate").toString();
					isAutoCommit = con.getAutoCommit();
					con.setAutoCommit(false);
					double money = getReturnFee(con, bookbarno, loanDate, returnDate, reader, 0);
					if (money > 0) {
						Account.addCirFin(con, rdbarno, Account.OVERDATE, money, sRegMan, sLibCode, bookbarno);
						writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, bookbarno, String.valueOf(money));
					}

					try {
						logger.info("开始处理积分" + sLibCode);
						String state = DbUtil.sqlSELECT(con, "select state from p_integral where libcode='"
								+ reader.rdlib + "'");
						if (state.equals("1")) {
							String integralSql = "select overdue_scores, overdue_limit_scores, freeze_days from p_integral where libcode = '"
									+ reader.rdlib + "'";
							String loanScoresStr = DbUtil.sqlSELECT(con, integralSql);
							loanScoresStr = loanScoresStr.trim();
							String[] integralArray = StringUtil.getStringArray(loanScoresStr, "]]");
							int overdueScores = 0;
							int overdueLimitScores = 0;
							int freezeDays = 0;
							if (integralArray.length == 3) {
								try {
									overdueScores = Integer.parseInt(integralArray[0]);
								} catch (Exception e1) {
								}
								try {
									overdueLimitScores = Integer.parseInt(integralArray[1]);
								} catch (Exception e1) {
								}
								try {
									freezeDays = Integer.parseInt(integralArray[2]);
								} catch (Exception e1) {
								}
							}
							String orglib = selectString(con, "select orglib from holding where barcode = ?", bookbarno);
							int overdate = getOverDate(con, orglib, loanDate, returnDate);
							overdueScores = Math.abs(overdueScores) * overdate;
							overdueLimitScores = Math.abs(overdueLimitScores);
							Timestamp now = DateUtil.getCurrentCNTimestamp();
							String today = DateUtil.formatDate(now);
							String sumSql = "select sum(scores) as scores from integral_log where log_type = '112'"
									+ " and to_char(create_time, 'YYYY-MM-DD') = '" + today + "' and rdid = '"
									+ rdbarno + "'";
							boolean isPass = true;
							String sumScores = DbUtil.sqlSELECT(con, sumSql);
							sumScores = sumScores.trim();
							int totalScores = 0;
							try {
								totalScores = Integer.parseInt(sumScores);
								totalScores = Math.abs(totalScores);
								if (totalScores >= overdueLimitScores && overdueLimitScores != 0) {
									isPass = false;
								}
							} catch (Exception e1) {
							}
							if (overdueScores > 0 && isPass) {
								if (overdueLimitScores > 0 && (overdueScores + totalScores) > overdueLimitScores) {
									overdueScores = overdueLimitScores - totalScores;
								}
								String rdscoreStr = DbUtil.sqlSELECT(con,
										"select rdscore from reader where rdid ='" + rdbarno + "'");
								int rdscore = 0;
								try {
									rdscore = Integer.parseInt(rdscoreStr);
								} catch (Exception e1) {
								}
								if (rdscore < overdueScores) {
									overdueScores = rdscore;
								}
								if (rdscore > 0) {
									String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore - "
											+ overdueScores + " where rdid = '" + rdbarno + "'");
									if (!retStr3.equals("-1")) {
										String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"
												+ rdbarno + "'");
										String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id"
												+ ", scores, create_time, create_user, create_ip, content)"
												+ " values (?, ?, ?, 1, '112', " + 0 + ", " + (-1 * overdueScores)
												+ ", SYSDATE, ?, ?, ?)";
										executeUpdate(con, insertLogSql, us.getLibcode(), rdbarno, rdname,
												us.getLoginID(), us.getIP(),
												"借书超期扣分，图书条码号：" + bookbarno + "，积分：" + (-1 * overdueScores));
										// freeze the reader when all remaining points were deducted
										if (overdueScores == rdscore && freezeDays > 0) {
											String countSql = "select count(*) from reader_freesze_day where rdid = '"
													+ rdbarno + "'";
											String count = DbUtil.sqlSELECT(con, countSql);
											count = count.trim();
											if (count.equals("0")) {
												DbUtil.sqlDML(
														con,
														"insert into reader_freesze_day (rdid, freeze_end_day) "
																+ "values ('" + rdbarno
																+ "', SYSDATE + " + freezeDays + ")");
											} else {
												DbUtil.sqlDML(con,
														"update reader_freesze_day set freeze_end_day = SYSDATE + "
																+ freezeDays + " where rdid = '" + rdbarno + "'");
											}
										}
									}
								}
							}
							curScore = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='" + rdbarno + "'");
						}
					} catch (Exception e1) {
						logger.info(e1.toString());
					}

					String sql1 = "DELETE FROM loan_work  WHERE barcode = ?";
					String sql2;
					String[] sql2Params;
					if (m_iOther == 1) // other library loan
					{
						sql2 = "UPDATE holding SET state = 2  " + "WHERE barcode = ?";
						sql2Params = new String[] { bookbarno };
						String retsite = getOtherLibraryReturnDesignatedSite(con, this.sLibCode);
						if (!retsite.equals("")) {
							String retLibcode = getLibcodeByLocalCode(con, retsite);
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = ? ,"
									+ " curlocal = ? WHERE barcode = ?";
							sql2Params = new String[] { retLibcode, retsite, bookbarno };
						} else if (isAutoRegisterSelfLibcode(con, this.sLibCode) == true) {
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = ? , "
								+ "curlocal = ? "
								+ "WHERE barcode = ?";
							sql2Params = new String[] { this.sLibCode, getUserDefaultWorkSite(), bookbarno };
						}
					} else if (m_iOther == 2) {
						sql2 = "UPDATE holding SET state = 2 , " + " curlib = orglib "
								+ " , curlocal = orglocal  WHERE barcode = ?";
						sql2Params = new String[] { bookbarno };
						if (ACS_Server.isAutoRegistToOrglocal) {
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = orglib "
									+ " , curlocal = orglocal WHERE barcode = ?";
							sql2Params = new String[] { bookbarno };
						} else if (isAutoRegisterSelfLibcode(con, this.sLibCode) == true||ACS_Server.isAutoRegisterDefaultWorksite) {
							sql2 = "UPDATE holding SET state = 2 , " + " curlib = orglib "
									+ " , curlocal = ?"
									+ " WHERE barcode = ?";
							sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
						} else if (ACS_Server.isAutoRegisterDefaultWorksiteByIP) {
							if (Common.isOKOneIP(this.ipAddr, ACS_Server.bindingIP)) {
								sql2 = "update holding set state = 2, curlib = orglib, curlocal = ?"
										+ " where barcode = ?";
								sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
							}
						}

					} else {
						sql2 = "UPDATE holding SET state = 2 " + "WHERE barcode = ?";
						sql2Params = new String[] { bookbarno };
						if (ACS_Server.isAutoRegistToOrglocal) {
							sql2 = "update holding set curlocal=orglocal, state = 2 WHERE barcode = ?";
							sql2Params = new String[] { bookbarno };
						} else if (ACS_Server.isAutoRegisterDefaultWorksiteByIP) {
							if (Common.isOKOneIP(this.ipAddr, ACS_Server.bindingIP)) {
								sql2 = "update holding set curlocal=?"
										+ ", state = 2 WHERE barcode = ?";
								sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
							}
						} else if (isAutoRegisterSelfLibcode(con, this.sLibCode) == true || ACS_Server.isAutoRegisterDefaultWorksite) {
							sql2 = "UPDATE holding SET curlocal=?"
									+ ", state = 2 WHERE barcode = ?";
							sql2Params = new String[] { getUserDefaultWorkSite(), bookbarno };
						}

					}
					executeUpdate(con, sql1, bookbarno);
					executeUpdate(con, sql2, sql2Params);

					// remember the reader id on csSign if it is not the current reader
					String oRdid = csSign.getRdid();
					if (oRdid != null && oRdid.equals(rdbarno)) {
						writeLog2(con, "30002", this.sLibCode, this.sRegMan, "", "", csSign.getReturnState(),
								rdbarno, bookbarno, getCurLocal(con, bookbarno), loanDate, returnDate);
					} else {
						csSign.setRdid(rdbarno);
						writeLog2(con, "30002", this.sLibCode, this.sRegMan, "", "", csSign.getReturnState(),
								rdbarno, bookbarno, getCurLocal(con, bookbarno), loanDate, returnDate);
					}
					boolean isHasPreLendRec = PreLendUtil.isHasPreLend(con, bookbarno);
					if (isHasPreLendRec) {
						PreLendUtil.deletePreLend(con, bookbarno);
					}
					// handle reserve book
					resUtil resutil = new resUtil();
					if (ACS_Server.isHandleReserveBook) {
						if (resutil.autoDist(con, this.sLibCode, bookbarno) == 0) {
							this.addMsg("RES", resutil.getLastMsg());
						}
					}
					if (isAutoSubmit) {
						con.commit();
					}
					returned = true;
				}
			} catch (Exception e) {
				Log.log("还书处理数据库的时候出错,下面进行回滚。" + e);
				logger.info("还书处理数据库的时候出错,下面进行回滚。" + e.toString());
				try {
					con.rollback();
				} catch (SQLException sql_e) {
					Log.log("还书处理数据库的时候出错，回滚出错：" + sql_e);
				}
			} finally
			{
				try {
					con.setAutoCommit(isAutoCommit);
				} catch (SQLException sql_e) {
					Log.log("还书处理数据库的时候出错,重置数据库提交状态出错！" + sql_e);
				}
			}

			readerXMl = reader.objectToXMLStr();
			loanlist = getLoanList(con, rdbarno);
			if (returned) {
				this.addMsg("210", "图书" + bookbarno + "还回处理成功！");
				if (!curScore.equals("-1")) {
					this.addMsg("330", "当前积分为:" + curScore + "！");
				}
			}
		} catch (Exception sqe) {
			sqe.printStackTrace();
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception sqe) {
			}
		}

		message = this.wrapMsg();

		// get book information from help function this func return string
		String book_s = this.getBookInfo(con, bookbarno);
		int pay = 1;
		// 读者余额不小于0,不需要交罚款
		if (this.getReaderMoney(con, rdbarno) >= 0) {
			pay = 0;
		}
		// 不收费的馆
		if (this.isNotReturnPay(con, this.sLibCode)) {
			pay = 0;
		}

		xmlString = this.wrapReturn(0, message, readerXMl, book_s, loanlist, "barcode", 2, pay);
		return xmlString;
	}

	private static String selectString(Connection con, String sql, String... params) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			try {
				if (rs.next()) {
					String value = rs.getString(1);
					return value == null ? "" : value;
				}
				return "";
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * Function isObjectNull check variable is null.
	 * 
	 * @param obj
	 *            - the object need to test is null
	 * 
	 * @return boolean if parameter is null,return false,else return true
	 */
	public Boolean isObjectNull(Object obj) {
		if (obj == null) {
			return false;
		}
		return true;
	}

	// 通过日期,一个图书馆,计算超期日期
	public int getOverDate(Connection con, String libcode, String loandate, String returndate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		java.sql.Timestamp loand = null;
		java.sql.Timestamp returnd = null;
		try {
			loand = new Timestamp(format.parse(loandate).getTime());
			returnd = new Timestamp(format.parse(returndate).getTime());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		returnd = this.delayDate(con, libcode, returnd);
		java.util.Date dt2 = null;
		GregorianCalendar gc = new GregorianCalendar();
		dt2 = gc.getTime();
		int overdate = this.getDaysInRange(returnd, dt2);
		int freeDateNum = 0;
		try {
			String dateStr = format.format(format.parse(returndate));
			String freeDateNumstr = DbUtil
					.sqlSELECT(
							con,
							"select count(distinct singledate) from delaydate"
									+ " where  libcode = '"
									+ libcode
									+ "' and singledate between to_date('"
									+ dateStr
									+ "','YYYY-MM-DD') " + "and sysdate");
			if (freeDateNumstr != null && !freeDateNumstr.equals("-1") && !freeDateNumstr.equals("")) {
				freeDateNum = Integer.parseInt(freeDateNumstr);
			}
		} catch (Exception e) {
			freeDateNum = 0;
			e.printStackTrace();
			System.out.println("获取延期日数异常：" + e);
		}
		overdate -= freeDateNum;
		return overdate;
	}

	boolean isNotReturnPay(Connection con, String userLibcode) {
		String sql = "select nvl(NOTRETURNPAY,0) as NOTRETURNPAY from p_libpara where LIBCODE='" + userLibcode + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			if (result != null && result.equals("1")) {
				return true;
			}
			return false;
		} catch (SQLException sqle) {
			System.out.println("The method isNotReturnPay for class circUtil Throws SQLException:" + sqle);
			return false;
		}
	}

	private boolean isSerOverdueLendFail(Connection con, String userLibcode) {
		String sql = "select nvl(IS_SER_OVERDUE_LEND_FAIL, 0) as IS_SER_OVERDUE_LEND_FAIL from p_libpara where LIBCODE='"
				+ userLibcode + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			if (result != null && result.equals("1")) {
				return true;
			}
			return false;
		} catch (SQLException sqle) {
			System.out.println("The method isSerOverdueLendFail for class circUtil Throws SQLException:" + sqle);
			return false;
		}
	}

	boolean isAutoRegisterSelfLibcode(Connection con, String userLibcode) {

		String sql = "select nvl(AUTOREGISTER,0) as AUTOREGISTER from p_libpara where LIBCODE='" + userLibcode + "'";

		try {
			String result = DbUtil.sqlSELECT(con, sql);
			if (result != null && result.equals("1")) {
				return true;
			}
			return false;
		} catch (SQLException sqle) {
			System.out.println("The method isAutoRegisterSelfLibcode for class circUtil Throws SQLException:" + sqle);
		}
		return false;
	}
	

	/**
	 * 柜台处理时判断图书能否在本馆还回：
	 * 1、是否允许该图书的借阅者在本馆还书。
	 * 2、图书的借阅天数是否已达到最短借阅天数。
	 */
	 boolean isBookReturnable(Connection con, BookInfo book, ReaderInfo reader) {
		String[] strState = new String[] { "编目", "在馆", "借出", "丢失", "剔旧" };
		boolean ret = true;
		m_iOther = 0;
		if (book == null || reader == null) {
			return false;
		}

		int state = 0;
		if (!"".equals(book.state)) {
			state = Integer.parseInt(book.state);
		}
		// Only state 3 keeps ret true. Checking goes on anyway, so every applicable message is
		// still added.
		if (state != 3) {
			ret = false;
		}
		String cirtype = book.cirtype; // 流通类型
		String orglib = book.orglib; // 所属馆
		String orglocal = book.orglocal; // 原始 地点
		String curlib = book.curlib; // 当前馆
		String bookbarno = book.barcode; // 条形码
		if (reader.rdid == null || "".equals(reader.rdid)) {
			String retMsg = "条码[" + bookbarno + "]无对应外借记录,不能进行还回！";
			if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("XMLIB")) {
				if (!orglib.equals(this.sLibCode)) {
					retMsg = "该书是外馆图书。" + retMsg;
				}
			}
			addMsg("301", retMsg);
			ret = false;
		} else {
			String loanDateStr = reader.getOneLoanedBook(bookbarno).get(
					"loandate").toString();
			Date loanDate = null;
			loanDate = DateUtil.StringToDate(loanDateStr, "yyyy-MM-dd");

			Date today = null;
			String rdType = null;
			String rdlibtype = reader.rdlibtype;
			circRuleItem tempItem = null;
			// Own-library books are looked up by the reader's type, and other books by the
			// reader's library type. The string overload compares against the reader's library
			// instead of sLibCode.
			if (orglib.equals(this.sLibCode)) {
				// 检查该图书的流通是否在本库分配在借阅规则，确定其可借阅权限。
				rdType = reader.rdtype;
				tempItem = getCircRuleItem(rdType, cirtype, orglib, orglocal);
			} else {
				tempItem = getCircRuleItem(rdlibtype, cirtype, orglib, orglocal);
			}
			if (tempItem != null) {
				int mindate = tempItem.lrItem.mindate;
				String format = "yyyy-MM-dd";
				// Formatting and re-parsing today drops the time of day, so both dates sit at
				// midnight. The difference then counts whole calendar days, e.g. 172800000 ms /
				// 86400000 = 2.
				String todayStr = DateUtil.DateToString(new Date(), format);
				today = DateUtil.StringToDate(todayStr, format);
				// 计算两个日期中差距天数
				Long result = new Long((today.getTime() - loanDate.getTime())/ (1000 * 60 * 60 * 24)); // 天数
				int loanDay = result.intValue();
				logger.info("图书已经借出" + loanDay + "天");
				// With no matching rule, no minimum loan period is enforced here.
				if (loanDay < mindate) {
					// 未达到最短借期
					String retMsg = "借阅规则中设置的最短借阅天数为" + mindate
							+ "天，请至少在图书借出" + mindate + "天后还回! ";
					addMsg("401", retMsg);
					ret = false;
				}
			}
			if (orglib.equals(this.sLibCode)) { // 本馆图书
				// A missing work site is only reported. ret stays true and the location checks
				// below are skipped.
				if (this.sWorkSite.trim().equals("")) {
					addMsg("308", "您未设置自己的工作地点,请设置!");
				}
				if (!(curlib.equals(orglib))) {
					// m_iOther is 2 for an own-library book currently held by another library, and
					// 1 for a book from another library.
					m_iOther = 2;
				}
				if (!this.sWorkSite.trim().equals("")) {
					if (!isInWorkSite(orglocal)) {
						addMsg("304", "条码[" + bookbarno
								+ "]不是本室图书，请去: ["
								+ getLocalName(con, orglib, orglocal) + "]还回!");
						ret = false;
					} else {
						String tmpWorkSite = this.sWorkSite + ";";
						// The appended ';' guarantees indexOf finds one, so a single site "A"
						// yields "A" and "A;B" also yields "A".
						String firStWorkSite = tmpWorkSite.substring(0,tmpWorkSite.indexOf(";"));

						if (!firStWorkSite.equals(orglocal)) {// 原始地点不是第一个工作地点
							if(isAutoRegisterSelfLibcode(con,sLibCode)){//如果本馆是自动入藏自己馆图书
								addMsg("369","条码["+bookbarno+"]原来位于藏书地点["+getLocalName(con, orglib, orglocal)+"]，现自动入藏到本书库地点["+getLocalName(con, sLibCode, firStWorkSite)+"]，可以入库!");
							}else if(ACS_Server.isAutoRegisterDefaultWorksiteByIP){//如果通过IP自动选择默认工作地点
								if(Common.isOKOneIP(this.ipAddr,ACS_Server.bindingIP)){
									addMsg("369","条码["+bookbarno+"]原来位于藏书地点["+getLocalName(con, orglib, orglocal)+"]，现自动入藏到本书库地点["+getLocalName(con, sLibCode, firStWorkSite)+"]，可以入库!");									
								}
							}else{
								// Asks for the book to be shelved at its original location only
								// when this library allows the current location to change and the
								// global library code is not SYLIB.
								if( !isNotAlterCurlocal(con,sLibCode) && !ACS_Server.GLOBAL_LIBRARY_CODE.equals("SYLIB")){
									addMsg("368", "条码["+bookbarno+"]不是默认还回地点["+getLocalName(con, sLibCode, firStWorkSite)+"]图书，请入藏到 ["+getLocalName(con, orglib, orglocal)+"]!");
								}
							}
						}
					}
				}
			} else { // 外馆图书

				m_iOther = 1;
				// 查看该书的流通在本馆是否设置了相应的借还
				// 规则，如果没有，则提示该读者不能在外馆还书
				// 则退出提示信息
				// 否则继续。
				if (tempItem == null) {
					addMsg("305", "该读者不能在馆际借还图书。请去分馆["+ orglib + "]还回!");
					ret = false;
				} else {
					// A true result means the owning library forbids returns elsewhere.
					if (isCanBravetorReturn(con, orglib)) {
						addMsg("305", "该书通借不通还，您只能到该书的所属馆["+ orglib + "]还回该书。请去分馆[" + orglib + "]还回!");
						ret = false;
					} else {
						addMsg("310", "该图书是外馆图书。请遵照规则处理");
					}

				}

			}
		}
		return ret;
	}
	/**
	 * 根据图书barcode判断：1、该图书是否可以由本馆还书！
	 * 2、识别该图书在本馆的处理。
	 * 
	 * @param bookbarno
	 * @return 馆际图书还回是否允许
	 */
	boolean isBookReturnable(Connection con, String bookbarno) {
		// Reset so a result from an earlier call does not carry over. The BookInfo overload resets
		// it too.
		m_iOther = 0;
		String[] strState = new String[] { "编目", "在馆", "借出", "丢失", "剔旧" };
		boolean ret = true;
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "SELECT barcode,state,cirtype,orglocal,orglib,curlib  "
						+ "FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);

			res = s.executeQuery();

			if (res.next()) {
				int state = getUtil.getInt(res, "state");
				String cirtype = getUtil.getString(res, "cirtype"); // 流通类型
				String orglib = getUtil.getString(res, "orglib"); // 所属馆
				String orglocal = getUtil.getString(res, "orglocal"); // 原始
				// 地点
				String curlib = getUtil.getString(res, "curlib"); // 当前馆
				Date loanDate = null;
				Date today = null;

				loanDate = getLoanDate(con, bookbarno);

				if (state != 3) {
					ret = false;
				}

				// The rdid, rdlib and rule lookups below rely on the loan record this confirms.
				if (!hasLoanRecord(con, bookbarno)) {// 判断外借表
					String retMsg = "条码["+bookbarno+ "]无对应外借记录,不能进行还回！";
					if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("XMLIB")) {
						if (!orglib.equals(this.sLibCode)) {
							retMsg = "该书是外馆图书。"+ retMsg;
						}
					}
					addMsg("301", retMsg);
					ret = false;
				} else {
					String rdlibtype = getRdlibtype(con, bookbarno);
					String rdid = getRdid(con, bookbarno);
					String rdlib = getRdlib(con, rdid);
					circRuleItem tempItem = null;
					String rdType = null;
					// Here the comparison is with the reader's library, not the working library.
					if (orglib.equals(rdlib)) {
						// 检查该图书的流通是否在本库分配在借阅规则，确定其可借阅权限。
						rdType = getReaderType(con, bookbarno);
						tempItem = getCircRuleItem(rdType, cirtype, orglib,
								orglocal);
					} else {
						tempItem = getCircRuleItem(rdlibtype, cirtype, orglib,
								orglocal);
					}
					if (tempItem != null) {
						int mindate = tempItem.lrItem.mindate;
						String format = "yyyy-MM-dd";
						String todayStr = DateUtil.DateToString(new Date(),
								format);
						today = DateUtil.StringToDate(todayStr, format);
						// 计算两个日期中差距天数
						Long result = new Long((today.getTime() - loanDate
								.getTime())
								/ (1000 * 60 * 60 * 24)); // 天数
						int loanDay = result.intValue();
						logger.info("图书已经借出" + loanDay + "天");
						if (loanDay < mindate) {
							// 未达到最短借期
							String retMsg = "借阅规则中设置的最短借阅天数为" + mindate
									+ "天，请至少在图书借出" + mindate + "天后还回! ";
							addMsg("401", retMsg);
							ret = false;
						}
					}
					if (orglib.equals(this.sLibCode)) { // 本馆图书
						if (this.sWorkSite.trim().equals("")) {
							addMsg("308", "您未设置自己的工作地点,请设置!");
						}
						if (!(curlib.equals(orglib))) {
							m_iOther = 2;
						}
						if (!this.sWorkSite.trim().equals("")) {
							if (!isInWorkSite(orglocal)) {
								addMsg("304", "条码[" + bookbarno
										+ "]不是本室图书，请去: ["
										+ getLocalName(con, orglib, orglocal)
										+ "]还回!");
								ret = false;
							} else {
								String tmpWorkSite = this.sWorkSite + ";";
								String firStWorkSite = tmpWorkSite.substring(0,
										tmpWorkSite.indexOf(";"));
								if (!firStWorkSite.equals(orglocal)) {// 原始地点不是第一个工作地点
									if (isAutoRegisterSelfLibcode(con, sLibCode)) {// 如果本馆是自动入藏自己馆图书
										addMsg("369","条码["+bookbarno+ "]原来位于藏书地点["+ getLocalName(con,orglib, orglocal)+"]，现自动入藏到本书库地点["+ getLocalName(con,sLibCode,firStWorkSite)+"]，可以入库!");
									} else if(ACS_Server.isAutoRegisterDefaultWorksiteByIP){//如果通过IP自动选择默认工作地点
										if(Common.isOKOneIP(this.ipAddr, ACS_Server.bindingIP)){
											addMsg("369","条码["+bookbarno+ "]原来位于藏书地点["+ getLocalName(con,orglib, orglocal)+"]，现自动入藏到本书库地点["+ getLocalName(con,sLibCode,firStWorkSite)+"]，可以入库!");
										}
									} else {
										if(!isNotAlterCurlocal(con, sLibCode)&&!ACS_Server.GLOBAL_LIBRARY_CODE.equals("SYLIB")){
											addMsg("368","条码["+bookbarno+ "]不是默认还回地点["+ getLocalName(con,sLibCode, firStWorkSite)+ "]图书，请入藏到 [" + getLocalName(con, orglib, orglocal) + "]!");
										}
									}
								}
							}
						}
					} else { // 外馆图书

						m_iOther = 1;
						// 查看该书的流通在本馆是否设置了相应的借还
						// 规则，如果没有，则提示该读者不能在外馆还书
						// 则退出提示信息
						// 否则继续。
						if (tempItem == null) {
							addMsg("305","该读者不能在馆际借还图书。请去分馆[" + orglib + "]还回!");
							ret = false;
						} else {
							if (isCanBravetorReturn(con, orglib)) {
								addMsg("305", "该书通借不通还，您只能到该书的所属馆["
										+ orglib + "]还回该书。请去分馆[" + orglib
										+ "]还回!");
								ret = false;
							} else {
								addMsg("310", "该图书是外馆图书。请遵照规则处理");
							}

						}

					}
				}
			} else {
				addMsg("302", "条码[" + bookbarno + "]没有找到!");
				ret = false;
			}
		} catch (SQLException sqe) {
			// Any query failure rejects the return with code 309. Errors while closing are
			// ignored.
			addMsg("309", "查询失败，因为 : " + sqe.toString());
			ret = false;
		} finally {
			try {
				if (res != null) {
					res.close();
					res = null;
				}
				if (s != null) {
					s.close();
					s = null;
				}
			} catch (Exception e) {
				;
			}
		}
		return ret;
	}
	/**
	 * 获得借书日期
	 * 
	 * @param con
	 * @param bookbarno
	 * @return 借书日期，无借阅记录或查询失败时为null
	 */
	Date getLoanDate(Connection con, String bookbarno) {
		String getSQL = "select to_char(loandate,'YYYY-MM-DD') from loan_work where barcode='"
				+ (bookbarno == null ? null : bookbarno.replace("'", "''")) + "'";
		Date loanDate;
		try {
			String loandate = DbUtil.sqlSELECT(con, getSQL);

			String format = "yyyy-MM-dd";
			// Null also covers a book with no loan_work row.
			if (loandate == null || "".equals(loandate))
				return null;
			loanDate = DateUtil.StringToDate(loandate, format);
			return loanDate;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * 判断图书是否通借不通还 return: true: 设置不能在外馆还回，只能到所属馆还回; false: 可以在外馆还回
	 */
	boolean isCanBravetorReturn(Connection con, String orglib) {
		String sql = "select nvl(NOTINTERLIBRETURN,0) as NOTINTERLIBRETURN from p_libpara where LIBCODE='"
				+ orglib + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			// Only the exact value "1" counts as set. A missing row, any other value or an SQL
			// error all mean returns elsewhere are allowed.
			if (result == null || !result.equals("1")) { // 可以在外馆归还
				return false;
			} else { // 不可以在外馆归还, 只能到所属馆归还
				return true;
			}
		} catch (SQLException sqle) {
			System.out
					.println("The method isCanBravetorReturn for class circUtil Throws SQLException:"
							+ sqle);
			return false;
		}
	}
	
	/** 
	  * 判断是否不允许自动改变当前地点
	  * 
	  * @param con
	  * @param userlib
	  * @return true: 当前地点不可以变化
	  */
	 boolean isNotAlterCurlocal(Connection con, String userlib) {
		 String sql = "select nvl(NOTALTERCURLOCAL,0) as NOTALTERCURLOCAL from p_libpara where LIBCODE='"
				+ userlib + "'";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			// Same convention as isCanBravetorReturn: only "1" blocks changing the current
			// location.
			if (result == null || !result.equals("1")) { // 当前地点可以变化
				return false;
			} else { // 当前地点不可以变化
				return true;
			}
		} catch (SQLException sqle) {
			System.out
					.println("The method isNotAlterCurlocal for class circUtil Throws SQLException:"
							+ sqle);
			return false;
		}
	}
	 
	 double getReturnFee(Connection con, String barcode) { // 计算还书费用
			// Delegates with 0 as the third argument.
			return getReturnFee(con, barcode, 0);
	}

	/**
	 * 计算一本书退还时应缴纳的费用
	 * return >=0 应收的金额
	 */
	double getReturnFee(Connection con, String barcode, int count) {
		double money = 0.0;
		String rdid = "", rdtype = "", rdlib = "", rdlibtype = "", cirtype = "", orglib = "", orglocal = "";
		int loancount = 0;
		Timestamp returndate = null, loandate = null;
		String temp_rdtype = "";
		boolean ret = true;

		PreparedStatement s = null;
		ResultSet res = null;
		try {
			// An open loan has no return date yet, so the database time stands in for it.
			String sql = "SELECT rdid,loandate , CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end "
					+ "returndate FROM loan_work WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				rdid = getUtil.getString(res, "rdid");
				returndate = res.getTimestamp("returndate");
				loandate = res.getTimestamp("loandate");
			} else {
				addMsg("401", "图书条码[" + barcode + "]的外借记录没有找到!");
				// A missing loan record yields a fee of 0, the same value as "nothing owed".
				return money;
			}
			res.close();
			s.close();

			// 读者信息
			sql = "SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = ?";
			s = con.prepareStatement(sql);
			s.setString(1, rdid);
			res = s.executeQuery();
			if (res.next()) {
				rdtype = getUtil.getString(res, "rdtype");
				rdlib = getUtil.getString(res, "rdlib");
				rdlibtype = getUtil.getString(res, "rdlibtype");
			} else {
				addMsg("401", "读者[" + rdid + "]没有找到!");
				// The holding lookup still runs, so both not-found messages can be reported
				// together.
				ret = false;
			}
			res.close();
			s.close();

			sql = "SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			circRuleItem tempItem;
			if (ret) {
				//原始数据
				temp_rdtype = rdlibtype;

				//本馆借本馆还
				if (orglib.equals(rdlib)) {
					// The reader's own type applies only when the item belongs to the reader's
					// library; otherwise the library-level type rdlibtype is used.
					temp_rdtype = rdtype;
				}
				tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
				if (tempItem != null) {
					// With overFeeCountType 1, a fee is charged only when count is 0.
					if (count == 0 || tempItem.lrItem.overFeeCountType != 1) {
						money = calcReturnFee(con, barcode, tempItem, loandate, returndate, rdid);
					}
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			// Any SQL failure yields 0 after logging code 309, so callers cannot tell a failure
			// from "no fee" by the return value alone.
			money = 0.0;
		} finally {
			try {
				if(res != null) {
					res.close();
				}
				if(s != null) {
					s.close();
				}
			}
			catch(Exception e) {

			}
		}
		return money;
	}
	/**
	 * 计算一本书退还时应缴纳的费用
	 * return >=0 应收的金额
	 */
	double getReturnFee(Connection con, String barcode, String loandateStr, String returndateStr,
			ReaderInfo reader, int count) {
		double money = 0.0;
		String rdid = reader.rdid, rdtype = reader.rdtype, rdlib = reader.rdlib, rdlibtype = reader.rdlibtype, 
				cirtype = "", orglib = "", orglocal = "";
		int loancount = 0;
		Timestamp returndate = null, loandate = null;

		// Only the date part is parsed, so both timestamps fall at midnight.
		returndate = new Timestamp(DateUtil.StringToDate(returndateStr, "yyyy-MM-dd").getTime());
		loandate = new Timestamp(DateUtil.StringToDate(loandateStr, "yyyy-MM-dd").getTime());

		String temp_rdtype = "";
		boolean ret = true;

		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			circRuleItem tempItem;
			if (ret) {
				//原始数据
				temp_rdtype = rdlibtype;

				//本馆借本馆还
				if (orglib.equals(rdlib)) {
					temp_rdtype = rdtype;
				}
				tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
				if (tempItem != null) {
					if (count == 0 || tempItem.lrItem.overFeeCountType != 1) {
						money = calcReturnFee(con, barcode, tempItem, loandate, returndate, rdid);
					}
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			money = 0.0;
		} finally {
			try {
				if(res != null) {
					res.close();
				}
				if(s != null) {
					s.close();
				}
			}
			catch(Exception e) {

			}
		}
		return money;
	}

	/**
	 * Same as the ReaderInfo variant, with reader fields read through getters.
	 */
	double getReturnFee(Connection con, String barcode, String loandateStr, String returndateStr, Reader reader, int count) {
		double money = 0.0;
		String rdid = reader.getRdid(), rdtype = reader.getRdtype(), rdlib = reader.getRdlib(), rdlibtype = reader.getRdlibtype(),
				cirtype = "", orglib = "", orglocal = "";
		int loancount = 0;
		Timestamp returndate = null, loandate = null;

		returndate = new Timestamp(DateUtil.StringToDate(returndateStr, "yyyy-MM-dd").getTime());
		loandate = new Timestamp(DateUtil.StringToDate(loandateStr, "yyyy-MM-dd").getTime());

		String temp_rdtype = "";
		boolean ret = true;

		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			circRuleItem tempItem;
			if (ret) {
				//原始数据
				temp_rdtype = rdlibtype;

				//本馆借本馆还
				if (orglib.equals(rdlib)) {
					temp_rdtype = rdtype;
				}
				tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
				if (tempItem != null) {
					if (count == 0 || tempItem.lrItem.overFeeCountType != 1) {
						money = calcReturnFee(con, barcode, tempItem, loandate, returndate, rdid);
					}
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			money = 0.0;
		} finally {
			try {
				if(res != null) {
					res.close();
				}
				if(s != null) {
					s.close();
				}
			}
			catch(Exception e) {

			}
		}
		return money;
	}

	/**
	 * 四舍五入一个double值，四舍五入方式由用户指定
	 *
	 * @param douVal 原double值
	 * @param decimalDigits 小数位数
	 * @param calculateMode 进位方式，-1表示只舍不进，1表示只进不舍，其他值表示四舍五入
	 * @return double
	 */
	public static double calculate(double douVal, int decimalDigits, int calculateMode) {
		// For example, 2.345 with 2 digits gives 234.5, which becomes 2.34 with mode -1, 2.35 with
		// mode 1 and 2.35 with rounding.
		double tempVal = Math.pow(10, decimalDigits);
		douVal = (douVal * tempVal);
		if (calculateMode == -1) {
			douVal = Math.floor(douVal);
		}
		else if (calculateMode == 1) {
			douVal = Math.ceil(douVal);
		}
		else {
			douVal = Math.round(douVal);
		}
		if (decimalDigits > 0) {
			return (douVal / tempVal);
		}
		else {
			return  douVal;
		}
	}
	/**
	 * 缴款处理
	 * @return double
	 */
	double handleFee(Connection con, double money) {
		String getParaLibcode = "";
		// A libcode set for web renewal takes precedence over the session's libcode.
		if(!webReNewBook_libcode.equals("")){
			getParaLibcode = webReNewBook_libcode;
		}else{
			if(us != null){
			  getParaLibcode = us.getLibcode();
			}
		}
		// With no library code, the amount is returned unrounded.
		if(getParaLibcode.equals("")){
		  return money;
		}
		String sql   = "select penalty,penaltyType from p_libpara where libcode=?";
		String penalty = null, penaltyType = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, getParaLibcode);
			rs = ps.executeQuery();
			if (rs.next()) {
				penalty = rs.getString(1);
				penaltyType = rs.getString(2);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs != null) {
					rs.close();
				}
				if(ps != null) {
					ps.close();
				}
			}
			catch(Exception e) {

			}
		}
		  // A missing, blank or "null" setting leaves the amount unrounded.
		  if(penalty == null || penalty.trim().equals("") || penalty.trim().equals("null")){
		    return money;
		  }
		  if(penaltyType == null || penaltyType.trim().equals("") || penaltyType.trim().equals("null")){
			    return money;
			  }
					  // penalty is the number of decimal digits and penaltyType the calculate
					  // mode; a non-numeric value throws NumberFormatException here.
					  return  calculate(money,Integer.parseInt(penalty),Integer.parseInt(penaltyType));
	}
	/**
	 * 根据馆规则的具体内容，以及外借日期和归还日期，计算罚款金额
	 * @return: double
	 */
	double calcReturnFee(Connection con, circRuleItem cRI, Timestamp loandate, Timestamp returndate) {
		double money = 0.0;

		GregorianCalendar gc = new GregorianCalendar();

		// Periodic rule: overdue days run from the due date, moved by delayDate, to now.
		if (cRI.lrItem.rulestate == 1) {
			//周期制
			returndate = delayDate(con, cRI.libcode, returndate);
			int overdate = 0;
			overdate = getDaysInRange(returndate, gc.getTime());
			// Up to overfree days are free; once over, every overdue day is charged, not only the
			// excess.
			if (overdate > cRI.lrItem.overfree) {
				int rate = 1;
				if (overdate > cRI.lrItem.overrate && cRI.lrItem.overrate > 0) {
					// Past overrate days (when overrate > 0) the whole period is charged at double
					// rate, e.g. 10 days, overrate 7, overfee 0.1 gives 10 * 2 * 0.1 = 2.0.
					rate = 2;
				}
				money = overdate * rate * cRI.lrItem.overfee;

			}
			// A maxfee of 0 or less means no cap.
			if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
				money = cRI.lrItem.maxfee;
			}
			if (money > 0.0) {

				// Library rounding is applied only under the periodic rule, after the cap.
				money = handleFee(con,money);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				addMsg("FIN",
						"过期" + overdate + "天(借还日期: " +
						sdf.format(loandate) + "-" +
						sdf.format(returndate) + ")，罚款" +
						Arith.round(money, 2) + "元");
			}
		} else if (cRI.lrItem.rulestate == 2) {
			//租书制
			if (cRI.lrItem.renttype == 1) {
				//按天计算
				int overdate = 0;
				// Rent is counted from the loan date to now, not to the due date.
				overdate = getDaysInRange(loandate, gc.getTime());
				if (cRI.lrItem.rentfeetype == 9) {
					//多计一天
					overdate = overdate + 1;
				}
				money = overdate * cRI.lrItem.rentfee;
				//如果设有最大值
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "租书" + overdate + "天，费用" + Arith.round(money, 2) + "元");
				}
			} else {
				//按小时计算
				int overhours = getHoursInRange(loandate, gc.getTime());
				// Any renttype other than 1 is billed by the hour.
				money = overhours * cRI.lrItem.rentfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "租书" + overhours + "小时，费用" + Arith.round(money, 2) + "元");
				}
			}
		} else if (cRI.lrItem.rulestate == 3) {
			// Rule 3 charges hourly when a time window is set, daily when a date window is set,
			// and nothing when neither is set.
			if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
				int overhours = getHoursInRange(returndate, gc.getTime());
				money = overhours * cRI.lrItem.overfee;
				//如果设有最大值
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "过期" + overhours + "小时，罚款" + Arith.round(money, 2) + "元");
				}
			}
			else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
				returndate = delayDate(con, cRI.libcode, returndate);
				int overdate = 0;
				overdate = getDaysInRange(returndate, gc.getTime());
				money = overdate * cRI.lrItem.overfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
					money = cRI.lrItem.maxfee;
				}
				if (money > 0.0) {
					addMsg("FIN", "过期" + overdate + "天，罚款" + Arith.round(money, 2) + "元");
				}
			}
		}
		return money;
	}

	double calcReturnFee(Connection con, String barno, circRuleItem cRI,
						 Timestamp loandate, Timestamp returndate, String rdid) {
		double money = 0;
		GregorianCalendar gc = new GregorianCalendar();
		if (cRI.lrItem.rulestate == 1) {
			// From here returndate holds the value from delayDate, and that is the due date
			// printed in the message.
			returndate = delayDate(con, cRI.libcode, returndate);
			int overdate = getDaysInRange(returndate, gc.getTime());
			int delaydate = getDelayDate(con, cRI, returndate, gc.getTime());

			// The days returned by getDelayDate are removed before the comparison with overfree.
			overdate = overdate - delaydate;
			// Once overfree is passed, the fee covers every overdue day, not only the days beyond
			// overfree.
			if (overdate > cRI.lrItem.overfree) {
				int rate = 1;
				if (overdate > cRI.lrItem.overrate && cRI.lrItem.overrate > 0) {
					if (cRI.lrItem.doublepaytype == 1) {
						// With doublepaytype 1 only the days past overrate cost double. For
						// example, overrate 10, overfee 0.1 and 15 days give 10*0.1 + 5*0.1*2 =
						// 2.0.
						money = cRI.lrItem.overrate * rate * cRI.lrItem.overfee + (overdate - cRI.lrItem.overrate)
								* cRI.lrItem.overfee * 2;
					} else {
						// Any other doublepaytype doubles every day once overrate is passed, so
						// the same 15 days cost 15*2*0.1 = 3.0.
						rate = 2;
						money = overdate * rate * cRI.lrItem.overfee;
					}
				} else {
					money = overdate * rate * cRI.lrItem.overfee;
				}
			}
			if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
				money = cRI.lrItem.maxfee;
			if (money > 0) {
				// This runs only for rule state 1, after the cap at 41, so the caps below see its
				// result.
				money = handleFee(con, money);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
				String title = "";
				// title of the returned book
				try {
					// Single quotes are doubled because the barcode is spliced into the SQL text.
					// If the lookup fails, the title stays empty and the message is still sent.
					title = DbUtil.sqlSELECT(con,
							"select b.title from biblios b,holding h where h.bookrecno=b.bookrecno and h.barcode='"
									+ String.valueOf(barno).replace("'", "''") + "'");
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// For YXQLIB the message leaves out the fine amount.
				if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")) {
					addMsg("FIN", "图书过期" + overdate + "天,"+title+",实借日期:" + sdf.format(loandate)
							+ ",应还日期:" + sdf.format(returndate) + ",实还日期:" + sdf.format(new Date()));
				} else {
					addMsg("FIN", "图书过期" + overdate + "天,"+title+",实借日期:" + sdf.format(loandate)
							+ ",应还日期:" + sdf.format(returndate) + ",实还日期:" + sdf.format(new Date()) + ",罚款" + Arith.round(money, 2) + "元");
				}
			}
		} else if (cRI.lrItem.rulestate == 2) {
			if (cRI.lrItem.renttype == 1) {
				int overdate = getDaysInRange(loandate, gc.getTime());
				// Rent fee type 9 adds one day to the count.
				if (cRI.lrItem.rentfeetype == 9) {
					overdate = overdate + 1;
				}
				money = overdate * cRI.lrItem.rentfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "租书" + overdate + "天，费用" + Arith.round(money, 2) + "元");
				}
			} else {
				int overhours = getHoursInRange(loandate, gc.getTime());
				money = overhours * cRI.lrItem.rentfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "租书" + overhours + "小时，费用" + Arith.round(money, 2) + "元");
				}
			}
		} else if (cRI.lrItem.rulestate == 3) {
			// An hour window is used before a date window. If neither is set, the fee stays 0.
			if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {
				int overhours = getHoursInRange(returndate, gc.getTime());
				money = overhours * cRI.lrItem.overfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "过期" + overhours + "小时，罚款" + Arith.round(money, 2) + "元");
				}
			} else if (cRI.lrItem.enddate != null && cRI.lrItem.startdate != null) {
				returndate = delayDate(con, cRI.libcode, returndate);
				int overdate = getDaysInRange(returndate, gc.getTime());
				money = overdate * cRI.lrItem.overfee;
				if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0)
					money = cRI.lrItem.maxfee;
				if (money > 0) {
					addMsg("FIN", "过期" + overdate + "天，罚款" + Arith.round(money, 2) + "元");
				}
			}
		}
		// This repeats the maxfee cap for every rule state. A maxfee of zero or less means there
		// is no cap.
		if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee > 0) {
			money = cRI.lrItem.maxfee;
		}
		// cap on the overdue fees a reader pays per day at one library
		if (money > 0 && cRI.lrItem.maxpayfeepreday > 0) {
			double havecost = 0.0;
			havecost = this.overduefee(con, rdid, cRI.lrItem.libcode);
			// For example, a cap of 5, 3 already charged today and a new fee of 4 give 2. If the
			// day's total is already at or over the cap, the result is 0.
			if (money + havecost > cRI.lrItem.maxpayfeepreday) {
				double tmpmoney = money;
				if (havecost == 0) {
					money = cRI.lrItem.maxpayfeepreday;
				} else {
					money = cRI.lrItem.maxpayfeepreday - havecost;
					if (money < 0) {
						money = 0;
					}
				}
				addMsg("FIN", "本应产生滞纳金【" + tmpmoney + "】，由于馆【" + cRI.lrItem.libcode + "】借阅规则【"
						+ cRI.lrItem.ruleno + "】设置了读者还书当天过期罚款最高金额："
						+ cRI.lrItem.maxpayfeepreday + ",今天读者所借馆【" + cRI.lrItem.libcode
						+ "】图书已产生滞纳金【" + havecost + "】,此次应收滞纳金【" + money + "】元");
			}
		}
		return money;
	}

	String getReaderType(Connection con, String bookbarno) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			int num = 0;
			String sql = "select r.rdtype type from reader r , loan_work l  where l.barcode = ?"
					+ " and l.rdid = r.rdid";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);
			res = s.executeQuery();
			// Only the first matching row is used. SQL errors are swallowed and "" is returned.
			if (res.next()) {
				sret = getUtil.getString(res, "type");
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}

	String getRdlibtype(Connection con, String bookbarno) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			int num = 0;
			String sql = "select r.rdlibtype type from reader r , loan_work l  where l.barcode = ?"
					+ " and l.rdid = r.rdid";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);
			res = s.executeQuery();
			if (res.next()) {
				sret = getUtil.getString(res, "type");
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}
	/**
	 * Gets the default worksite of an operator.
	 *
	 * @param strOperatorId
	 * @return (string)the default worksite of the operator
	 */
	public String getOpDefWorkSite(Connection con, String strOperatorId) {
		String strResult = "";
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			String sql = "select worksite from p_operator where loginid=?";
			s = con.prepareStatement(sql);
			s.setString(1, strOperatorId);
			rs = s.executeQuery();
			if (rs.next()) {
				strResult = rs.getString("worksite");
			}
		} catch (SQLException sqe) {
			return "";
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}

		if (strResult == null)
			strResult = "";
		// Only the first entry of a semicolon list is kept. For example, "A;B" gives "A".
		String[] arrResult = strResult.split(";");
		if (arrResult.length > 0)
			strResult = arrResult[0];

		return strResult;
	}
	/**
	 * Gets the current location of a book copy.
	 *
	 * @param barcode
	 * @return (string)current local
	 */
	public String getCurLocal(Connection con, String barcode) {
		String strResult = "";
		PreparedStatement s = null;
		ResultSet rs = null;
		try {
			String sql = "select curlocal from holding where barcode=?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			rs = s.executeQuery();
			if (rs.next()) {
				strResult = rs.getString("curlocal");
			}
		} catch (SQLException sqe) {
			return strResult;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return strResult;
	}

	// rdid of the reader who has the copy on loan
	public static String getRdid(Connection con, String barcode) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			String sql = "select rdid from loan_work where barcode=?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			// If several loan rows match, the rdid of the last row is returned.
			while (res.next()) {
				sret = res.getString("rdid");
			}
		} catch (SQLException sqe) {
			return sret;
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}

	String getRdlib(Connection con, String rdbarno) {
		String sret = "";
		PreparedStatement s = null;
		ResultSet res = null;
		try {
			int num = 0;
			String sql = "select rdlib  from reader  where rdid = ?";
			s = con.prepareStatement(sql);
			s.setString(1, rdbarno);
			res = s.executeQuery();
			if (res.next()) {
				sret = getUtil.getString(res, "rdlib");
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			} catch (Exception e) {
			}
		}
		return sret;
	}

	String RenewBook(Connection con, String bookbarno) {
	    String rdbarno = "";
	    String xmlString = "";
	    if (bookbarno.length() == 0) {
	        xmlString = wrapReturn(0,
	                "",
	                "",
	                "",
	                "",
	                "barcode",
	                3,
	                0);
	        return xmlString;
	    }

	    String message = "";
	    String reader = "";
	    String book = "";


	    String loanlist = "";
	    vMsg.clear();
	    isrenewbook = 0;
	    Statement s = null;
	    ResultSet res = null;

	    try {
	        if (bookbarno.indexOf("|") != -1) {
	        	//多条续借
	        	String[] barary = bookbarno.split("\\|");
	        	String norebook = "";	//不需要续借的条码号
	        	String resucbook = "";	//续借成功的条码号

	        	String nobarbook = "";
	        	String acbarbook = "";
	        	for(int m=0;m<barary.length;m++) {
	        		isrenewok = 0;
	        		if (s != null) {
	        			s.close();
	        		}

	        		bookbarno = barary[m];
	        		boolean ret = isBookRenewable(con, bookbarno);

		        	s = con.createStatement();
		            String sql =
		                "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") +
		                "'";

		            res = s.executeQuery(sql);
		            if (res.next()) {
		                rdbarno = getUtil.getString(res, "rdid");
		                int days = canRenew(con, rdbarno, bookbarno);
		                if (days >= 0) {
		                    if(days == 0){
		                    	norebook+="【" + bookbarno + "】";
		                    }
		                    else if (ret) {
	                            boolean isAutoSubmit = true;
	                            try {
	                                isAutoSubmit = con.getAutoCommit();
	                                con.setAutoCommit(false);
	                                //增加超期续借判断
	                                if(getIsOverdateRenew(con,rdbarno) == 1)
	                                {
	                                	//按续借时间缴纳相应罚款
	                                	double money = getReturnFee(con, bookbarno);
	                                	if(money > 0){
	                                		//加入罚款信息
	                                		Account.addCirFin(con,rdbarno,Account.OVERDATE,money,sRegMan,sLibCode,bookbarno);
			                            	//增加罚款自动生成日志
				                    		writeLog(con,"30010",sLibCode,sRegMan,"",
				                    				"",rdbarno,bookbarno,String.valueOf(money));
	                                	}
	                                }


	                                sql = "UPDATE loan_work SET RETURNDATE = CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end + " + days +
	                                    "," +
	                                    " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " +
	                                    " WHERE barcode = '" + bookbarno.replace("'", "''") + "'";
	                                xmlString = DbUtil.batchDML(con, sql);


	                                //取当前工作站作为日志地点
	                                String local_log = this.getUserDefaultWorkSite();
	                                //当前工作站为空的时候，置为续借图书的当前地点全称
	                                if(local_log == null || local_log.trim().equals("")){
	                                	local_log = this.getCurLocal(con, bookbarno);
	                                }
	                                //续借日志
	                                writeLog(con,"30003",
	                                		sLibCode,sRegMan,"",
	                                 "",csSign.getRenewState(),rdbarno,bookbarno,local_log);

	                                //更新续借次数
	                                loanSta.incTotalRenewNum(con, bookbarno);
	                                //记录续借成功的条码
	                                resucbook += "【" + bookbarno + "】";
	                                con.commit();
	                            }
	                            catch (SQLException sqle_1) {
	                                System.out.println("续借操作失败sqle_1:" +
	                                                   sqle_1);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException sqle_2) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        sqle_2);
	                                }
	                            }
	                            catch (Exception e) {
	                                System.out.println("续借操作失败e:" + e);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException e1) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        e1);
	                                }
	                            }
	                            finally {
	                                try {
	                                    con.setAutoCommit(isAutoSubmit);
	                                    if (s != null) {
	                                        s.close();
	                                    }
	                                }
	                                catch (Exception e) {
	                                    System.out.println(
	                                        "续借操作处理的时候，重置提交状态失败：" +
	                                        e);

	                                }
	                            }

		                    }


		                } else {
		                	if (isrenewbook == 1){
		                		break;
		                	}
		                	if (isrenewok != 1 && days < -1){
		                		norebook+="【" + bookbarno + "】";
		                	}
		                }
		            } else {
		                addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
		            }

	        	}
	        	reader = this.getReaderInfo(con, getReaderByRdid(con, rdbarno), rdbarno);
	        	book = this.getBookInfo(con, bookbarno);
	            loanlist = this.getLoanList(con, rdbarno);

	            if(!resucbook.equals(""))
	            {
	            	addMsg("301", "图书" + resucbook + "续借处理成功！");
	            }
	            if(!norebook.equals(""))
	            {
	            	addMsg("303", "条码" + norebook + "不需要续借!");
	            }
	        }
	        else{
	        	//单本续借
	        	boolean ret = isBookRenewable(con, bookbarno);

	        	s = con.createStatement();
	            String sql =
	                "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") +
	                "'";

	            res = s.executeQuery(sql);
	            if (res.next()) {
	                rdbarno = getUtil.getString(res, "rdid");
	                int days = canRenew(con, rdbarno, bookbarno);
	                if (days >= 0) {
	                    if (days == 0)
	                        addMsg("303", "条码[" + bookbarno + "]不需要续借!");
	                    else {
	                        if (ret) {
	                            boolean isAutoSubmit = true;
	                            try {
	                                isAutoSubmit = con.getAutoCommit();
	                                con.setAutoCommit(false);
	                                //增加超期续借判断
	                                if(getIsOverdateRenew(con,rdbarno) == 1)
	                                {
	                                	//按续借时间缴纳相应罚款
	                                	double money = getReturnFee(con, bookbarno);
	                                	if(money > 0){
	                                		//加入罚款信息
	                                		Account.addCirFin(con,rdbarno,Account.OVERDATE,money,sRegMan,sLibCode,bookbarno);
			                            	//增加罚款自动生成日志
				                    		writeLog(con,"30010",sLibCode,sRegMan,"",
				                    				"",rdbarno,bookbarno,String.valueOf(money));
	                                	}
	                                }

	                                sql = "UPDATE loan_work SET RETURNDATE = CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end + " + days +
	                                    "," +
	                                    " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " +
	                                    " WHERE barcode = '" + bookbarno.replace("'", "''") + "'";

	                                xmlString = DbUtil.batchDML(con, sql);

	                                //取当前工作站作为日志地点
	                                String local_log = this.getUserDefaultWorkSite();
	                                //当前工作站为空的时候，置为续借图书的当前地点全称
	                                if(local_log == null || local_log.trim().equals("")){
	                                	local_log = this.getCurLocal(con, bookbarno);
	                                }
	                                //续借日志
	                                writeLog(con,"30003",
	                                		sLibCode,sRegMan,"",
	                                 "",csSign.getRenewState(),rdbarno,bookbarno,local_log);

	                                //更新续借次数
	                                loanSta.incTotalRenewNum(con, bookbarno);

	                                addMsg("301", "图书[" + bookbarno + "]续借处理成功！");
	                                con.commit();

	                            }
	                            catch (SQLException sqle_1) {
	                                System.out.println("续借操作失败sqle_1:" +
	                                                   sqle_1);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException sqle_2) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        sqle_2);
	                                }
	                            }
	                            catch (Exception e) {
	                                System.out.println("续借操作失败e:" + e);
	                                try {
	                                    con.rollback();
	                                }
	                                catch (SQLException e1) {
	                                    System.out.println(
	                                        "续借操作失败，回滚失败：" +
	                                        e1);
	                                }
	                            }
	                            finally {
	                                try {
	                                    con.setAutoCommit(isAutoSubmit);
	                                    if (s != null) {
	                                        s.close();
	                                    }
	                                }
	                                catch (Exception e) {
	                                    System.out.println(
	                                        "续借操作处理的时候，重置提交状态失败：" +
	                                        e);

	                                }
	                            }

	                        }

	                    }

	                }
	                Reader readerObj = getReaderByRdid(con, rdbarno);
	                reader = getReaderInfo(con, readerObj, rdbarno);
	                book = getBookInfo(con, bookbarno);

	                loanlist = getLoanList(con, rdbarno);

	            } else {
	                //条码找不到，需要报错
	                addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
	            }
	        }
	    }

	    catch (SQLException sqe) {
	        addMsg("309", "查询失败， 因为 : " + sqe.toString());

	    } finally {
	        try {
	            if (res != null) {
	                res.close();
	            }
	            if (s != null) {
	                s.close();
	            }
	        } catch (Exception e) {

	        }

	    }

	    message = this.wrapMsg();
	    int pay = 1;
	    if(this.getReaderMoney(con, rdbarno) >= 0){
	    	pay = 0;
	    }
	    xmlString = wrapReturn(0,
	                           message,
	                           reader,
	                           book,
	                           loanlist,
	                           "barcode",
	                           3,pay);



	    return xmlString;
	}

	//判断图书是否有借阅记录
	//参数：Connection ,String
	//返回值：true----有借阅记录，false----没有借阅记录
	boolean hasLoanRecord(Connection con, String bookbarno) {

	    String sql =
	        "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") +
	        "'";
	    Statement stmt = null;
	    ResultSet res = null;
	    try {
	        stmt = con.createStatement();
	        res = stmt.executeQuery(sql);
	        if (res.next()) {
	            return true;
	        }
	    }

	    catch (SQLException e) {
	        e.printStackTrace();
	        return false;
	    }
	    finally {
	        try {
	            if (res != null) {
	                res.close();
	            }
	            if (stmt != null) {
	                stmt.close();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return false;
	}

    //在续借之前检查图书的各种信息是不是满足续借的条件
	//@param con 数据库连接, bookbarno 图书条码
	//@return boolean 是否能够续借
    boolean isBookRenewable(Connection con, String bookbarno) {

        String[] strState = {"编目", "在馆", "借出", "丢失", "剔旧"};
        boolean ret = true;
        Statement s = null;
        ResultSet res = null;
        try {

            s = con.createStatement();
            String sql =
                "SELECT barcode,state,cirtype,orglocal,orglib " +
                " FROM holding WHERE barcode ='" + bookbarno.replace("'", "''") +
                "'";

            res = s.executeQuery(sql);
            if (res.next()) {
                getUtil.getInt(res, "state");
                {
                    String cirtype = getUtil.getString(res, "cirtype");
                    String orglib = getUtil.getString(res, "orglib");
                    String orglocal = getUtil.getString(res, "orglocal");


                    if (!this.hasLoanRecord(con, bookbarno)) {
                        addMsg("301", "条码[" + bookbarno + "]无对应外借记录，不能进行续借！");
                        ret = false;
                    } else {

                        if (!orglib.equals(sLibCode)) {
                            String rdlibtype = this.getRdlibtype(con, bookbarno);
                            circRuleItem tempItem = this.getCircRuleItem(rdlibtype, cirtype, orglib, orglocal);
                            if(tempItem == null){
                            	addMsg("305", "该读者不能在馆际借还该类图书。请去: [" + orglib + "]续借!");
                                ret = false;
                            }
                        } else {
                            if (!isInWorkSite(orglocal)) {
                                addMsg("304", "条码[" + bookbarno + "]不是本室图书，请去: ["+orglocal+"]续借!");
                                ret = false;
                            }
                        }
                        //有预约时不能续借
                        resUtil resutil = new resUtil();
                        if (!resutil.canRenew(con, sLibCode, bookbarno)) {
                            addMsg("RES", "该图书有人预约，根据本馆规则不能续借!");
                            ret = false;
                        }
                    }

                }
            } else {
                addMsg("302", "条码[" + bookbarno + "]没有找到!");
                ret = false;
            }

        }
        catch (SQLException sqe) {
            addMsg("309", "查询失败， 因为 : " + sqe.toString());
            ret = false;
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {

            }

        }
        return ret;

    }         //操作者


    //网上续借

    public String WebRenewBook(Connection con, String bookbarno, String ipAddr) {

        String xmlString = "";
        ClusterLoanClientUtil.loadParaments(con);		
        if(ClusterLoanClientUtil.isClusterLoan&&(!ClusterLoanClientUtil.isBookInCenter(con, bookbarno) || !ClusterLoanClientUtil.isBookInLoanWork(con, bookbarno))){  
        	ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
        	return clcu.webRenewFromCenter(bookbarno,ipAddr);        	
        }		
        
        int success = 1;
        String rdbarno = "";
        String message = "";
        vMsg.clear();
        //判断条形码是否为空
        if (bookbarno.length() == 0) {
            success = 1;
            xmlString = wrapReturn(success, "", "", "", "", "barcode", 3, 0);
            return xmlString;
        }

        String reader = "";
        String book = "";
        String loanlist = "";

        Statement s = null;
        ResultSet res = null;

        try {
            //从loan_work 中找到这本书
            boolean ret = isBookRenewable(con, bookbarno);
            String bookbarnoSql = escapeSql(bookbarno);
            String ipAddrSql = escapeSql(ipAddr);
            s = con.createStatement();

            String getSQL = "select to_char(loandate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='" +
                rdbarno + "' and barcode='" + bookbarnoSql + "'";
            DbUtil.sqlSELECT(con, getSQL); // 外借日期
            getSQL = "select to_char(returndate,'YYYY-MM-DD HH24:MI:SS') from loan_work where rdid='" + rdbarno +
                "' and barcode='" + bookbarnoSql + "'";
            DbUtil.sqlSELECT(con, getSQL); // 原还书日期
            String sql = "select rdid , barcode from loan_work where barcode = '" + bookbarnoSql + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
                rdbarno = getUtil.getString(res, "rdid");
                //判断能否续借
                int days = canRenew(con, rdbarno, bookbarno);
                //看看这本书是不是允许续借

                if (days < 0) {
                    addMsg("303", "条码[" + bookbarno + "]续借后的应还时间小于当前应还时间，不需要续借!");
                    success = 1;
                }
                else if (days == 0) {
                    addMsg("303", "条码[" + bookbarno + "]不需要续借!");
                    success = 1;
                }

                if (ret && days > 0) {
                    boolean isAutoSubmit = true;
                    try {
                        isAutoSubmit = con.getAutoCommit();
                        con.setAutoCommit(false);

                        java.sql.Timestamp loandate = new java.sql.Timestamp(System.currentTimeMillis());
                        java.sql.Timestamp returndate = new java.sql.Timestamp(System.currentTimeMillis());

                        sql = "select loandate,returndate from loan_work where rdid='" + escapeSql(rdbarno) + "' and barcode='" +
                            bookbarnoSql + "'";
                        res = s.executeQuery(sql);
                        if (res.next()) {
                            loandate = res.getTimestamp("loandate");
                            returndate = res.getTimestamp("returndate");
                        }

                        String libCodeTmp = DbUtil.sqlSELECT(con,
                            "select rdlib from reader where rdid='" + rdbarno + "'"); // 该读者馆代码

                        webReNewBook_libcode = libCodeTmp;
                        success = 0;

                        //判断是否超期,超期缴费
                        double money = getReturnFee(con, bookbarno);
                        //如果超期
                        if (money > 0) {
                            Account.addCirFin(con, rdbarno, Account.OVERDATE, money, rdbarno, sLibCode, bookbarno);

                            String sqllog = "INSERT INTO log_cir(logtype,libcode,userid,ipaddr, tablename,data2,data3,data4) " +
                                           " VALUES ('30010','" + sLibCode + "','" + rdbarno + "','" + ipAddrSql +
                                           "','','" + rdbarno + "','" + bookbarnoSql + "', '" + String.valueOf(money) + "')";
                            try {
                                xmlString = DbUtil.sqlDML(con, sqllog);
                            }
                            catch (SQLException e) {
                            }
                        }

                        java.util.Date rd = new java.util.Date(returndate.getTime());
                        //添加days天后的日期
                        java.util.Date renewDate = org.apache.commons.lang.time.DateUtils.addDays(rd, days);
                        returndate = new java.sql.Timestamp(renewDate.getTime());
                        returndate = delayDate(con, sLibCode, returndate);

                        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
                        String dateStr = sdf.format(returndate);

                        String sql1 = "UPDATE loan_work SET RETURNDATE = TO_DATE(" + dateStr + ", 'yyyyMMdd')," +
                            " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " +
                            " WHERE barcode = '" + bookbarnoSql + "'" +

                            " ]] insert into log_cir(logtype,libcode,userid,ipaddr,tablename,data1, data2,data3,data4)" +
                            " values('30051','" + sLibCode + "','" + sRegMan + "','" + ipAddrSql + "','','" +
                            csSign.getRenewState() + "','" + rdbarno + "','" + bookbarnoSql + "','')";

                        xmlString = DbUtil.batchDML(con, sql1);
                        loanSta.incTotalRenewNum(con, bookbarno);
                        String x = getreturndate(con, bookbarno);
                        addMsg(0, "301", "图书" + "[" + bookbarno + "]" + "续借处理成功" + "," + "还书日期为" + x);
						
                        					
                        try{
							String state = DbUtil.sqlSELECT(con,"select state from p_integral where libcode='"+libCodeTmp+"'");
							if(state.equals("1")){
								//续借加分
								String integralSql = "select overdue_scores, overdue_limit_scores, freeze_days, overdue_scores_type, overdue_copy_scores, renew_scores from p_integral where libcode = '"+libCodeTmp+"'";
								 
								String loanScoresStr = DbUtil.sqlSELECT(con, integralSql);
								loanScoresStr = loanScoresStr.trim();
								java.lang.String[] integralArray = com.selledor.utils.StringUtil.getStringArray(loanScoresStr, "]]");
								int overdueScores = 0;
								int overdueLimitScores = 0;
								int freezeDays = 0;
								int overdueScoresType = 0;
								int overdueCopyScores = 0;
								int renewScores = 0;
	
								if (integralArray.length == 6 ){
									try{
										overdueScores = Integer.parseInt(integralArray[0]);
									}catch(Exception e){
									}
	
									try{
										overdueLimitScores = Integer.parseInt(integralArray[1]);
									}catch(Exception e){
									}
	
									try{
										freezeDays = Integer.parseInt(integralArray[2]);
									}catch(Exception e){
									}
	
									try{
										overdueScoresType = Integer.parseInt(integralArray[3]);
									}catch(Exception e){
									}
	
									try{
										overdueCopyScores = Integer.parseInt(integralArray[4]);
									}catch(Exception e){
									}
	
									try{
										renewScores = Integer.parseInt(integralArray[5]);
									}catch(Exception e){
									}
								}

								if (renewScores > 0){
									try{
										//加分
										String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore + "+renewScores+" where rdid = '" + rdbarno + "'");
										if(!retStr3.equals("-1")){
											//记录日志
											String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"+rdbarno+"'");
											String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+us.getLibcode()+"', '"+rdbarno+"','"+rdname+"', 1, '116', 0, "+renewScores+", SYSDATE, '"+us.getLoginID()+"','"+us.getIP()+"','续借加分，积分："+renewScores+"','"+bookbarno+"')";

											DbUtil.sqlDML(con, insertLogSql);
										}
									} catch(Exception e){
									}
								}
							
							
								String orglib = DbUtil.sqlSELECT(con, "select orglib from holding where barcode = '"+bookbarno+"'");
								int overdate = getOverDate(con, orglib, loandate, returndate);
	
								System.out.println("getOverDate2:"+overdate);
								if (overdate > 0){
									//超期扣分
									if (overdueScoresType == 0){//扣分
										overdueScores = java.lang.Math.abs(overdueScores) * overdate;
									} else {//取固定分值
										if (overdate > 0 ) {
											overdueScores = overdueCopyScores;
										}
									}
	
									overdueLimitScores = java.lang.Math.abs(overdueLimitScores);
	
									java.sql.Timestamp now = DateUtil.getCurrentCNTimestamp();
									String today = DateUtil.formatDate(now);
	
									String sumSql = "select sum(scores) as scores from integral_log where log_type = '112' and to_char(create_time, 'YYYY-MM-DD') = '"+today+"' and rdid = '"+rdbarno+"'";
	
									boolean isPass = true;
									String sumScores = DbUtil.sqlSELECT(con, sumSql);
	
									sumScores = sumScores.trim();
	
									int totalScores = 0;
	
									try{
										totalScores = Integer.parseInt(sumScores);
										totalScores = java.lang.Math.abs(totalScores);
										if (totalScores >= overdueLimitScores && overdueLimitScores != 0){
											isPass = false;
										}
									} catch(Exception e){
									}
									if (overdueScores > 0 ){
										if (!isPass){//当日扣分已达上限，不再扣分
										} else {
						
											if (overdueLimitScores > 0 &&  overdueScores + totalScores > overdueLimitScores){
												overdueScores = overdueLimitScores - totalScores;
											}
	
											String rdscoreStr = DbUtil.sqlSELECT(con, "select rdscore from reader where rdid ='"+rdbarno+"'");
	
											int rdscore = 0;
	
											try{
												rdscore = Integer.parseInt(rdscoreStr);
											} catch(Exception e){
											}
	
											if (rdscore < overdueScores){
												overdueScores = rdscore;
											}
	
											if (rdscore > 0){
												//扣分
												String retStr3 = DbUtil.sqlDML(con, "update reader set rdscore = rdscore - "+overdueScores+" where rdid = '" + rdbarno + "'");
												if(!retStr3.equals("-1")){
													//记录日志
													String rdname = DbUtil.sqlSELECT(con, "select rdname from reader where rdid ='"+rdbarno+"'");
													String insertLogSql = "insert into integral_log (libcode, rdid, rdname, reader_flag, log_type, action_id, scores, create_time, create_user, create_ip, content, barcode) values ('"+us.getLibcode()+"', '"+rdbarno+"','"+rdname+"', 1, '112', 0, "+(-overdueScores)+", SYSDATE, '"+us.getLoginID()+"','"+us.getIP()+"','借书超期扣分，积分："+(-overdueScores)+"','"+bookbarno+"')";
													
													DbUtil.sqlDML(con, insertLogSql);
									
													if (overdueScores == rdscore && freezeDays > 0){
														String countSql = "select count(*) from reader_freesze_day where rdid = '"+rdbarno+"'";
														String count = DbUtil.sqlSELECT(con, countSql);
			
														count = count.trim();
			
														if (count.equals("0")){
															DbUtil.sqlDML(con, "insert into reader_freesze_day (rdid, freeze_end_day) values ('"+rdbarno+"', SYSDATE + "+freezeDays+")");
														} else {
															DbUtil.sqlDML(con, "update reader_freesze_day set freeze_end_day = SYSDATE + "+freezeDays+" where rdid = '"+rdbarno+"'");
														}
													}
												}
	
											}
										}
									}
								}
							}
							
						}catch(Exception e){
						}

						                        
                        con.commit();

                    } catch (SQLException sqle) {
                        System.out.println("网上续借操作失败，sqle=" + sqle);
                        try {
                            con.rollback();
                        } catch (SQLException sqle1) {
                            System.out.println("网上续借操作失败，回滚失败：" + sqle1);
                        }
                        addMsg(0, "313", "图书" + "[" + bookbarno + "]" + "续借处理失败!");
                    } catch (Exception e) {
                        System.out.println("网上续借操作失败，e=" + e);
                        try {
                            con.rollback();
                        } catch (SQLException sqle) {
                            System.out.println("网上续借操作失败，回滚失败：" + sqle);
                        }
                        addMsg(0, "313", "图书" + "[" + bookbarno + "]" + "续借处理失败!");
                    } finally {
                        try {
                            con.setAutoCommit(isAutoSubmit);
                            if (s != null) {
                                s.close();
                            }

                        } catch (Exception e) {
                            System.out.println("网上续借操处理的时候，重置提交状态失败：" + e);
                        }
                    }

                }

                // 读者信息

                Reader readerObj = this.getReaderByRdid(con, rdbarno);
                reader = this.getReaderInfo(con, readerObj, rdbarno);
                book = this.getBookInfo(con, bookbarno);
                loanlist = this.getLoanList(con, rdbarno);
            }
            else {
                success = 1;
                addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
            }
        }
        catch (SQLException sqe) {
            success = 1; //查询失败
            addMsg("309", "查询失败， 因为 : " + sqe.toString());
        }
        finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            }
            catch (Exception e) {
            }
        }

        //写返回文字信息
        message = wrapMsg();

        //返回信息
        // pay 为0的时候，代表已经交款，为1的时为没交款。交款是指当前的读者账
        //户是否为负数。
        int pay = 1; //没交款
        if (getReaderMoney(con, rdbarno) >= 0) {
            pay = 0; //已经交款
        }

        xmlString = wrapReturn(success, message, reader, book, loanlist, "barcode", 3, pay);
        return xmlString;
    }
    
int getOverDate(Connection con, String libcode, Timestamp loandate, Timestamp returndate){
	returndate = delayDate(con, libcode, returndate);

	GregorianCalendar gc = new GregorianCalendar();
	int overdate = getDaysInRange(returndate, gc.getTime());
	//计算延期的天数
	int freeDateNum = 0;
	try {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String dateStr = format.format(returndate);
		String freeDateNumstr = DbUtil.sqlSELECT(con,"select count(distinct singledate) from delaydate where  libcode = '" +  libcode  + "' and singledate between to_date('" + dateStr + "','YYYY-MM-DD') and sysdate");
		if(freeDateNumstr!=null && !freeDateNumstr.equals("-1") && !freeDateNumstr.equals(""))
		freeDateNum = Integer.parseInt(freeDateNumstr) ;
	} catch (Exception e) {
		freeDateNum = 0;
		System.out.println("获取延期日数异常："+e.getMessage());
	}
	overdate =overdate - freeDateNum;
	return overdate;
}
	
	//网上批续借
	public String WebBatchRenewBook(Connection conn,String bookid,String manid) 
	{
		String xmlstr = "";
		int returnstatus = 1;
		int isaddMsg = 1;
		int isaddMsg1 = 1;
		//----bookid ---条码号，可用“|”分隔多个
		//	当前读者证号
		String cradcode = "";
		String returnstr = "";
		
		vMsg.clear();
		String reader = "";
		String book = "";
		String loanlist = "";
		
		String norebook = "";
		String hasTrebook = "";
		
		//分中心处理标识数据
		String clusrebook = "";
		isrenewbook = 0;
		String clusrebookfail = "";
		
		//	SQL中转义单引号
		String manidSql = (manid == null) ? null : manid.replace("'", "''");
		
		try
		{
			circRules cRules = new circRules();
			cRules.circLoadParameters(conn);
			setCircRules(cRules);
		}
		catch(SQLException sqe)
		{
			addMsg("901", "取参数，"+" 因为 : "+sqe.toString());
			returnstr = wrapMsg();
			returnstatus = 1;
			xmlstr = wrapReturn(returnstatus, returnstr, "", "", "", "barcode", 3, 0);
			return xmlstr;
		}
				
		Statement s = null;
		ResultSet res = null;
		
		try 
		{	
			//	接口处传过来的条码号可能是多个，有“|”分隔符，进行分割后处理
			String[] barary = bookid.split("\\|");
			for(int xx=0;xx<barary.length;xx++)
			{
				bookid = barary[xx];
			if(bookid.length()==0){continue;}
			
			//	SQL中转义单引号
			String bookidSql = bookid.replace("'", "''");
			
			//	分中心续借处理
			ClusterLoanClientUtil.loadParaments(conn);
			
			if(ClusterLoanClientUtil.isClusterLoan)//	分中心实施
			{	
				//	文献不在分中心或在分中心但不在借书服务区时调用分中心接口
				if(ClusterLoanClientUtil.isBookInCenter(conn,bookid)
						&& ClusterLoanClientUtil.isBookInLoanWork(conn,bookid))
				{
					//-----do nothing ----是本馆书在本馆库房，进行以下处理
				}
				else
				{
					//-----判断是否是分中心的文献，调用接口
					ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
					//----接口返回<SUCCESS>0</SUCCESS>为续借成功，<SUCCESS>1</SUCCESS>为续借失败
					String centerRet = clcu.webRenewFromCenter(bookid,manid);
					if(centerRet != null)
					{
						if(centerRet.indexOf("<SUCCESS>0</SUCCESS>") != -1)//续借处理成功标志
						{
							clusrebook += "【"+bookid+"】";//------标记成功续借处理时有值
						}
						else if(centerRet.indexOf("<SUCCESS>1</SUCCESS>") != -1)
						{
							clusrebookfail += "【"+bookid+"】";//-------标记失败续借处理的时候有值
						}
					}
					continue;
				}			
			}
			
			boolean ret = isBookWebRenewable(conn, bookid);
			
			s = conn.createStatement();
			
			String sql = " select rdid , barcode from loan_work " + " where barcode = '" + bookidSql + "'";
				
			res = s.executeQuery(sql);
			if (res.next())
			{
				
				cradcode = getUtil.getString(res, "rdid");
				
			}
			else
			{
				addMsg("303", "条码[" + bookid + "]无对应外借记录!");
				continue;
			}
			
			int days = canRenew(conn, cradcode, bookid);
			if (isrenewbook == 1) 
			{
				break;
			} 
			
			else if (days < 0) 
			{
				hasTrebook += "【" + bookid + "】";
				isaddMsg = 2; //-----不需要处理，循环结束进行标记
			} 
			
			else if (days == 0) 
			{
				norebook += "【" + bookid + "】";
				isaddMsg1 = 2; //-----不需要处理，循环结束进行标记
			}
			
			//-----可续借时进行续借处理
			if(!ret || days <=0)
			{
				continue;
			}
			
			boolean oldAutoCommit = true;
			try
			{
				oldAutoCommit = conn.getAutoCommit();
				conn.setAutoCommit(false);
				//得到读者的馆代码，用来写电子流水
				String libCodeTmp = DbUtil.sqlSELECT(conn,"select rdlib from reader where rdid='"+cradcode+"'");
							
				returnstatus = 0;
				
				double money = getReturnFee(conn, bookid);
				if (money > 0)
				{
					Account.addCirFin(conn, cradcode, Account.OVERDATE, money, cradcode, libCodeTmp, bookid);
					//生成电子流水
					String sqllog = "INSERT INTO log_cir(logtype,libcode,userid," +
							"ipaddr, tablename,data2,data3,data4)  " +
							"VALUES ('30010','"+libCodeTmp+"','"+cradcode+"','"
							+ manidSql + "','','"+cradcode+"','"+bookidSql+"','"+money+"')";
					try
					{
						returnstr = DbUtil.sqlDML(conn,sqllog);
					}
					catch(SQLException e)
					{}
				}
				
				/*
				 * 网上续借：更新应还日期和续借次数，并登记电子流水
				 */
				String sql1 = "UPDATE loan_work SET RETURNDATE = CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end + "
						+ days + "," + " loancount = CASE WHEN loancount IS NULL THEN 1 ELSE loancount + 1 END " + 
						" WHERE barcode = '" + bookidSql + "'"
						+" ]] insert into log_cir(logtype,libcode,userid,ipaddr,tablename,data1,data2,data3,data4)" 
						+" values('30051','"+libCodeTmp+"','"
						+sRegMan+"','"+manidSql+"','','"+csSign.getRenewState()
						+"','"+cradcode+"','"+bookidSql+"','')";
				returnstr = DbUtil.batchDML(conn,sql1);
					
				//统计书目的续借次数
				loanSta.incTotalRenewNum(conn, bookid);
								
				String x = getreturndate(conn, bookid);
					
				addMsg("301", "图书[" + bookid + "]续借处理成功,还书日期为" + x);
					
				conn.commit();
			}
			catch (SQLException sqle)
			{
					System.out.println("网上续借操作失败，sqle="+sqle);
					try
					{
						conn.rollback();
					} catch (SQLException sqle2)
					{
						System.out.println("网上续借操作失败，回滚失败："+sqle2);
					}
			}
			catch(Exception e)
			{
					System.out.println("网上续借操作失败，e="+e);
					try
					{
						conn.rollback();
					} catch (SQLException sqle2)
					{
						System.out.println("网上续借操作失败，回滚失败："+e);
					}
			}finally{
				try
				{
					conn.setAutoCommit(oldAutoCommit);
					if(s != null)s.close();
					
				}catch(Exception e)
				{
					System.out.println("网上续借操处理的时候，重置提交状态失败："+e);
				}
			}
		  }  //----循环的终
		      
		  if (isaddMsg == 2)
		  {
		         addMsg("303", "条码" + hasTrebook + "续借后的应还时间小于当前应还时间，不需要续借!");
		  }
		  if(isaddMsg1 == 2)
		  {
		    	 addMsg("303", "条码" + norebook + "不需要续借!");
		  }
		  //分中心处理添加的续借信息
		  if(!clusrebook.equals(""))
		  {
		        addMsg("303", "条码" + clusrebook + "馆际续借成功!");
		  }
		  if(!clusrebookfail.equals(""))
		   {
		       addMsg("303", "条码" + clusrebookfail + "馆际续借失败!");
		   }
		
		Reader readerObj = getReaderByRdid(conn, cradcode);
		
		//	返回当前读者的信息
		reader = getReaderInfo(conn, readerObj, cradcode);
	
		//	返回最后处理的图书的信息
		book = getBookInfo(conn, bookid);
	
		//	返回当前有效的外借信息清单
		loanlist = getLoanList(conn, cradcode);
		}
		catch (SQLException sqe)
		{
			returnstatus = 1;
			addMsg("309", "查询失败，" + " 因为 : " + sqe.toString());
		}
		finally
		{
			try
			{
				if(res != null)
				{
					res.close();
					res = null;
				}
				if(s != null)
				{
					s.close();
					s = null;
				}
			}catch(Exception e)
			{}
		}
		
		returnstr = wrapMsg();
		
		//	读者余额为负时标记需要付费
		int pay = 1;
		if(getReaderMoney(conn, cradcode) >= 0)
			pay = 0;
		
		xmlstr = wrapReturn(returnstatus, returnstr, reader, book, loanlist, "barcode", 3,pay);
		return xmlstr;
	}
	
	//	判断书是否可以网上续借
	boolean isBookWebRenewable(Connection conn, String bookid)
	{
		String[] strState = new String[] { "编目", "在馆", "借出", "丢失", "剔旧", };
		boolean ret = true;
		Statement s = null;
		ResultSet res = null;
		
		try
		{
			s = conn.createStatement();
			//	SQL中转义单引号
			String bookidSql = (bookid == null) ? null : bookid.replace("'", "''");
			String sql = "SELECT barcode,state,cirtype,orglocal,orglib " + " FROM holding WHERE barcode ='" + bookidSql + "'";
			res = s.executeQuery(sql);
			
			if (res.next())
			{
				int state = getUtil.getInt(res, "state");
				String cirtype = getUtil.getString(res, "cirtype");
				String libcode = getUtil.getString(res, "orglib");
				String orglocal = getUtil.getString(res, "orglocal");
				
				boolean has = hasLoanRecord(conn, bookid);
				if (!has)
				{
									
					addMsg("303", "条码[" + bookid + "]无对应外借记录，不能续借！");
					ret = false;
				}
			}
			else
			{
				addMsg("302", "条码[" + bookid + "]没有找到!");
				ret = false;
			}
		}
		catch (SQLException sqe)
		{
			addMsg("309", "查询失败，" + " 因为 : " + sqe.toString());
			ret = false;
		}
		finally
		{
			try
			{
				if(res != null)
				{
					res.close();
					res = null;
				}
				if(s != null)
				{
					s.close();
					s = null;
				}
			}catch(Exception e)
			{}
		}
		return ret;
	}
	
	//	距上次处理已超过cannotRenewDate天，或未设置限制时，返回true
	boolean isCanRenew(Timestamp lastHandleTime, int cannotRenewDate)
	{
		if (lastHandleTime != null && cannotRenewDate >= 1)
		{
			Calendar calNow = Calendar.getInstance();
			calNow.add(Calendar.DAY_OF_MONTH, -cannotRenewDate);
			
			if (calNow.getTime().after(lastHandleTime))
			{
				return true;
				
			}
			return false;
		}
		
		return true;
	} // 本馆代码

	/**
	 * 检查读者指定的图书是否能续借。
	 *
	 * @param con
	 *            Connection
	 * @param rdid
	 *            String
	 * @param barcode
	 *            String
	 * @return int 续借天数，不能续借时为 -1
	 */
	int canRenew(Connection con, String rdid, String barcode) {
		int days = 0;
		String rdtype = "";
		String rdlib = "";
		String rdlibtype = "";
		String cirtype = "";
		String orglib = "";
		String orglocal = "";
		int loancount = 0;
		// The loan query substitutes SYSDATE for a NULL returndate, so after a found loan row this
		// is never null.
		Timestamp returndate = null; // 应还日期。	
		String temp_rdtype = "";
		boolean ret = true;
	
		PreparedStatement s = null;
		ResultSet res = null;
		String sql;
		// Each check runs even after an earlier one failed, so every message is collected. Only
		// ret decides whether the renewal rule is consulted.
		try {
			// 取读者类型和所属馆
			sql = "SELECT rdtype,rdlib,rdlibtype FROM reader " + "WHERE rdid = ?";
			s = con.prepareStatement(sql);
			s.setString(1, rdid);
			res = s.executeQuery();
			if (res.next()) {
				rdtype = getUtil.getString(res, "rdtype");
				rdlib = getUtil.getString(res, "rdlib");
				rdlibtype = getUtil.getString(res, "rdlibtype");
			}
			else {
				addMsg("401", "读者[" + rdid + "]没有找到!");
				isrenewbook = 1;
				days = -1;
				ret = false;
			}
			// 取图书流通类型和馆藏信息
			res.close();
			s.close();
			sql = "SELECT cirtype,orglib,orglocal FROM holding " + "WHERE barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				cirtype = getUtil.getString(res, "cirtype");
				orglib = getUtil.getString(res, "orglib");
				orglocal = getUtil.getString(res, "orglocal");
			}
			else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				isrenewok = 1;
				days = -1;
				ret = false;
			}
			// 图书是否外借
			sql = "SELECT loancount," + 
			"CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end returndate" +
			" FROM loan_work WHERE barcode = ?";
			res.close();
			s.close();
			s = con.prepareStatement(sql);
			s.setString(1, barcode);
			res = s.executeQuery();
			if (res.next()) {
				loancount = getUtil.getInt(res, "loancount");
				returndate = res.getTimestamp("returndate");
			}
			else {
				addMsg("401", "图书条码[" + barcode + "]的外借记录没有找到!");
				days = -1;
				isrenewok = 1;
				ret = false;
			}
			//判断书是否过期，且是否过期不能续借
			if(isForbidOverdateRenewgetOverdateBorrow(con, rdid)) {
				// 应还日期加上出借馆校历后再与当前日期比较
				returndate = delayDate(con, orglib, returndate);
					
				if(returndate.before(getUtil.parseDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "yyyy-MM-dd"))) {
					addMsg("404", "图书条码[" + barcode + "]已经过期，不可续借!");
					ret = false;
					days = -1;
				}
			}
			// 判断图书是否已被预约
			sql = "SELECT COUNT(*) FROM reservation r,holding h WHERE r.state=1 and r.bookrecno = h.bookrecno and h.barcode=?";
			// COUNT(*) always yields one row, and "0" stays in place if the query throws.
			String retstr="0";
			try {
				retstr = selectString(con, sql, barcode);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			retstr = (retstr!=null?retstr.trim():"");
			int i = Integer.parseInt(retstr);
			
			if ( i>0 &&  (!ACS_Server.isAllowRenewReservation))
			{
				addMsg( "401", "图书条码[" + barcode + "]已被预约，不能续借" );
				ret = false;
			} 
			
			// 读者状态的判断
			if (!isReaderRenewable(con, rdid)) {
				days = -1;
				ret = false;
			}
			
			if (ret) {
				// The rule lookup uses the reader's own type when the book belongs to the reader's
				// library, and the reader's library type otherwise.
				temp_rdtype = rdlibtype;
				if (orglib.equals(rdlib))
					temp_rdtype = rdtype;

				circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal); // 取续借规则信息。
				if (tempItem != null) {
					// A renewnum of 0 forbids renewal. Renewal is otherwise allowed while renewnum
					// > loancount; for example, with renewnum 2, loancount 1 passes and loancount
					// 2 is refused.
					if (tempItem.lrItem.renewnum == 0) {
						addMsg("205", "本读者不能续借该类文献!");
						days = -1;
						isrenewok = 1;
						ret = false;
					}
					else if (tempItem.lrItem.renewnum > loancount) {
						// 检查上次借书或续借后是否已过不可续借天数
						sql = "select max(regtime) as regtime from log_cir where data2=? and data3=?"
								+ " and (logtype='30001' or logtype='30003')";
						res.close();
						s.close();
						s = con.prepareStatement(sql);
						s.setString(1, rdid);
						s.setString(2, barcode);
						res = s.executeQuery();
						Timestamp lastHandleTime = null;
						if (res.next()) {
							lastHandleTime = res.getTimestamp("regtime");
						}
						if (isCanRenew(lastHandleTime, tempItem.lrItem.cannotRenewDate)) {
							days = getRenewDate(tempItem, returndate);
						}
						else {
							if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")){
								// This library's wording treats a cannotRenewDate of 1 as "not on
								// the day of the loan or renewal".
								if(tempItem.lrItem.cannotRenewDate == 1){
									addMsg("205", "本读者不能续借该图书，上次处理时间为: "
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastHandleTime) + "，借书（续借）当天不允许续借。");	
								}else{	
									addMsg("205", "本读者不能续借该图书，上次处理时间为: "
											+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastHandleTime) + "，借书(续借)后不能执行续借天数为:" + tempItem.lrItem.cannotRenewDate
											+ "天!");									
								}
							}else{
								addMsg("205", "本读者不能续借该图书，上次处理时间为: "
										+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastHandleTime) + "，借书(续借)后不能执行续借天数为:" + tempItem.lrItem.cannotRenewDate
										+ "天!");								
							}
							days = -1;
							isrenewok = 1;
							ret = false;
						}
					}
					else {
						addMsg("205", "读者已经续借图书[" + barcode + "]" + loancount + "次, 不能再续借!");
						days = -1;
						isrenewok = 1;
						ret = false;
					}
				}
				else {
					addMsg("203", "读者类型[" + temp_rdtype + "] 不能续借分馆[" + orglib + "] 馆藏地点["
							+ orglocal + "] 流通类型[" + cirtype + "]的图书.");
					days = -1;
					isrenewok = 1;
					ret = false;
				}
			}
		}
		catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			isrenewok = 1;
			days = -1;
		}
		finally { //关闭连接
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			}
			catch (Exception e) {}
		}
		return days;
	}
	
	/*
	 * 判断过期的书是否不能续借
	 */
	boolean isForbidOverdateRenewgetOverdateBorrow(Connection con, String rdbarno){
		String sret = "0";
		
		try {
			sret=selectString(con, "SELECT t.forbidOverDateRenew from reader r, p_rctype t " +
					" WHERE r.rdtype = t.readertype AND r.rdid = ?", rdbarno);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Returns true only for "1". A missing reader, a null column or a query error gives false.
		if (sret != null && sret.equals("1")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first column of the first row, or null when there is no row. Both the statement
	 * and the result set are closed either way.
	 */
	private static String selectString(Connection con, String sql, String param) throws SQLException {
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			ps.setString(1, param);
			ResultSet rs = ps.executeQuery();
			try {
				return rs.next() ? rs.getString(1) : null;
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * 取得续借日期
	 *
	 * @param cRI
	 *            circRuleItem
	 * @param rdate
	 *            Timestamp
	 * @return int
	 */
	int getRenewDate(circRuleItem cRI, Timestamp rdate) {
		int days = 0;
		GregorianCalendar gc = new GregorianCalendar();
		GregorianCalendar gc1 = new GregorianCalendar();
		if (cRI.lrItem.rulestate == 1) {
			if (cRI.lrItem.renewtype == 1) // 从当前日期起算
			{
				gc.add(Calendar.DATE, cRI.lrItem.renewdate);
				days = this.getDaysInRange(rdate, gc.getTime());
			}
			else {
				gc1.setTime(rdate);
				if (gc.before(gc1)) // 当前日期小于rdate
				{
					gc.setTime(rdate);
					gc.add(Calendar.DATE, cRI.lrItem.renewdate);
					days = this.getDaysInRange(rdate, gc.getTime());
				}
				else {
					gc.add(Calendar.DATE, cRI.lrItem.renewdate);
					days = this.getDaysInRange(rdate, gc.getTime());
				}
			}
		}
		else if (cRI.lrItem.rulestate == 2) {
			addMsg("R02", "租书不允许续借!");
		}
		else if (cRI.lrItem.rulestate == 3) {
			addMsg("R02", "定期不允许续借!");
		}
		return days;
	}

	/**
	 * 检查指定读者是否有效允许借书，续借。
	 *
	 * @param con
	 *            Connection
	 * @param rdbarno
	 *            String
	 * @return boolean
	 */
	boolean isReaderRenewable(Connection con, String rdbarno) {
		String[] strState = { "有效", "验证", "丢失", "暂停", "注销" };
		String sqlReader = "SELECT a.rdcfstate,a.rdstartdate,a.rdenddate " + ", a.rdlib " + " FROM reader a "
				+ "where a.rdid = ?";
		String rdlib = "";
		int fcstate;
		Date d1, d2, today;
		today = new Date();
		int overs, loanednum, maxloannum, maxlibloannum, libloanednum;
		loanednum = maxloannum = maxlibloannum = libloanednum = 0;
		double money;
		boolean ret = true;
		PreparedStatement s = null;
		ResultSet res = null;

		try {
			s = con.prepareStatement(sqlReader);
			s.setString(1, rdbarno);
			res = s.executeQuery();
			if (res.next()) {
				rdlib = getUtil.getString(res, "rdlib");

				//证状态
				fcstate = getUtil.getInt(res, "rdcfstate");
				if (fcstate != 1) {
					// rdcfstate is 1-based against strState, and only 1 is accepted.
					addMsg("102", "[" + rdbarno + "]读者证处于状态： [" + strState[fcstate - 1] + "]");
					ret = false;
				}

				// 判断开始日期
				d1 = res.getDate("rdstartdate");
				if (d1.after(today)) {
					addMsg("103", "读者证尚未进入使用有效期范围!");
					ret = false;
				}

				// 判断失效日期
				d2 = res.getDate("rdenddate");
				// A positive result means today is past the end date.
				if (compareDay(today, d2) > 0) {
					addMsg("104", "读者证已经过期!");
					ret = false;
				}
			}
			else {
				addMsg("101", "读者没有找到!");
				ret = false;
			}

			money = getReaderMoney(con, rdbarno);
			double maxduty = getMaxduty(con, rdbarno);
			double libfederalmaxduty = getLibMaxduty(con, rdbarno);
			// money is negative when the reader owes. A limit of 0 disables the cap; for example,
			// money -25 against a limit of 20 refuses.
			if (rdlib.equals(sLibCode)) { // 读者是本馆的，按照本馆欠款
				if (maxduty > 0 && -money > maxduty) {
					if (ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
						addMsg("108", "您有 " + (-money) + " 元滞还费未交，请先交费再借书。");
					else
						addMsg("108", "读者欠款额为: " + (-money) + "超过本馆欠款可借限额: "
								+ getMaxduty(con, rdbarno) + "! 请先交付!");
					isrenewbook = 1;
					ret = false;
				}
				else if (money < 0 && isfederal == 0) {
					addMsg("108", "读者欠款额为: " + (-money) + "!");
					isfederal = 1;
				}
			}
			else { // 分馆借阅，按照联合借阅欠款限制检查
				if (libfederalmaxduty > 0 && -money > libfederalmaxduty) {
					addMsg("108", "读者欠款额为: " + (-money) + "超过馆际欠款可借限额: " + libfederalmaxduty
							+ "! 请先交付!");
					isrenewbook = 1;
					ret = false;
				}
				else if (money < 0 && isfederal == 0) {
					addMsg("108", "读者欠款额为: " + (-money) + "!");
					isfederal = 1;
				}
			}

			// 判断所有借阅图书是否有过期图书
			overs = hasOverdate(con, rdbarno);
			if (overs > 0) { // 是否允许在过期情况下办理借阅。
				// A value of 1 downgrades overdue books from a refusal to a warning.
				if (getIsOverdateRenew(con, rdbarno) == 1) {
					addMsg("108", "读者有[" + overs + "]册图书过期。");
				}
				else {
					addMsg("108", "读者有[" + overs + "]册图书过期，不能续借。请先把过期图书还回!");
					isrenewbook = 1;
					ret = false;
				}
			}

		}
		catch (SQLException sqe) {
			addMsg("109", sqe.toString());
			ret = false;
		}
		finally { //关闭连接
			try {
				if (res != null)
					res.close();
				if (s != null)
					s.close();
			}
			catch (Exception e) {}
		}
		return ret;
	}

	/**
	 * 计算二个时间点相差的天数。
	 *
	 * @param lowerTime
	 *            long
	 * @param upperTime
	 *            long
	 * @return int
	 */
	int getDaysInRange(long lowerTime, long upperTime) {
		// Integer division truncates, so 259,200,000 ms gives 3 days and any part-day is dropped.
		Long result = new Long((upperTime - lowerTime) / (24 * 60 * 60 * 1000));
		return result.intValue();
	}

	/**
	 * 计算二个Date相差的天数
	 *
	 * @param lwDate
	 *            Date
	 * @param upDate
	 *            Date
	 * @return int
	 */
	int getDaysInRange(Date lwDate, Date upDate) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upDate);
		lwGc.setTime(lwDate);
		return getDaysInRange(lwGc, upGc);
	}

	/**
	 * 计算二个时间点相差的天数。
	 *
	 * @param lwTs
	 *            Timestamp
	 * @param upTs
	 *            Timestamp
	 * @return int
	 */
	int getDaysInRange(Timestamp lwTs, Timestamp upTs) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upTs);
		lwGc.setTime(lwTs);

		return getDaysInRange(lwGc, upGc);
	}

	/**
	 * 计算二个时间点相差的天数。 删除小时、分钟和秒数。
	 *
	 * @param lwGc
	 *            GregorianCalendar
	 * @param upGc
	 *            GregorianCalendar
	 * @return int
	 */
	int getDaysInRange(GregorianCalendar lwGc, GregorianCalendar upGc) {
		// normalCalendar changes the caller's calendars in place.
		normalCalendar(lwGc); // 删除小时部分。
		normalCalendar(upGc); // 删除小时部分。

		return this.getDaysInRange(lwGc.getTimeInMillis(), upGc.getTimeInMillis());
	}
	/**
	 * 计算应还日期与指定日期之间校历中的延期天数
	 * @param con
	 * @param cRI
	 * @param returndate
	 * @param date
	 * @return
	 */
	public int getDelayDate(Connection con, circRuleItem cRI, Date returndate, Date date){
		int count = 0;
		Statement stmt = null;
		ResultSet rs = null;
		SimpleDateFormat sd = null;
		String formatDate = null;
		String formatRet = null;
		try{
			sd = new SimpleDateFormat("yyyy-MM-dd");
			formatDate = sd.format(date);
			formatRet = sd.format(returndate);
		} catch (Exception e){
			e.printStackTrace();
		}
		// BETWEEN is inclusive, so delay dates on both the due date and the given date are
		// counted. DISTINCT stops duplicate rows from counting twice.
		String sql = "select count(distinct singledate) count from delaydate where libcode = '"+cRI.libcode+"'"+
					 " and singledate between to_date('"+formatRet+"','YYYY/MM/DD')"+
					 " and to_date('"+formatDate+"','YYYY/MM/DD')";
		
		try{
			stmt = con.createStatement();
			rs =  stmt.executeQuery(sql);
			while (rs.next())
				count = rs.getInt("count");
		}catch(Exception e) {
			
		}
		DbUtil.closeRSAndS(rs, stmt);
		return count;
	}
	GregorianCalendar normalCalendar(GregorianCalendar gc) {
		gc.set(GregorianCalendar.HOUR_OF_DAY, 0);
		gc.set(GregorianCalendar.MINUTE, 0);
		gc.set(GregorianCalendar.SECOND, 0);
		gc.set(GregorianCalendar.MILLISECOND, 0);
		return gc;

	}

	/**
	 * 计算二个时间点相差的小时数。
	 *
	 * @param lowerTime
	 *            long
	 * @param upperTime
	 *            long
	 * @return int
	 */
	int getHoursInRange(long lowerTime, long upperTime) {
		Long result = new Long((upperTime - lowerTime) / (60 * 60 * 1000));
		return result.intValue();
	}

	/**
	 * 计算二个Date相差的小时数
	 *
	 * @param lwDate
	 *            Date
	 * @param upDate
	 *            Date
	 * @return int
	 */
	int getHoursInRange(Date lwDate, Date upDate) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upDate);
		lwGc.setTime(lwDate);
		// This returns an hour count, because it delegates to the long overload.
		return getHoursInRange(lwGc.getTimeInMillis(), upGc.getTimeInMillis());
	}

	/**
	 * 计算二个时间点相差的小时数
	 *
	 * @param lwTs
	 *            Timestamp
	 * @param upTs
	 *            Timestamp
	 * @return int
	 */
	int getHoursInRange(Timestamp lwTs, Timestamp upTs) {
		GregorianCalendar upGc = new GregorianCalendar();
		GregorianCalendar lwGc = new GregorianCalendar();
		upGc.setTime(upTs);
		lwGc.setTime(lwTs);

		return getHoursInRange(lwGc.getTimeInMillis(), upGc.getTimeInMillis());
	}

	/**
	 * 计算二个时间点相差的天数。 不删除小时部分。
	 *
	 * @param lwGc
	 *            GregorianCalendar
	 * @param upGc
	 *            GregorianCalendar
	 * @return int
	 */
	int getHoursInRange(GregorianCalendar lwGc, GregorianCalendar upGc) {
		return this.getDaysInRange(lwGc.getTimeInMillis(), upGc.getTimeInMillis());
	}

	/**
	 *
	 * 对丢失的书计算赔款
	 * @param bookbarno
	 * String
	 * @return String 返回的消息内容。
	 */
	public String LostBook(Connection con, String bookbarno, double fineRateForLostBook) {
		// Delegates with 0.0 as the fourth argument.
		return LostBook( con,  bookbarno,  fineRateForLostBook,  0.0) ;
	}
    /**
     * 丢书处理：查找外借记录，收取赔付金额，删除外借记录并把馆藏状态置为丢失。
     * @param con
     * @param bookbarno
     * @param rate
     * @param payMoney
     * @return
     */
	public String LostBook(Connection con, String bookbarno, double rate,
			double payMoney)  {
        String rdbarno = "";
		String xmlString = "";

		// An empty barcode returns at once, without clearing messages or touching the database.
		// The barcode must not be null.
		if (bookbarno.length() == 0) {
			xmlString = wrapReturn(0, "", "", "","", "rdid", 4, 0);
			return xmlString;
		}
		
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		
        vMsg.clear();
        
		boolean readerExist = false;
		Statement s = null;
		ResultSet res = null;
		try {
			//先判断这本书是否可以归还
			boolean ret = isBookReturnable(con, bookbarno);
			s = con.createStatement();
			 // Single quotes are doubled so the barcode stays inside the SQL string literal.
			 String sql = "select rdid , barcode from loan_work where barcode = '" + bookbarno.replace("'", "''") + "'";
				res = s.executeQuery(sql);
				
				if (res.next()) {
					rdbarno = getUtil.getString(res, "rdid");
					readerExist = true;
				}
				if (readerExist) {
					if (ret) {
						boolean isAutoSubmit = true;
						try {
							// Remember the caller's auto-commit setting so the finally block can
							// restore it. With auto-commit off, the fee entries, the loan
							// deletion, the holding update and the logs are committed or rolled
							// back together.
							isAutoSubmit = con.getAutoCommit();
							con.setAutoCommit(false);
							double money = 0;
							//对于读者丢书处理费的处理，如果丢书处理费不为0，那么就直接让用户缴纳
							if (payMoney > 0) {
								money = payMoney;
								addMsg("fin", "应该赔付金额:" + Arith.round(money, 2));
								Account.addCirFin(con, rdbarno, Account.LOST, money,
										sRegMan, sLibCode, bookbarno);
								writeLog(con, "30012", sLibCode, sRegMan, "", "",
										rdbarno, bookbarno, String.valueOf(money));
							} else {
								//丢失赔偿费或综合赔偿费都在这里计算
								money = getLostFee(con, bookbarno, rate);
							}

							//删除外借记录，馆藏状态置为丢失
							String sql1 = "DELETE FROM loan_work  WHERE barcode = '"
									+ bookbarno.replace("'", "''") + "'";
							String sql2 = "UPDATE holding SET state = 4 WHERE barcode = '"
									+ bookbarno.replace("'", "''") + "'";
							// Both statements are passed as one string joined by "]]". The
							// returned text is replaced by the final wrapReturn result.
							xmlString = DbUtil
									.batchDML(con, sql1 + "]]" + sql2);
									// Log the user's default work site, or the item's current
									// location when that is blank.
									String local_log = getUserDefaultWorkSite();
									if (local_log == null || local_log.trim().equals("")) {
										local_log = getCurLocal(con, bookbarno);
									}
									writeLog(con, "30004", sLibCode, sRegMan, "", "",
											rdbarno, bookbarno, local_log);
							addMsg("510", "图书[" + bookbarno + "]丢失处理成功！");
							// Commit only after every write and log entry. Any exception before
							// this point rolls back all of them, including entries made by
							// getLostFee on this connection.
							con.commit();
						} catch (SQLException sqle) {
							System.out.println("丢书操作失败，sqle=" + sqle);
							try {
								con.rollback();
							} catch (SQLException sqle1) {
								System.out.println("丢书操作失败，回滚失败：" + sqle1);
							}
						} catch (Exception e) {
							System.out.println("丢书操作失败，e=" + e);
							try {
								con.rollback();
							} catch (SQLException sqle) {
								System.out.println("丢书操作失败，回滚失败：" + e);
							}
						} finally {
							try {
								con.setAutoCommit(isAutoSubmit);
								if (s != null) {
									s.close();
								}
							} catch (Exception e) {
								System.out.println("丢书操处理的时候，重置提交状态失败：" + e);
							}
						}
					}
					// Reader details and the loan list are loaded whenever a loan exists, even if
					// the book could not be returned and nothing was changed.
					Reader readerObj = getReaderByRdid(con, rdbarno);
					reader = getReaderInfo(con, readerObj, rdbarno);
					loanlist = getLoanList(con, rdbarno);
				} else {
					addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
				}
			
		} catch (SQLException sqe) {	
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
            try {
                if (res != null) { res.close(); }
                if (s != null) { s.close(); }
            } catch (Exception e) {
            }
        }
		message = wrapMsg();
		// Book details are read whatever the outcome. rdbarno stays empty when no loan was found.
		book = getBookInfo(con, bookbarno);
		// pay is 1 only when the reader's balance is negative.
		int pay = 1;
		if(getReaderMoney(con, rdbarno) >= 0)
			pay = 0;
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 4, pay);
		return xmlString;
	}

	/**
	 * 计算丢失赔偿费（按规则可含超期费），并记入读者财务。
	 * @param con
	 * @param barcode
	 * @param rate
	 * @return
	 */
    public double getLostFee(Connection con, String barcode,
                                 double rate) {
        double money = 0;
        String rdid =  "";
        String rdtype = "";
        String rdlib = "";
        String rdlibtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        int loancount = 0;
        Timestamp returndate = null;
        Timestamp loandate = null;
        double singleprice = 0.0;
        double totalprice = 0.0;
        String temp_rdtype = "";
        boolean ret = true;
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			// A missing returndate becomes the database's current time, so the overdue fee counts
			// up to now.
			String sql = "SELECT rdid,loandate "
					+ ", CASE WHEN returndate IS NULL THEN SYSDATE ELSE returndate end returndate FROM loan_work "
					+ "WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";

			res = s.executeQuery(sql);
			if (res.next()) {
				rdid = getUtil.getString(res,"rdid");
				returndate = res.getTimestamp("returndate");
				loandate = res.getTimestamp("loandate");
			} else {
				addMsg("401", "图书条码[" + barcode + "]的外借记录没有找到!");
				return money;
			}
			sql = "SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = '"
					+ String.valueOf(rdid).replace("'", "''") + "'";
			// Re-executing the shared statement closes the previous result set.
			res = s.executeQuery(sql);
			if (res.next()) {
				rdtype = getUtil.getString(res,"rdtype");
				rdlib = getUtil.getString(res,"rdlib");
				rdlibtype = getUtil.getString(res,"rdlibtype");
			} else {
				// A missing reader or holding skips the fee, so 0 is returned.
				addMsg("401", "读者[" + rdid + "]没有找到!");
				ret = false;
			}

			sql = "SELECT cirtype,orglib,orglocal,singleprice,totalprice FROM holding WHERE barcode = '"
					+ String.valueOf(barcode).replace("'", "''") + "'";
			res = s.executeQuery(sql);
			if (res.next()) {
				cirtype = getUtil.getString(res,"cirtype");
				orglib = getUtil.getString(res,"orglib");
				orglocal = getUtil.getString(res,"orglocal");
				singleprice = getUtil.getDouble(res,"singleprice");
				totalprice = getUtil.getDouble(res,"totalprice");
			} else {
				addMsg("401", "图书条码[" + barcode + "]没有找到!");
				ret = false;
			}

			if (ret) {
				// The rule lookup uses the reader's own type when the item's owning library equals
				// the reader's library, and the reader's library type otherwise.
				temp_rdtype = rdlibtype;
				if (orglib.equals(rdlib))
					temp_rdtype = rdtype;
				circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype,
						orglib, orglocal);
				if (tempItem != null) {
					double lostfee = 0;
					double overfee = 0;
					// losefeetype 1 charges the lost fee only. Any other value also adds the
					// overdue fee from the loan date to the return date.
					if (tempItem.lrItem.losefeetype == 1) {// 按报失收取
						lostfee = calcLostFee(con, tempItem, singleprice,
								totalprice, rate);

						money = lostfee;
					} else {// 按综合收取
						lostfee = calcLostFee(con, tempItem, singleprice,
								totalprice, rate); // 丢失赔偿费

						overfee = calcReturnFee(con, tempItem, loandate,
								returndate);
						money = lostfee + overfee;
					}
					// Each part is posted with its own code and log entry. A part of zero or less
					// is not posted but still counts in the returned total. For example, a lost
					// fee of 30 and an overdue fee of 2.5 return 32.5 and post two entries.
					if (lostfee > 0) {
						Account.addCirFin(con, rdid, Account.LOST, lostfee, sRegMan,
								sLibCode, barcode);
						writeLog(con, "30012", sLibCode, sRegMan, "", "",
								rdid, barcode, String.valueOf(lostfee));
						addMsg("fin", "应该丢失赔付金额:"
								+ Arith.round(lostfee, 2));
					}
					if (overfee > 0) {
						Account.addCirFin(con, rdid, Account.OVERDATE, overfee, sRegMan,
								sLibCode, barcode);
						writeLog(con, "30010", sLibCode, sRegMan, "", "",
								rdid, barcode, String.valueOf(overfee));
					}
					
				}
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
			ret = false;
			money = 0.0;
		} finally {
            try {
                if (res != null) {res.close();}
                if (s != null) { s.close(); }
            } catch (Exception e) {
            }
        }

        return money;
    }
    
    /**
     * Returns the matching rule's loss rate. It is 1 when no loan, reader, holding or rule is
     * found, and 0 after a query failure.
     */
    double getLostRate(Connection con, String barcode) {
        double loserate = 1;
        String rdid = "";
        String rdtype = "";
        String rdlib = "";
        String rdlibtype = "";
        String cirtype = "";
        String orglib = "";
        String orglocal = "";
        int loancount = 0;
        Timestamp returndate = null;
        Timestamp loandate = null;
        double singleprice = 0.0;
        double totalprice = 0.0;
        String temp_rdtype = "";
        boolean ret = true;
        
        Statement s = null;
        ResultSet res = null;
        try {
            s = con.createStatement();

            String  sql  = "SELECT rdid,loandate , returndate FROM loan_work WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
            	rdid = getUtil.getString(res,"rdid");
                 returndate = res.getTimestamp("returndate");
                loandate = res.getTimestamp("loandate");
            } else {
            	addMsg("401","图书条码["+barcode+"]的外借记录没有找到!");
                return loserate ;
            }
            sql = "SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = '" + String.valueOf(rdid).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
            	rdtype = getUtil.getString(res,"rdtype");
            	rdlib = getUtil.getString(res,"rdlib");
            	rdlibtype = getUtil.getString(res,"rdlibtype");
            } else {
                addMsg("401","读者["+rdid+"]没有找到!");
                ret = false;
            }
            
            sql = "SELECT cirtype,orglib,orglocal,singleprice,totalprice FROM holding WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
            	cirtype = getUtil.getString(res,"cirtype");
            	orglib = getUtil.getString(res,"orglib");
            	orglocal = getUtil.getString(res,"orglocal");
            	singleprice = getUtil.getDouble(res,"singleprice");
            	totalprice = getUtil.getDouble(res,"totalprice");
            } else {
                addMsg("401","图书条码["+barcode+"]没有找到!");
                ret = false;
            }

            if(ret)
            {
                temp_rdtype = rdlibtype;
                if(orglib.equals(rdlib))
                    temp_rdtype = rdtype;

                circRuleItem tempItem = getCircRuleItem(temp_rdtype, cirtype, orglib, orglocal);
                if(tempItem != null)
                {
                    
                    loserate = tempItem.lrItem.loserate ;//丢失赔偿比例
                }
            }
        } catch (SQLException sqe) {
            addMsg("309","查询失败， 因为 : " + sqe.toString());
            ret = false;
            loserate = 0;
        } finally {
            try {
                if (res != null) {res.close();}
                if (s != null) {s.close();}
            } catch (Exception e) {
            }
        }

        return loserate ;
    }
	/**
	 * 根据赔偿规则，计算赔偿费
	 * @param con
	 * @param cRI
	 * @param singleprice
	 * @param totalprice
	 * @param rate
	 * @return
	 */
    double calcLostFee(Connection con, circRuleItem cRI,
                               double singleprice, double totalprice,
                               double rate) {
        double money = 0;
        double price = 0;

        // losetype 1 uses the total price. Any other value uses the single price.
        if (cRI.lrItem.losetype == 1) {//图书总价格
            price = totalprice;
        } else {//图书单价
        	//赔偿费 = 单价 * 赔偿比例
        	price = singleprice;
        }

        // For example, a single price of 40 with rate 1.5 gives 60. The rate comes from the
        // caller, not from the rule.
        money = price * rate;

        return money;
    }

	public String DamageBook(Connection con, String bookbarno, String damage) {
		 
		PreparedStatement s = null;
		String rdbarno = "";
		String xmlString = "";
		String message ="";
		String reader = "";
		String book = "";
		String loanlist = "";
		// vMsg belongs to the instance, so it is cleared before each operation collects its own
		// messages.
		vMsg.clear();
		boolean readerExist = false;
		ResultSet res = null;
		try {
			// Checked before the loan lookup. When false, nothing is deleted or charged, but
			// reader info and the loan list are still built below.
			boolean ret = this.isBookReturnable(con, bookbarno);	
			String sql = "select rdid , barcode from loan_work where barcode = ?";
			s = con.prepareStatement(sql);
			s.setString(1, bookbarno);
			res = s.executeQuery();
			if (res.next()) {		
				rdbarno = getUtil.getString(res, "rdid");
				readerExist = true;
			}
			if(readerExist){
				if (ret) {// 判断是否处理成功
					double overmoney = 0;
					double damagemoney = 0;
					boolean isAutoSubmit = true;
					// Turn off auto-commit after saving the caller's mode, so the loan delete,
					// holding update, logs, fines and reservation distribution commit or roll back
					// together. The finally block restores the saved mode.
					try { 
						isAutoSubmit = con.getAutoCommit();
						con.setAutoCommit(false);
						overmoney = this.getReturnFee(con, bookbarno);
						// Null or non-numeric damage throws NumberFormatException. The general
						// catch handles it and rolls back before any row is written.
						damagemoney = Double.parseDouble(damage);// 有赔偿金额					
						String sql1 = "DELETE FROM loan_work  WHERE barcode = ?";// 删除这本书对应的外借信息									
						String sql2 ;
						String[] params2;
						//系统中退中 ，并且是当前归较点
						if( m_iOther == 1){
							sql2 = "UPDATE holding SET state = 2 ,  curlib = ? , curlocal = ? WHERE barcode = ?";//系统内拒还是在其他馆拒还的，这时该馆为当前馆 
							params2 = new String[] { sLibCode, sRetSite, bookbarno };
						}else{//其他馆中退，则当前馆不变，当前较点到当前借书图书馆
						//系统外拒
							if( m_iOther == 2){
								sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib ,curlocal = curlocal WHERE barcode = ?";								
								params2 = new String[] { bookbarno };
								if( this.isAutoRegisterSelfLibcode(con, sLibCode)){
									sql2 = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal = ? WHERE barcode = ?";								
									params2 = new String[] { sRetSite, bookbarno };
								}								
							}else{//系统中还
								sql2 = "UPDATE holding SET state = 2 WHERE barcode = ?";								
								params2 = new String[] { bookbarno };
								if( this.isAutoRegisterSelfLibcode(con, sLibCode)){
									sql2 = "UPDATE holding SET curlocal = ?, state = 2 WHERE barcode = ?";
									params2 = new String[] { sRetSite, bookbarno };
								}								
							}
						}					
						executeUpdate(con, sql1, new String[] { bookbarno });
						executeUpdate(con, sql2, params2);
						writeLog(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, bookbarno, sRetSite);
						writeLog(con, "30005", sLibCode, sRegMan, "", "",rdbarno, bookbarno, "");
						// Fines are recorded only when positive. Zero or negative amounts add no
						// message, account entry or log.
						if (overmoney > 0) {
							addMsg("fin", "过期罚款金额:"+Arith.round(overmoney,2));
							Account.addCirFin(con, rdbarno,Account.OVERDATE, overmoney, sRegMan, sLibCode, bookbarno);
							writeLog(con, "30010",sLibCode, sRegMan, "", "",rdbarno, bookbarno, String.valueOf(overmoney));
						}
						if (damagemoney > 0) {
							addMsg("fin", "图书损坏赔付金额:"+Arith.round(damagemoney,2));
							Account.addCirFin(con, rdbarno,Account.DAMAGE, damagemoney, sRegMan, sLibCode, bookbarno);
							writeLog(con, "30011",sLibCode, sRegMan, "", "",rdbarno, bookbarno, String.valueOf(damagemoney));
						}
						addMsg("410", "图书["+bookbarno+"]损坏处理成功！");
						//进行预约分配
						resUtil resutil = new resUtil();
						// Runs inside the open transaction, so reservation changes are committed
						// or rolled back with the damage processing. A result of 0 adds its
						// message.
						if(resutil.autoDist(con, sLibCode,bookbarno)== 0){
							addMsg("RES", resutil.getLastMsg());
						}
						con.commit();
					} catch(SQLException sqle) {
						System.out.println("损坏操作失败，sqle="+sqle);
						try {
							con.rollback();												
						} catch (SQLException sqle1) {
							System.out.println("损坏操作失败，回滚失败："+sqle1);
						}
					} catch (Exception e) {
						System.out.println("损坏操作失败，e="+e);
						try {
							con.rollback();
						} catch (SQLException sqle) {
							System.out.println("损坏操作失败，回滚失败："+e);
						}					
					}  finally {
						try {
							con.setAutoCommit(isAutoSubmit);
							if (s != null) {
								s.close();
							}					
						} catch (Exception e) {
							System.out.println("损坏操处理的时候，重置提交状态失败："+e);
						}
					}				
				}
				// Also reached when the transaction rolled back, so the reply shows the reader's
				// state as the database now holds it.
				Reader readerObj = this.getReaderByRdid(con, rdbarno);
				reader = this.getReaderInfo(con,readerObj, rdbarno);
				// 3.生成外借列表信息
				loanlist = this.getLoanList(con, rdbarno);
			}else{
				addMsg("303", "条码["+bookbarno+"]"+"无对应外借记录!");
			}
		} catch (SQLException sqe) {
			// A failed lookup becomes message 309. The reply is still assembled below.
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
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
		message = this.wrapMsg();
		book = this.getBookInfo(con, bookbarno);	
		// 读者无欠款时不需要付款
		int pay = 1;
		if (this.getReaderMoney(con, rdbarno) >= 0) {
			pay = 0;
		} 
		xmlString = this.wrapReturn(0,message,reader,book,loanlist,"barcode",5,pay);
		return xmlString;

	}
	
	/**
	 *  判断是否需要显示图书信息
	 * @param con -- 数据库连接
	 * @param bookbarno -- 图书条码好
	 * @return  --true  需要显示； false 不需要显示
	 * */
	 public boolean needShowDamageBookInfo(Connection con, String bookbarno  )       
	 {
		 boolean ret = false;
		 // Null or empty barcodes return false without touching the database.
		 if(bookbarno != null  && bookbarno.length()>0   )
		 {
			 ret = true;
			 if (!this.isBookReturnable(con, bookbarno) ) {
				 ret = false;
			 } 
		 }
		 return ret;
	 }
	 
	/**
	 * 显示损坏图书信息
	 * @param con
	 * @param bookbarno
	 */       
	 public String showDamageBookInfo(Connection con, String bookbarno) {
			String rdbarno = "";
			String xmlString = "";
			String message ="";
			String reader = "";
			String book = "";
			String loanlist = "";
			vMsg.clear();
			boolean readerExist = false;
			PreparedStatement s = null;
			ResultSet res = null;
			try {
				this.isBookReturnable(con, bookbarno);	
				this.getReturnFee(con, bookbarno);
				String sql = "select rdid , barcode from loan_work where barcode = ?";		
				s = con.prepareStatement(sql);
				s.setString(1, bookbarno);
				res = s.executeQuery();
				// A missing loan row only adds message 303. Book info is still returned.
				if (!res.next()) {
					addMsg("303",  "条码["+bookbarno+"]"+"无对应外借记录!");
				}	
			} catch (SQLException sqe) {
				addMsg("309", "查询失败， 因为 : "+sqe.toString());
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
			message = this.wrapMsg();	// 1.生成消息编号和消息对应关系
			book = this.getBookInfo(con, bookbarno);	// 2.生成图书信息
			xmlString = this.wrapReturn(0,message,reader,book,loanlist,"barcode",5,0);
			return xmlString;
	 }   
	 /**
	  *  判断是否需要显示图书信息
	  * @param con -- 数据库连接
	  * @param bookbarno -- 图书条码好
	  * @return  --true  需要显示； false 不需要显示
	  * */
	  public boolean needShowLostBookInfo(Connection con, String bookbarno  )       
	  {
		  boolean ret = false;
		  if(bookbarno != null  && bookbarno.length()>0   )
		  {
			  ret = true;
			  if (!this.isBookReturnable(con, bookbarno) ) {
				  ret = false;
			  } 
		  }
		  return ret;
	  }	 
	/**
	 * 显示遗失图书信息
	 * @param con
	 * @param bookbarno
	 */       
	  public String showLostBookInfo(Connection con, String bookbarno) {
			String rdbarno = "";
			String xmlString = "";
			String message ="";
			String reader = "";
			String book = "";
			String loanlist = "";			  
			vMsg.clear();
			double lostrate = this.getLostRate(con, bookbarno);
			// 1.生成消息编号和消息对应关系 
			message = this.wrapMsg();
			// 2.生成图书信息
			book = this.getBookInfo(con, bookbarno);
			// Reader and loan list stay empty here because no loan lookup is made.
			xmlString = this.wrapLostReturn(0,message,reader,book,loanlist,"barcode",4,0,lostrate);
			return xmlString;
	  }
	
	/**
	 * 闭馆还书
	 */

	public String CloseReturnBook(Connection con, String bookbarno, String returndate) {
		String rdbarno = "";
		String barcode = bookbarno;
		String xmlString = "";
		if (barcode.length() == 0) {
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 6, 0, returndate);
			return xmlString;
		}
		// 条码中的单引号转义，用于拼接的SQL
		String sqlBarcode = barcode.replace("'", "''");
			
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		vMsg.clear();
		boolean readerExist = false;
		Statement s = null;
		ResultSet res = null;
		try {
			boolean ret = isBookReturnable(con, bookbarno);//是否可还
			String sql = "select rdid , barcode from loan_work where barcode = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			s = ps;
			ps.setString(1, bookbarno);
			res = ps.executeQuery();
			if (res.next()) {
				rdbarno = getUtil.getString(res, "rdid");
				readerExist = true;
			}
			
			if(readerExist){
				if (ret) {
					boolean isAutoSubmit = true;
					try {
						isAutoSubmit = con.getAutoCommit();
						con.setAutoCommit(false);
						
						// 如果是逾期归还并且有数缴纳罚款
						double money = getReturnFee(con, barcode, returndate);
						if (money > 0) {
								addMsg("fin", "应该支付费用" + Arith.round(money, 2));
								Account.addCirFin(con,rdbarno, Account.OVERDATE, money, sRegMan, sLibCode, barcode);
								writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, barcode, String.valueOf(money));
						}
						sql = "DELETE FROM loan_work  WHERE barcode = '" + sqlBarcode + "'";
						String sqlHold;
						if (m_iOther == 1) {
							sqlHold = "UPDATE holding SET state = 2 ,  curlib = '" + escapeSqlLiteral(sLibCode) + "' , curlocal = '" + escapeSqlLiteral(sRetSite) + "' WHERE barcode = '" + sqlBarcode + "'";
						}else if (m_iOther == 2) {
							sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib, curlocal = orglocal WHERE barcode = '" + sqlBarcode + "'";
							if (isAutoRegisterSelfLibcode(con, sLibCode)) {
								sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal ='"+escapeSqlLiteral(sRetSite)+"'" +" WHERE barcode = '" + sqlBarcode + "'";
							} else {
								if (ACS_Server.isAutoRegisterDefaultWorksiteByIP && Common.isOKOneIP(ipAddr, ACS_Server.bindingIP)) {
									sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib  , curlocal ='"+escapeSqlLiteral(sRetSite)+"'" +" WHERE barcode = '" + sqlBarcode + "'";
								}
							}
						} else {
							sqlHold = "UPDATE holding SET state = 2 WHERE barcode = '" + sqlBarcode + "'";
							if (isAutoRegisterSelfLibcode(con, sLibCode)) {
								sqlHold = "UPDATE holding SET curlocal='"+escapeSqlLiteral(sRetSite)+"', state = 2 WHERE barcode = '" + sqlBarcode + "'";
							} else {
								if (ACS_Server.isAutoRegisterDefaultWorksiteByIP && Common.isOKOneIP(ipAddr, ACS_Server.bindingIP)) {
									sqlHold = "UPDATE holding SET curlocal='"+escapeSqlLiteral(sRetSite)+"', state = 2 WHERE barcode = '" + sqlBarcode + "'";
								}
							}
						}
				
						xmlString = DbUtil.batchDML(con, sql + "]]" + sqlHold);
						writeLog(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, barcode, sRetSite);
						writeLog(con, "30006", sLibCode, sRegMan, "", "", rdbarno, barcode, returndate);
						
						addMsg("610", "图书[" + barcode + "]闭馆还书处理成功！");
						
						//判断有无预约
						resUtil resutil = new resUtil();
						if( resutil.autoDist(con , sLibCode , barcode) == 0){
							addMsg("RES" , resutil.getLastMsg());
						}
						
						con.commit();
					} catch (SQLException sqle) {
						System.out.println("闭馆还书操作失败，sqle=" + sqle);
						try {
							con.rollback();	
						} catch (SQLException sqle1) {
							System.out.println("闭馆还书操作失败，回滚失败：" + sqle1);	
						}
					} catch (Exception e) {
						System.out.println("闭馆还书操作失败，e=" + e);
						try {
							con.rollback();
						} catch (SQLException sqle) {
							System.out.println("闭馆还书操作失败，回滚失败：" + e);
						}
					} finally {
						try {
							con.setAutoCommit(isAutoSubmit);//重置提交状态
							if (s != null) s.close();
						} catch (Exception e) {
							System.out.println("闭馆还书操处理的时候，重置提交状态失败：" + e);
						}
					}
				}
				Reader readerObj = getReaderByRdid(con, rdbarno);
				reader = getReaderInfo(con, readerObj,rdbarno);
				loanlist = getLoanList(con, rdbarno);
				
			}else{
				addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
			try { 
				if (res != null) res.close(); 
				if (s != null) s.close();
			} catch (Exception e) { 
			}
		}
		message = wrapMsg();
		book = getBookInfo(con, bookbarno);
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 6, 0, returndate);
		return xmlString;
	}
	
	//脱机上传流通时单本还书
	public String returnBook_offLine(Connection con, String bookbarno, String returndate) {
		return this.returnBook_offLine(con, bookbarno, "", returndate);
	}
	
	/***
	 * 脱机上传流通时单本还书
	 * @param con
	 * @param strOperatorId 操作员id
	 * @param bookbarno 图书条码
	 * @param returndate 归还日期
	 */

	public String returnBook_offLine(Connection con, String bookbarno, String strOperatorId, String returndate) {
		String rdbarno = "";
		String barcode = bookbarno;
		String xmlString = "";
		if (barcode.length() == 0) {
			xmlString = wrapReturn(0, "", "", "", "", "barcode", 6, 0, returndate);
			return xmlString;
		}
		// 条码中的单引号转义，用于拼接的SQL
		String sqlBarcode = barcode.replace("'", "''");
			
		vMsg.clear();
		boolean readerExist = false;
		Statement s = null;
		ResultSet res = null;
		try {
			String sql = "select rdid , barcode from loan_work where barcode = ?";
			PreparedStatement ps = con.prepareStatement(sql);
			s = ps;
			ps.setString(1, bookbarno);
			res = ps.executeQuery();
			if (res.next()) {
				rdbarno = getUtil.getString(res, "rdid");
				readerExist = true;
			}
			
			if(readerExist){
				boolean isAutoSubmit = true;
				try {
					isAutoSubmit = con.getAutoCommit();
					con.setAutoCommit(false);
					
					// 如果是逾期归还并且有数缴纳罚款
					double money = getReturnFee(con, barcode, returndate);
					if (money > 0) {
						Account.addCirFin(con,rdbarno, Account.OVERDATE, money, sRegMan, sLibCode, barcode);
						writeLog(con, "30010", sLibCode, sRegMan, "", "", rdbarno, barcode, String.valueOf(money));
					}
					sql = "DELETE FROM loan_work  WHERE barcode = '" + sqlBarcode + "'";
					String sqlHold = "";
					
					boolean isChanged = false;
					String strOpDefSite = "";
					if (strOperatorId == null || strOperatorId.equals("")) {
						if (sRetSite != null && !sRetSite.equals("")) {
							strOpDefSite = sRetSite;
							isChanged = true;
						}
					} else {
						strOpDefSite = getOpDefWorkSite(con, strOperatorId);
						if (strOpDefSite != null && !strOpDefSite.equals("")) {
							isChanged = true;
						}
					}
					
					if (isChanged) {
						sqlHold = "UPDATE holding SET state = 2 ,  curlib = '" + escapeSqlLiteral(sLibCode) + "' , curlocal = '" + escapeSqlLiteral(strOpDefSite) + "' WHERE barcode = '" + sqlBarcode + "'";
					} else {
						sqlHold = "UPDATE holding SET state = 2 ,  curlib = orglib , curlocal = orglocal WHERE barcode = '" + sqlBarcode + "'";
					}
					xmlString = DbUtil.batchDML(con, sql + "]]" + sqlHold);
					writeLog(con, "30002", sLibCode, sRegMan, "", "", csSign.getReturnState(), rdbarno, barcode, sRetSite);
					writeLog(con, "30006", sLibCode, sRegMan, "", "", rdbarno, barcode, returndate);
					if (xmlString.equals("-1")) {
						addMsg("610", "图书[" + barcode + "]脱机还书处理失败！");
					}
					
					//判断有无预约
					resUtil resutil = new resUtil();
					if( resutil.autoDist(con , sLibCode , barcode) == 0){
						addMsg("RES" , resutil.getLastMsg());
					}
					
					con.commit();
				} catch (SQLException sqle) {
					System.out.println("脱机上传流通时单本还书操作失败，sqle=" + sqle);
					try {
						con.rollback();	
					} catch (SQLException sqle1) {
						System.out.println("脱机上传流通时单本还书操作失败，回滚失败：" + sqle1);	
					}
				} catch (Exception e) {
					System.out.println("脱机上传流通时单本还书操作失败，e=" + e);
					try {
						con.rollback();
					} catch (SQLException sqle) {
						System.out.println("脱机上传流通时单本还书操作失败，回滚失败：" + e);
					}
				} finally {
					try {
						con.setAutoCommit(isAutoSubmit);//重置提交状态
						if (s != null) s.close();
					} catch (Exception e) {
						System.out.println("脱机上传流通时单本还书操处理的时候，重置提交状态失败：" + e);
					}
				}
			}else{
				addMsg("303", "条码[" + bookbarno + "]无对应外借记录!");
			}
		} catch (SQLException sqe) {
			addMsg("309", "查询失败， 因为 : " + sqe.toString());
		} finally {
			try { 
				if (res != null) res.close(); 
				if (s != null) s.close();
			} catch (Exception e) { 
			}
		}
		String message = "";
		String reader = "";
		String book = "";
		String loanlist = "";
		message = wrapMsg();
		xmlString = wrapReturn(0, message, reader, book, loanlist, "barcode", 6, 0, returndate);
		return xmlString;
	}
	
	// 单引号转义，用于拼接SQL中的字符串值
	private static String escapeSqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
     
     double getReturnFee(Connection con, String barcode, String rdate) {
 		double money = 0;
 		String rdid = "";
 		String rdtype = "", rdlib ="", rdlibtype = "";
 		String cirtype = "", orglib = "", orglocal = "";
 		int loancount = 0;
 		Timestamp returndate = null;
 		Timestamp loandate = null;
 		String temp_rdtype ="";
 		boolean ret = true;
 		Statement s = null;
 		ResultSet res = null;
 		
 		try {
 			s = con.createStatement();
 			String sql = "SELECT rdid,loandate , returndate FROM loan_work WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next() ==false) {
 				addMsg("401","图书条码[" + barcode +  "]的外借记录没有找到!");
 				return money;
 			}
 			rdid =getUtil.getString(res, "rdid");
 			returndate = res.getTimestamp("returndate");
 			loandate = res.getTimestamp("loandate");
 			
 			sql ="SELECT rdtype,rdlib,rdlibtype FROM reader WHERE rdid = '" + String.valueOf(rdid).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next()) {
 				rdtype =getUtil.getString(res, "rdtype");
 				rdlib = getUtil.getString(res,"rdlib");
 				rdlibtype = getUtil.getString(res,"rdlibtype");
 			} else {
 	 			addMsg("401","读者[" + rdid +  "]没有找到!");
 				ret = false;
 			}
 			
 			sql ="SELECT cirtype,orglib,orglocal FROM holding WHERE barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next()) {
 				cirtype =getUtil.getString(res, "cirtype");
 				orglib =getUtil.getString(res, "orglib");
 				orglocal =getUtil.getString(res, "orglocal");
 			} else {
 	 			addMsg("401","图书条码[" + barcode +  "]没有找到!");
 				ret = false;
 			}

 			//计算费用
 			if (ret) {
 				temp_rdtype = rdlibtype;
 				if (orglib.equals(rdlib)) {
 					temp_rdtype = rdtype;
 				}

 				circRuleItem tempItem = getCircRuleItem(temp_rdtype,cirtype, orglib,orglocal);
 				if (tempItem != null) {
 					money = calcReturnFee(con,tempItem, loandate,returndate,rdate);
 				}
 			}
 	 	} catch(SQLException sqe) {
     		addMsg("309","查询失败， 因为 : " + sqe.toString());
     		money = 0;
     		ret = false;
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return money;		
 	}
     
     
     double calcReturnFee(Connection con, circRuleItem cRI, Timestamp loandate, Timestamp returndate, String rdate) {
 		double money = 0;
 		GregorianCalendar gc = new GregorianCalendar();
 		setTime2GC(rdate, gc);
 			
 		if (cRI.lrItem.rulestate ==1) {//超期
 			returndate = delayDate(con, cRI.libcode, returndate);
 			int overdate = this.getDaysInRange(returndate, gc.getTime());
 			if (overdate > cRI.lrItem.overfree) {//超期
 				int rate = 1;
 				if (overdate > cRI.lrItem.overrate && cRI.lrItem.overrate > 0) {//启用倍率
 					rate =2;
 				}
 				money = overdate * rate* cRI.lrItem.overfee;
 			}
 		} else if (cRI.lrItem.rulestate ==2) { //租借费
 			if (cRI.lrItem.renttype ==1) {//按天收费
 				//应该使用当前时间，减去借书时间，转换为天数
 				int overdate = this.getDaysInRange(loandate, gc.getTime());
 				//如果规则设置为按借阅时间计费，多一天的费用
 				if (cRI.lrItem.rentfeetype==9 ) {
 					overdate++;
 				}
 				money = overdate* cRI.lrItem.rentfee;
 			} else { //按小时收费
 				int overhours = this.getHoursInRange(loandate, gc.getTime()) ;
 				money = overhours* cRI.lrItem.rentfee;
 			}
 		} else if (cRI.lrItem.rulestate ==3) {//时间段收费
 			if (cRI.lrItem.endtime != null && cRI.lrItem.starttime != null) {//按小时收费
 				int overhours = this.getHoursInRange(returndate, gc.getTime()) ;
 				money = overhours* cRI.lrItem.overfee;
 			} else if (cRI.lrItem.enddate !=null && cRI.lrItem.startdate !=null) { //按天收费
 				returndate = delayDate(con, cRI.libcode, returndate);
 				int overdate = this.getDaysInRange(returndate, gc.getTime());
 				money = overdate* cRI.lrItem.overfee;
 			}
 		}
 		
 		if (money > cRI.lrItem.maxfee && cRI.lrItem.maxfee >0) {
 			money = cRI.lrItem.maxfee;
 		}
 		
 		return money;		
 	}
     
     public double overduefee(Connection con , String rdid ,String libcode)
 	{
 		double costfee =0;
 		String sql = "select sum(fee) from cir_fin where rdid='"+String.valueOf(rdid).replace("'", "''")+"'"+
 		" and feetype='201' and orglib='"+String.valueOf(libcode).replace("'", "''")+"' and (regtime between to_date(to_char(sysdate,'YYYY-MM-DD'),'YYYY-MM-DD') and sysdate)";// 当日 
 		try {
 			String ret = DbUtil.sqlSELECT(con,sql);
 			if (ret.trim().equals("") || ret.equals("-1"))
 				ret ="0";
 				costfee  = Double.parseDouble(ret);
 		} catch (Exception e) {
 			System.out.println("circUtil.overduefee异常："+e.toString());
 		}
 		
 		return costfee;
 	}
         
     public void setTime2GC(String rdate, GregorianCalendar gc) {
 		
 		int pos1 = rdate.indexOf("-");
 		int pos2 = rdate.lastIndexOf("-");
 		if (pos1 >0 && pos1 != pos2) {//yyyy-mm-dd 
 			String sy = rdate.substring(0,pos1);
 			String sm = rdate.substring(pos1+1,pos2);
 			String sd = rdate.substring(pos2+1);
 			
 			int year = Integer.valueOf(sy) ;
 			int month = Integer.valueOf(sm);
 			int day =  Integer.valueOf(sd); 
 			gc.set(year,month-1,day);
 		} else {
 			return;
 		}
 	}
         
     private Reader getReaderByRdid(Connection con, String rdbarno){
     	Statement s = null ;
 		ResultSet res = null ;
 		String  sql = "" ;
 		Reader reader = null ;
     	try {
    			s = con.createStatement() ;
    			String rdname = "" ;
                String rdid = "" ;
                String rdlib = "" ;
                String libname = "" ;
                String rdtype = "" ;
                String rdlibtype ="" ;
                int borrownum=0  ;
                int maxloannum =0 ;
                int libborrownum =0 ;
                int libmaxloannum =0 ;
                int rdscore = 0 ;
                java.util.Date rdstartdate = new java.util.Date() ;
                java.util.Date rdenddate = new java.util.Date();
                int rdglobal =0;
                int rdcfstate =0 ;
    			sql = new StringBuilder("SELECT a.rdname,a.rdid,a.rdlib, a.rdtype, a.rdglobal, a.rdlibtype,  a.rdstartdate , a.rdenddate,a.rdcfstate, a.rdscore,  l.simplename libname  FROM reader a  , p_libcode l where a.rdid ='").append(String.valueOf(rdbarno).replace("'", "''")).append("' AND a.rdlib = l.libcode").toString() ;
 
 				res = s.executeQuery(sql ) ;
     			if (res.next()) {
     			    reader = new Reader() ;
 
     			    rdname = getUtil.getString(res,"rdname") ;
                     rdid = getUtil.getString(res, "rdid") ;
                     rdtype = getUtil.getString(res, "rdtype") ;
                     
                     rdlibtype =getUtil.getString(res, "rdlibtype") ;                
                     libname = getUtil.getString(res, "libname")+sVersion;
                     rdscore = getUtil.getInt(res, "rdscore") ;
                     
                     rdstartdate = res.getDate("rdstartdate") ;
                     rdenddate = res.getDate("rdenddate") ;
                     rdglobal = getUtil.getInt(res,  "rdglobal");
                     rdcfstate = getUtil.getInt(res, "rdcfstate") ;
                     
                     rdlib =getUtil.getString(res,"rdlib") ;
 
    						
     				reader.setRdid(rdid) ;
     				reader.setRdtype(rdtype);
     				reader.setRdlibtype(rdlibtype) ;
     				reader.setRdname(rdname) ;
     				reader.setLibname(libname);
     				reader.setRdscore(rdscore) ;
     				reader.setRdstartdate(rdstartdate);
     				reader.setRdenddate(rdenddate) ;
     				reader.setRdglobal(rdglobal);
     				reader.setRdcfstate(rdcfstate);
     				reader.setRdlib(rdlib) ;
     			}
 			}catch(SQLException sqe) {
 	    		logger.debug(sqe.toString()+":"+sql);
 	    	} finally {DbUtil.closeRSAndS(res, s) ;}
 			return reader ;
     }
     
     
     private String getReaderInfo(Connection con, Reader reader, String rdid){
     	Date start = new Date() ;
     	
     	String retStr = "" ;
         
         try{
 	    int borrownum=0  ;
 	    int maxloannum =0 ;
 	    int libborrownum =0 ;
 	    int libmaxloannum =0 ;
 	    int rdscore = 0 ;
 
             
 	    double money = getReaderMoney(con,rdid);
 	    String readerDepositStr ="0.00";
 	    String loanedValueStr = "0.00";   
 	    
 	    
 	    String rdname = "" ;
             String libname = "" ;
             java.util.Date rdstartdate = new java.util.Date() ;
             java.util.Date rdenddate = new java.util.Date();
             int rdglobal =0;
             int rdcfstate =0 ;
             if(reader != null){
                 rdname = reader.getRdname() ;
                 libname = reader.getLibname();
                 rdstartdate = reader.getRdstartdate() ;
                 rdenddate = reader.getRdenddate() ;
                 rdglobal = reader.getRdglobal();
                 rdcfstate = reader.getRdcfstate() ;
 			    maxloannum = this.getMaxLoanNumByRdtype(con,reader.getRdtype());
 			    borrownum = getLocalLoanedNum(con, reader); 
 		    
 			    libmaxloannum = this.getMaxLoanNumByRdtype(con,reader.getRdlibtype());
 			    libborrownum = getLibLoanedNum( con, reader);
 			    rdscore = reader.getRdscore() ;
             }
 	    
 	    //查询该读者是否有押金帐户
 	    double readerDeposit = getReaderDeposit(con,rdid);
 	    double loanedValue = getLoanedValue(con,rdid);
 	    if (!(readerDeposit==0)) {
 	    	readerDepositStr = String.valueOf(readerDeposit);
 	    }
 	    if (!(loanedValue ==0)) {
 	    	loanedValueStr = String.valueOf(loanedValue);
 	    }
 
 	    retStr =wrapReader(rdid,rdname ,Integer.toString(rdscore) , libname, Integer.toString(borrownum),Integer.toString(maxloannum), Integer.toString(libborrownum),Integer.toString(libmaxloannum),String.valueOf(money), rdstartdate.toString(), rdenddate.toString(), Integer.toString(rdglobal), Integer.toString(rdcfstate), readerDepositStr, loanedValueStr);
         }catch(Exception  sqe){
             sqe.printStackTrace();
             retStr =sqe.toString() ;
         }
         Date end = new Date() ;
         logger.debug("getReaderInfo run cost:"+(end.getTime() - start.getTime())+"ms");
         return retStr ;
     }
     
     String getLibraryName(Connection con, String libcode) {
 		String libname = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		//simplename
     		String sql = "SELECT simplename libname  FROM p_libcode where libcode ='" + String.valueOf(libcode).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			libname =getUtil.getString(res, "libname");
     		}
     	} catch(SQLException sqe) {
     		libname = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return libname;
 	}
     
     String getCirName(Connection con, String cirtype) {
     	String cirName = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT name  FROM p_bctype where trim(cirtype) = '" + String.valueOf(cirtype).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			cirName =getUtil.getString(res, "name");
     		}
     	} catch(SQLException sqe) {
     		cirName = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return cirName;
 	}
     
     String getRdtypeName(Connection con, String rdlib, String rdtype) {
 		String rdtypeName = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT descripe  FROM p_rctype where trim(libcode) ='" + String.valueOf(rdlib).replace("'", "''") +"' AND trim(readertype) = '" + String.valueOf(rdtype).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			rdtypeName =getUtil.getString(res, "descripe");
     		}
     	} catch(SQLException sqe) {
     		rdtypeName = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return rdtypeName;
 	}
     
     String getLocalName(Connection con, String libcode, String localcode) {
 		String localname = "";
 		Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT name  FROM p_local where libcode ='" + String.valueOf(libcode).replace("'", "''") + "' AND localcode = '" + String.valueOf(localcode).replace("'", "''") + "'";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			localname =getUtil.getString(res, "name");
     		}
     	} catch(SQLException sqe) {
     		localname = sqe.toString();
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return localname;
 	}
     
     String getOtherLibraryReturnDesignatedSite(Connection con, String userLibcode) {
     	//是否定点还书
     	String sql ="select retsite from p_libcode where libcode='" + String.valueOf(userLibcode).replace("'", "''") + "'";
 		//返回地点代码
 		String site = ""; 
 		try {
 			site = DbUtil.sqlSELECT(con, sql);
 			if (site == null ||site.equals("-1")) site ="";
 		}catch(SQLException sqle) {
 			System.out.println("The method isOtherLibraryReturnDesignated for class circUtil Throws SQLException:"+sqle);
 		}
 		return site.trim();
 	}
     
     String getLibcodeByLocalCode(Connection con, String localCode) {
 		String libcode = "";
 		Statement s = null;
 		ResultSet res = null;
 		
 		try {
 			s = con.createStatement();
 			String sql = "SELECT libcode  FROM p_local where trim(localcode) = '" + String.valueOf(localCode).replace("'", "''") + "'";
 			res = s.executeQuery(sql);
 			if (res.next()) {
 				libcode =getUtil.getString(res, "libcode");
 			}
 		} catch(SQLException sqe) {
 			System.out.println("The method getLibcodeByLocalCode for class circUtil Throws SQLException:"+sqe);
 		} finally {
 			try {
 		    	if (res != null)
 		    		res.close();
 		    	if (s != null)
 		    		s.close();
 			} catch (Exception e) {};
 		}
 
 		return libcode;
 	}
     
     
     //查询读者是否有押金
     //如果有则返回押金金额
     double getReaderDeposit(Connection con ,String rdbarno){
     	double money =0;
     	Statement s = null;
     	ResultSet res = null;
     	
     	try {
     		s = con.createStatement();
     		String sql = "SELECT a.deposit as money  FROM reader r , rdaccount a WHERE r.rdid = '" + String.valueOf(rdbarno).replace("'", "''") + "' AND r.rdid = a.rdid";
     		res = s.executeQuery(sql);
     		if (res.next()) {
     			money = getUtil.getDouble(res,"money") ;
     		}
     	} catch(SQLException sqe) {
     		money = 0;
     	} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return money;	
 		
     }
    //查询读者未付费用合计（取负值）
     double getReaderMoney(Connection con ,String rdbarno){
     	double money = 0;
     	
     	Statement s = null;
     	ResultSet res = null;
     	try {
     		s = con.createStatement();
    			String sql = "SELECT 0 - SUM(fee) AS money  FROM cir_fin WHERE paysign = 0 AND rdid = '" + String.valueOf(rdbarno).replace("'", "''") + "'";
    			res = s.executeQuery(sql);
    			if (res.next()) {
    				money = getUtil.getDouble(res, "money") ;
    			}
 		}catch(SQLException sqe) {
 		} finally {
     		try {
         		if (res != null)
         			res.close();
         		if (s != null)
     	    		s.close();
     		} catch (Exception e) {
     			
     		};
     	}
 		
 		return money;	
 		
     }
    public String getBookType(Connection con, String barcode) {
 		String booktype = "";
 
 		try {
 			booktype = DbUtil.sqlSELECT(con,"select booktype from biblios b, holding h where h.barcode = '" + String.valueOf(barcode).replace("'", "''") + "' and h.bookrecno = b.bookrecno");
 			if (booktype != null && booktype.length() == 1) {
 				booktype = "00" + booktype;
 			}
 			if (booktype != null && booktype.length() == 2) {
 				booktype = "0" + booktype;
 			}
 		} catch (Exception e) {
 			logger.error(e.toString());
 		}
 
 		return booktype;
 	}
     
         public String getBookTitle(Connection con,String barcode){
         String findTitle ="select b.title as title from biblios b,holding h where b.bookrecno=h.bookrecno and h.barcode='"+String.valueOf(barcode).replace("'", "''")+"'";
         String title ="";
         try{
             title = DbUtil.sqlSELECT(con, findTitle);
         }catch(SQLException e){
             e.printStackTrace();
         }
                 
         return title;
     }

    /**
     * Builds a BOOK XML fragment for one holding, joined to its biblios record by bookrecno.
     * Returns "-1" on a database error.
     */
    public String getBookInfo(Connection con, String barcode) {
        String retStr = "";
        Statement s = null;
        ResultSet res = null;

        try {
            String title = "";
            String isbn = "";
            String issn = "";
            String publish = "";
            String pubdate = "";
            String author = "";
            String attachment = "";
            String libname = "";
            String curlib = "";
            String liblocal = "";
            String orglocal = "";
            String curlocal = "";
            String callno = "";
            double price1 = 0;
            double price2 = 0;
            String state = "";
            String publisher = "";
            String subject = "";
            String page = "";
            String booktype = "";
            String bookrecno = "";
            String shelfno = "";
            s = con.createStatement();
            String sql = "SELECT b.title ,  b.publisher , b.isbn , b.issn , b.pubdate,"
                    + "b.author, b.attachment ,b.publisher, b.subject, b.page, b.booktype, "
                    + "  h.singleprice , h.totalprice , h.orglib , h.curlib, h.orglocal ,"
                    + "h.curlocal, h.callno ,  h.barcode , h.state, h.shelfno,h.bookrecno "
                    + " FROM biblios b , holding h "
                    + " WHERE b.bookrecno = h.bookrecno AND h.barcode = '"
                    + String.valueOf(barcode).replace("'", "''") + "'";

            res = s.executeQuery(sql);

            // If no holding matches the barcode, every field stays empty and both prices stay 0. A
            // BOOK element is still returned, with PRICE "0.0/0.0" and an empty STATE.
            if (res.next()) {
                title = getUtil.getString(res, "title");
                isbn = getUtil.getString(res, "isbn");
                issn = getUtil.getString(res, "issn");
                publish = getUtil.getString(res, "publisher");

                pubdate = getUtil.getString(res, "pubdate");
                author = getUtil.getString(res, "author");
                attachment = getUtil.getString(res, "attachment");
                publisher = getUtil.getString(res, "publisher");
                subject = getUtil.getString(res, "subject");
                page = getUtil.getString(res, "page");
                booktype = getUtil.getString(res, "booktype");
                // booktype is padded to three characters: "5" becomes "005" and "12" becomes
                // "012". A one-character value is already three long by the second check, so it is
                // padded only once. Empty or longer values pass through unchanged.
                if (booktype != null && booktype.length() == 1) {
                    booktype = "00" + booktype;
                }
                if(booktype != null && booktype.length() == 2){
                    booktype = "0" + booktype;
                }
                libname = getUtil.getString(res, "orglib"); 
                curlib = getUtil.getString(res, "curlib");
                liblocal = getUtil.getString(res, "orglocal");
                orglocal = getUtil.getString(res, "orglocal");
                curlocal = getUtil.getString(res, "curlocal");
                callno = getUtil.getString(res, "callno");
                price1 = getUtil.getDouble(res, "singleprice");
                price2 = getUtil.getDouble(res, "totalprice");
                state = getUtil.getString(res, "state");
                shelfno = getUtil.getString(res, "shelfno");
                bookrecno = getUtil.getString(res, "bookrecno");
                // state is forced to two characters: "3" becomes "03", while an empty or longer
                // value becomes "00".
                state = state.trim();
                if (state.length() != 2) {
                    if (state.length() == 1) {
                        state = "0" + state;
                    } else {
                        state = "00";
                    }
                }
            }
            // getLocalName is given the raw orglib code. It must run before the next line replaces
            // libname with the library's display name.
            liblocal = getLocalName(con, libname, liblocal);
            libname = getLibraryName(con, libname);

            // When isbn is blank, issn is sent in the ISBN element instead.
            if (isbn != null && isbn.trim().length() > 0) {
                retStr = wrapBook(barcode, title, isbn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno, 
                        shelfno,
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
            } else {
                retStr = wrapBook(barcode, title, issn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno, 
                        shelfno,
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
            }
        } catch (SQLException sqe) {
            // Any SQLException raised in the try returns "-1" instead of a BOOK element.
            retStr = "-1";
        } finally {
            // Close errors are ignored. The result set is closed before its statement.
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {                
            }
        }
        return retStr;
    }
    
    /**
     * Same lookup as getBookInfo, but STATE carries a mapped standard circulation code unless
     * ACS_VERSION is "1.0".
     */
    public String getBookInfoStandardCircState(Connection con, String barcode){
        String retStr = "";
        Statement s = null;
        ResultSet res = null;

        try {
            String title = "";
            String isbn = "";
            String issn = "";
            String publish = "";
            String pubdate = "";
            String author = "";
            String attachment = "";
            String libname = "";
            String curlib = "";
            String liblocal = "";
            String orglocal = "";
            String curlocal = "";
            String callno = "";
            double price1 = 0;
            double price2 = 0;
            String state = "";
            String publisher = "";
            String subject = "";
            String page = "";
            String booktype = "";
            String shelfno = "";
            String bookrecno = "";       
            s = con.createStatement();            
            String sql = "SELECT b.title ,  b.publisher , b.isbn , b.issn , b.pubdate,"
                    + "b.author, b.attachment, b.publisher, b.subject, b.page, b.booktype, "
                    + " h.singleprice , h.totalprice , h.orglib , h.curlib, h.orglocal, "
                    + "h.curlocal, h.callno ,  h.barcode , h.state , h.shelfno,h.bookrecno "
                    + " FROM biblios b , holding h "
                    + " WHERE b.bookrecno = h.bookrecno AND h.barcode = '"
                    + String.valueOf(barcode).replace("'", "''") + "'";

            res = s.executeQuery(sql);

            // If no holding matches, state stays "" and the mapping below never runs, so STATE is
            // empty rather than "00".
            if (res.next()) {
                title = getUtil.getString(res, "title");
                isbn = getUtil.getString(res, "isbn");
                issn = getUtil.getString(res, "issn");
                publish = getUtil.getString(res, "publisher");

                pubdate = getUtil.getString(res, "pubdate");
                author = getUtil.getString(res, "author");
                attachment = getUtil.getString(res, "attachment");
                publisher = getUtil.getString(res, "publisher");
                subject = getUtil.getString(res, "subject");
                page = getUtil.getString(res, "page");
                booktype = getUtil.getString(res, "booktype");
                if (booktype != null && booktype.length() == 1) {
                    booktype = "00" + booktype;
                }
                if(booktype != null && booktype.length() == 2){
                    booktype = "0" + booktype;
                }
                libname = getUtil.getString(res, "orglib"); 
                curlib = getUtil.getString(res, "curlib");
                liblocal = getUtil.getString(res, "orglocal");
                orglocal = getUtil.getString(res, "orglocal");
                curlocal = getUtil.getString(res, "curlocal");
                callno = getUtil.getString(res, "callno");
                price1 = getUtil.getDouble(res, "singleprice");
                price2 = getUtil.getDouble(res, "totalprice");
                state = getUtil.getString(res, "state");
                state = state.trim();
                shelfno = getUtil.getString(res, "shelfno");
                bookrecno = getUtil.getString(res, "bookrecno");
                if (state.length() != 2) {
                    if (state.length() == 1) {
                        state = "0" + state;
                    } else {
                        state = "00";
                    }
                }

                //将馆藏状态码映射为标准流通状态码（ACS 1.0 时不映射）
                java.sql.Statement tempS = null;
                java.sql.ResultSet tempR = null;
                String standardState = "00";
                // The mapping is skipped when ACS_VERSION is "1.0", and the padded holding state
                // is returned unchanged. Any code not listed below maps to "00".
                if(!ACS_Server.ACS_VERSION.equals("1.0")){
                    if (state.equals("00")) {
                        standardState = "00";
                    } else if (state.equals("01")) {
                        standardState = "00";
                    } else if (state.equals("02")) {
                        standardState = "03";
                    } else if (state.equals("03")) {
                        // State "03" is resolved against loan_work. If the current time is at or
                        // before returndate, the result is "05". If returndate has passed, it is
                        // "04". If there is no loan row, it is "00".
                        try {
                            tempS = con.createStatement();
                            tempR = tempS.executeQuery("select returndate from loan_work where barcode='"
                                    + String.valueOf(barcode).replace("'", "''") + "'");
                            if (tempR.next()) {
                                long returnTime = tempR.getTimestamp("returndate").getTime();
                                // The comparison is <=, so a loan whose returndate equals the
                                // current millisecond still maps to "05".
                                if (new java.util.Date().getTime() <= returnTime) {
                                    standardState = "05";
                                } else {
                                    standardState = "04";
                                }
                            } else {
                                standardState = "00";
                            }
                        } catch (java.sql.SQLException se) {
                            retStr = "-1";
                            standardState = "00";
                        } finally {
                            tempR.close();
                            tempS.close();
                        }
                    } else if (state.equals("04")) {
                        standardState = "12";
                    } else if (state.equals("05")) {
                        standardState = "00";
                    } else if (state.equals("06")) {
                        standardState = "00";
                    } else if (state.equals("07")) {
                        standardState = "00";
                    } else if (state.equals("08")) {
                        standardState = "00";
                    } else if (state.equals("09")) {
                        standardState = "02";
                    } else if (state.equals("10")) {
                        standardState = "02";
                    } else if (state.equals("11")) {
                        standardState = "00";
                    } else if (state.equals("12")) {
                        standardState = "00";
                    } else if (state.equals("13")) {
                        standardState = "00";
                    } else if (state.equals("14")) {
                        standardState = "00";
                    } else if (state.equals("15")) {
                        standardState = "00";
                    } else {
                        standardState = "00";
                    }
                    state=standardState;
                }
            }

            // Unlike getBookInfo, libname is not passed through getLibraryName here, so the BOOK
            // element carries the orglib code itself.
            liblocal = getLocalName(con, libname, liblocal);

            if (isbn != null && isbn.trim().length() > 0) {
                retStr = wrapBook(barcode, title, isbn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno,
                        shelfno,                        
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
            } else {
                retStr = wrapBook(barcode, title, issn, publish, pubdate, author, attachment,publisher,subject,page,booktype,
                        libname, curlib, liblocal, orglocal, curlocal, callno,
                        shelfno,                         
                        String.valueOf(price1) + "/"
                        + String.valueOf(price2), state, bookrecno);
            }
        } catch (SQLException sqe) {
            retStr = "-1";
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        return retStr;
    }

    /**
     * Returns the holding's prices as "single/total" text.
     */
    public String getSingleTotalPrice(Connection con, String barcode) {
        String retStr = "";
        Statement s = null;
        ResultSet res = null;

        try {
            double price1 = 0;
            double price2 = 0;
            s = con.createStatement();
            String sql = "SELECT singleprice , totalprice FROM holding h WHERE "
                    + "barcode = '" + String.valueOf(barcode).replace("'", "''") + "'";
            res = s.executeQuery(sql);
            if (res.next()) {
                price1 = getUtil.getDouble(res, "singleprice");
                price2 = getUtil.getDouble(res, "totalprice");
            }

            // Prices are joined as "single/total". For example, 25.5 and 51.0 give "25.5/51.0",
            // and no matching row gives "0.0/0.0".
            retStr = String.valueOf(price1) + "/" + String.valueOf(price2);
        } catch (SQLException sqe) {
            // On a query error both halves are -1, keeping the same "single/total" shape for
            // callers that split on "/".
            retStr = "-1/-1";
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        return retStr;
    }

    /**
     * 取得读者借阅信息
     * @param con
     * @param rdbarno
     * @return 读者借阅信息
     */
    String getLoanList(Connection con, String rdbarno) {
        Date start = new Date();
        StringBuffer retStr = new StringBuffer();
        retStr.append("<LOANLIST>");
        Statement s = null;
        ResultSet res = null;
        int totalLimitRow = 100;//多读者行数达到此数时，只显示前XX条
        int totalShowRow = 10;//显示多少条，缺省是前10条
        try {
            String barcode = "";
            String title = "";
            String libname = "";
            String sinprice = "";
            String totalprice = "";
            String loandate = "";
            String returndate = "";
            String orglocal = "";
            String cirtype = "";
            String volinfo = "";
            String callno="";
            int loancount=0;//续借次数

            // The result set must be scrollable, because last() and beforeFirst() are called on it
            // below.
            s = con.createStatement(1004, 1008);
            String sql = "SELECT h.barcode,h.bookrecno, h.orglib, h.orglocal , h.cirtype ,  h.volinfo , "
                    + "h.SINGLEPRICE , h.totalprice , l.loandate , l.returndate,l.loancount ,h.callno FROM "
                    + "holding h , loan_work l "
                    + " WHERE l.rdid = '" + String.valueOf(rdbarno).replace("'", "''") + "' and l.barcode = h.barcode"
                    + " order by l.loandate desc";
            res = s.executeQuery(sql);
            int i_count = 0;
            // The row count comes from jumping to the last row and reading its number, then
            // rewinding so the while loop starts at the first row. This only works on a scrollable
            // result set.
            res.last();
            int totalNUM = res.getRow();
            res.beforeFirst();

            while (res.next()) { //显示本地借阅信息                     
                barcode = getUtil.getString(res, "barcode");                
                // The title is fetched with a separate query for each loan row.
                title = DbUtil.sqlSELECT(con, "select title from biblios where bookrecno=" + getUtil.getString(res, "bookrecno"));
                libname = getUtil.getString(res, "orglib");
                libname = getLibraryName(con, libname);
                orglocal = getUtil.getString(res, "orglocal");
                cirtype = getUtil.getString(res, "cirtype");
                volinfo = getUtil.getString(res, "volinfo");
                sinprice = String.valueOf(getUtil.getDouble(res, "singleprice"));
                totalprice = String.valueOf(getUtil.getDouble(res, "totalprice"));
                // Local dates come from Timestamp.toString(), so they include the time. Cluster
                // dates below are already formatted by to_char as YYYY-MM-DD.
                Timestamp ts = res.getTimestamp("loandate");
                loandate = ts.toString();
                ts = res.getTimestamp("returndate");
                if (ts != null) {
                    returndate = ts.toString();
                }
                callno=getUtil.getString(res, "callno");
                loancount=getUtil.getInt(res, "loancount");

                retStr.append(wrapLoanItem_StringBuffer(barcode, title, libname, sinprice + "/"
                        + totalprice, loandate, returndate,
                        orglocal, cirtype, volinfo,callno,loancount));
                // The cap applies only when the reader has more than totalLimitRow rows, and
                // i_count++ is checked after the row is appended. With 150 rows the loop breaks
                // after the row where i_count was 10, so 11 items are emitted. With exactly 100
                // rows every row is emitted.
                if (totalNUM > totalLimitRow && i_count++ >= totalShowRow) {
                    break;//当行数大于100行时，只显示前10条
                }
            }

            // Cluster loans are appended inside the same LOANLIST, after the local loans.
            if (ClusterLoanClientUtil.isClusterLoan) {
                //集群借阅时，查询集群表
                sql = "select  rdid,barcode,cirtype,orglib,orglocal,singleprice,totalprice,title," +
                        "libname,to_char(loandate,'YYYY-MM-DD') as loandate,to_char(returndate,'YYYY-MM-DD') as returndate," +
                        "volinfo,callno,loancount from rdclusterloan where rdid='" +
                        String.valueOf(rdbarno).replace("'", "''") + "' "
                        + " order by loandate desc";
                try {
                    // This reuses statement s, so the new query replaces the local-loan result
                    // set. The finally block then closes only this latest one.
                    res = s.executeQuery(sql);
                    i_count = 0;
                    res.last();
                    totalNUM = res.getRow();
                    res.beforeFirst();
                    while (res.next()) {
                        barcode = getUtil.getString(res, "barcode");
                        title = getUtil.getString(res, "title");
                        libname = getUtil.getString(res, "libname");
                        orglocal = getUtil.getString(res, "orglocal");
                        cirtype = getUtil.getString(res, "cirtype");
                        volinfo = getUtil.getString(res, "volinfo");
                        sinprice = String.valueOf(getUtil.getDouble(res, "singleprice"));
                        totalprice = String.valueOf(getUtil.getDouble(res, "totalprice"));

                        loandate = getUtil.getString(res, "loandate");
                        returndate = getUtil.getString(res, "returndate");
                        callno=getUtil.getString(res, "callno");
                        loancount=getUtil.getInt(res, "loancount");
                         retStr.append(wrapLoanItem_StringBuffer(barcode, title, libname, sinprice + "/"
                        + totalprice, loandate, returndate,
                        orglocal, cirtype, volinfo,callno,loancount));
                        // Same cap as the local list, but counted separately because i_count and
                        // totalNUM were reset for the cluster query. With 120 cluster rows, 11
                        // items are appended.
                        if (totalNUM > totalLimitRow && i_count++ >= totalShowRow) {
                            break;//当行数大于100行时，只显示前10条
                        }
                    }
                } catch (SQLException sqle) {
                    // A cluster query error is only printed, and the local items already appended
                    // are kept.
                    System.out.println(sqle + "sqle:" + sql);
                }
            }

        } catch (SQLException sqe) {
            // On a local query error the method still returns a closed LOANLIST holding whatever
            // was appended before the failure.
            System.out.println("sqle:" + sqe);
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        retStr.append("</LOANLIST>");

        Date end = new Date();
        // This is the elapsed time of the whole method, including the cluster query, in
        // milliseconds.
        logger.debug("getLoanList run cost:" + (end.getTime() - start.getTime()) + "ms");
        return retStr.toString();
    }

    String wrapMessage(String code, String message) {
        String retStr;
        retStr = "<MESSAGE>" + "<CODE>" + code + "</CODE>" + "<MESSAGE>" + message
                + "</MESSAGE>" + "</MESSAGE>";
        return retStr;
    }


    String setFocus(String orgstr) {
        return "<FOCUS>" + orgstr + "</FOCUS>";
    }

    String setCurFun(int curfun) {
        return "<CURFUN>" + curfun + "</CURFUN>";
    }

    /**
     * PHOTO holds a relative ShowPhoto path built from rdid, not image data.
     */
    String wrapReader(String rdid, String rdname, String rdscore, String libname,
            String loanednum, String maxloannum,
            String libloanednum, String libmaxloannum, String money,
            String rdstartdate, String rdenddate, String rdglobal, String rdcfstate,             
            String readerDeposit, String loanedValue
            ) {
        String retStr;
        retStr = "<READER><RDID>" + rdid + "</RDID>" +
                "<RDNAME>" + rdname + "</RDNAME>" + "<LIBRARYNAME>" + libname +
                "</LIBRARYNAME>" + "<LOANEDNUM>" + loanednum + "</LOANEDNUM>"
                + "<RDSCORE>" + rdscore + "</RDSCORE>"
                + "<MAXLOANNUM>" + maxloannum + "</MAXLOANNUM>" +
                "<LIBLOANEDNUM>" + libloanednum + "</LIBLOANEDNUM>" +
                "<LIBMAXLOANNUM>" + libmaxloannum + "</LIBMAXLOANNUM>" +
                "<RDSTARTDATE>" + rdstartdate + "</RDSTARTDATE>" +
                "<RDENDDATE>" + rdenddate + "</RDENDDATE>"
                + "<RDGLOBAL>" + rdglobal + "</RDGLOBAL>" +
                "<RDCFSTATE>" + rdcfstate + "</RDCFSTATE>" +
                "<MONEY>" + money + "</MONEY>" +  
                "<RDDEPOSIT>" + readerDeposit + "</RDDEPOSIT>" +
                "<LOANEDVALUE>" + loanedValue + "</LOANEDVALUE>" +
                "<PHOTO>ShowPhoto?RDID=" + rdid+"</PHOTO>"+
                "</READER>";
        return retStr;
    }

    /**
     * "&" must be replaced first; otherwise the "&" inside "&lt;", "&gt;" and "&quot;" would be
     * escaped again. These characters have no special meaning in replaceAll's regex, so they match
     * literally.
     */
    String htmlString(String orgstr) {
        String retStr = orgstr;
        retStr = retStr.replaceAll("&", "&amp;");
        retStr = retStr.replaceAll("<", "&lt;");
        retStr = retStr.replaceAll(">", "&gt;");
        retStr = retStr.replaceAll("\"", "&quot;");
        return retStr;
    }

    /**
     * Only title, publish, author, attachment and callno go through htmlString. Every other value
     * is placed into the XML as given.
     */
    String wrapBook(String barcode, String title, String isbn, String publish, String pubdate, String author, 
    String attachment,String publisher,String subject,String page,String booktype,
    String libname, String curlib, String liblocal, String orglocal, String curlocal, String callno, 
            String shelfno,            
    String price, String state, String bookrecno) {
        String retStr;
        retStr = "<BOOK><BARCODE>" + barcode + "</BARCODE>" +
                "<TITLE>" + htmlString(title) + "</TITLE>" +
                "<ISBN>" + isbn + "</ISBN>" +
                "<PUBLISH>" + htmlString(publish) + "</PUBLISH>" +
                "<PUBDATE>" + pubdate + "</PUBDATE>" +
                "<AUTHOR>" + htmlString(author) + "</AUTHOR>" +
                "<ATTACHMENT>" + htmlString(attachment) + "</ATTACHMENT>" +
                "<PUBLISHER>" + publisher + "</PUBLISHER>" +
                "<SUBJECT>" + subject + "</SUBJECT>" +
                "<PAGE>" + page + "</PAGE>" +
                "<BOOKTYPE>" + booktype + "</BOOKTYPE>" +
                "<LIBRARYNAME>" + libname + "</LIBRARYNAME>" +
                "<CURLIB>" + curlib + "</CURLIB>" +
                "<LIBLOCAL>" + liblocal + "</LIBLOCAL>" +
                "<ORGLOCAL>" + orglocal + "</ORGLOCAL>" +
                "<CURLOCAL>" + curlocal + "</CURLOCAL>" +
                "<CALLNO>" + htmlString(callno) + "</CALLNO>" +
                "<SHELFNO>" + shelfno + "</SHELFNO>" +                
                "<PRICE>" + price + "</PRICE>" + 
                "<STATE>" + state + "</STATE>" +
                "<BOOKRECNO>" + bookrecno + "</BOOKRECNO>" +
                "</BOOK>";
        return retStr;
    }



	/**
	 * Builds the same ROW element as wrapLoanItem, into a StringBuffer. Only title, volinfo and
	 * callno pass through htmlString; the other values are inserted as given.
	 */
	StringBuffer wrapLoanItem_StringBuffer(String barcode, String title, String libname, String price, String loandate,
			String returndate, String orglocal, String cirtype, String volinfo, String callno, int loancount) {
		StringBuffer retStr = new StringBuffer();
		retStr.append("<ROW>").append("<BARCODE>").append(barcode).append("</BARCODE>").append("<TITLE>")
				.append(htmlString(title)).append("</TITLE>").append("<LIBRARYNAME>").append(libname)
				.append("</LIBRARYNAME>").append("<PRICE>").append(price).append("</PRICE>")
				.append("<LOANDATE>").append(loandate).append("</LOANDATE>").append("<RETURNDATE>")
				.append(returndate).append("</RETURNDATE>").append("<ORGLOCAL>").append(orglocal)
				.append("</ORGLOCAL>").append("<CIRTYPE>").append(cirtype).append("</CIRTYPE>").append("<VOLINFO>")
				.append(htmlString(volinfo)).append("</VOLINFO>").append("<CALLNO>")
				.append(htmlString(callno)).append("</CALLNO>").append("<LOANCOUNT>").append(loancount)
				.append("</LOANCOUNT>").append("</ROW>");
		return retStr;
	}

	String wrapLoanItem(String barcode, String title, String libname, String price, String loandate,
			String returndate, String orglocal, String cirtype, String volinfo, String callno, int loancount) {
		String retStr = new StringBuilder("<ROW>").append("<BARCODE>").append(barcode).append("</BARCODE>")
				.append("<TITLE>").append(htmlString(title)).append("</TITLE>").append("<LIBRARYNAME>")
				.append(libname).append("</LIBRARYNAME>").append("<PRICE>").append(price).append("</PRICE>")
				.append("<LOANDATE>").append(loandate).append("</LOANDATE>").append("<RETURNDATE>")
				.append(returndate).append("</RETURNDATE>").append("<ORGLOCAL>").append(orglocal)
				.append("</ORGLOCAL>").append("<CIRTYPE>").append(cirtype).append("</CIRTYPE>")
				.append("<VOLINFO>").append(htmlString(volinfo)).append("</VOLINFO>").append("<CALLNO>")
				.append(htmlString(callno)).append("</CALLNO>").append("<LOANCOUNT>").append(loancount)
				.append("</LOANCOUNT>").append("</ROW>").toString();
		return retStr;
	}

	String wrapLoanList(String items) {
		return new StringBuilder("<LOANLIST>").append(items).append("</LOANLIST>").toString();
	}

	/**
	 * message, reader, book and loanlist are inserted as already formed markup, after SUCCESS,
	 * focus, current function and PAY.
	 */
	String wrapReturn(int success, String message, String reader, String book, String loanlist, String sFocus,
			int curfun, int pay) {
		String retStr = new StringBuilder("<RETURN>").append("<SUCCESS>").append(success).append("</SUCCESS>")
				.append(setFocus(sFocus)).append(setCurFun(curfun)).append("<PAY>").append(pay).append("</PAY>")
				.append(message).append(reader).append(book).append(loanlist).append("</RETURN>").toString();
		return retStr;
	}

	String wrapLostReturn(int success, String message, String reader, String book, String loanlist, String sFocus,
			int curfun, int pay, double lostrate) {
		String retStr = new StringBuilder("<RETURN>").append("<SUCCESS>").append(success).append("</SUCCESS>")
				.append(setFocus(sFocus)).append(setCurFun(curfun)).append("<PAY>").append(pay).append("</PAY>")
				.append("<LOSTRATE>").append(lostrate).append("</LOSTRATE>").append(message).append(reader).append(book)
				.append(loanlist).append("</RETURN>").toString();
		return retStr;
	}

	String wrapReturn(int success, String message, String reader, String book, String loanlist, String sFocus,
			int curfun, int pay, String returndate) {
		String retStr = new StringBuilder("<RETURN>").append("<SUCCESS>").append(success).append("</SUCCESS>")
				.append(setFocus(sFocus)).append(setCurFun(curfun)).append("<PAY>").append(pay).append("</PAY>")
				.append("<RETURNDATE>").append(returndate).append("</RETURNDATE>").append(message).append(reader)
				.append(book).append(loanlist).append("</RETURN>").toString();
		return retStr;
	}

	// 检查证件借书基本条件，目前总是通过
	boolean checkReaderBase(String rdbarno) {
		return true;
	}

	/**
	 * Adding one day before comparing lets month and year ends roll over, and the time of day is
	 * ignored.
	 */
	boolean isTomorrow(Timestamp day1, Timestamp day2) {

		// true 当 day2 是 day1 的明天

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc1.setTime(day1);

		gc2.setTime(day2);

		gc1.add(Calendar.DATE, 1);

		if (((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)) && (gc1.get(Calendar.MONTH)) == gc2.get(Calendar.MONTH)) && gc1.get(Calendar.DATE) == gc2.get(Calendar.DATE)) {

			return true;

		} else {

			return false;

		}

	}

	/**
	 * 比较两个日期之间的关系
	 * 
	 * @return 1 day1 在day2之后, 0=,-1之前
	 */

	int compareDay(Timestamp day1, Timestamp day2) {

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc1.setTime(day1);

		gc2.setTime(day2);

		// Two times on the same calendar day count as equal; otherwise the exact instants decide.
		if (((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)) && (gc1.get(Calendar.MONTH)) == gc2.get(Calendar.MONTH)) && gc1.get(Calendar.DATE) == gc2.get(Calendar.DATE)) {

			return 0;

		} else if (gc1.after(gc2)) {

			return 1;

		} else {

			return -1;

		}

	}

	int compareDay(Date day1, Date day2) {

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc1.setTime(day1);

		gc2.setTime(day2);

		gc1 = normalCalendar(gc1);

		gc2 = normalCalendar(gc2);

		if (((gc1.get(Calendar.YEAR) == gc2.get(Calendar.YEAR)) && (gc1.get(Calendar.MONTH)) == gc2.get(Calendar.MONTH)) && gc1.get(Calendar.DATE) == gc2.get(Calendar.DATE)) {

			return 0;

		} else if (gc1.after(gc2)) {

			return 1;

		} else {

			return -1;

		}

	}

	/**
	 * 判断日期day是否在day1与day2之间,0:在中间 -1:之前 1:在后面
	 */

	int isInRange(Timestamp day, Timestamp day1, Timestamp day2) {

		GregorianCalendar gc = new GregorianCalendar();

		GregorianCalendar gc1 = new GregorianCalendar();

		GregorianCalendar gc2 = new GregorianCalendar();

		gc.setTime(day);

		// The bounds may come in either order. Both are inclusive: a day equal to either bound
		// gives 0.
		if (day1.after(day2)) {

			gc1.setTime(day2);

			gc2.setTime(day1);

		} else {

			gc1.setTime(day1);

			gc2.setTime(day2);

		}

		normalCalendar(gc);

		normalCalendar(gc1);

		normalCalendar(gc2);

		if (gc.before(gc1)) {

			return -1;

		} else if (gc.after(gc2)) {

			return 1;

		} else {

			return 0;

		}

	}

	/**
	 * 判断日期d落在休馆日就延期
	 * 
	 * @param con          数据库连接
	 * @param libcode      所在的馆号
	 * @param d 要判断的日期
	 * @return 判断延期后的时间
	 */

	Timestamp delayDate(Connection con, String libcode, Timestamp d) {

		Timestamp ret = d;

		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(ret);

		Timestamp singledate = null;

		int delaytype = 1;

		String sDate = new StringBuilder().append(gc.get(Calendar.YEAR)).append("-").append(gc.get(Calendar.MONTH) + 1)
				.append("-").append(gc.get(Calendar.DATE)).toString();

		// Finds closed days after the given date, each shifted one day later: a row equal to the
		// day after the current due date means the due date itself is closed. Calendar.MONTH is
		// zero-based, hence the +1 when building the date text.
		String sql = "SELECT (singledate+1) as singledate FROM delaydate WHERE  libcode = ?"
				+ " AND (singledate+1) > TO_DATE(?,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American') ORDER BY singledate";
		boolean overtype1 = false;

		boolean overtype2 = false;

		PreparedStatement s = null;

		ResultSet res = null;

		try {

			s = con.prepareStatement(sql);
			s.setString(1, libcode);
			s.setString(2, sDate);

			res = s.executeQuery();

			// Walks consecutive closed days. Example: due on day 5, closed on days 5 and 6, rows
			// are days 6 and 7; day 6 follows day 5, so the due date moves to 6, then day 7
			// follows 6, so it moves to 7. The first row that neither has passed nor follows the
			// current date ends the walk.
			while (res.next()) {

				singledate = res.getTimestamp("singledate");

				boolean bt = isTomorrow(ret, singledate);

				if (compareDay(ret, singledate) >= 0 || bt) {

					if (bt) {

						// The new due date takes the time of day of the database row, not of the
						// input.
						ret = singledate;

					}

				} else {

					break;

				}

			}

		} catch (SQLException sqe) {

		} finally {

			try {

				if (res != null) {
					res.close();
					res = null;

				}

				if (s != null) {
					s.close();
					s = null;

				}

			} catch (Exception e) {
			}

		}

		return ret;

	}

	/**
	 * 判断当前时间落在休馆日就延期
	 * 
	 * @param con     数据库连接
	 * @param libcode 所在的馆号
	 */

	Timestamp delayDate(Connection con, String libcode) {

		Date today = new Date();

		GregorianCalendar gc = new GregorianCalendar();

		gc.setTime(today);

		Timestamp d = new Timestamp(gc.getTimeInMillis());

		d = delayDate(con, libcode, d);

		return d;

	}

	/**
	 * Sums the prices of items on loan to the reader, plus cluster loans when that mode is on. On
	 * a database error the total reached so far is returned.
	 */
	double getLoanedValue(Connection con, String rdid) {

		double allValue = 0;

		PreparedStatement s = null;

		ResultSet res = null;

		try {
			String sql = new StringBuilder(
					"SELECT SUM(h.singleprice) allvalue ")
							.append(" FROM loan_work l , holding h ")
							.append(" WHERE l.rdid = ?").append(" AND l.barcode = h.barcode")
							.toString();

			s = con.prepareStatement(sql);
			s.setString(1, rdid);

			res = s.executeQuery();

			if (res.next()) {
				allValue = getUtil.getDouble(res, "allvalue");
			}

			if (ClusterLoanClientUtil.isClusterLoan) {
				sql = "select sum(singleprice) as  allvalue from rdclusterloan where rdid=?";

				res.close();
				s.close();
				s = con.prepareStatement(sql);
				s.setString(1, rdid);

				res = s.executeQuery();

				if (res.next()) {
					allValue += getUtil.getDouble(res, "allvalue");
				}
			}

		} catch (SQLException e) {

		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
			}
		}
		return allValue;
	}

	/**
	 * The limit is the reader type rate times the deposit, e.g. rate 2 and deposit 100 give 200. A
	 * missing row leaves its factor at 0, so the limit becomes 0; a database error also returns 0,
	 * since the product is computed last.
	 */
	double getMaxValue(Connection con, String rdtype, String rdid) {

		double maxValue = 0;

		double rate = 0;

		double deposite = 0;

		PreparedStatement s = null;

		ResultSet res = null;

		try {
			String sql = new StringBuilder("SELECT rate FROM p_rctype ").append(" WHERE readertype = ?")
					.toString();

			s = con.prepareStatement(sql);
			s.setString(1, rdtype);

			res = s.executeQuery();

			if (res.next()) {

				rate = getUtil.getDouble(res, "rate");

			}

			sql = "select deposit from rdaccount where rdid=?";

			res.close();
			s.close();
			s = con.prepareStatement(sql);
			s.setString(1, rdid);

			res = s.executeQuery();

			if (res.next()) {

				deposite = getUtil.getDouble(res, "deposit");

			}

			maxValue = rate * deposite;

		} catch (SQLException sqe) {

			System.out.println(new StringBuilder("判断读者借阅最大钱数:rate=").append(rate)

					.append("deposite=").append(deposite)

					.append("maxValue=").append(maxValue).append("异常").append(sqe.toString()).toString());

		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
			}

		}

		return maxValue;

	}

	void writeLog(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			String data2, String data3, String data4) {

		// Same as the full form with data1 set to 0.
		writeLog(con, logtype, libcode, userid, sessionid, tablename, 0, data2, data3, data4);

	}

	void writeLog(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			int data1, String data2, String data3, String data4, String return_date) {

		try {

			logger.info("正在写入日志...");

			us.log_cir(con, logtype, data1, data2, data3, data4, return_date);

			logger.info("写入日志成功...");

		} catch (SQLException sqe) {

			logger.error("写入日志出错...");

		}

	}

	// 记录两个时间

	void writeLog2(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			int data1, String data2, String data3, String data4, String loan_date, String return_date) {

		try {

			logger.info("正在写入日志...");

			us.log_cir2(con, logtype, data1, data2, data3, data4, loan_date, return_date);

			logger.info("写入日志成功...");

		} catch (SQLException e) {

			logger.error("写入日志出错...");

		}

	}

	void writeLog(Connection con, String logtype, String libcode, String userid, String sessionid, String tablename,
			int data1, String data2, String data3, String data4) {

		try {

			logger.info("正在写入日志...");

			us.log(con, logtype, data1, data2, data3, data4);

			logger.info("写入日志成功...");

		} catch (SQLException sqe) {

			logger.error("写入日志出错...");

		}

	}

	public String initPage(int curfun) {
		String xmlString = "";
		// Functions 1 and 4 start with focus on the reader id field, all others on the barcode
		// field.
		if (curfun == 1 || curfun == 4) {
			xmlString = wrapReturn(0, "", "", "", "", "rdid", curfun, 0);
		} else {
			xmlString = wrapReturn(0, "", "", "", "", "barcode", curfun, 0);
		}

		return xmlString;
	}

	// 交付读者的全部欠款
	public String pay(Connection con, String rdid, String barcode, String curfun, String paytype) {
		vMsg.clear();

		String xmlString = "";
		String sql = "";

		// The update is built from quoted literals, so every value goes through escapeLiteral.
		sql = new StringBuilder("UPDATE cir_fin SET paysign = 1 , regtime = SYSDATE\t,regman = '")
				.append(escapeLiteral(us.getLoginID())).append("',reglib='").append(escapeLiteral(sLibCode))
				.append("',paytype='").append(escapeLiteral(paytype))
				.append("'").append(" WHERE ").append("paysign = 0 ").append("AND rdid = '")
				.append(escapeLiteral(rdid)).append("'")
				.toString();

		PreparedStatement s = null;

		ResultSet res = null;

		try {

			String tmpsql = new StringBuilder("SELECT rdid,feetype,fee,barcode ").append("FROM CIR_FIN  WHERE ")
					.append("paysign = 0 ").append("AND rdid = ?").toString();

			s = con.prepareStatement(tmpsql);
			s.setString(1, rdid);

			// The unpaid rows are queried before the update runs, so the log loop still sees the
			// fees this call marks paid; querying after the update would find none.
			res = s.executeQuery();
			DbUtil.batchDML(con, sql);

			while (res.next()) {

				String bar = getUtil.getString(res, "barcode");

				String feetype = getUtil.getString(res, "feetype");

				double fee = getUtil.getDouble(res, "fee");

				String logtype = "";

				// Fee type decides the log type; unknown fee types fall back to 30024.
				if (feetype.equals("107")) {
					logtype = "30023";

				} else if (feetype.equals("201")) {
					logtype = "30020";

				} else if (feetype.equals("202")) {
					logtype = "30021";

				} else if (feetype.equals("203")) {
					logtype = "30022";

				} else {
					logtype = "30024";

				}

				us.log(con, logtype, paytype, rdid, bar, String.valueOf(fee));
			}

		} catch (SQLException sqe) {

			// On a database error the exception text is returned instead of the XML reply.
			xmlString = sqe.toString();

			return xmlString;
		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
			}

		}

		return finMsg(con, rdid, barcode, curfun, 0);

	}

	// 交付欠款，barcode 非空时只交付该书的欠款
	public static String payCard(Connection con, String rdid, String barcode, String paytype, String SerialNo,
			String payFromOtherCardNo, UserSession us2) {
		String xmlString = "1";
		String sql = "";

		String updateFeememo = "";

		// 如果pay from other card 就在备注后追加卡号
		if (payFromOtherCardNo != null && !payFromOtherCardNo.equals("")) {
			updateFeememo = new StringBuilder(",feememo=feememo||'").append(escapeLiteral(payFromOtherCardNo)).append("'").toString();
		}

		if (SerialNo == null) {
			SerialNo = "";
		}

		sql = new StringBuilder("UPDATE cir_fin SET paysign = 1 , regtime = SYSDATE\t,regman = '")
				.append(escapeLiteral(us2.getLoginID())).append("',reglib='").append(escapeLiteral(us2.getLibcode()))
				.append("',paytype='")
				.append(escapeLiteral(paytype)).append("'").append(updateFeememo)
				.append(" , SerialNo='").append(escapeLiteral(SerialNo)).append("'").append(" WHERE ")
				.append("paysign = 0 ")
				.append("AND rdid = '").append(escapeLiteral(rdid)).append("'").toString();

		// 如果barcode为非空就只对一本书进行交付罚款
		if (barcode.length() != 0) {
			sql = new StringBuilder(sql).append(" and barcode = '").append(escapeLiteral(barcode)).append("'").toString();
		}

		PreparedStatement s = null;

		ResultSet res = null;
		boolean isDetBalance = false;
		int pay = 0;

		try {
			String tmpsql = "SELECT rdid,feetype,fee,barcode,bookrecno,tranid FROM CIR_FIN  WHERE paysign = 0 AND rdid = ? ";

			// 如果barcode为非空 只对一本书进行交付罚款
			if (barcode.length() != 0) {
				tmpsql = new StringBuilder(tmpsql).append(" and barcode = ?").toString();
			}
			tmpsql = new StringBuilder(tmpsql).append(" order by fee asc").toString();

			s = con.prepareStatement(tmpsql);
			s.setString(1, rdid);
			// The second parameter exists only when the barcode clause was added above.
			if (barcode.length() != 0) {
				s.setString(2, barcode);
			}

			res = s.executeQuery();

			while (res.next()) {

				String bar = getUtil.getString(res, "barcode");

				String feetype = getUtil.getString(res, "feetype");
				getUtil.getString(res, "bookrecno");
				getUtil.getString(res, "tranid");

				double fee = getUtil.getDouble(res, "fee");

				if (paytype.equals("3")) {
				}

				String logtype = "";

				if (feetype.equals("107")) {
					logtype = "30023";

				} else if (feetype.equals("201")) {
					logtype = "30020";

				} else if (feetype.equals("202")) {
					logtype = "30021";

				} else if (feetype.equals("203")) {
					logtype = "30022";

				} else if (feetype.equals("206")) {
					logtype = "30026";
				} else if (feetype.equals("117")) {
					logtype = "30218";
				} else {
					logtype = "30024";

				}

				// Each unpaid fee is logged before the update marks them all paid.
				us2.log(con, logtype, paytype, rdid, bar, String.valueOf(fee));
			}

			logger.info(new StringBuilder("交付欠款===").append(sql).toString());

			// Returns the result of batchDML; any exception on the way returns "-1".
			xmlString = DbUtil.batchDML(con, sql);
			logger.info(new StringBuilder("交付结果===").append(xmlString).toString());
			return xmlString;

		} catch (Exception sqe) {
			logger.debug(new StringBuilder("交付异常===").append(sqe.toString()).toString());
			return "-1";
		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}
			} catch (Exception e) {
				res = null;
				s = null;
			}

		}

	}

	public String skip(Connection con, String rdid, String barcode, String curfun) {
		return finMsg(con, rdid, barcode, curfun, 0);
	}

	public String cancel(Connection con, String rdid, String barcode, String curfun) {

		String sql = "";

		// Marks unpaid fees as cancelled (paysign 2), limited to rows whose regtime is the latest
		// one for this reader and registering operator; regman is then overwritten with the
		// current login.
		sql = new StringBuilder(sql)

				.append(" UPDATE cir_fin SET paysign = 2  , regtime = SYSDATE , regman = ? ")

				.append("WHERE rdid=?")
				.append(" and paysign = 0 AND regman=? ").append("and")

				// 只取消该操作员最近一次登记的费用
				.append(" regtime = (SELECT MAX(regtime) FROM cir_fin WHERE rdid=?")
				.append(" and regman=?)").toString();

		PreparedStatement s = null;
		ResultSet res = null;

		try {

			String tmpsql = new StringBuilder("SELECT rdid,feetype,fee,barcode ")
					.append("FROM CIR_FIN  WHERE rdid=? and paysign = 0 AND regman=? AND ")

					.append(" regtime = (SELECT MAX(regtime) FROM cir_fin WHERE rdid = ?")
					.append(" and regman=?)").toString();

			s = con.prepareStatement(tmpsql);
			s.setString(1, rdid);
			// The four placeholders are reader, operator, reader, operator, matching the order in
			// the query text.
			s.setString(2, sRegMan);
			s.setString(3, rdid);
			s.setString(4, sRegMan);

			res = s.executeQuery();

			if (res.next()) {

				String bar = getUtil.getString(res, "barcode");

				String feetype = getUtil.getString(res, "feetype");

				double fee = getUtil.getDouble(res, "fee");
				String logtype = "";

				if (feetype.equals("107")) {
					logtype = "30043";
				} else if (feetype.equals("201")) {
					logtype = "30040";
				} else if (feetype.equals("202")) {
					logtype = "30041";
				} else if (feetype.equals("203")) {
					logtype = "30042";
				} else {
					logtype = "30044";
				}

				int updNum;
				PreparedStatement u = con.prepareStatement(sql);
				try {
					u.setString(1, us.getLoginID());
					u.setString(2, rdid);
					u.setString(3, sRegMan);
					u.setString(4, rdid);
					u.setString(5, sRegMan);
					updNum = u.executeUpdate();
				} finally {
					u.close();
				}

				// The cancellation is logged only if the update changed at least one row.
				if (updNum > 0) {
					us.log(con, logtype, 0, rdid, bar, String.valueOf(fee));
				}
			}

		} catch (SQLException sqe) {

			return sqe.toString();
		} catch (Exception e) {
			return e.toString();
		} finally {

			try {
				if(res != null){
					res.close();
					res = null;
				
				}
				if(s != null){
					s.close();
					s= null;
					
				}

			} catch (Exception e) {
			}

		}

		return finMsg(con, rdid, barcode, curfun, 0);

	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal; null is returned
	 * unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * curfun must be a decimal integer string, or parseInt throws NumberFormatException.
	 */
	private String finMsg(Connection con, String rdid, String barcode, String curfun, int pay) {
		vMsg.clear();
		String message = ""; // 扩展信息
		String bookinfo = ""; // 图书信息
		String sFocus = "barcode"; // 焦点设置
		int suc = 0; // 是否成功

		Reader readerObj = getReaderByRdid(con, rdid);
		// Loanability is checked only when curfun is "1"; failing sets success code 1 and moves
		// focus to the reader id field.
		if (curfun.equals("1") && !isReaderLoanable(con, readerObj, rdid, true)) {
			sFocus = "rdid";
			suc = 1; // 1：读者证号不可借
		}
		message = wrapMsg();
		String reader = getReaderInfo(con, readerObj, rdid);
		if (barcode != null && barcode.length() > 0) {
			bookinfo = getBookInfo(con, barcode);
		}

		String loanlist = getLoanList(con, rdid);

		// 组装返回信息
		int cf = Integer.parseInt(curfun);
		return wrapReturn(suc, message, reader, bookinfo, loanlist, sFocus, cf, pay);
	}

    // 生成SQL字符串常量，单引号按SQL规则转义
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * 获取借书附件
     */
    public String getLoanBookAttachment(Connection con, String rdbarno,
            String bookbarno) {
        String xmlString = "";
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String book = this.getBookInfo(con, bookbarno);
        xmlString = wrapReturn(0, "", reader, book, "", "barcode", 1, 0);
        return xmlString;
    }

    /**
     * 判断该图书借阅是否需要附件
     */
    public boolean needAttachmentLoan(Connection con, String rdbarno,
            String bookbarno) {
        if (bookbarno.length() == 0) {
            return false;
        }
        // 判断该条册在该馆是否需要借阅返回附件
        String retString = null;
        // 根据p_libcode表，判断该条册在该馆是否需要借阅返回附件
        String sql = "SELECT attachment FROM p_libcode WHERE libcode=(select orglib from holding where barcode="
                + quote(bookbarno) + ")";
        try {
            retString = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException sqe) {
        }
        if (retString != null && retString.equals("1")) {
            // 判断该书刊是否存在附件
            sql = "SELECT b.attachment  FROM biblios b , holding h "
                    + " WHERE b.bookrecno = h.bookrecno AND h.barcode = "
                    + quote(bookbarno);
            try {
                retString = DbUtil.sqlSELECT(con, sql);
            } catch (SQLException sqe) {
            }
            if (null == retString || retString.equals("-1")
                    || retString.equals(" ")
                    || (retString.trim().length() <= 0)) {
                return false;
            } else {
                // 判断该读者能否借阅该图书
                if (!isBookLoanable(con, bookbarno))
                    return false;
                Timestamp time = canLoan(con, rdbarno, bookbarno);
                if (null == time) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * 判断该图书是否存在附件
     */
    public boolean hasAttachment(Connection con, String bookbarno) {
        String retString = null;
        if (bookbarno.length() == 0) {
            return false;
        }
        String sql = "SELECT b.attachment  FROM biblios b , holding h "
                + " WHERE b.bookrecno = h.bookrecno AND h.barcode = "
                + quote(bookbarno);
        try {
            retString = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException sqe) {
        }
        if (null == retString || retString.equals("-1") || retString.equals(" ")
                || (retString.trim().length() <= 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取归还附件
     */
    public String getReturnBookAttachment(Connection con, String rdbarno,
            String bookbarno, int curfun) {
        String xmlString = "";
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String book = this.getBookInfo(con, bookbarno);
        xmlString = wrapReturn(0, "", reader, book, "", "barcode", curfun, 0);
        return xmlString;
    }

    /**
     * 获取关闭后的还书信息
     */
    public String getCloseReturnBookAttachment(Connection con, String rdbarno,
            String bookbarno, String returndate) {
        String xmlString = "";
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String book = this.getBookInfo(con, bookbarno);
        xmlString = wrapReturn(0, "", reader, book, "", "barcode", 6, 0,
                returndate);
        return xmlString;
    }

    /**
     * 获取延期后的日期,返回还书日期时间
     *
     * @param time
     *            原还书日期,包括时间如2006-06-06 00:00:00.0
     */
    public static String getDelayDateStr(Connection con, Timestamp time,
            String libcode) {
        String strTime = time.toString();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String tmpDate = format.format(time);
            Date date = format.parse(tmpDate);
            String strResult = "";
            String strDelayDatesSql = "";
            String countResult = "";
            int count = 0;
            boolean onHoliday = true;
            while (onHoliday) {
                strDelayDatesSql = " select count(distinct(singledate)) from delaydate where singledate=to_date('"
                        + format.format(date)
                        + "','yyyy-MM-dd') and "
                        + " libcode=" + quote(libcode);
                countResult = DbUtil.sqlSELECT(con, strDelayDatesSql);
                if (countResult.trim().equals("")
                        || countResult.equals("-1")) {
                    count = 0;
                } else {
                    count = Integer.parseInt(countResult);
                }
                if (count > 0) {
                    // 如果存在的话,则表示该天不行,继续加加
                    Calendar caltemp = Calendar.getInstance();
                    try {
                        caltemp.setTime(date);
                        caltemp.add(Calendar.DATE, +1);
                        date = caltemp.getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onHoliday = true;
                } else {
                    // 如果查询不到的话,则表示该天是可以的
                    onHoliday = false;
                }
            }
            strResult = format.format(date);
            if (!strResult.trim().equals("")) {
                strTime = strResult + " " + strTime.substring(11);
            }
            return strTime;
        } catch (Exception ex) {
            System.out.println("获取延期后的日期异常:" + ex.getMessage());
        }
        return strTime;
    }

    /**
     * 判断该图书还书是否需要附件
     */
    public boolean needAttachmentReturn(Connection con, String rdbarno,
            String bookbarno) {
        if (bookbarno.length() == 0) {
            return false;
        }
        // 判断该读者能否归还该图书
        if (!isBookReturnable(con, bookbarno))
            return false;
        String sql = "SELECT attachment FROM loan_work WHERE barcode = "
                + quote(bookbarno);
        String retString = null;
        try {
            retString = DbUtil.sqlSELECT(con, sql);
        } catch (SQLException sqe) {
        }

        if (null == retString || retString.equals("0")) {
            return false;
        }
        return true;
    }

    /**
     * 获取打印的借书信息
     */
    public String getPrintInfo(Connection con, String rdbarno) {
        Reader readerObj = this.getReaderByRdid(con, rdbarno);
        String reader = this.getReaderInfo(con, readerObj, rdbarno);
        String loanlist = this.getLoanList(con, rdbarno);

        return "<MSG>\n" + reader + loanlist + "</MSG>";
    }

    // 核对读者
    public String checkReader(Connection con, String rdid, String passwd) {
        String msg = "";
        String sql = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            sql = "SELECT rdpasswd FROM reader where rdid = ?";
            s = con.prepareStatement(sql);
            s.setString(1, rdid);
            res = s.executeQuery();
            if (res.next()) {
                String rdpasswd = getUtil.getString(res, "rdpasswd");
                if (passwd.equals(rdpasswd))
                    msg = "0";
                else
                    msg = "读者密码错误";
            } else {
                msg = "读者证号输入错误";
            }
        } catch (SQLException sqe) {
            msg = (sqe.toString() + ":" + sql);
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        String xmlString = "<MSG>\n" +

         msg + "\n</MSG>";
        return xmlString;
    }

    // 获取读者借阅列表XML
    public String getLoanlist(Connection con, String rdid) {
        String msg = this.getLoanList(con, rdid);
        String xmlString = "<MSG>\n" +

         msg + "\n</MSG>";
        return xmlString;
    }

    String wrapResItem(String barcode, String title, String libname,
            String price, String loandate, String returndate, String orglocal,
            String cirtype, String volinfo) {
        String retStr = "<ROW>" + "<BARCODE>" + barcode + "</BARCODE>"
                + "<TITLE>" + htmlString(title) + "</TITLE>"
                + "<LIBRARYNAME>" + libname + "</LIBRARYNAME>" + "<PRICE>"
                + price + "</PRICE>" + "<RESDATE>" + loandate + "</RESDATE>"
                + "<DUEDATE>" + returndate + "</DUEDATE>" + "<ORGLOCAL>"
                + orglocal + "</ORGLOCAL>" + "<CIRTYPE>" + cirtype
                + "</CIRTYPE>" + "<VOLINFO>" + htmlString(volinfo)
                + "</VOLINFO>" + "</ROW>";
        return retStr;
    }

    String wrapResList(String items) {

        return "<RESLIST>" + items + "</RESLIST>";
    }

    // 获取登记预约列表
    String getreslist1(Connection con, String rdbarno) {
        String retStr = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String title = "";
            String libname = "";
            String resdate = "";
            String duetime = "";
            String sql = "SELECT b.title , r.reslib , r.resdate , r.duetime "
                    + " FROM biblios b , reservation r "
                    + " WHERE r.rdid = ?"
                    + " and r.bookrecno = b.bookrecno and r.state = 1";
            s = con.prepareStatement(sql);
            s.setString(1, rdbarno);
            res = s.executeQuery();
            while (res.next()) {
                title = getUtil.getString(res, "title");
                libname = getUtil.getString(res, "reslib");
                libname = this.getLibraryName(con, libname);
                java.sql.Timestamp ts = res.getTimestamp("resdate");
                resdate = ts.toString();
                ts = res.getTimestamp("duetime");
                if (ts != null)
                    duetime = ts.toString();
                retStr += wrapResItem("", title, libname, "", resdate, duetime,
                        "", "", "");
            }
        } catch (SQLException sqe) {
            retStr = "-1";
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        retStr = wrapResList(retStr);
        return retStr;
    }

    // 获取配送预约列表
    String getreslist2(Connection con, String rdbarno) {
        String retStr = "";
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String barcode = "";
            String title = "";
            String libname = "";
            String resdate = "";
            String duetime = "";
            String orglocal = "";
            String cirtype = "";
            String volinfo = "";
            String sql = "SELECT h.barcode , b.title , h.orglib, h.orglocal , h.cirtype , "
                    + " h.volinfo , h.SINGLEPRICE , h.totalprice , r.resdate , r.duetime "
                    + " FROM holding h , biblios b , reservation r "
                    + " WHERE r.rdid = ?"
                    + " and r.barcode = h.barcode and h.bookrecno = b.bookrecno";
            s = con.prepareStatement(sql);
            s.setString(1, rdbarno);
            res = s.executeQuery();
            while (res.next()) {
                barcode = getUtil.getString(res, "barcode");
                title = getUtil.getString(res, "title");
                libname = getUtil.getString(res, "orglib");
                libname = this.getLibraryName(con, libname);
                orglocal = getUtil.getString(res, "orglocal");
                cirtype = getUtil.getString(res, "cirtype");
                volinfo = getUtil.getString(res, "volinfo");
                java.sql.Timestamp ts = res.getTimestamp("resdate");
                resdate = ts.toString();
                ts = res.getTimestamp("duetime");
                if (ts != null)
                    duetime = ts.toString();
                retStr += wrapResItem(barcode, title, libname, "", resdate,
                        duetime, orglocal, cirtype, volinfo);
            }
        } catch (SQLException sqe) {
            retStr = "-1";
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        retStr = wrapResList(retStr);
        return retStr;
    }

    public String getReslist(Connection con, String rdid) {
        String msg1 = this.getreslist1(con, rdid);
        String msg2 = this.getreslist2(con, rdid);
        String xmlString = "<MSG>\n" + "<REG>" + msg1 + "</REG>" + "\n<DIST>"
                + msg2 + "</DIST>" + "\n" + "</MSG>";
        return xmlString;
    }

    public String getFinlist(Connection con, String rdid) {
        double msg = this.getReaderMoney(con, rdid);
        String xmlString = "<MSG>\n";
        if (msg < 0) {
            xmlString += "您有欠款 ";
            xmlString += -msg;
            xmlString += " 元";
        } else {
            xmlString += "您没有欠款";
        }
        xmlString += "\n</MSG>";
        return xmlString;
    }

    // 获取归还日期
    Timestamp getReturndate(Connection con, String bookbarno) {
        Timestamp ts = null;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String sql = "SELECT returndate FROM loan_work  WHERE barcode = ?";
            s = con.prepareStatement(sql);
            s.setString(1, bookbarno);
            res = s.executeQuery();
            if (res.next()) {
                ts = res.getTimestamp("returndate");
            }
        } catch (SQLException sqe) {
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        return ts;
    }

    // 获取归还日期
    String getreturndate(Connection con, String bookbarno) {
        Timestamp ts = null;
        PreparedStatement s = null;
        ResultSet res = null;
        try {
            String sql = "SELECT returndate FROM loan_work  WHERE barcode = ?";
            s = con.prepareStatement(sql);
            s.setString(1, bookbarno);
            res = s.executeQuery();
            if (res.next()) {
                ts = res.getTimestamp("returndate");
            }
        } catch (SQLException sqe) {
        } finally {
            try {
                if (res != null) {
                    res.close();
                }
                if (s != null) {
                    s.close();
                }
            } catch (Exception e) {
            }
        }
        String x = ts.toString();
        x =x.substring(0,x.indexOf(" "));
        return x;
    }

    // 续借一本图书
    public String renewOne(Connection con, String barno) {
        return WebRenewBook(con, barno, ipAddr);
    }

    // 续借该读者全部图书
    public String renewAll(Connection con, String rdid) throws Exception {
        String all = DbUtil.sqlSELECT(con,
            "SELECT barcode FROM loan_work WHERE rdid = "
            + quote(rdid));
        String[] s = all.split("\\[\\[");
        String xmlString = "<MSG>\n";
        if (!(s.length == 0)) {
            for (int loop = 0; loop < s.length; loop++) {
                vMsg.clear();
                WebRenewBook(con, s[loop].trim(), ipAddr);
                int iloop = 0;
                for (iloop = 0; iloop < vMsg.size() && iloop < 1; iloop++) {
                    MSG msg = (MSG) vMsg.get(iloop);
                    xmlString += msg.message;
                    xmlString += " ";
                }
            }
        } else {
            xmlString += "您没有借书！";
        }
        xmlString += "\n</MSG>";
        return xmlString;
    }

    // 取消预约，需要进一步判断预约是否可以取消，比如，配送预约是否已经交给配送员了
    public String cancelOne(Connection con, String rdid, String bookrecno)
            throws Exception {
        String sql = "UPDATE reservation SET state = 0 , canceldate = SYSDATE , duetime = SYSDATE " +
                " WHERE bookrecno = "
                + quote(bookrecno) + " AND rdid = " + quote(rdid);
        DbUtil.batchDML(con, sql);
        String msg = DbUtil.sqlSELECT(con,
            "SELECT title FROM biblios WHERE bookrecno = " + quote(bookrecno));
        return "<MSG>\n" + msg + "已经取消预约" + "\n" + "</MSG>";
    }

    // 取消该读者全部预约
    public String cancelAll(Connection con, String rdid) throws Exception {
        String msg = DbUtil
            .sqlSELECT(
                con,
                "SELECT title FROM biblios WHERE bookrecno IN (SELECT  bookrecno FROM reservation WHERE rdid = "
                + quote(rdid) + " AND (state = 1 OR state = 2))");
        String sql = "UPDATE reservation SET state = 0 , canceldate = SYSDATE , duetime = SYSDATE " +
                " WHERE rdid = "
                + quote(rdid) + " AND (state = 1 OR state = 2)";
        DbUtil.batchDML(con, sql);
        String xmlString = "<MSG>\n";
        if (msg.trim().length() == 0) {
            xmlString += "您没有需要处理的预约！";
        } else {
            msg = msg.replaceAll("\\[\\[", "  ");
            xmlString += msg + "已经取消预约";
        }
        xmlString += "\n" + "</MSG>";
        return xmlString;
    }

    // 更改读者密码
    public String updateReader(Connection con, String rdid, String passwd)
            throws Exception {
        String sql = "UPDATE reader SET rdpasswd = "
                + quote(passwd)
                + " WHERE rdid = " + quote(rdid);
        String ret = DbUtil.batchDML(con, sql);
        String xmlString;
        if (ret.equals("-1")) {
            xmlString = "<MSG>\n更改密码失败！\n</MSG>";
        } else {
            xmlString = "<MSG>\n0\n</MSG>";
        }
        return xmlString;
    }

    // 挂失读者证
    public String lostReader(Connection con, String rdid) throws Exception {
        String sql = "UPDATE reader SET rdcfstate = 3 WHERE rdid = "
                + quote(rdid);
        String ret = DbUtil.batchDML(con, sql);
        String xmlString;
        if (ret.equals("-1")) {
            xmlString = "<MSG>\n您的读者证挂失失败！\n</MSG>";
        } else {
            xmlString = "<MSG>\n0\n</MSG>";
        }
        return xmlString;
    }

    public static void main(String[] args) throws Exception {
        String ret = "11]]1j1]]1k1]]11111";
        if ((ret.indexOf("[[") == -1) && ret.indexOf("]]") != -1) {
            System.out.println(ret);
            String[] arr = ret.split("]]");
            for (int i = 0; i < arr.length; i++) {
                String part = arr[i];
                System.out.println(i + "||" + part + "\n");
            }
        }
    }
}
