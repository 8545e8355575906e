/*
 * Holds the cluster-loan client's shared static state and the helpers that fill and use it.
 * loadCircRules publishes the circulation rules that getCircUtil and getCircUtilRemote hand to
 * each new utility. loadParaments reads p_cluster_center into clusterCenterBt, and
 * loadAllClusterParameter asks the cluster center for every member, splitting the local member off
 * into the flag fields and otherClusterCenterBt. requestSendDirected and webRenewFromCenter build
 * one request per clusterCenterBt row, send them in parallel through getInfoMoreAddress, and
 * return the first non-empty reply, so loadParaments must run before them. The rest are count
 * queries against local tables.
 */
package com.selledor.utils;

import com.selledor.clusterloan.MyUrlEncode;
import com.selledor.clusterloan.SendThread;
import com.selledor.clusterloan.XMLTools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;

/**
 * 类似于主控类
 * 可惜不能在一个虚拟机中的WebApp之间共享变量，因为一个虚拟机中可能有多个WebApp在运行
 */
public class ClusterLoanClientUtil {
	
	//动态借书
	private static circRules circRules_store = null;//故意定义为静态，可以7*24运行
	
	
	/**
	 * A new rules object is built and stored in the static only after it reports a successful
	 * load. A failed load, or any exception thrown during loading, returns false before the
	 * assignment, so the previously stored rules stay in place.
	 */
	public static boolean loadCircRules(Connection con){
		try {
			circRules rules = new circRules();
			rules.circLoadParameters(con);
			if(null ==rules || !rules.isLoadSuccess()){
				System.out.println("取流通参数失败!请关闭该窗口然后重新登录!");
				return false;
			}
			circRules_store = rules;
			
		} catch (SQLException sqle) {
			return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Each call returns a new utility bound to whatever rules are stored at that moment; if
	 * loadCircRules has never succeeded, the value passed in is still the initial null.
	 */
	public static circUtil getCircUtil(Connection con){
		circUtil clusterCircUtil;
		clusterCircUtil = new circUtil();
		clusterCircUtil.setCircRules(circRules_store);
		return clusterCircUtil;
	}
	
	
	/**
	 * Same construction as getCircUtil but for the remote variant; both read the same static rules
	 * reference.
	 */
	public static circUtilRemote getCircUtilRemote(Connection con){
		circUtilRemote clusterCircUtil;
		clusterCircUtil = new circUtilRemote();
		clusterCircUtil.setCircRules(circRules_store);
		return clusterCircUtil;
	}
	

	/**
	 * 从http请求中取登录用户信息
	 * 
	 * @return UserSession，登录信息不全时为null
	 */
	public static UserSession getLoginUser(HttpServletRequest req) {
		UserSession us = new UserSession();

		String loginid = XMLTools.trimString(req
				.getParameter("cluster_loginid"));
		String ipaddress = XMLTools.trimString(req.getParameter("cluster_ip"));
		String libcode = XMLTools.trimString(req.getParameter("cluster_libcode"));
		String worksite = XMLTools.trimString(req.getParameter("cluster_worksite"));
		// Login id, ip and libcode are required after trimming; worksite may be empty and is still
		// copied. For example, a request with cluster_loginid and cluster_libcode but no
		// cluster_ip yields null.
		if (loginid.equals("") || ipaddress.equals("")
				|| libcode.equals("")) {
			return null;
		}
		us.setLoginID(loginid);
		us.setIP(ipaddress);
		us.setLibcode(libcode);
		us.setWorkSite(worksite);
		return us;
	}
	
	
	/**
	 * The statement is scroll-insensitive because getBulkTable jumps with absolute(). The result
	 * set and then the statement are closed in finally, both after a normal return and when the
	 * copy throws. A length of 0 means all rows.
	 */
	public static BulkTable btQuery(Connection conn, int start,int length, String sql) throws SQLException {
		//简单地进行sql查询
	
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = conn.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
			
			rs = stmt.executeQuery(sql);
			
			return getBulkTable(start, length, rs);
			
		} catch (SQLException e) {
			throw e;
		}  finally {
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		}
	}
	
	
	private static BulkTable getBulkTable(int start,int length, ResultSet rs)
			throws SQLException {
		BulkTable bt = new BulkTable();
		// For an empty result this returns an empty table before any metadata is read.
		if (rs.next()) {
			;
		} else {
			return bt;
		}
		
		//录到一个bulkTable中
		
		ResultSetMetaData rsmd = rs.getMetaData();
		int count = rsmd.getColumnCount();
		String name[] = new String[count];
		for (int i = 1; i <= count && rsmd != null; i++) {
			// Column names are lowercased, so a column reported as CLUSTERCODE is stored under
			// "clustercode", the key the readers in this class use.
			name[i - 1] = rsmd.getColumnName(i).toLowerCase();
		}
		
		String colName="";
		Object colVal="";
		// A length of 0 reads everything from the first row, and a start of 0 or less is treated
		// as 1. For example, start=3 and length=2 copies result rows 3 and 4.
		if (length == 0){
			start = 1;
			length = Integer.MAX_VALUE;
		}
		if (start <= 0){
			start = 1;
		}
		
		// JDBC absolute() is 1-based. A start past the last row leaves the cursor after the last
		// row, so the loop below copies nothing.
		rs.absolute(start);//绝对定位
		// The loop stops at whichever comes first: the cursor passing the last row, or length rows
		// copied.
		for (int i = 1; rs.isAfterLast()==false & i <= length; i++) {
			RowHash onerow = new RowHash();
			for (int j = 1; j <= count; j++) {
				
				colName=name[j - 1];
				colVal = rs.getObject(j);
				onerow.put(colName, colVal);
			}//对每个栏位
			bt.putValueByRow(onerow);
			// Advancing here is what eventually makes isAfterLast true after the final row has
			// been copied.
			rs.next();
		}//对每个记录
		
		return bt;
	}
	
	
	
	/**
	 *静态字段，登陆的时候可以查询一次,减少查询次数提高效率
	 */
	public static boolean isClusterLoan = false;
	public static BulkTable clusterCenterBt = new BulkTable();
	public static String localClusterCode = "";
	
	/**
	 * 读取p_cluster_center表，把集群中心的配置放到clusterCenterBt中去
	 */
	public static  boolean  loadParaments(Connection con) {
		
		String sql = "select clustercode,clustername,protocol,ipaddress,port,rootdir,localcentercode from p_cluster_center";
		
		//查数据库
		try {
			// Start 0 and length 0 load the whole table.
			clusterCenterBt = btQuery(con, 0, 0, sql);
			int i = 0;
			// Only the first row is read. With at least one row, localClusterCode comes from it
			// and isClusterLoan becomes true; with zero rows both keep their earlier values.
			if(i<clusterCenterBt.getRowCounts()){
				//每一条记录不再读取，因为所有信息均通过远程访问采取
				//初始化全局静态变量localClusterCode
				localClusterCode = (String) clusterCenterBt.getValue(i, "localcentercode");
				isClusterLoan = true;
			}
		} catch (SQLException e1) {
			// The exception is raised inside btQuery before the assignment, so clusterCenterBt
			// keeps its previous contents.
			System.out.println("估计是没有建立p_cluster_center表。The method loadParaments for class ClusterLoanClientUtil Throws SQLException:"+e1);
			return false;
		}
		return true;
	}
	
	
	/**
	 *静态字段，登录分编中心,动态获取集群信息表p_cluster_center表有关字段信息，方便处理
	 */
	public static int isStaticIp = 0;
	/**
	 * These 0/1 flags are set from the local member's row by getOtherCluserInfoBt and reset to 0
	 * by loadAllClusterParameter when no other member exists.
	 */
	public static int isRemoteClusterLoan = 0;
	public static int isRemoteClusterReturn = 0;
	public static int isUnionWebopac = 0;
	
	/**
	 *静态共享变量，用来进行联合检索时共享转发目的分中心的信息（所有集群成员信息）
	 *和除本地分中心以外剩余的集群成员信息，方便过滤本地中心以后的处理 
	 */
	public static BulkTable allClusterCenterBt = new BulkTable();
	/**
	 * Holds allClusterCenterBt minus the row whose clustercode equals localClusterCode.
	 */
	public static BulkTable otherClusterCenterBt = new BulkTable();
	/**
	 * 动态获取集群信息表p_cluster_center表有关字段信息
	 */
	public void loadAllClusterParameter() {
		//连接集群中心服务器
		String relativeStr = "/loan/ReceiveRequestFromClient";		
		int totalCenter = clusterCenterBt.getRowCounts();
		String tmpName = "";
		String tmpValue = "";
		//集群通信配置无修改，动态获取集群参数只需发送一个针对本地中心的通信请求
		MyUrlEncode[] myurlArr = new MyUrlEncode[1];
		//没有集群中心配置时发送一个空请求
		myurlArr[0] = new MyUrlEncode();
		// The array has one slot, pre-filled with a default request, so a request is still sent
		// when clusterCenterBt is empty. Otherwise the slot is replaced by a getAllClusterCenter
		// request built from the first configured row. getRow takes i+1 while getValue takes i,
		// matching how rows are read elsewhere in this class.
		for(int i=0;i<myurlArr.length && i<totalCenter;i++){
			RowHash clusterInfo = clusterCenterBt.getRow(i+1);
			myurlArr[i] = new MyUrlEncode(clusterInfo,relativeStr);
			myurlArr[i].addParameter("cmdACT","getAllClusterCenter");
			myurlArr[i].addParameter("localcentercode",(String) clusterCenterBt.getValue(i,"localcentercode"));
		}
		
		String xmlStrArr[] = getInfoMoreAddress(myurlArr);
		
		// Only the single reply is parsed, because the array has length one.
		String returnXmlString = xmlStrArr[0];
		allClusterCenterBt =allClusterInfoToBulkTable(returnXmlString);
		//得到除了本中心以外的其余集群成员信息
		otherClusterCenterBt = getOtherCluserInfoBt(allClusterCenterBt, localClusterCode);
		// When no member other than the local one is returned, all cluster switches are cleared,
		// overriding the flags that getOtherCluserInfoBt just set from the local row.
		if(otherClusterCenterBt.getRowCounts()<1){
			isClusterLoan = false;
			isStaticIp = 0;
			isRemoteClusterLoan = 0;
			isRemoteClusterReturn = 0;
			isUnionWebopac = 0;
		}
	}
	
	/**
	 * 将原始的集群成员信息表中的本地分中心信息取出来,得到的是去除本地分中心其他的信息；
	 * @param bt 全部集群成员信息
	 * @return 除本中心以外的其余信息
	 */
	public static BulkTable getOtherCluserInfoBt(BulkTable bt,String localclustercode){
		// Rows are copied except the one whose clustercode equals localclustercode. That row's
		// flags are parsed into the static fields instead: a missing isstaticip defaults to "0",
		// and the other three default to "1". For example, with rows A, B, C and local code B, the
		// result is A and C, and the flags come from B. If no row matches, the flags are left
		// unchanged.
		BulkTable returnBt = new BulkTable();
		RowHash tmpRow = new RowHash();
		for(int i=0;i<bt.getRowCounts();i++){
			tmpRow = bt.getRow(i+1);
			if(tmpRow.get("clustercode").equals(localclustercode)){
				String clustercode = (String) tmpRow.get("clustercode");
				if(clustercode==null) clustercode="";
				String clustername = (String) tmpRow.get("clustername");
				if(clustername==null) clustername="";
				String protocol = (String) tmpRow.get("protocol");
				if(protocol==null) protocol="";
				String ipaddress = (String) tmpRow.get("ipaddress");
				if(ipaddress==null) ipaddress="";
				
				String port = (String) tmpRow.get("port");
				if(port==null) port="";
				String rootdir = (String) tmpRow.get("rootdir");
				if(rootdir==null) rootdir="";
				String isstaticip = (String) tmpRow.get("isstaticip");
				if(isstaticip==null) isstaticip="0";
				String isclusterloan = (String) tmpRow.get("isclusterloan");
				if(isclusterloan==null) isclusterloan="1";
				String isclusterreturn = (String) tmpRow.get("isclusterreturn");
				if(isclusterreturn==null) isclusterreturn="1";
				String isunionopac = (String) tmpRow.get("isunionopac");
				if(isunionopac==null) isunionopac="1";
				//对静态集群中共享变量的赋值
				isStaticIp = XMLTools.getInt(isstaticip,"0");
				isRemoteClusterLoan = XMLTools.getInt(isclusterloan,"0");
				isRemoteClusterReturn = XMLTools.getInt(isclusterreturn,"0");
				isUnionWebopac = XMLTools.getInt(isunionopac,"0");
			}else{
				returnBt.putValueByRow(tmpRow);
			}
		}
		return returnBt;
	}
	
	
	public static BulkTable allClusterInfoToBulkTable(String xmlstring){
		BulkTable returnBt = new BulkTable();//标准数据集
		RowHash tmpRow = new RowHash();
		// Only the ROWSET content is parsed. Splitting on the row closing tag gives one piece per
		// row, and blank pieces, such as whitespace after the last row, are skipped.
		xmlstring = XMLTools.getValueFromXMLString(xmlstring, "ROWSET");
		String [] strArr = xmlstring.split("</ROW>");
		String tmpRowStr = "";//得到临时的记录信息
		String tmpStr = "";//得到临时字段信息
		for(int i=0;i<strArr.length;i++){
			tmpRowStr = strArr[i];
			if(tmpRowStr.trim().equals("")) continue;
			tmpRow = new RowHash();
			//clustercode,clustername,protocol,ipaddress,port,rootdir,isstaticip,isclusterloan,isclusterreturn,isunionopac
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "CLUSTERCODE");
			tmpRow.put("clustercode",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "CLUSTERNAME");
			tmpRow.put("clustername",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "PROTOCOL");
			tmpRow.put("protocol",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "IPADDRESS");
			tmpRow.put("ipaddress",tmpStr);
			
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "PORT");
			tmpRow.put("port",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "ROOTDIR");
			tmpRow.put("rootdir",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "ISSTATICIP");
			tmpRow.put("isstaticip",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "ISCLUSTERLOAN");
			tmpRow.put("isclusterloan",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "ISCLUSTERRETURN");
			tmpRow.put("isclusterreturn",tmpStr);
			tmpStr = XMLTools.getValueFromXMLString(tmpRowStr, "ISUNIONOPAC");
			tmpRow.put("isunionopac",tmpStr);
			returnBt.putValueByRow(tmpRow);
		}
		return returnBt;
	}
	
	
	
	/**
	 * This scans all members and keeps the last matching row. It returns an empty row when nothing
	 * matches, or when allClusterCenterBt has not been filled yet.
	 */
	public static RowHash getOneClusterInfoRow(String clusterCode){
		RowHash returnRow = new RowHash();
		for(int i=0;i<allClusterCenterBt.getRowCounts();i++){
			if(allClusterCenterBt.getValue(i, "clustercode").equals(clusterCode)){
				returnRow = allClusterCenterBt.getRow(i+1);
			}
		}
		return returnRow;
	}
	
	
	//转义sql字符串中的单引号
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside the quoted SQL literal; for example,
		// O'Brien becomes O''Brien.
		return value==null ? null : value.replace("'", "''");
	}
	
	/**
	 * 判断本中心是否有此读者记录
	 */
	
	public static synchronized boolean isReaderInCenter(Connection con,String rdid){
		
		// Returns true only when the count string is exactly "1"; zero matches, two or more
		// matches, and SQLException all give false. Being static synchronized, this method shares
		// the class lock with the other checks here, so these checks run one at a time.
		String sql = "select count(*) from reader where rdid='"+escapeSql(rdid)+"'";
		try {
			sql = DbUtil.sqlSELECT(con, sql);//上一步出错到不了这一步
			if(sql==null || !sql.equals("1")){
				return false;
			}else{
				return true;
			}
		} catch (SQLException e) {
			System.out.println("The method isReaderInCenter from class ClusterLoanClientUtil throws SQLException:"+e+"\n"+sql);
			return false;
		} 
	}
	
	/**
	 * 判断本中心馆藏中是否有此条码号
	 */
	public static synchronized boolean isBookInCenter(Connection con,String barcode){
		// Same rule against holding: a barcode held twice counts as not present.
		String sql = "select count(*) from holding where barcode='"+escapeSql(barcode)+"'";
		try {
			sql = DbUtil.sqlSELECT(con, sql);//上一步出错到不了这一步
			if(sql==null || !sql.equals("1")){
				return false;
			}else{
				return true;
			}
		} catch (SQLException e) {
			System.out.println("The method isReaderInCenter from class ClusterLoanClientUtil throws SQLException:"+e+"\n"+sql);
			return false;
		} 
	}
	
	/**
	 * 判断往来表中是否有此条码号信息
	 */
	public static synchronized boolean isBookInLoanWork(Connection con,String barcode){
		// Same exact-"1" rule for the loan_work table.
		String sql = "select count(*) from loan_work where barcode='"+escapeSql(barcode)+"'";
		try {
			sql = DbUtil.sqlSELECT(con, sql);//上一步出错到不了这一步
			if(sql==null || !sql.equals("1")){
				return false;
			}else{
				return true;
			}
		} catch (SQLException e) {
			System.out.println("The method isReaderInCenter from class ClusterLoanClientUtil throws SQLException:"+e);
			return false;
		} 
	}
	
	
	/***
	 * 根据条码号判断是否外集群借出
	 */
	public static synchronized boolean isBookInRdClueterLoan(Connection con,String barcode){
		// Same exact-"1" rule for rdclusterloan.
		String sql = "select count(*) from rdclusterloan where barcode='"+escapeSql(barcode)+"'";
		try {
			sql = DbUtil.sqlSELECT(con, sql);//上一步出错到不了这一步
			if(sql==null || !sql.equals("1")){
				return false;
			}else{
				return true;
			}
		} catch (SQLException e) {
			System.out.println("The method isBookInClueterLoanRd from class ClusterLoanClientUtil throws SQLException:"+e);
			return false;
		} 
	}
	/***
	 * 根据条码在外集群借出表中进行查找，信息包括RDID,BARCODE,CIRTYPE,ORGLIB,ORGLOCAL,SINGLEPRICE,
	 * 				TOTALPRICE,TITLE,LIBNAME,VOLINFO,CALLNO,LOANCOUNT,loandate,returndate
	 */
	public static String[] getBookInfoFromRdClusterLoan(Connection con,String barcode){
		// The dates are formatted as YYYY-MM-DD. The returned string is split on "]]", giving
		// fields in select order, so index 12 is the loan date and index 13 the return date. On
		// SQLException the method returns null.
		String sql = "select RDID,BARCODE,CIRTYPE,ORGLIB,ORGLOCAL,SINGLEPRICE,TOTALPRICE,TITLE,LIBNAME,VOLINFO,"
					+"CALLNO,LOANCOUNT,TO_CHAR(loandate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American'),"
					+"TO_CHAR(returndate,'YYYY-MM-DD','NLS_DATE_LANGUAGE = American') from rdclusterloan where barcode='"+escapeSql(barcode)+"'";
		
		String[] bookFields = null;
		try {
			sql = DbUtil.sqlSELECT(con, sql);//上一步出错到不了这一步
			bookFields = sql.split("\\]\\]");
		} catch (SQLException e) {
			System.out.println("The method getBookInfoFromRdClusterLoan from class ClusterLoanClientUtil throws SQLException:"+e);
		} 
		return bookFields;
	}
	
	
	/***
	 * 在往来表中同时查询同一读者和同一条码号的条目数
	 */
	public static synchronized boolean isBookAndReaderInLoanWork(Connection con,String rdid,String barcode){
		// True only when exactly one loan_work row matches both the reader and the barcode.
		String sql = "select count(*) from loan_work where rdid='"+escapeSql(rdid)+"' and barcode='"+escapeSql(barcode)+"'";
		try {
			sql = DbUtil.sqlSELECT(con, sql);//上一步出错到不了这一步
			if(sql==null || !sql.equals("1")){
				return false;
			}else{
				return true;
			}
		} catch (SQLException e) {
			System.out.println("The method isReaderInCenter from class ClusterLoanClientUtil throws SQLException:"+e);
			return false;
		} 
	}
	
	
	/**
	//连接远程服务器
	接收参数MyUrlEncode，每次最好active一个App用于一个参数
	然后把确定性的配置文件拿出来
	*/
	//返回一个字符串数组，与myurlArr一一对应
	private String[] getInfoMoreAddress(MyUrlEncode[] myurlArr){
		// Result slot i always corresponds to myurlArr[i].
		SendThread[] stes = new SendThread[myurlArr.length];
		String[] xmlString = new String[stes.length];
		for(int i=0;i<stes.length;i++){
			//这个编码可以写远程分中心配置文件里，便于管理自己 
			SendThread st = new SendThread(myurlArr[i],"utf-8");//换encoding修改这里,不修改myurlArr的编码
			stes[i] = st;
		}
		
		// All threads are started before any join, so the remote requests run in parallel.
		for(int i=0;i<stes.length;i++){
			stes[i].start();
		}
		for(int i=0;i<stes.length;i++){
			try {
				// Each join waits at most 60000 ms. An interrupt is logged, and the loop moves on
				// to the next thread.
				stes[i].join(60000);
			} catch (InterruptedException e) {
				System.out.println("The method getInfoMoreAddress for class ClusterLoanClientUtil Throws InterruptedException:"+e);
			}
		}
		for(int i=0;i<stes.length;i++){
			xmlString[i] = "";
			
			// The result is read even when the join timed out, and the thread is then stopped.
			xmlString[i] = stes[i].getResult();
			stes[i].stop();
		}
		for(int i=0;i<stes.length;i++){
			stes[i] = null;
		}
		return xmlString;
	}
	
/**
 * 向自己和远端集群中心发请求返回结果，如果有自己返回自己，远端也返回到本地，单次显示
 * @param requestParaBt 接收参数列表,直接把请求返回的参数列表发到集群中心
 * @param us 用户信息
 * @param rdid 读者代码
 * @param barcode 条码号
 * @return 第一个非空的返回字符串
 */
	public String requestSendDirected(BulkTable requestParaBt,UserSession us, String rdid,String barcode){
		//集群中心的接口地址
		String relativeStr = "/loan/ReceiveRequestFromClient";
		//连接集群中心服务器		
		int totalCenter = clusterCenterBt.getRowCounts();
		String tmpName = "";
		String tmpValue = "";
		// One request is built per clusterCenterBt row. Each carries the user's identity, that
		// row's localcentercode, rdid and barcode.
		MyUrlEncode[] myurlArr = new MyUrlEncode[totalCenter];
		for(int i=0;i<totalCenter;i++){
			RowHash clusterInfo = clusterCenterBt.getRow(i+1);
			//创建时已得到地址信息前半段url和端口号
			myurlArr[i] = new MyUrlEncode(clusterInfo,relativeStr);//已定义encoding
			myurlArr[i].addParameter("cluster_loginid", us.getLoginID());
			myurlArr[i].addParameter("cluster_libcode", us.getLibcode());
			myurlArr[i].addParameter("cluster_worksite", us.getWorkSite());
			myurlArr[i].addParameter("cluster_ip", us.getIP());
			myurlArr[i].addParameter("localcentercode",(String) clusterCenterBt.getValue(i,"localcentercode"));
			System.out.println("转发请求到远程分中心去了!!"+(String) clusterCenterBt.getValue(i,"localcentercode"));
			myurlArr[i].addParameter("rdid",rdid);
			myurlArr[i].addParameter("barcode",barcode);
			//每读一个就加一段编码，示例向集群中心显示
			for(int j=0;j<requestParaBt.getRowCounts();j++){
				tmpName = (String) requestParaBt.getValue(j, "key");
				tmpValue = (String) requestParaBt.getValue(j, "value");
				// Keys rdid and barcode are skipped so the explicit arguments are not sent twice.
				// Every other key/value pair is forwarded unchanged.
				if(tmpName!=null && tmpName.equals("rdid")){
				}else if(tmpName!=null && tmpName.equals("barcode")){
				}else{
					myurlArr[i].addParameter(tmpName, tmpValue);
				}
			}
		}
		//发请求并获取返回字符串
		String[] xmlStrArr = getInfoMoreAddress(myurlArr);
		String returnXmlString = "";
		
		// The first non-empty reply in row order wins. If all replies are empty, the last one is
		// returned, and with no configured rows the result is "".
		for(int i=0;i<xmlStrArr.length;i++){
			returnXmlString = xmlStrArr[i];
			if(!returnXmlString.equals("")){
				System.out.println("经过集群中心处理以后显示到分中心的最终的xmlString"+returnXmlString);
				return returnXmlString;
			}
		}
		System.out.println("经过集群中心处理以后显示到分中心的最终的xmlString"+returnXmlString);
		return returnXmlString;
	}
	
	/**
	 * 网上续借的请求再转到集群中心
	 * @param barcode 条码号
	 * @param ip 请求方ip
	 * @return 第一个非空的返回字符串
	 */
	public String webRenewFromCenter(String barcode,String ip){
		//集群中心的接口地址
		String relativeStr = "/loan/ReceiveRequestFromClient";
		//连接集群中心服务器		
		int totalCenter = clusterCenterBt.getRowCounts();
		String tmpName = "";
		String tmpValue = "";
		MyUrlEncode[] myurlArr = new MyUrlEncode[totalCenter];
		for(int i=0;i<totalCenter;i++){
			RowHash clusterInfo = clusterCenterBt.getRow(i+1);
			//创建时已得到地址信息前半段url和端口号
			myurlArr[i] = new MyUrlEncode(clusterInfo,relativeStr);//已定义encoding
			// Each request carries cmdACT=webRenewBook plus the caller's ip, the row's
			// localcentercode and the barcode.
			myurlArr[i].addParameter("cmdACT", "webRenewBook");
			myurlArr[i].addParameter("cluster_ip", ip);
			myurlArr[i].addParameter("localcentercode",(String) clusterCenterBt.getValue(i,"localcentercode"));
			myurlArr[i].addParameter("barcode",barcode);
		}
		
		//发请求并获取返回字符串
		String[] xmlStrArr = getInfoMoreAddress(myurlArr);
		String returnXmlString = "";
		
		// Uses the same first-non-empty rule as requestSendDirected.
		for(int i=0;i<xmlStrArr.length;i++){
			returnXmlString = xmlStrArr[i];
			if(!returnXmlString.equals("")){
				return returnXmlString;
			}
		}
		return returnXmlString;
	}
	
	/**
	 * 再一次调用远程分中心请求，请求分中心是否是静态参数
	 */
	public synchronized boolean remoteGetIsStaticIp(){
		// First refreshes the shared cluster state with a remote call. The method returns true
		// only when isStaticIp ends up exactly 1, which cannot happen if no other member was
		// found, because the reset sets it to 0. It synchronizes on this instance, not on the
		// class lock used by the static checks.
		loadAllClusterParameter();
		if(isStaticIp==1){
			return true;
		}
		return false;
	}
	
	
	
}
