package com.bravetor.ACS;

import com.bravetor.license.TimeUtil;
import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;
import com.selledor.clusterloan.XMLTools;
import com.selledor.utils.BulkTable;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import com.selledor.utils.resUtil;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ACS_MsgDispatcher
{

	
	
	private final static Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
	
	Connection con;
	circUtil cUtil;
	UserSession us;
	resUtil resutil;
	
	/**
	 * Static and shared by all dispatchers. Cluster parameters are loaded once and then this is
	 * set to true so later calls skip the load.
	 */
	public static boolean isLoad_sign = false;

    // 获取图书信息
    // 根据条码号,如果本中心中有该书的馆藏的信息时，采用本中心的逻辑，返回相关的信息。<BR/>
    // 如果本中心没有该书的馆藏信息时，采用群外借的逻辑，取该书的馆藏信息。
    String BookInfo(String orgBarno, String barno)
    {
        logger.info("BookInfo() - 条码信息 : " + barno);

        // SQL 语句中使用的条码（单引号转义）
        String safeBarno = StringUtils.replace(barno, "'", "''");

        // Message template. Each {name} is filled with replaceAll. {duedate} directly follows the
        // RE flag, so its value must start with "|AH" to open its own field.
        String s = "18{state}0001{trx}CF00000|AO{libcode}|AA{rdid}|AB{barno}|AJ{title}|AW{author}|AK{isbn}|RE{RE}{duedate}|CK{CK}|CH{proptery}|KC{callno}|CT{cirtype}|AQ{orglocal}|AP{curlocal}|BG{BG}|PB{PB}|SJ{SJ}|PG{PG}|KP{KP}|CU{curlib}|BN{bookrecno}|AF{screen}|AG{screen}|AY0AZC05B\n";
        
        // The WZLIB layout drops AO, CT, KP and CU and adds CS (attachment) and AT (loan
        // attachment).
        if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB")){
        	s = "18{state}0001{trx}CF00000|AA{rdid}|AB{barno}|AJ{title}|AW{author}|AK{isbn}|RE{RE}{duedate}|CK{CK}|CH{proptery}|KC{callno}|AQ{orglocal}|AP{curlocal}|BG{BG}|CS{CS}|AT{AT}|PB{PB}|SJ{SJ}|PG{PG}|BN{bookrecno}|AF{screen}|AG{screen}|AY0AZC05B\n";
        }

        // 图书的流通类型
        try
        {
            String cirtypeAndName = DbUtil.sqlSELECT(con, "select p.cirtype,p.name from p_bctype p, holding h where h.barcode='" + safeBarno + "' and p.cirtype=h.cirtype");
            s = replaceAll(s, "{cirtype}", cirtypeAndName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 交易日期
        s = replaceAll(s, "{trx}", getTimeString());
        // The caller's barcode is echoed back unchanged, while barno is used for all lookups.
        s = replaceAll(s, "{barno}", orgBarno);
        
        boolean isNeedClusterSearch = false;    //是否根据所在的中心url, 实时获取借阅人信息

        if (ClusterLoanClientUtil.isBookInCenter(this.con, barno))// 本中心有的情况
        {
            logger.info("本中心有馆藏的情况");
            String xmlString = this.cUtil.getBookInfoStandardCircState(con, barno);
            if (logger.isDebugEnabled())
            {
                logger.debug("checkReader(String) -  : String xmlString=" + xmlString);
            }

            LoanMsgParser lp = new LoanMsgParser(xmlString);
            // 书名
            s = replaceAll(s, "{title}", lp.getTitle());
            // ISBN
            s = replaceAll(s, "{isbn}", lp.isbn);
            // 状态
            s = replaceAll(s, "{state}", lp.getState());
            // 作者
            s = replaceAll(s, "{author}", lp.getAuthor());
            // 当前馆别
            s = replaceAll(s, "{curlib}", lp.getCurlib());
            // 出版社
            s = replaceAll(s, "{PB}", lp.getPublisher());
            // 主题词
            s = replaceAll(s, "{SJ}", lp.getSubject());
            // 页数
            s = replaceAll(s, "{PG}", lp.getPage());
            // 架位号
            s = replaceAll(s, "{KP}", lp.getShelfno());
            // 图书限制类型
            s = replaceAll(s, "{CK}", lp.getBooktype());
            // 机构代码
            s = replaceAll(s, "{libcode}", lp.getLibname());
            // 图书编号
            s = replaceAll(s, "{bookrecno}", lp.getBookrecno());
            
            if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB"))
            {
            	s = replaceAll(s, "{CS}", lp.getAttachment());
            }
            
            // 查询外借记录
            if(lp.getState().equals("03"))    //图书处于借出状态时
            {
            	try
            	{
            		String result = DbUtil.sqlSELECT(con,"select rdid,attachment from loan_work where barcode='"+safeBarno+"'");
            		if(result.equals(""))    //本中心取不到读者证号时，再从 cluster_loanwork 表中获取
            		{
            		    result = DbUtil.sqlSELECT(con,"select rdid,attachment from cluster_loanwork where barcode='"+safeBarno+"'");
            		    // Both "-1" and an empty string mean no borrower was found in
            		    // cluster_loanwork.
            		    if(result.equals("-1") || result.equals("")) //说明取得读者证号失败
            		    {
            		        
            		        if(!isLoad_sign){
            		            ClusterLoanClientUtil.loadParaments(con);
            		            // The remote static-IP query is made only when cluster loan is on
            		            // and isStaticIp is not 1.
            		            if(ClusterLoanClientUtil.isClusterLoan && ClusterLoanClientUtil.isStaticIp != 1){
            		               ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
            		               clcu.remoteGetIsStaticIp();
            		               clcu = null;
            		           }
            		           isLoad_sign = true;
            		        }
            		        
            		        if(ClusterLoanClientUtil.isClusterLoan){
            		            isNeedClusterSearch = true;//这里如果走cluster_loan, 则采用以下的方法获取信息     
            		            
            		        }
            		        
                        }
            		}
            		// When the cluster search is needed, rdid is deliberately left unfilled here
            		// so the cluster block below can supply it.
            		if(!isNeedClusterSearch){
                		// The lookup result is expected as "rdid]]attachment". With an empty
                		// result, index 1 is out of bounds, and the catch below then leaves the
                		// reader field empty.
                		String[] arrayResult = result.split("]]");
                		//分开两个值，第一个为读者证号，第二个为图书的附件
                		String rdid = arrayResult[0].toString();
                		String attachment = arrayResult[1].toString();
                		s=replaceAll(s, "{rdid}", rdid);
                		
                		if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB"))
                        {
                			s=replaceAll(s, "{AT}", attachment);
                        }
                	}
                }
            	catch(Exception e)
            	{
            		e.printStackTrace();
            		s=replaceAll(s, "{rdid}", "");
            	}
            }
            else
            {
            	s=replaceAll(s, "{rdid}", "");//设置读者证
            	if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("WZLIB"))
                {
                	s=replaceAll(s, "{AT}", "0");	//设置图书附件
                }
            }
            // 价格
            s = replaceAll(s, "{proptery}", lp.getPrice());
            // 索书号
            s = replaceAll(s, "{callno}", lp.getCallno());
            // 原馆藏地
            if( ACS_Server.isShowLocalname )   //是否显示地址代码对应的名称
            {
                // The location code and its name are joined with "]]" in one field.
                s = replaceAll(s, "{orglocal}", lp.getOrglocal() + "]]" + getLocalName(con,lp.getOrglocal()));
                // 现馆藏地
                s = replaceAll(s, "{curlocal}", lp.getCurlocal() + "]]" + getLocalName(con,lp.getCurlocal()));
            }
            else
            {
                // 原馆藏地
                s = replaceAll(s, "{orglocal}", lp.getOrglocal());
                // 现馆藏地
                s = replaceAll(s, "{curlocal}", lp.getCurlocal());
            }
        }
        
        
        
        // The holding check runs again. This block is entered for books not held by this center,
        // and also for local loans whose borrower could not be found while cluster loan is on.
        if( !ClusterLoanClientUtil.isBookInCenter(this.con, barno) || isNeedClusterSearch )// 本中心无馆藏的情况
        {
            logger.info( "本中心无馆藏的情况获取图书信息，条码没有被外借："+barno );
            if( ClusterLoanClientUtil.isBookInRdClueterLoan(this.con,barno))
            {
                logger.info( "从群外借表获取条码信息："+barno );
                String[] infoArr = ClusterLoanClientUtil.getBookInfoFromRdClusterLoan(this.con, barno);
                // Index 13 (due date) is required, which is why more than 13 elements must be
                // present. Index 14 (record number) is optional and is handled below.
                if( infoArr != null && infoArr.length > 13 )
                {
                    s=replaceAll(s, "{rdid}", infoArr[0]);//设置读者证号
                    
                    s=replaceAll(s, "{libcode}", infoArr[3]);//机构代码
                    
                    s=replaceAll(s, "{title}", infoArr[7]);//题名与责任说明
                    s=replaceAll(s, "{author}", "");
                    s=replaceAll(s, "{isbn}", "");
                    s=replaceAll(s, "{proptery}", infoArr[5]);
                    s=replaceAll(s, "{callno}", infoArr[10]);//分类号
                    s=replaceAll(s, "{orglocal}", infoArr[4]);//借阅的中心信息
                    s=replaceAll(s, "{curlocal}", "");
                    if( infoArr.length > 14 )
                    {
                        s=replaceAll(s, "{bookrecno}", infoArr[14]);
                    }
                    else
                    {
                        s=replaceAll(s, "{bookrecno}", "");
                    }
                    
                    if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M"))
                    {
                    	//应还日期
                        s=replaceAll(s, "{duedate}", "|AH"+infoArr[13]);
                    }
                    else
                    {
                    	//应还日期+借阅日期
                        s=replaceAll(s, "{duedate}", "|AH"+infoArr[13]+"|CM"+infoArr[12]);
                    }
                    
                    Date returnDate = TimeUtil.getDate(infoArr[13], "yyyy-MM-dd");
                    // Current date, passed through TimeUtil's string form before comparing with
                    // the due date parsed as yyyy-MM-dd.
                    Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
                    
                    // Date.after is strict, so a current date equal to the due date is not
                    // overdue.
                    if (curDate.after(returnDate)){
                        s=replaceAll(s, "{state}", bravetorStateToACSState("03",true));
                        
                        if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
                        {
                        	//是否有附件
                            s=replaceAll(s, "{screen}", "已过期." + (cUtil.hasAttachment(con, barno) ? "请登录本馆网站下载随书光盘.":""));
                        }
                        else
                        {
                        	s=replaceAll(s, "{screen}", "已过期.");
                        }
                    }else{
                        
                        if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB"))
                        {
                        	//是否有附件
                            s=replaceAll(s, "{screen}", cUtil.hasAttachment(con, barno) ? "附有随书光盘":"");
                        }
                        s=replaceAll(s, "{state}", bravetorStateToACSState("03",false));
                    }
                    
                    
                }
            }
            else//根据条码号从远程获取
            {
                logger.info( "远程获取条码信息，发送请求到中心："+barno );
                
                if(!isLoad_sign){
                    ClusterLoanClientUtil.loadParaments(con);
                    if(ClusterLoanClientUtil.isClusterLoan && ClusterLoanClientUtil.isStaticIp != 1){
                       ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
                       clcu.remoteGetIsStaticIp();
                       clcu = null;
                    }
                    isLoad_sign = true;
                }
                
                BulkTable requestParaBt = new BulkTable();
                RowHash tmpRow = new RowHash();
                tmpRow.put("key", "cmdACT");
                tmpRow.put("value", "getRdOfBookInfo");
                requestParaBt.putValueByRow(tmpRow);
                
                ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
                String xmlString = clcu.requestSendDirected(requestParaBt,this.us,"",barno);
                
                BookInfo returnBkInfo = new BookInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEBOOKINFO"));
                ReaderInfo returnRdInfo = new ReaderInfo(XMLTools.getValueFromXMLString(xmlString, "REMOTEREADERINFO"));
                logger.info( "远程获取条码信息，发送请求到中心："+XMLTools.getValueFromXMLString(xmlString, "REMOTEREADERINFO"));
                //从远程获取条码信息
                logger.info(returnRdInfo.rdid);
                // Falls back to the book's loaned_rdid when the remote reader record has no rdid.
                s=replaceAll(s, "{rdid}", returnRdInfo.rdid.equals("")?returnBkInfo.loaned_rdid:returnRdInfo.rdid);//设置读者证号
                // The "|CU" text inserted here makes the libcode value carry both the original and
                // the current library as two fields.
                s=replaceAll(s, "{libcode}",returnBkInfo.orglib		//原馆标
                							+ "|CU"							//群藏判定标识
                							+ returnBkInfo.curlib);			//现馆藏
                s=replaceAll(s, "{author}", returnBkInfo.author);
                s=replaceAll(s, "{title}", returnBkInfo.title);
                s=replaceAll(s, "{isbn}", returnBkInfo.isbn);
                s=replaceAll(s, "{proptery}", returnBkInfo.price);
                s=replaceAll(s, "{callno}", returnBkInfo.callno);
                s=replaceAll(s, "{orglocal}", returnBkInfo.orglocalname);//原馆藏地
                s=replaceAll(s, "{curlocal}", returnBkInfo.curlocalname);
                s=replaceAll(s, "{bookrecno}", returnBkInfo.bookrecno);
                
                RowHash oneLoanRow = returnRdInfo.getOneLoanedBook(barno);
                String strloandate = "";
                String strreturnDate = "";
                if( oneLoanRow != null )
                {
                    strloandate = ""+oneLoanRow.get("loandate");
                    strreturnDate = ""+oneLoanRow.get("returndate");
                    Date returnDate = TimeUtil.getDate(strreturnDate, "yyyy-MM-dd");
                    Date curDate = TimeUtil.str2Date(TimeUtil.date2Str(new Date()));
                    
                    if (curDate.after(returnDate)){
                        s=replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state,true));
                        s=replaceAll(s, "{screen}", "已过期.");
                    }else{
                        // A loaned book that is not overdue gets "05", the same code the state
                        // mapping gives a non-overdue "03".
                        s=replaceAll(s, "{state}", "05");
                    }
                }
                else
                {
                    s=replaceAll(s, "{state}", bravetorStateToACSState(returnBkInfo.state,false));
                }
                
                // 3M receives only the due date (AH). Others also receive the loan date (CM). Both
                // are empty when no loan row was found.
                if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("3M")){
                    
                    //应还日期
                    s=replaceAll(s, "{duedate}", "|AH"+strreturnDate);

                }else{
                  //应还日期+借阅日期
                    s=replaceAll(s, "{duedate}", "|AH"+strreturnDate+"|CM"+strloandate);
                }
                
            }
            // This runs only on the cluster path. After it, the overdue check further down finds
            // no {screen} left, so that check affects only locally held books.
            s=replaceAll(s, "{screen}", "");//清空屏显信息
            
        }
        
        
        //预约图书
        
        boolean hasRes= false;
        
        try
        {
        	hasRes = this.resutil.hasReservation(this.con, this.cUtil.getLibCode(), barno);
        }
        catch (SQLException e)
        {
        	
            e.printStackTrace();
        }
        
        String ret="0" ;
		// If the reservation check failed, RE stays "0".
		if (hasRes){
			ret = "1"; //图书已经预约
		}
		s = replaceAll(s, "{RE}", ret);
		
	  
        String ss=getDate(barno);
        // The cluster paths already fill {duedate} with "|AH..." text. On those paths this value
        // is used only if the placeholder is still present.
        s=replaceAll(s, "{duedate}",ss);
       

		
		// 设置预约图书(预约人证号)
		String rdidSql = "select rdid from prelendbook where barcode='"
				+ safeBarno + "' and state=2";
		String rdidStr = "";
		try
		{
			rdidStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, rdidSql));
			// A ready pre-lend entry takes priority. Only unexpired ready reservations are used as
			// the fallback.
			if (rdidStr.equals(""))
			{
				rdidSql = "select rdid from reservation where state=2 and barcode='"
						+ safeBarno +"' and canceldate >=sysdate";
				rdidStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, rdidSql));
			}
			
			// Both dates are truncated to the day, so a loan due today does not count. The result
			// "1" means exactly one overdue loan row exists for this barcode.
			String count = DbUtil.sqlSELECT(con, "select count(*) from loan_work where to_date(to_char(returndate,'YYYY-MM-DD'),'YYYY-MM-DD')<to_date(to_char(sysdate, 'YYYY-MM-DD'),'YYYY-MM-DD') and barcode='"
																+ safeBarno + "'");
			if (count.equals("1")) {
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")){
					s = replaceAll(s, "{screen}", "已过期."	+ (cUtil.hasAttachment(con, barno) ? "请登录本馆网站下载随书光盘.":""));
				}else{
					s=replaceAll(s, "{screen}", "已过期.");
				}
			}else{
				
				if(ACS_Server.GLOBAL_LIBRARY_CODE.equals("YXQLIB")){
					//是否有附件
                    s=replaceAll(s, "{screen}", cUtil.hasAttachment(con, barno) ? "请登录本馆网站下载随书光盘."	:"");
				}else{
					s=replaceAll(s, "{screen}", "");
				}
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		String loginid = "";
		// This checks GLOBAL_LIBRARY, not GLOBAL_LIBRARY_CODE. In that case the BG field carries
		// the reader's login id instead of the reservation rdid. An empty lookup result also
		// leaves BG empty.
		if(ACS_Server.GLOBAL_LIBRARY.equals("GZLIB") && ! rdidStr.equals(""))
        {
			try 
			{
				rdidStr = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, "select rdloginid from reader where rdid='" + StringUtils.replace(rdidStr, "'", "''") + "'"));
				loginid = rdidStr;
			} 
			catch (SQLException e) 
			{
				e.printStackTrace();
			}
        }
		
		//预约取书机：把待取预约的截止日期重置为当前日期加上读者类型的预约取书天数
        if(ACS_Server.is_gzlibReserve_machine)
		{
			String rSql = "";
			String updateSql = "";
			String rdids = "";
			try
			{
				rSql = "select rdid from reservation where state=2 and barcode='" + safeBarno + "'";
				rdids = StringUtils.trimToEmpty(DbUtil.sqlSELECT(con, rSql));
				if (!rdids.equals(""))
				{
					int days = getResDateNum(this.con , rdids);
					
                    //修改预约截止日期为当前日期+days个预约天数
					updateSql = "update reservation set canceldate=sysdate+" + days + " where state=2 and barcode='" + safeBarno + "'";
					DbUtil.sqlDML(con, updateSql);
				}
			}
			catch(Exception e)
			{
				logger.info("预约取书机：" + rSql);
				logger.info(updateSql);
			}
		}

		s = replaceAll(s, "{BG}", rdidStr);
		
        return s;
    }
    
    /**
     * Returns the reservation pickup days for the reader's type. Returns 7 when the value is empty
     * or the query fails. A non-numeric value throws NumberFormatException to the caller.
     */
    private int getResDateNum( Connection con ,String rdid )
    {
        String sql = "select p.RESDATENUM from p_rctype p,reader rd where p.readertype=rd.rdtype and rd.rdid='"+StringUtils.replace(rdid, "'", "''")+"'";
        int returnValue = 7;
        try
        {
            String resDateNum= DbUtil.sqlSELECT(con, sql);
            if( resDateNum == null || resDateNum.trim().equals("") )
            {
                resDateNum = "7";
            }
            returnValue = Integer.parseInt(resDateNum);
        }
        catch( SQLException sqle )
        {
            logger.info( "获取预约取书天数失败：" + sql );
        }
        return returnValue;
    }

    /**
     * 
     * bravetorStateToACSState:(状态码映射). <br/> 
     * <strong>ACS2.0与interlib的状态码映射</strong><br/>
     *
     * @param state bravetor 状态码
     * @param isOverDate 是否已过期
     * @return ACS 状态码
     */
    public static String bravetorStateToACSState(String state , boolean isOverDate)
    {
        String newState = "";
        
        state = state.trim();
        
        if( state.length()!=2 )
        {
            if( state.length() == 1 )
            {
                // A one-digit code is left-padded, for example "3" becomes "03". Any other length
                // becomes "00".
                newState = "0" + state;
            }else{
                newState = "00";
            }
        }
        else
        {
            newState = state;
        }
        
        //标准状态，将interlib状态转化为ACS中的标准状态
        String standardState="00";
        if(!ACS_Server.ACS_VERSION.equals("1.0"))
        {   
            // The mapping compares the trimmed input, not the padded newState, so only
            // two-character codes match a branch.
            if(state.equals("00"))//正常库存
            {
                standardState="00";
            }
            else if(state.equals("01"))    //待剔除状态
            {
                standardState="00";
            }
            else if(state.equals("02"))        //不外借状态
            {
                standardState="03";
            }
            else if(state.equals("03"))    //外借状态
            {
                standardState="05";
                // An overdue loan returns "04" directly, bypassing standardState.
                if(isOverDate){ 
                    return "04";
                }
            }
            else if(state.equals("04"))    //遗失登记状态
            {
                standardState="12";
            }
            else if(state.equals("05"))    //已还书状态  
            {
                standardState="00";
            }
            else if(state.equals("06"))    //预借未还书状态
            {
                standardState="00";
            }
            else if(state.equals("07"))    //装订
            {
                standardState="00";
            }
            else if(state.equals("08"))    //典藏
            {
                standardState="00";
            }
            else if(state.equals("09"))    //缩微
            {
                standardState="02";
            }
            else if(state.equals("10"))    //剔除
            {
                standardState="02";
            }
            else if(state.equals("11"))    //丢失归档
            {
                standardState="00";
            }
            else if(state.equals("12"))    //毁损归档
            {
                standardState="00";
            }
            else if(state.equals("13"))    //加工
            {
                standardState="00";
            }
            else if(state.equals("14"))    //馆藏维护
            {
                standardState="00";
            }
            else if(state.equals("15"))    //遗失归档
            {
                standardState="00";
            }
            else
            {
                standardState="00";
            }
            newState = standardState;
        }
        
        return newState;
    }
    
}
