/*
 * Keeps the cluster table and the circulation rules in static state shared by the whole process,
 * and hands out helpers built from them. `loadParaments` must run first: it loads the rules and
 * then replaces `clusterInfoBt` with every row of p_cluster_info. Lookups, XML export and IP
 * updates then read that table, and `updateClusterIP` also edits the cached row and writes the
 * change back. `getClusterCircUtil` gives each new `ClusterCircUtil` the rules loaded last.
 */
package com.selledor.clusterloan;

import com.selledor.utils.BulkTable;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;
import com.selledor.utils.UserSession;

import java.sql.Connection;
import java.sql.SQLException;

public class StoreCenter {
	
	/**
	 * Static cache replaced on each load. Rows are read with `getValue(i, ...)` for i from 0 and
	 * fetched with `getRow(i+1)`.
	 */
	public static BulkTable  clusterInfoBt = new BulkTable();//集群信息列表
	
	/**
	 * 加载各种参数数据
	 * @return
	 */
	public static boolean loadParaments( Connection con){
		//取参数
		
		loadCircRules(con);
		
		String sql = "select clustercode,clustername,protocol,ipaddress,port,rootdir,isstaticip,isclusterloan,isclusterreturn,isunionopac from p_cluster_info";
		try{
			// A failed query leaves the previous table in place and returns false.
			clusterInfoBt = DbUtil.btQuery(con, 0, 0, sql);
        }catch(SQLException e){
		   System.out.println("The method loadParaments for class StoreFactory Throws SQLException:"+e);
		   return false;
		}
		return true;
	}
	
	
	/**
	 * 取到一个集群系统的信息参数;
	 * @param clusterCode String  集群代码
	 * @return RowHash 
	 */
	public static RowHash getOneClusterInfo(String clusterCode ){
		RowHash rw = new RowHash();
		// The loop does not stop at a match, so with duplicate codes the last matching row wins.
		// With no match an empty `RowHash` is returned rather than null.
		for(int i = 0; i < clusterInfoBt.getRowCounts(); i++){
	       if((clusterInfoBt.getValue( i, "clustercode")+"").equals(clusterCode)){
	    	   rw = clusterInfoBt.getRow(i+1);
	    	   
	       }
	     }
		
		return rw;
	}
	
	
	
	/**
	 * 取到一个集群系统的信息参数中的继点信息;
	 * @param clusterCode String  集群代码
	 * @param paraName String  参数名称
	 * @return String 
	 */
	public static String  getOneClusterInfo(String clusterCode,String paraName ){
		
		String returnVal = "";
		// Returns "" when the cluster or the column is missing.
		RowHash rw = getOneClusterInfo(clusterCode);
		if(rw!=null){
			returnVal=(String)rw.get(paraName);
		}
		
		if(returnVal==null)returnVal="";
		return returnVal ;
	}
	
	
	/**
	 * Writes one ROW element per cached cluster inside ROWSET. Each element holds the cluster's
	 * code, name, protocol, address, port and root directory plus the four flag columns. Values
	 * are appended exactly as stored, with no character escaping.
	 */
	public static String clusterInfoToXMLString(){
		String clustercode = ""; 
		String clustername = ""; 
		String protocol    = ""; 
		String ipaddress   = ""; 
		String port        = ""; 
		String rootdir     = ""; 
		String isstaticip        = "";   
		String isclusterloan       = "";   
		String isclusterreturn     = "";   
		String isunionopac         = "";   
		
		 StringBuffer returnXML= new StringBuffer();
		 returnXML.append("<ROWSET>");
		 RowHash rw = new RowHash();
		 for(int i=0;i<clusterInfoBt.getRowCounts();i++){
			 rw = clusterInfoBt.getRow(i+1);
			 clustercode = (String)rw.get("clustercode"); if(clustercode==null)clustercode=""; 
	    	 clustername = (String)rw.get("clustername"); if(clustername==null)clustername=""; 
	    	 protocol    = (String)rw.get("protocol");    if(protocol==null)protocol="";         
	    	 ipaddress   = (String)rw.get("ipaddress");   if(ipaddress==null)ipaddress="";       
	    	 port        = (String)rw.get("port");        if(port==null)port="";              
	    	 rootdir     = (String)rw.get("rootdir");     if(rootdir==null)rootdir="";          
	    	 
	    	 // The flag columns are joined with "" so non-string column values become text. A
	    	 // missing value therefore turns into the text "null".
	    	 isstaticip      = (rw.get("isstaticip")+"");      if(isstaticip==null)isstaticip="0";            
	    	 isclusterloan   = (rw.get("isclusterloan")+"") ;  if(isclusterloan==null)isclusterloan="1";         
	    	 isclusterreturn = (rw.get("isclusterreturn")+""); if(isclusterreturn==null)isclusterreturn="1";       
	    	 isunionopac     = (rw.get("isunionopac")+"");     if(isunionopac==null)isunionopac="1";           
	    	
	    	 returnXML.append("<ROW>");
	    	 returnXML.append("<CLUSTERCODE>").append(clustercode).append("</CLUSTERCODE>");
	    	 returnXML.append("<CLUSTERNAME>").append(clustername).append("</CLUSTERNAME>");
	    	 returnXML.append("<PROTOCOL>").   append(protocol   ).append("</PROTOCOL>");
	    	 returnXML.append("<IPADDRESS>").  append(ipaddress  ).append("</IPADDRESS>");
	    	 returnXML.append("<PORT>").       append(port       ).append("</PORT>");
	    	 returnXML.append("<ROOTDIR>").    append(rootdir    ).append("</ROOTDIR>");
	    	 
	    	 
	    	 returnXML.append("<ISSTATICIP>").       append(isstaticip      ).append("</ISSTATICIP>");
	    	 returnXML.append("<ISCLUSTERLOAN>").    append(isclusterloan   ).append("</ISCLUSTERLOAN>");
	    	 returnXML.append("<ISCLUSTERRETURN>").  append(isclusterreturn ).append("</ISCLUSTERRETURN>");
	    	 returnXML.append("<ISUNIONOPAC>").      append(isunionopac     ).append("</ISUNIONOPAC>");
	         returnXML.append("</ROW>");
		     
	     }
		returnXML.append("</ROWSET>");
		
		return new String(returnXML);
	}
	
	
	
	
	/**
	 * 更新IP地址,用 ipAddress替代原来的ip,若果数据库为静态IP,则不替代.
	 * @param clusterCode
	 * @param ipAddress
	 * @return
	 */
	public static boolean updateClusterIP(Connection con,String clusterCode,String ipAddress){ 
		//若数据为静态IP,则不更新
		for(int i = 0 ;  i < clusterInfoBt.getRowCounts() ; i++){
			if(clusterInfoBt.getValue(i, "clustercode").equals(clusterCode)){
				if((clusterInfoBt.getValue(i, "isstaticip")+"").equals("1")){
					return true;
				}else if(clusterInfoBt.getValue(i, "ipaddress").equals(ipAddress)){
					return true;
				}else{
					// The cache changes before the database write, so a failed UPDATE leaves the
					// cache ahead of the table.
					clusterInfoBt.getRow(i+1).put("ipaddress", ipAddress);
				}
			}
		}
		//ip地址不同,则更新这个IP;
		System.out.println("执行修改IP了:clusterCode="+clusterCode+"ipAddress="+ipAddress);
		String sql = "update p_cluster_info set ipaddress='"+escapeSql(ipAddress)+"' where clustercode='"+escapeSql(clusterCode)+"'"; 
		try {
			String result = DbUtil.sqlDML(con, sql);
			if(result==null||!(result.trim().equals("1"))){
				return false;
			}else{
				return true;
			}			
		}catch(SQLException e){
		   System.out.println("The method loadParaments for class StoreFactory Throws SQLException:"+e);
		   return false;
		}
	}
	
	//转义SQL字符串常量中的单引号
	private static String escapeSql(String in){
		return String.valueOf(in).replace("'", "''");
	}
	
	
	
	/**
	 * Last rules object built by `loadCircRules`, shared by every helper from
	 * `getClusterCircUtil`.
	 */
	private static ClusterCircRules thisRules = null;
	public static boolean loadCircRules(Connection con){
		try {
				ClusterCircRules rules = new ClusterCircRules();
				rules.circLoadParameters(con);
				// The new rules are stored before their success is checked, so a failed load still
				// replaces the earlier rules.
				thisRules = rules;
				if((rules == null) || !(rules.isLoadSuccess())){
					System.out.println("取流通参数失败!请关闭该窗口然后重新登录!");
					return false;
				}
				
		}catch(SQLException sqle){
			return false;
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	
	/**
	 * The connection is not used, and the helper gets whatever rules are loaded, which may be null
	 * before any load.
	 */
	public static ClusterCircUtil getClusterCircUtil( Connection con  ){
		ClusterCircUtil clusterCircUtil = new ClusterCircUtil();
		clusterCircUtil.setCircRules(thisRules);
		return clusterCircUtil;
	}

	/**
	 * Builds a `UserSession` from the given login, address, library code and work site, with a
	 * fixed log table and style. Its XML is built before the session is attached to the helper.
	 * The helper then takes its register, library, work site and work cluster from these values.
	 * `setRetSiteOfLib` also receives the connection.
	 */
	public static ClusterCircUtil getClusterCircUtil( Connection con  , String localClusterCode , String cluster_loginid, String cluster_ip,String cluster_libcode, String cluster_worksite){
		
		
		ClusterCircUtil clusterCircUtil = new ClusterCircUtil();
		clusterCircUtil.setCircRules(thisRules);
		
		UserSession us = new UserSession();
		
		
		String loginid = cluster_loginid;
		String ipaddress = cluster_ip;
		String libcode = cluster_libcode;
		String worksite = cluster_worksite;
		us.setLoginID(loginid);
		us.setIP(ipaddress);
		us.setLibcode(libcode);
		us.setWorkSite(worksite);
		us.setLogtab("log_cluster");
		us.setStyle("style1.css");
		us.setSessionXML();
		
		
		clusterCircUtil.us = us;
		clusterCircUtil.setRegMan(us.getLoginID());
		clusterCircUtil.setLibCode(us.getLibcode());
		clusterCircUtil.setWorkSite(us.getWorkSite());
		clusterCircUtil.setRetSiteOfLib(con, us.getLibcode());
		clusterCircUtil.setWorkCluster(localClusterCode);
		
		return clusterCircUtil;
	}

	
	public static String trimNull(String in){
		if(in==null)return "";
		return in;
	}
	
	
	
	public static void main(String[] args) {
		
	}
	
}
