package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ReaderUtil {
	Connection con;
	UserSession us;
	/**
	 * 读者管理-按类别收费管理
	 */
    String cirfin_sql="";
	double feetype_fwf=0;
	double feetype_yzf=0;
	double feetype_gbf=0;
	public void Ser_fin(Connection con,String this_sign,String rdid,String usLoginID,String libcheck,String RDCFMANAGER,String rdtype_true){
		cirfin_sql="";
		feetype_fwf=0;
		feetype_yzf=0;
		feetype_gbf=0;
            String feetype_real="";
			String CARDFEE_real="";
			String RENEWFEE_real="";
			String CHECKFEE_real="";
			String LOSSFEE_real="";
			String STOPFEE_real="";
			String LOGOUTFEE_real="";
			String QUITFEE_real="";
			String REPAIRFEE_real="";
			String DEFERFEE_real="";
			String getRdFeesSQL= "select libcode,cardfee,renewfee,checkfee,lossfee,stopfee,logoutfee,quitfee,repairfee,deferfee from reader_fee where libcode=?";
			PreparedStatement ps=null;
			ResultSet rs=null;
			try{
				ps=con.prepareStatement(getRdFeesSQL);
				ps.setString(1, libcheck);
				 rs=ps.executeQuery();
					while(rs.next()){
						 feetype_real=rs.getString("libcode");	
						 CARDFEE_real=rs.getString("cardfee");		
						 RENEWFEE_real=rs.getString("renewfee");					
						 CHECKFEE_real=rs.getString("checkfee");	
						 LOSSFEE_real=rs.getString("lossfee");	
						 STOPFEE_real=rs.getString("stopfee");
						 LOGOUTFEE_real=rs.getString("logoutfee");					
						 QUITFEE_real=rs.getString("quitfee");		
						 REPAIRFEE_real=rs.getString("repairfee");					
						 DEFERFEE_real=rs.getString("deferfee");
					}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				closeResultSetAndStatement(rs,ps);			
			
			if(feetype_real.equals(""))//在reader_fee中没有查询到相应的信息
				return;	
			String feetype_get="";
			if(RDCFMANAGER.equals("1"))//续借费
               feetype_get=RENEWFEE_real;
			if(RDCFMANAGER.equals("2"))//查重费
			   feetype_get=CHECKFEE_real;
  			if(RDCFMANAGER.equals("3"))//挂失费
			   feetype_get=LOSSFEE_real;
			if(RDCFMANAGER.equals("4"))//停借费
			   feetype_get=STOPFEE_real;
			if(RDCFMANAGER.equals("5"))//注销费
			   feetype_get=LOGOUTFEE_real;
			if(RDCFMANAGER.equals("6"))//退证费
			   feetype_get=QUITFEE_real;
			if(RDCFMANAGER.equals("7"))//修复费
			   feetype_get=REPAIRFEE_real;
			if(RDCFMANAGER.equals("8"))//缓办费
			   feetype_get=DEFERFEE_real;
			if(RDCFMANAGER.equals("9"))//补办证
			   feetype_get="";	              
			if(this_sign.equals("0"))
			   feetype_get=CARDFEE_real;	                             

            String rdtypesSQL="select readertype||'+'||valdate||'+'||deposity||'+'||idfee||'+'||score||'+'||checkfee||'+'||servicefee from p_rctype where readertype=?";
			String truetype="";
			ps=null;
			rs=null;
			try {
				ps=con.prepareStatement(rdtypesSQL);
				ps.setString(1, rdtype_true);
				rs=ps.executeQuery();
				if(rs.next()){
					truetype=trimToEmpty(rs.getString(1));
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closeResultSetAndStatement(rs,ps);
			}
            String[] dayarr=truetype.split("\\+");		  
		   	double gongbenfei=Double.parseDouble(dayarr[3]);
		   	double yanzhengfei=Double.parseDouble(dayarr[5]);
        	double fuwufei=Double.parseDouble(dayarr[6]);	

            if(feetype_get.length()>0 && feetype_get.charAt(0)=='1')
                feetype_yzf=yanzhengfei;
            if(feetype_get.length()>1 && feetype_get.charAt(1)=='1')
                feetype_fwf=fuwufei;
            if(feetype_get.length()>2 && feetype_get.charAt(2)=='1')
                feetype_gbf=gongbenfei;
                
            if(feetype_fwf>0)
				   cirfin_sql+="]]"+"insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("+"'"+sqlText(rdid)+"','103'"+","+feetype_fwf+","+"sysdate"+",'"+sqlText(usLoginID)+"'"+",'"+sqlText(libcheck)+"'"+",1,"+Common.getCirfinTranID()+")"+" ]] "+logs(rdid,"30204","",feetype_fwf+"");

            if(feetype_yzf>0)
				   cirfin_sql+="]]"+"insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("+"'"+sqlText(rdid)+"','105'"+","+feetype_yzf+","+"sysdate"+",'"+sqlText(usLoginID)+"'"+",'"+sqlText(libcheck)+"'"+",1,"+Common.getCirfinTranID()+")"+" ]] "+logs(rdid,"30206","",feetype_yzf+"");

            if(feetype_gbf>0)
				   cirfin_sql+="]]"+"insert into cir_fin(rdid,feetype,fee,regtime,regman,reglib,paysign,tranid) values("+"'"+sqlText(rdid)+"','102'"+","+feetype_gbf+","+"sysdate"+",'"+sqlText(usLoginID)+"'"+",'"+sqlText(libcheck)+"'"+",1,"+Common.getCirfinTranID()+")"+" ]] "+logs(rdid,"30203","",feetype_gbf+"");


	}
/* 查重验证读者信息
 */
public String verifyReader(extractor ex) {
	String rdid = ex.extract("AA");
	String rdcertify = ex.extract("XO");
	String xk = ex.extract("XK");
	String msg = "";
	  if(rdid.equals("")&&rdcertify.equals("")){
		  msg+="读者证号或者身份证号至少有一项不能为空!]]";
	  }
	  if(!xk.equals("0")&&!xk.equals("1")){
		  msg+="必须指定进行读者证号或者身份证号查重验证方式中的一种!]]";
	  }
	  if(xk.equals("0")&&rdid.equals("")){
		  msg+="指定了以读者证号方式查重验证,但是传递的读者证号为空!]]";
	  }
	  if(xk.equals("1")&&rdcertify.equals("")){
		  msg+="指定了以身份证号方式查重验证,但是传递的身份证号为空!]]";
	  }
	String s =
		"92"
			+ "{trx}"
			+ "AO|"
			+ "AA{cardno}|"
			+ "XO{rdcertify}|"
			+ "ST{state}|"
			+ "XK{xk}|"
			+ "OK{ok}|"
			+ "AC{ac}|"
			+ "AF{screen}|"
			+ "AG{print}\n";
   
		s = replaceAll(s, "{trx}", getTimeString());
		s = replaceAll(s, "{cardno}", rdid);
		s = replaceAll(s, "{rdcertify}", rdcertify);
		s = replaceAll(s, "{xk}", xk);
		if(!msg.equals("")){
		    s = replaceAll(s, "{ok}", "0");
		    s = replaceAll(s, "{ac}", "");
		    s = replaceAll(s, "{state}", "");
		    s = replaceAll(s, "{screen}", msg);
		    s = replaceAll(s, "{print}", msg);
		    return s;
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer percheck=new StringBuffer();
		try {
			String sql = "select rdid, rdcfstate from reader ";
			String whereSql = "";
			boolean checkSelfLib = false;
			if(xk.equals("0")){
				whereSql = " where rdid=?";
			}else{
				whereSql = " where rdcertify=? ";
				if(ACS_Server.ISVALIDATECERTIFYSELFLIB){
					checkSelfLib = true;
					whereSql+=" and rdlib=?";
				}
			}
			
			sql += whereSql + " order by rdintime desc";
			ps = con.prepareStatement(sql);
			if(xk.equals("0")){
				ps.setString(1, rdid);
			}else{
				ps.setString(1, rdcertify);
				if(checkSelfLib){
					ps.setString(2, us.getLibcode());
				}
			}
			rs = ps.executeQuery();
			int count=0;
			String status="";
			if (rs.next()) {
				count=1;
				status=rs.getInt("rdcfstate")+"";
			}
			if(status.length()==1){
				status="00"+status;
			}else if(status.length()==2){
				status="0"+status;
			}
			
			if(count>0) 
				count=1;
			s = replaceAll(s, "{ok}", "1");
			s = replaceAll(s, "{state}", status);
			s = replaceAll(s, "{ac}", count+"");
			s = replaceAll(s, "{screen}", "查重验证该读者信息成功!");
			s = replaceAll(s, "{print}", "查重验证该读者信息成功!");
			return s;
		}catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeResultSetAndStatement(rs, ps);
		}
	}
	/**
	 * 返回根据当前日期，和指定后续日期得到后续日的的String型
	 * @param currentDate 当前日期
	 * @param afterDays 后续天数
	 * @return yyyy-MM-dd
	 */
	public String getDateAfterDays(Date currentDate, int afterDays) {
		Calendar calendar = Calendar.getInstance(); // calendar to get date
		calendar.setTime(currentDate);
		calendar.add(Calendar.DAY_OF_MONTH, afterDays);
		Date enddate = new Date(calendar.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s =sdf.format(enddate);
		return s;
	}
	//当前系统时间>currentDate时，用当前时间得到后续时间
	public String getDateAfterDaysOtherWay(Date currentDate, int afterDays) {
		if(currentDate.getTime()<new java.util.Date().getTime())
			currentDate=new java.util.Date();
		Calendar calendar = Calendar.getInstance(); // calendar to get date
		calendar.setTime(currentDate);
		calendar.add(Calendar.DAY_OF_MONTH, afterDays);
		Date enddate = new Date(calendar.getTimeInMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String s =sdf.format(enddate);
		return s;
	}
	// 字段为空时把提示信息追加到msg
	public String getNotBlankMessage(String msg,String field,String info){
		if(isNB(field)){
			msg+=info;
		}
		return msg;
	}
	
	public void appendParaStr(String str,String value,StringBuffer sb){
		if(!getBT(value).equals("")){
			value=value.trim();
			sb.append(str+"='"+sqlText(value)+"',");
		}
	}
	
	public void appendParaNum(String str,String value,StringBuffer sb){
		if(!getBT(value).equals("")){
			value=value.trim();
			sb.append(str+"="+value+",");
		}
	}
	
	public void appendParaDate(String str,String value,StringBuffer sb){
		if(!getBT(value).equals("")){
			value=value.trim();
			sb.append(str+"=to_date('"+sqlText(value)+"','YYYY-MM-DD'),");
		}
	}
	public String getCDATA(String str){
	    return "<![CDATA["+str+"]]>";
	}
	
	public String getBlankIfNull(Object obj){
		if(obj==null){
			return "";
		}
		return obj.toString().trim();
	}
	
	public boolean isNB(String str){
		if(str!=null&&!"".equals(str.trim()))
			return false;
		return true;
	}
	
	public String getBT(String str){
		if(str==null) return "";
		return str.trim();
	}
	
	public String getBTFN(String str){
		if(str==null) return "0";
		return str.trim();
	}

	
	
	/**
	 * 关闭结果集，相当于<code>rs.close();</code>，但是自动检查是否为<code>null</code>，不是则关闭。
	 * 
	 * @param rs
	 */
	public void closeResultSet(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭SQL命令，相当于<code>statement.close();</code>，但是自动检查是否为<code>null</code>，不是则关闭。
	 * 
	 * @param s
	 */
	public void closeStatement(Statement s) {
		if (s != null) {
			try {
				s.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭查询和SQL命令，相当于<code>rs.close(); statement.close();</code>，
	 * 但是自动检查是否为<code>null</code>，不是则关闭。
	 * @param rs 结果集
	 * @param s  SQL命令
	 */
	public void closeResultSetAndStatement(ResultSet rs, Statement s) {
		closeResultSet(rs);
		closeStatement(s);
	}
	
	/**
	 * 去掉字符串头尾的空格，避免引用<code>java.lang.String</code>的过程中避免出现对<code>null</code>对象的操作。
	 * 
	 * @param str 包含空格的字符串，可以为<code>null</code>
	 * @return 去掉头尾空格的字符串，不会是<code>null</code>
	 */
	public String trimToEmpty(String str) {
		return str == null ? "" : str.trim();
	}
	
	

		// 日志管理

		String libcheck = "";//馆代码

		String loginid = "";//用户名

		String rdid = "";

		public String log(String logtype,String data3,String data4) {
			String sql = "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('"
					+ sqlText(logtype)
					+ "','"
					+ sqlText(libcheck)
					+ "','"
					+ sqlText(loginid)
					+ "','{{ip}}','"
					+ sqlText(rdid.trim())
					+ "','"
					+ sqlText(data3)
					+ "','"
					+ sqlText(data4) + "')";
			return sql;
		}
		
		public String logs(String rdid,String logtype,String data3,String data4,UserSession us,String ip) {
			String libcheck = us.getLibcode();
			String loginid = us.getLoginID();
			System.out.println("userip" + ip);
			String sql = "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('"
					+ sqlText(logtype)
					+ "','"
					+ sqlText(libcheck)
					+ "','"
					+ sqlText(loginid)
					+ "','"
					+ sqlText(ip)
					+ "','"
					+ sqlText(rdid.trim())
					+ "','"
					+ sqlText(data3)
					+ "','"
					+ sqlText(data4) + "')";
			return sql;
		}
		
		public String logs(String rdid,String logtype,String data3,String data4) {
			String sql = "insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values('"
					+ logtype
					+ "','"
					+ sqlText(us.getLibcode())
					+ "','"
					+ sqlText(us.getLoginID())
					+ "','"
					+ sqlText(us.getIP())
					+ "','"
					+ sqlText(rdid.trim())
					+ "','"
					+ sqlText(data3)
					+ "','"
					+ sqlText(data4) + "')";
			return sql;
		}

		private static String sqlText(String str){
			return str == null ? null : str.replace("'", "''");
		}
		private static String replaceAll(String str,String oStr,String nStr){
	        String tmpStr = str;    //源字符串
	        if(str==null||str.length()==0) return tmpStr;
	        if(oStr==null||oStr.length()==0) return tmpStr;
	        int nPos = tmpStr.indexOf(oStr);    //查找初始化
	        while(nPos>=0){
	            //用于循环查找要替换的字符串
	            tmpStr=tmpStr.substring(0,nPos)+nStr+tmpStr.substring(nPos+oStr.length()); //替换
	            nPos = tmpStr.indexOf(oStr);
	        }
	        return tmpStr;
	    }
		
		private static String getTimeString(){
		    GregorianCalendar   c   =   new   GregorianCalendar();
		    DecimalFormat df2=new   DecimalFormat("00");
		    StringBuffer s=new StringBuffer();
		    s.append(c.get(Calendar.YEAR));
		    //注意月份是从0开始计数，所以需要加1
		    s.append(df2.format(c.get(Calendar.MONTH) + 1));
		    s.append(df2.format(c.get(Calendar.DAY_OF_MONTH)));
		    s.append("    ");
		    s.append(df2.format(c.get(Calendar.HOUR_OF_DAY)));
		    s.append(df2.format(c.get(Calendar.MINUTE)));
		    s.append(df2.format(c.get(Calendar.SECOND)));

		    String   returnString=new   String(s);
		    return returnString;
		}
		

		public String getSequenceID(Connection con,String sql){
			PreparedStatement ps=null;
			ResultSet rs=null;
			String sequenceID="";
			try {
				ps=con.prepareStatement(sql);
				rs=ps.executeQuery();
				if(rs.next()){
					sequenceID=rs.getString("seqid");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}finally{
				closeResultSetAndStatement(rs,ps);
			}
			return trimToEmpty(sequenceID);
		}
		
		public String changeCertifyToOld(String rdcertify){
			if(rdcertify.length()==18){
				String tmpS=rdcertify.substring(0, 6);
				String tmpE=rdcertify.substring(8, 17);
				rdcertify=tmpS+tmpE;
			}
			return rdcertify;
		}
		
		public static String getOneday(String day){
			int days=0;
			SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd"); 
			try{
			 days=Integer.parseInt(day);
			}catch(Exception ex){
	
				return "";
			}
			Date d=new Date(System.currentTimeMillis()+days*24L*60*60*1000); 
			return f.format(d);
		}
		
		  public static void main(String[] args) {
			  System.out.println(new ReaderUtil().changeCertifyToOld("440506198612080034"));
			}
}
