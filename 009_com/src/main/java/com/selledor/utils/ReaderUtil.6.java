package com.selledor.utils;

import com.bravetor.ACS.ACS_Server;
import com.bravetor.ACS.extractor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReaderUtil {
	Connection con;
	UserSession us;

	String libcheck = "";
	String loginid = "";
	String rdid = "";

	public String getReaderInfo(extractor ex){
		String rdid = ex.extract("AA");  //1.读者证号
		String rdpasswd = ex.extract("AD");  //2.读者证密码
		ex.extract("AE");  //3.读者姓名
		ex.extract("AM");  //4.读者所在馆代码
		String rdcertify = ex.extract("XO");  //5.读者证件号（身份证）

		String msg = "";

		if(rdid.equals("") && rdcertify.equals("")){
			msg += "读者证号或者身份证号至少有一项不能为空!]]";
		}

		if(ACS_Server.isNeedPassword){
			msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");
		}

		String s = "86{trx}AO|AA{cardno}|OK{ok}|XK12|AF{screen}|AG{print}\n";

		if(!msg.equals("")){
			s = replaceAll(s, "{trx}", getTimeString()); //时间
			s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		}

		s = "86{trx}AO|AA{cardno}|AD{rdpasswd}|AE{rdname}|AM{rdlib}|BP{rdphone}|MP{rdloginid}|BE{rdemail}|BD{rdaddress}|BT|"
			+"BV{rddeposit}|JE{prepay}|XO{rdcertify}|XT{rdtype}|XB{rdintime}|XH{rdborndate}|XN{rdnation}|XP{rdnative}|XF{rdremark}|XD{rdenddate}|XE{rdstartdate}|XM{rdsex}|OK{ok}|AF{screen}|AG{print}\n";

		s = replaceAll(s, "{trx}", getTimeString());		//时间

		PreparedStatement ps = null;
		ResultSet rs = null;
		new StringBuffer();
		try {
			String sql = "select rdid, rdloginid, rdpasswd, rdname, rdcertify, rdborndate, rdsex, rdcfstate, rdtype, " +
					"rdglobal, rdlibtype, rdlib, rdstartdate, rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, " +
					"rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdphoto, rdnation, rdnative, " +
					"rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, " +
					"duetime, sprule, rdcenter, centerrule from reader ";
			String whereSql = "";

			if(!rdid.equals("")){
				if(!ACS_Server.isNeedPassword && isNB(rdpasswd)){
					whereSql = " where rdid='"+rdid.replace("'", "''")+"'";
				} else {
					whereSql = " where rdid='"+rdid.replace("'", "''")+"' and rdpasswd='"+String.valueOf(rdpasswd).replace("'", "''")+"'";
				}
			} else {
				if(!ACS_Server.isNeedPassword && isNB(rdpasswd)){
					whereSql = " where rdcertify='"+rdcertify.replace("'", "''")+"' and rdcfstate = 1";
				} else {
					whereSql = " where rdcertify='"+rdcertify.replace("'", "''")+"' and rdpasswd='"+String.valueOf(rdpasswd).replace("'", "''")+"'";
				}
			}

			sql += whereSql;

			String countSql = "select count(*) as count from reader " + whereSql;

			ps = con.prepareStatement(countSql);
			rs = ps.executeQuery();

			int count = 0;
			if(rs.next()){
				count = rs.getInt("count");
			}
			closeResultSetAndStatement(rs, ps);

			if(count == 0){
				s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
				msg = "该"+(rdid.equals("")?"身份证号":"读者证号")+"和密码的限定条件下查询不到读者记录!";
				s = replaceAll(s, "{trx}", getTimeString()); //时间
				s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{screen}", msg);	//5.错误信息
				s = replaceAll(s, "{print}", msg);	//6.打印信息
				return s;
			} else if(count == 1){
				if(rdid.equals("")){
					rdid = DbUtil.sqlSELECT(con, "select rdid from reader " + whereSql);
				}
			} else if(count > 1){
				s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
				msg = "该身份证号办理了多个读者证!请使用读者证号查询读者信息!";
				s = replaceAll(s, "{trx}", getTimeString()); //时间
				s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{screen}", msg);	//5.错误信息
				s = replaceAll(s, "{print}", msg);	//6.打印信息
				return s;
			}
			String depositySQL = "select nvl(deposit,0) as deposit from rdaccount where rdid='"+String.valueOf(rdid).replace("'", "''")+"'";
			double deposit = Double.parseDouble(DbUtil.sqlSELECT(con,depositySQL));

			String prepaySQL = "select nvl(prepay,0) as prepay from rdaccount where rdid='"+String.valueOf(rdid).replace("'", "''")+"'";
			double prepay = Double.parseDouble(DbUtil.sqlSELECT(con, prepaySQL));

			ps=con.prepareStatement(sql);
			rs=ps.executeQuery();
			SimpleDateFormat sdf = null;
			if(ACS_Server.ACS_VERSION.equals("2.0")){
				sdf = new SimpleDateFormat("yyyyMMdd");
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			}
			if(rs.next()){
				s = replaceAll(s, "{rddeposit}",(new StringBuilder()).append(deposit).toString());
				s = replaceAll(s, "{prepay}",  (new StringBuilder()).append(prepay).toString());
				s = replaceAll(s, "{cardno}", rdid);
				s = replaceAll(s, "{rdloginid}", getBlankIfNull(rs.getString("rdloginid")));
				s = replaceAll(s,"{rdpasswd}", getBlankIfNull(rs.getString("rdpasswd")));
				s = replaceAll(s,"{rdname}", getBlankIfNull(rs.getString("rdname")));
				s=replaceAll(s,"{rdcertify}",getBlankIfNull(rs.getString("rdcertify")));
				//rdborndate
				String rdborndate = "";
				Date rdborndateDate = rs.getDate("rdborndate");
				if(rdborndateDate != null){
					rdborndate = sdf.format(rdborndateDate);
				}
				s = replaceAll(s, "{rdborndate}", rdborndate);
				s=replaceAll(s,"{rdsex}",getBlankIfNull(rs.getString("rdsex")));
				s = replaceAll(s, "{rdcfstate}", getBlankIfNull(rs.getString("rdcfstate")));
				s = replaceAll(s, "{rdtype}", getBlankIfNull(rs.getString("rdtype")));
				s = replaceAll(s, "{rdglobal}", getBlankIfNull(rs.getString("rdglobal")));
				s = replaceAll(s, "{rdlibtype}",getBlankIfNull(rs.getString("rdlibtype")));
				s = replaceAll(s, "{rdlib}", getBlankIfNull(rs.getString("rdlib")));

				String rdstartdate = "";
				Date rdstartdateDate = rs.getDate("rdstartdate");
				if(rdstartdateDate != null){
					rdstartdate = sdf.format(rdstartdateDate);
				}
				s = replaceAll(s, "{rdstartdate}", rdstartdate);

				String rdenddate = "";
				Date rdenddateDate = rs.getDate("rdenddate");
				if(rdenddateDate != null){
					rdenddate = sdf.format(rdenddateDate);
				}
				s = replaceAll(s, "{rdenddate}", rdenddate);

				s=replaceAll(s,"{rdaddress}",getBlankIfNull(rs.getString("rdaddress")));
				s=replaceAll(s,"{rdpostcode}",getBlankIfNull(rs.getString("rdpostcode")));
				s=replaceAll(s,"{rdemail}",getBlankIfNull(rs.getString("rdemail")));
				s = replaceAll(s, "{rdphone}",getBlankIfNull(rs.getString("rdphone")));
				s = replaceAll(s, "{rdunit}",getBlankIfNull(rs.getString("rdunit")));
				s = replaceAll(s, "{rdremark}",getBlankIfNull(rs.getString("rdremark")));
				s = replaceAll(s, "{rdinterest}",getBlankIfNull(rs.getString("rdinterest")));
				s = replaceAll(s, "{rdspecialty}",getBlankIfNull(rs.getString("rdspecialty")));
				s = replaceAll(s,"{rdsort1}",getBlankIfNull(rs.getString("rdsort1")));
				s = replaceAll(s, "{rdsort2}",getBlankIfNull(rs.getString("rdsort2")));
				s = replaceAll(s, "{rdsort3}",getBlankIfNull(rs.getString("rdsort3")));
				s = replaceAll(s, "{rdsort4}",getBlankIfNull(rs.getString("rdsort4")));
				s = replaceAll(s, "{rdsort5}",getBlankIfNull(rs.getString("rdsort5")));
				s = replaceAll(s, "{rdnation}",getBlankIfNull(rs.getString("rdnation")));
				s = replaceAll(s, "{rdnative}",getBlankIfNull(rs.getString("rdnative")));
				//rdintime
				String rdintime = "";
				Date rdintimeDate = rs.getDate("rdintime");
				if(rdintimeDate != null){
					rdintime = sdf.format(rdintimeDate);
				}
				s = replaceAll(s, "{rdintime}", rdintime);

				s = replaceAll(s, "{rdscore}",getBlankIfNull(rs.getString("rdscore")));
				s = replaceAll(s, "{totalloannum}",getBlankIfNull(rs.getString("totalloannum")));
				s = replaceAll(s, "{totalresnum}",getBlankIfNull(rs.getString("totalresnum")));
				s = replaceAll(s, "{totalrenewnum}",getBlankIfNull(rs.getString("totalrenewnum")));
				s = replaceAll(s, "{totalinterlibnum}",getBlankIfNull(rs.getString("totalinterlibnum")));
				s = replaceAll(s, "{totalpeccancy}",getBlankIfNull(rs.getString("totalpeccancy")));
				s = replaceAll(s, "{operator}",getBlankIfNull(rs.getString("operator")));
				s = replaceAll(s, "{duetime}", getBlankIfNull(rs.getString("duetime")));
				s = replaceAll(s, "{sprule}",getBlankIfNull(rs.getString("sprule")));
				s = replaceAll(s, "{rdcenter}",getBlankIfNull(rs.getString("rdcenter")));
				s = replaceAll(s, "{centerrule}",getBlankIfNull(rs.getString("centerrule")));

				s = replaceAll(s,"{ok}","1");
				s = replaceAll(s,"{screen}","查询读者信息成功!");
				s = replaceAll(s,"{print}","查询读者信息成功!");
			} else {
				s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
				msg = "该"+(rdid.equals("")?"身份证号":"读者证号")+"和密码的限定条件下查询不到读者记录!";
				s = replaceAll(s, "{trx}", getTimeString()); //时间
				s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{screen}", msg);	//5.错误信息
				s = replaceAll(s, "{print}", msg);	//6.打印信息
			}
			return s;
		} catch (SQLException e) {
			e.printStackTrace();
			s = "86{trx}AO|AA{cardno}|OK{ok}|AF{screen}|AG{print}\n";
			msg = "查询读者信息错误!";
			s = replaceAll(s, "{trx}", getTimeString()); //时间
			s = replaceAll(s, "{ok}", "0");	//4.操作状态（1：成功/0：失败）
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		}finally{
			closeResultSetAndStatement(rs, ps);
		}
	}

	public String getRdidByRdcertify(extractor ex){
		String rdcertify = ex.extract("XO");  //5.读者证件号（身份证）

		String s = "86{trx}AO|AA{cardno}|OK{ok}|XK14|AF{screen}|AG{print}\n";
		String sql = "select rdid from reader_cardinfo where cardid = '"+ String.valueOf(rdcertify).replace("'", "''")+"'";
		String rdid = "";
		String msg = "";
		try {
			String cardnum = DbUtil.sqlSELECT(con, sql);
			String[] temp = cardnum.split("\\[\\[");
			rdid = temp[0];
			msg = "查询成功！";
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{ok}", "1");
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", "");	//1.读者证号
			s = replaceAll(s, "{ok}", "0");
			return s;
		}
	}

	public String getReadersByRdcertify(extractor ex){
		String rdcertify = ex.extract("XO");  //5.读者证件号（身份证）

		String s = "86{trx}AO|OX{info}|OK{ok}|XK13|AF{screen}|AG{print}\n";
		String sql = "select rdid, rdcfstate, rdlib, rdtype from reader where rdcertify='"+ String.valueOf(rdcertify).replace("'", "''")+"'";
		String msg = "";
		try {
			String result = DbUtil.sqlSELECT(con, sql);
			//去除" [[ "分隔符两侧多余的空格
			result = replaceAll(result, " [[ ", "[[");
			msg = "查询成功！";
			s = replaceAll(s, "{trx}", getTimeString());
			if(result.length()>0){
				s = replaceAll(s, "{ok}", "1");
			}else{
				s = replaceAll(s, "{ok}", "0");
			}
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			s = replaceAll(s, "{info}", result);	//读者列表
			return s;
		} catch (Exception e) {
			msg = "查询出错！";
			e.printStackTrace();
			s = replaceAll(s, "{trx}", getTimeString());
			s = replaceAll(s, "{cardno}", "");	//1.读者证号
			s = replaceAll(s, "{ok}", "0");
			s = replaceAll(s, "{screen}", msg);
			s = replaceAll(s, "{print}", msg);
			s = replaceAll(s, "{info}", "");	//读者列表
			return s;
		}
	}

	public String reportLoss(extractor ex) {
		String rdid = ex.extract("AA");  //1.读者证号
		String rdpasswd = ex.extract("AD");  //2.读者证密码
		ex.extract("AE");  //3.读者姓名
		ex.extract("AM");  //4.读者所在馆代码
		ex.extract("XO");  //5.读者证件号

		String msg = "";
		msg = getNotBlankMessage(msg, rdid, "读者证号不能为空!]]");
		msg = getNotBlankMessage(msg, rdpasswd, "读者密码不能为空!]]");

		String s = "84{trx}AO|AA{cardno}|OK{OK}|XK08|AF{screen}|AG{print}\n";

		if(!msg.equals("")){
			s = replaceAll(s, "{trx}", getTimeString()); //时间
			s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
			s = replaceAll(s, "{OK}", "0");	//4.操作状态（1：成功/0：失败）
			s = replaceAll(s, "{screen}", msg);	//5.错误信息
			s = replaceAll(s, "{print}", msg);	//6.打印信息
			return s;
		}

		try {
			String isExistRdid = "select count(*) from reader where rdid='"+rdid.trim().replace("'", "''")+"'";
			String count = "0";
			count = DbUtil.sqlSELECT(con, isExistRdid);

			if (!count.equals("1")) {
				msg = msg + "不存在此读者证号!]]";
			}

			if (!msg.equals("")) {
				s = replaceAll(s, "{trx}", getTimeString()); // 时间
				s = replaceAll(s, "{cardno}", rdid); // 1.读者证号
				s = replaceAll(s, "{OK}", "0"); // 4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", msg); // 5.错误信息
				s = replaceAll(s, "{print}", msg); // 6.打印信息
				return s;
			}

			String validatePasswd = "select rdpasswd from reader where rdid='"+rdid.trim().replace("'", "''")+"'";
			String realPasswd = DbUtil.sqlSELECT(con, validatePasswd);
			if(!rdpasswd.equals(realPasswd.trim())){
				s = replaceAll(s, "{trx}", getTimeString());//时间
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{OK}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", "读者密码不正确,不能进行挂失操作!");	//5.错误信息
				s = replaceAll(s, "{print}", "读者密码不正确,不能进行挂失操作!");	//6.打印信息
				return s;
			}

			libcheck=us.getLibcode();
			loginid=us.getLoginID();
			this.rdid = rdid;
			String getRdinfo = "select rdcfstate,rdtype from reader where rdid='"+rdid.replace("'", "''")+"'";

			PreparedStatement ps=con.prepareStatement(getRdinfo);
			ResultSet rs = ps.executeQuery();

			String rdcfstate="";
			String rdtype = "";
			if(rs.next()){
				rdcfstate = rs.getString("rdcfstate");
				rdtype = rs.getString("rdtype");
			}
			closeResultSetAndStatement(rs, ps);
			String reportLossSql = "update reader set rdcfstate=3 where rdid='"+rdid.trim().replace("'", "''")+"' ]] ";
			reportLossSql += log("30102", "3", rdtype + "to" +rdtype);

			boolean bCommit = con.getAutoCommit();
			con.setAutoCommit(false);
			String sql = reportLossSql;
			String retString = null;
			boolean state = false;
			String exceptions = "";
			try {
				sql = sql.replaceAll("\\{\\{ip\\}\\}", us.getIP());
				retString = DbUtil.doDML(con, sql, "batchDML");

				if(retString.matches("-1")){
					state = false;
					con.rollback();
				} else {
					state = true;
					con.commit();
				}
			} catch (Exception e) {
				state = false;
				con.rollback();
				exceptions += "<exception>"+getCDATA(e.toString())+"</exception>";
				e.printStackTrace();
			} finally {
				con.setAutoCommit(bCommit);
			}

			if(state){
				//成功
				s = replaceAll(s, "{trx}", getTimeString());//时间
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{OK}", "1");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", "读者证挂失操作成功");	//5.错误信息
				s = replaceAll(s, "{print}", "读者证挂失操作成功");	//6.打印信息
			}else{
				//失败
				s = replaceAll(s, "{trx}", getTimeString());//时间
				s = replaceAll(s, "{cardno}", rdid);	//1.读者证号
				s = replaceAll(s, "{OK}", "0");	//4.操作状态（1：成功/0：失败）
				s = replaceAll(s, "{screen}", "读者证挂失操作失败");	//5.错误信息
				s = replaceAll(s, "{print}", "读者证挂失操作失败");	//6.打印信息
			}
			return s;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

}
