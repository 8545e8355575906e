/*
 * Keeps one library reader's record, their current loans and their fine and deposit totals, and
 * turns them into and out of the XML strings used in responses. The record is filled either by the
 * database constructor, which runs a chain of queries keyed on the reader id, or by the XML
 * constructor, which parses a string made earlier by objectToXMLStr. The loan list is held twice:
 * as the XML fragment loanListXML and as the row table loanListBt. warpLoanListBt rebuilds the
 * table from the XML, and btToLoanXML rebuilds the XML from the table. Every borrow, return and
 * renew method edits the counters and the table, then calls btToLoanXML so the two copies match
 * again.
 */
package com.selledor.clusterloan;

import com.selledor.utils.getUtil;
import com.selledor.utils.BulkTable;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.StringEscapeUtils;

/**
* 借阅类,完成以下功能：
* 1.从数据库构建借阅数据
* 2.从字符串构建借阅数据
* 3.将一个读者数据封装成XML字符串
* 4.借阅一本书
* 5.归还一本书
* 6.续借一本书
*/
public class ReaderInfo {

	public String localclustercode="";//本地读者所属集群中心编码
	public String rdid="";//读者证号
	private String rdloginid="";//读者登录名
	private String rdpasswd="";//读者密码
	private String rdname="";//读者姓名
	private String rdcertify="";//证件编号
	private String rdborndate="";//读者出生日期
	private String rdsex="";//读者性别
	public String rdcfstate="";//读者证状态
	public String rdtype="";//读者类型

	public String rdglobal="";//本地/非本地读者

	public String rdlibtype="";//外地读者类型
	public String rdlib="";//读者所属馆代码
	public String rdstartdate="";//读者有效期开始
	public String rdenddate="";//读者有效期结束
	private String rdaddress="";//读者地址
	private String rdpostcode="";//读者邮编
	private String rdemail="";//读者email
	private String rdphone="";//读者电话
	private String rdunit="";//读者工作单位
	private String rdremark="";//读者备注
	private String rdinterest="";//读者兴趣爱好
	private String rdspecialty="";//读者专长
	private String rdsort1="";//读者自定义分类1
	private String rdsort2="";//读者自定义分类2
	private String rdsort3="";//读者自定义分类3
	private String rdsort4="";//读者自定义分类4
	private String rdsort5="";//读者自定义分类5
	private String rdnation="";//读者国籍
	private String rdnative="";//读者出生地
	private String rdintime="";//读者录入时间
	public String rdscore="";//读者积分
	/**
	 * Held as an int while the other total counters are strings; the database constructor reads it
	 * with getInt, and the borrow and return methods change it by one.
	 */
	public int totalloannum=0;//读者借阅总数
	private String totalresnum="";//预约数
	private String totalrenewnum="";//续借数
	private String totalinterlibnum="";//外借数
	private String totalpeccancy="";//违规数
	private String operator="";//操作员
	private String duetime="";//证到期时间
	private String sprule="";//特殊规则

	public String libsimplenamename="";//读者所在馆简称
	/**
	 * Loans of books whose owning library equals rdlib. loanOneBook and returnOneBook change it,
	 * and in the database constructor the rdclusterloan rows also add to it.
	 */
	public int loanednum=0;//读者本馆借阅数据
	private String maxloannum="0";//读者本馆最大可借阅数据
	/**
	 * Loans of books owned by a library other than rdlib. The database constructor adds its query
	 * count to this value, which is still 0 at that point.
	 */
	public int libloanednum=0;//读者外馆借阅数据
	private String libmaxloannum="0";//读者外馆最大可借阅数据
	/**
	 * Set from "0 - SUM(fee)" over unpaid cir_fin rows, so an amount owed is stored as a negative
	 * string. The return and renew methods subtract any positive modifyFine from it.
	 */
	public String money="0";//欠费
	/**
	 * Running sum of the single prices of all current loans: added to by loanOneBook and by both
	 * loan queries in the database constructor, reduced by returnOneBook.
	 */
	public double loanedMoney=0d;//所有借阅书籍总价位
	/**
	 * Always wrapped in LOANLIST tags. objectToXMLStr appends it as it stands, so it must match
	 * loanListBt whenever the object is serialised.
	 */
	private String loanListXML="";//读者借书信息，采用字符串XML形式

	public String deposit="0";//读者保证金
	public String spdeposit="0";//读者特殊保证金
	public String arrearage="0";//读者费用

	/**
	 * Read only by getReaderSimpleInfo, as the prefix of the photo URL when the caller's cluster
	 * code differs from localclustercode.
	 */
	private String rootPath="";//访问主机根目录

	/**
	 * Each row uses the keys barcode, title, libname, price, loandate, returndate, orglib,
	 * orglocal, cirtype, volinfo, callno and loancount. Rows with an empty barcode are skipped or
	 * dropped everywhere.
	 */
	BulkTable loanListBt=new BulkTable();//读者借阅信息，采用批量表形式


	/**
	 * Only stored and returned here; getClusterCodeNumber reads its row count, so it must not be
	 * set to null.
	 */
	BulkTable clusterCodeBt=new BulkTable();//读者借阅信息，采用批量表形式（交换中心编码）

	/**
	 * getReaderSimpleInfo reports this item's borrownum as MAXLOANNUM, not the maxloannum field
	 * loaded from the database.
	 */
	public circReaderTypeItem rdTpItem=new circReaderTypeItem(1);//读者类型信息	
	public circReaderTypeItem rdLibTpItem=new circReaderTypeItem(1);//库间借书读者类型信息	

	/**
	* 描述：设定rdItem读者信息
	* 输入：rdItem->读者类型信息，rdGlobalTypeItem->库间总体读者类型
	* 输出：无
	* 返回：boolean->是否成功
	*/
	public boolean setRdtypeItem(circReaderTypeItem rdItem,circReaderTypeItem rdGlobalTypeItem){


		// A null argument leaves the current item in place, so callers can replace just one of the
		// two.
		if(rdItem!=null){
			rdTpItem=rdItem;
		}
		if(rdGlobalTypeItem!=null){
			rdLibTpItem=rdGlobalTypeItem;
		}
		// Returns true in every case; nothing here can fail.
		return true;
	}

	/**
	* 描述：设定clusterCodeBt读者在其他网络中心的信息
	* 输入：bt->网络编码信息
	* 输出：无
	* 返回：无
	*/
	public void setClusterCodeBt(BulkTable bt){
		// Replaces the reference outright; passing null makes getClusterCodeNumber and later
		// readers throw NullPointerException.
		clusterCodeBt=bt;
	}

	
	/**
	* 描述：获取其他中心的借阅信息
	* 输入：无
	* 输出：无
	* 返回：返回其他中心的借阅信息
	*/
	public BulkTable getClusterCodeBt(){
		return clusterCodeBt;
	}
	
	public int getClusterCodeNumber(){
		// The number of rows in the table given to setClusterCodeBt, or in the empty default
		// table.
		return clusterCodeBt.getRowCounts() ;
	}


	/**
	* 描述：借阅书刊
	* 输入：个人借阅书刊信息
	* 输出：无
	* 返回：boolean 是否成功
	*/
	public boolean loanOneBook(int bravetorFlag,BookInfo bookinfo,String returndate){

		//修改借阅书本状态
		if (bravetorFlag == 1) {//库间借阅
			// Only a flag of exactly 1 counts as an inter-library loan; any other value, including
			// 0 or 2, counts as a local loan.
			libloanednum ++ ;
		}else{ //普通借阅
			loanednum ++ ;			
		}
		totalloannum ++;
		// The price string goes through XMLTools.getDouble with a default of "0" before it is
		// added, so the running total still grows by a number when the price is empty.
		loanedMoney += XMLTools.getDouble(bookinfo.singleprice,"0");

		RowHash tmpRow=new RowHash();
		tmpRow.put("barcode",bookinfo.barcode);
		tmpRow.put("title",bookinfo.title);
		tmpRow.put("libname",bookinfo.orglibname);
		// Stored as "single/total", the same form the database constructor writes. For example,
		// 12.5 and 25.0 become "12.5/25.0".
		tmpRow.put("price",bookinfo.singleprice+"/"+bookinfo.totalprice) ;
		// The loan date is today's date in yyyy-MM-dd form, the same format the SQL to_char calls
		// produce, so rows from both sources look alike.
		tmpRow.put("loandate",XMLTools.getCurrentTime("yyyy-MM-dd")) ;
		tmpRow.put("returndate",returndate) ;
		tmpRow.put("orglib",bookinfo.orglib) ;
		tmpRow.put("orglocal",bookinfo.orglocal) ;
		tmpRow.put("cirtype",bookinfo.cirtype) ;
		tmpRow.put("volinfo",bookinfo.volinfo) ;
		tmpRow.put("callno",bookinfo.callno) ;
		// A new loan starts with zero renewals; renewOneBook adds one each time.
		tmpRow.put("loancount","0") ;

		// The row must be added before btToLoanXML runs, because that method rebuilds loanListXML
		// only from loanListBt.
		loanListBt.putValueByRow(tmpRow);
		// Returns true every time; the only checks are done by the caller.
		btToLoanXML();

		return true;
	}



//==========	归还处理开始	=======Start=======

	/**
	* 描述：归还处理
	* 输入：个人借阅书刊信息,modifyFine->修改费用
	* 返回：boolean 是否成功
	*/
	public boolean returnOneBook(BookInfo bookinfo,double modifyFine){


		// Picks the counter by comparing the book's owning library with rdlib, not by a flag, so a
		// book whose orglib differs from rdlib lowers libloanednum.
		if(!rdlib.equals(bookinfo.orglib)){//库间借阅减1
			libloanednum --;
		}else{
			loanednum --;	
		}
		
		totalloannum --;		
		// Takes off the same single price that loanOneBook or the loan queries added, so
		// loanedMoney stays the sum over the loans still held.
		loanedMoney = loanedMoney-XMLTools.getDouble(bookinfo.singleprice,"0") ;//修改借书总价

		// Zero or negative fines leave money untouched. With money at "-5.0" and a fine of 2.5, it
		// becomes "-7.5".
		if(modifyFine>0){
			money=String.valueOf(XMLTools.getDouble(money)-modifyFine);
		}

		// Builds a new table with only the rows to keep, instead of deleting in place, so the loop
		// index never points at a shifted row.
		BulkTable newBt=new BulkTable();
		for(int i=0;i<loanListBt.getRowCounts();i++){
			// Every row with this barcode is dropped, duplicates included, and so is every row
			// with an empty barcode. getValue takes i while getRow takes i+1, the same offset used
			// by every loop in this class.
			if(!loanListBt.getValue(i,"barcode").equals("") && !loanListBt.getValue(i,"barcode").equals(bookinfo.barcode)){
				newBt.putValueByRow(loanListBt.getRow(i+1));
			}

		}

		// The rebuilt table replaces the old one before the XML is regenerated, so both copies
		// drop the returned book together.
		loanListBt=newBt;
		btToLoanXML();

		return true;
	}
//==========	归还处理结束	=======End=======



//==========	续借处理开始	=======Start=======
	/**
	* 描述:续借处理
	* 输入：barcode->单流号,borrowDay->续借时间，modifyFine->费用修改
	* 输出：无
	* 返回：boolean->是否成功
	*/
	public boolean renewOneBook(String barcode,int borrowDay,double modifyFine){

		// Counts one renewal per call, whether or not the barcode is found. An empty string
		// becomes "1" if getInt treats it as 0.
		totalrenewnum=String.valueOf((1+XMLTools.getInt(totalrenewnum)));

		if(modifyFine>0){
			money=String.valueOf(XMLTools.getDouble(money)-modifyFine);
		}

		// The loop has no break, so every row carrying this barcode is extended. A barcode that is
		// not found changes no row, but the counters above still move.
		for(int i=0;i<loanListBt.getRowCounts();i++){
			// The empty-barcode test comes first, so a call with an empty barcode matches no row.
			if(!loanListBt.getValue(i,"barcode").equals("") && loanListBt.getValue(i,"barcode").equals(barcode)){
				RowHash tmpRow=loanListBt.getRow(i+1);
				String oldReturnDate=(String)tmpRow.get("returndate");
				// The row's new return date is its old return date plus borrowDay days, not today
				// plus borrowDay.
				tmpRow.put("returndate",XMLTools.addDay(oldReturnDate,borrowDay));

				// A missing or empty loancount counts as 0, so the first renewal stores "1". For
				// example, "1" becomes "2".
				int oldLoanCount = XMLTools.getInt((String)tmpRow.get("loancount") ,"0" );				
				tmpRow.put("loancount",String.valueOf(oldLoanCount+1)) ;
			}

		}

		// The RowHash taken from the table was edited in place, so only the XML copy has to be
		// rebuilt here.
		btToLoanXML();

		return true;
	}


//==========	续借处理结束	=======End=======


	private void btToLoanXML(){
		// Runs after every change to loanListBt and gives the only path from the table back to
		// loanListXML.
		String retStr="";
		String barcode="";
		String title="";
		String libname="";
		String price="";
		String loandate="";
		String returndate="";
		String orglocal="";
		String cirtype="";
		String volinfo="";
		String callno="";
		String orglib="";
		String loancount="0";

		RowHash tmpRow=new RowHash();	
		// Row positions sent to getRow start at 1.
		for(int i=0;i<loanListBt.getRowCounts();i++){

			tmpRow=loanListBt.getRow(i+1);
			barcode=(String)tmpRow.get("barcode"); 
			// Rows with a null or empty barcode are left out of the XML, which matches the
			// empty-barcode filter in warpLoanListBt.
			if (barcode == null || barcode.equals(""))
				continue ;
			title=(String)tmpRow.get("title");
			libname=(String)tmpRow.get("libname");
			price=(String)tmpRow.get("price");
			loandate=(String)tmpRow.get("loandate");
			returndate=(String)tmpRow.get("returndate");
			orglocal=(String)tmpRow.get("orglocal");
			cirtype=(String)tmpRow.get("cirtype");
			volinfo=(String)tmpRow.get("volinfo");
			callno=(String)tmpRow.get("callno");
			orglib=(String)tmpRow.get("orglib");

			volinfo=(String)tmpRow.get("volinfo");
			loancount=(String)tmpRow.get("loancount");

			retStr+=wrapLoanItem(barcode,title,libname,price,loandate,returndate,orglocal,cirtype,volinfo,callno,orglib,loancount);


		}

		// An empty table still produces "<LOANLIST></LOANLIST>".
		retStr = "<LOANLIST>"+retStr+"</LOANLIST>";

		// Replaces the whole previous string, so any earlier XML for this reader is dropped.
		loanListXML=retStr;
	}

	/**
	* 描述：获取读者的借阅信息
	* 输入：无
	* 输出：无
	* 返回：读者的借阅信息
	*/
	public String getLoanList(){
		// Returns the cached string without rebuilding it. It is current only because every
		// mutator calls btToLoanXML.
		return loanListXML;
	}


	/**
	* 描述：设置主机根目录
	* 输入：rootPathIn->文件路径
	* 返回：无
	*/
	public void setRootPath(String rootPathIn){
		// Used only in the non-local photo URL built by getReaderSimpleInfo.
		rootPath=rootPathIn;
	}

	/**
	* 描述：将对象转换成xml字符串
	* 输入：无
	* 输出：无
	* 返回：xml格式化后的字符串
	*/
	public String objectToXMLStr(){
		// Of the reader fields, only name, address, unit and remark go through
		// XMLTools.htmlString. These are the same four that the XML constructor passes through
		// StringEscapeUtils.unescapeXml, so text in those fields makes the round trip.
		String retStr="";

		// loanListXML sits after READERINFO and inside RETURN. The XML constructor reads it back
		// by the LOANLIST tag.
		retStr="<RETURN><CLUSTERCODE>"+localclustercode+"</CLUSTERCODE><READERINFO>" + 
				"<RDID>"+rdid+"</RDID>" + 
				"<RDLOGINID>"+rdloginid+"</RDLOGINID>" + 
				"<RDPASSWD>"+rdpasswd+"</RDPASSWD>" + 
				"<RDNAME>"+XMLTools.htmlString(rdname)+"</RDNAME>" + 
				"<RDCERTIFY>"+rdcertify+"</RDCERTIFY>" + 
				"<RDBORNDATE>"+rdborndate+"</RDBORNDATE>" + 
				"<RDSEX>"+rdsex+"</RDSEX>" + 
				"<RDCFSTATE>"+rdcfstate+"</RDCFSTATE>" + 
				"<RDTYPE>"+rdtype+"</RDTYPE>" + 

				"<RDGLOBAL>"+rdglobal+"</RDGLOBAL>" + 

				"<RDLIBTYPE>"+rdlibtype+"</RDLIBTYPE>" + 
				"<RDLIB>"+rdlib+"</RDLIB>" + 
				"<RDSTARTDATE>"+rdstartdate+"</RDSTARTDATE>" + 
				"<RDENDDATE>"+rdenddate+"</RDENDDATE>" + 
				"<RDADDRESS>"+XMLTools.htmlString(rdaddress)+"</RDADDRESS>" + 
				"<RDPOSTCODE>"+rdpostcode+"</RDPOSTCODE>" + 
				"<RDEMAIL>"+rdemail+"</RDEMAIL>" + 
				"<RDPHONE>"+rdphone+"</RDPHONE>" + 
				"<RDUNIT>"+XMLTools.htmlString(rdunit)+"</RDUNIT>" + 
				"<RDREMARK>"+XMLTools.htmlString(rdremark)+"</RDREMARK>" + 
				"<RDINTEREST>"+rdinterest+"</RDINTEREST>" + 
				"<RDSPECIALTY>"+rdspecialty+"</RDSPECIALTY>" + 
				"<RDSORT1>"+rdsort1+"</RDSORT1>" + 
				"<RDSORT2>"+rdsort2+"</RDSORT2>" + 
				"<RDSORT3>"+rdsort3+"</RDSORT3>" + 
				"<RDSORT4>"+rdsort4+"</RDSORT4>" + 
				"<RDSORT5>"+rdsort5+"</RDSORT5>" + 
				"<RDNATION>"+rdnation+"</RDNATION>" + 
				"<RDNATIVE>"+rdnative+"</RDNATIVE>" + 
				"<RDINTIME>"+rdintime+"</RDINTIME>" + 
				"<RDSCORE>"+rdscore+"</RDSCORE>" + 
				"<TOTALLOANNUM>"+totalloannum+"</TOTALLOANNUM>" + 
				"<TOTALRESNUM>"+totalresnum+"</TOTALRESNUM>" + 
				"<TOTALRENEWNUM>"+totalrenewnum+"</TOTALRENEWNUM>" + 
				"<TOTALINTERLIBNUM>"+totalinterlibnum+"</TOTALINTERLIBNUM>" + 
				"<TOTALPECCANCY>"+totalpeccancy+"</TOTALPECCANCY>" + 
				"<OPERATOR>"+operator+"</OPERATOR>" + 
				"<DUETIME>"+duetime+"</DUETIME>" +
				"<SPRULE>"+sprule+"</SPRULE>" + 
				"<LIBSIMPLENAME>"+libsimplenamename+"</LIBSIMPLENAME>" + 
				"<LOANEDNUM>"+loanednum+"</LOANEDNUM>" + 
				"<MAXLOANNUM>"+maxloannum+"</MAXLOANNUM>" + 
				"<LIBLOANEDNUM>"+libloanednum+"</LIBLOANEDNUM>" + 
				"<LIBMAXLOANNUM>"+libmaxloannum+"</LIBMAXLOANNUM>" + 
				"<MONEY>"+money+"</MONEY>" + 
				"<LOANEDMONEY>"+loanedMoney+"</LOANEDMONEY>" + 
				"<DEPOSIT>"+deposit+"</DEPOSIT>" + 
				"<SPDEPOSIT>"+spdeposit+"</SPDEPOSIT>" + 
				"<ARREARAGE>"+arrearage+"</ARREARAGE>" + 
				"</READERINFO>" + 
				loanListXML+
				"</RETURN>";
		return retStr;
	}

	/**
	 * Leaves every field at its declared default, with empty strings, zero counts, "0" money
	 * strings and empty tables.
	 */
	public ReaderInfo(){
	
	}

	/**
	* 描述：构造函数
	* 输入：con数据库连接对象，rdidIn读者id
	* 输出：无
	* 返回：无
	*/
	public ReaderInfo(Connection con,String rdidIn){

		// The dates come back as yyyy-MM-dd text via to_char, so every field below can be read
		// with getString.
		String sql ="select rdid,rdloginid,rdpasswd,rdname,rdcertify,"+
		"to_char(rdborndate,'YYYY-MM-DD') as rdborndate,"+
		"rdsex,rdcfstate,rdtype,rdglobal,rdlibtype,rdlib,"+
		"to_char(rdstartdate,'YYYY-MM-DD') as rdstartdate,"+
		"to_char(rdenddate,'YYYY-MM-DD') as rdenddate,rdaddress,rdpostcode,"+
		"rdemail,rdphone,rdunit,rdremark,rdinterest,rdspecialty,rdsort1,rdsort2,rdsort3,"+
		"rdsort4,rdsort5,rdnation,rdnative,to_char(rdintime,'YYYY-MM-DD') as rdintime,"+
		"rdscore,totalloannum,totalresnum,totalrenewnum,totalinterlibnum,totalpeccancy,"+
		"operator,to_char(duetime,'YYYY-MM-DD') as duetime,sprule from reader"+
		" where rdid=?";
		Statement s=null;
		PreparedStatement ps=null;
		ResultSet res=null;
		try{
			// This plain Statement is used only for the cluster-code query, which has no
			// parameters. The rest use prepared statements.
			s=con.createStatement();
			//读者证号以参数绑定方式查询
			ps=con.prepareStatement(sql);
			ps.setString(1,rdidIn);
			res=ps.executeQuery();
			// If no reader row matches, rdid stays "" and all the lookups below are skipped,
			// leaving a default-valued object.
			if(res.next()){
				rdid=XMLTools.trimString(res.getString("rdid"));
				rdloginid=XMLTools.trimString(res.getString("rdloginid"));
				rdpasswd=XMLTools.trimString(res.getString("rdpasswd"));
				rdname=XMLTools.trimString(res.getString("rdname"));
				rdcertify=XMLTools.trimString(res.getString("rdcertify"));
				rdborndate=XMLTools.trimString(res.getString("rdborndate"));
				rdsex=XMLTools.trimString(res.getString("rdsex"));
				rdcfstate=XMLTools.trimString(res.getString("rdcfstate"));
				rdtype=XMLTools.trimString(res.getString("rdtype"));

				rdglobal=XMLTools.trimString(res.getString("rdglobal"));

				rdlibtype=XMLTools.trimString(res.getString("rdlibtype"));
				rdlib=XMLTools.trimString(res.getString("rdlib"));
				rdstartdate=XMLTools.trimString(res.getString("rdstartdate"));
				rdenddate=XMLTools.trimString(res.getString("rdenddate"));
				rdaddress=XMLTools.trimString(res.getString("rdaddress"));
				rdpostcode=XMLTools.trimString(res.getString("rdpostcode"));
				rdemail=XMLTools.trimString(res.getString("rdemail"));
				rdphone=XMLTools.trimString(res.getString("rdphone"));
				rdunit=XMLTools.trimString(res.getString("rdunit"));
				rdremark=XMLTools.trimString(res.getString("rdremark"));
				rdinterest=XMLTools.trimString(res.getString("rdinterest"));
				rdspecialty=XMLTools.trimString(res.getString("rdspecialty"));
				rdsort1=XMLTools.trimString(res.getString("rdsort1"));
				rdsort2=XMLTools.trimString(res.getString("rdsort2"));
				rdsort3=XMLTools.trimString(res.getString("rdsort3"));
				rdsort4=XMLTools.trimString(res.getString("rdsort4"));
				rdsort5=XMLTools.trimString(res.getString("rdsort5"));
				rdnation=XMLTools.trimString(res.getString("rdnation"));
				rdnative=XMLTools.trimString(res.getString("rdnative"));
				rdintime=XMLTools.trimString(res.getString("rdintime"));
				rdscore=XMLTools.trimString(res.getString("rdscore"),"0");
				totalloannum=res.getInt("totalloannum");
				totalresnum=XMLTools.trimString(res.getString("totalresnum"),"0");
				totalrenewnum=XMLTools.trimString(res.getString("totalrenewnum"),"0");
				totalinterlibnum=XMLTools.trimString(res.getString("totalinterlibnum"),"0");
				totalpeccancy=XMLTools.trimString(res.getString("totalpeccancy"),"0");
				operator=XMLTools.trimString(res.getString("operator"));
				duetime=XMLTools.trimString(res.getString("duetime"));
				sprule=XMLTools.trimString(res.getString("sprule"));

			}

			//读者存在
			if(!rdid.equals("")){
				
				//读者所属网络中心编码
				sql="select localcentercode from p_cluster_center where rownum<2";
				// The rownum<2 filter in the query above limits it to one row, the first one
				// Oracle returns.
				res=s.executeQuery(sql);
				if(res.next()){
					localclustercode=XMLTools.trimString(res.getString("localcentercode"));		
				}
				
				//读者所在馆
				sql="select libcode,simplename from p_libcode where "+
					"libcode=?";

				// The previous prepared statement is closed before ps is reassigned. The same
				// close-then-prepare step comes before each query below.
				ps.close();
				ps=con.prepareStatement(sql);
				ps.setString(1,rdlib);
				res=ps.executeQuery();
				if(res.next()){
					libsimplenamename=XMLTools.trimString(res.getString("simplename"));		
				}

				// SUM over unpaid fees is negated, so a reader who owes fees ends up with a
				// negative money value.
				sql="SELECT 0 - SUM(fee) AS money "+
					" FROM cir_fin WHERE paysign = 0 AND rdid = ?";

				ps.close();
				ps=con.prepareStatement(sql);
				ps.setString(1,rdid);
				res=ps.executeQuery();
				if(res.next()){
					money=XMLTools.trimString(res.getString("money"));		
				}

				// Counts loan_work rows whose holding belongs to the reader's own library; the
				// other-library query further down uses the opposite filter.
				sql="SELECT count(l.barcode) AS num  FROM loan_work l , holding h " +
					" WHERE l.rdid = ?" +
					" AND l.barcode = h.barcode "+
					" AND h.orglib =?";

				ps.close();
				ps=con.prepareStatement(sql);
				ps.setString(1,rdid);
				ps.setString(2,rdlib);
				res=ps.executeQuery();
				if(res.next()){
					loanednum=res.getInt("num");	
				}


				// Without a reader type, maxloannum keeps its default "0".
				if(!rdtype.equals("")){

					sql="SELECT borrownum as num FROM p_rctype where readertype =?";


					ps.close();
					ps=con.prepareStatement(sql);
					ps.setString(1,rdtype);
					res=ps.executeQuery();
					if(res.next()){
						maxloannum=res.getString("num");	
					}

				}

				// The holding's library is trimmed before the comparison, but the equality query
				// above does not trim it.
				sql="SELECT count(l.barcode) AS num  FROM loan_work l , holding h " +
					" WHERE l.rdid = ?"+
					" AND l.barcode = h.barcode "+
					" AND trim(h.orglib) != ?";

				ps.close();
				ps=con.prepareStatement(sql);
				ps.setString(1,rdid);
				ps.setString(2,rdlib);
				res=ps.executeQuery();
				if(res.next()){
					int tmpNum=res.getInt("num");
					// Adds to the current value, which is 0 here, and the rdclusterloan loop below
					// may add more.
					libloanednum=tmpNum+libloanednum;	
				}


				// The limit for other-library loans comes from the rdlibtype reader type, and
				// stays "0" when that is empty.
				if(!rdlibtype.equals("")){

					sql="SELECT borrownum as num FROM p_rctype where readertype =?";

					ps.close();
					ps=con.prepareStatement(sql);
					ps.setString(1,rdlibtype);
					res=ps.executeQuery();
					if(res.next()){
						libmaxloannum=res.getString("num");	
					}

				}


				String barcode="";
				String title="";
				String libname="";
				String volinfo="";
				String sinprice="";
				String totalprice="";
				String loandate="";
				String returndate="";
				String orglocal="";
				String cirtype="";
				String callno="";
				String loancount="";
				String orglib="";


				// Lists the local loans with their title from biblios. Only loans whose holding
				// and bibliographic record both exist appear.
				sql="SELECT h.barcode , b.title , h.orglib, h.orglocal , h.cirtype ,  " +
					" h.volinfo , h.SINGLEPRICE , h.totalprice , to_char(l.loandate,'YYYY-MM-DD') as loandate, " +
					"to_char(l.returndate,'YYYY-MM-DD') as returndate ,h.callno,l.loancount "+
				"FROM holding h , biblios b , loan_work l "+
					" WHERE l.rdid = ? " +
					"and l.barcode = h.barcode and h.bookrecno = b.bookrecno";

				ps.close();
				ps=con.prepareStatement(sql);
				ps.setString(1,rdid);
				res=ps.executeQuery();
				String retStr="";
				while(res.next()){
					barcode=XMLTools.trimString(res.getString("barcode"));
					title=XMLTools.trimString(res.getString("title"));
					// The code taken from orglib is turned into a short library name by
					// getLibSimpleName, which runs one more query per loan row. An empty name
					// comes back when there is no match.
					libname=XMLTools.trimString(res.getString("orglib"));
					//馆代码转换为馆简称
					libname=getLibSimpleName(con,libname);
					orglocal=XMLTools.trimString(res.getString("orglocal"));
					cirtype=XMLTools.trimString(res.getString("cirtype"));
					volinfo=XMLTools.trimString(res.getString("volinfo"));
					sinprice=String.valueOf(getUtil.getDouble(res,"singleprice")) ;
					totalprice=String.valueOf(getUtil.getDouble(res,"totalprice")) ;
					loandate=XMLTools.trimString(res.getString("loandate"));

					  // getUtil.getDouble reads singleprice a second time here, so the total
					  // matches the price written into the row.
					  loanedMoney+= getUtil.getDouble(res,"singleprice")  ;

				    	    returndate=XMLTools.trimString(res.getString("returndate"));
				    	    callno = getUtil.getString(res,"callno");
				    	    loancount = getUtil.getString(res,"loancount");
				    	    orglib = XMLTools.trimString(res.getString("orglib"));

				    	    // Rows from this query and from rdclusterloan are joined into one
				    	    // string, so the loan list holds both kinds.
				    	    retStr+=wrapLoanItem(barcode,title,libname,sinprice+"/"+totalprice,loandate,returndate,orglocal,cirtype,volinfo,callno,orglib,loancount);

				}

				// Reads loans recorded in rdclusterloan for this reader. These rows bring their
				// own libname and are not counted by the loan_work queries above.
				sql="SELECT rdid,barcode,cirtype,orglib,orglocal,singleprice,totalprice," +
					"title,libname,to_char(loandate,'YYYY-MM-DD') as loandate," +
					"to_char(returndate,'YYYY-MM-DD') as returndate," +
					"volinfo,callno,loancount from rdclusterloan where rdid=?";
				ps.close();
				ps=con.prepareStatement(sql);
				ps.setString(1,rdid);
				res=ps.executeQuery();
				while(res.next()){
					barcode=XMLTools.trimString(res.getString("barcode"));
					title=XMLTools.trimString(res.getString("title"));
					orglib=XMLTools.trimString(res.getString("orglib"));
					libname=XMLTools.trimString(res.getString("libname"));
					orglocal=XMLTools.trimString(res.getString("orglocal"));
					cirtype=XMLTools.trimString(res.getString("cirtype"));
					volinfo=XMLTools.trimString(res.getString("volinfo"));
					sinprice=String.valueOf(getUtil.getDouble(res,"singleprice")) ;
					totalprice=String.valueOf(getUtil.getDouble(res,"totalprice")) ;
					loandate=XMLTools.trimString(res.getString("loandate"));

					  loanedMoney+= getUtil.getDouble(res,"singleprice")  ;

					  // Each rdclusterloan row is counted here, by comparing its orglib with
					  // rdlib, because the count queries above covered only loan_work.
					  if(orglib.equals(rdlib))//本馆借书
					  loanednum++;
					    else
		    	    libloanednum++;


				    	    returndate=XMLTools.trimString(res.getString("returndate"));
				    	    callno = getUtil.getString(res,"callno");
				    	    orglib = XMLTools.trimString(res.getString("orglib"));

				    	    loancount = getUtil.getString(res,"loancount");

				    	    retStr+=wrapLoanItem(barcode,title,libname,sinprice+"/"+totalprice,loandate,returndate,orglocal,cirtype,volinfo,callno,orglib,loancount);				
				}


				// An empty result still yields "<LOANLIST></LOANLIST>".
				retStr = "<LOANLIST>"+retStr+"</LOANLIST>";	

				loanListXML=retStr;
				
				// Parses the string just built into loanListBt, so the table and the XML hold the
				// same rows from the start.
				warpLoanListBt();
				
				// If the reader has no rdaccount row, deposit and spdeposit keep their "0"
				// defaults.
				sql="select deposit,spdeposit,arrearage from rdaccount where rdid=?";
				ps.close();
				ps=con.prepareStatement(sql);
				ps.setString(1,rdid);
				res=ps.executeQuery();
				if(res.next()){
					deposit=XMLTools.trimString(res.getString("deposit"),"0");
					spdeposit=XMLTools.trimString(res.getString("spdeposit"),"0");
				}


					// arrearage is copied from money, so both hold the same negated unpaid-fee
					// sum.
					arrearage=money;			

			}
		}catch(SQLException sqe){
			// The error is printed with the last SQL text and then swallowed. Fields set before
			// the failing query keep their values, and the rest keep their defaults.
			System.out.println("The method ReaderInfo for class ReaderInfo Throws SQLException :"+sqe+"\nsql="+sql);
		}finally{
			// Closes the last result set, the last prepared statement and the Statement. Errors
			// from close are ignored.
			try{
				if(res!=null){res.close();}
				if(ps!=null){ps.close();}
				if(s!=null){s.close();}
			}catch(Exception ef){}
		}
	}


	public String getRdname(){
		return rdname;	
	}

	/**
	 * Looks up the short name for a library code with its own statement, so the caller's open ps
	 * and res are not disturbed. It returns an empty string when no row matches or the query
	 * throws SQLException.
	 */
	private String getLibSimpleName(Connection con,String libcode){
		PreparedStatement lps=null;
		ResultSet lres=null;
		try{
			lps=con.prepareStatement("select SIMPLENAME from p_libcode where libcode=?");
			lps.setString(1,libcode);
			lres=lps.executeQuery();
			if(lres.next()){
				return XMLTools.trimString(lres.getString(1));
			}
			return "";
		}catch(SQLException e){
			return "";
		}finally{
			try{
				if(lres!=null){lres.close();}
				if(lps!=null){lps.close();}
			}catch(Exception ef){}
		}
	}




	/**
	* 描述：从xml字符串出初始化一个读者类
	* 输入：xmlReaderInfo->一个xml字符串
	* 输出：无
	* 返回：无
	*/
	public ReaderInfo(String xmlReaderInfo){
		// Expects the layout made by objectToXMLStr. Each field is read by tag name through
		// XMLTools.getValueFromXMLString.
		localclustercode=XMLTools.getValueFromXMLString(xmlReaderInfo,"CLUSTERCODE");
		rdid=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDID");
		rdloginid=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDLOGINID");
		rdpasswd=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDPASSWD");
		// Undoes the XMLTools.htmlString escaping that objectToXMLStr applies to this field. Only
		// the name, address, unit and remark get this step.
		rdname=StringEscapeUtils.unescapeXml(XMLTools.getValueFromXMLString(xmlReaderInfo,"RDNAME"));
		rdcertify=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDCERTIFY");
		rdborndate=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDBORNDATE");
		rdsex=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSEX");
		rdcfstate=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDCFSTATE");
		rdtype=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDTYPE");

		rdglobal=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDGLOBAL");

		rdlibtype=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDLIBTYPE");
		rdlib=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDLIB");
		rdstartdate=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSTARTDATE");
		rdenddate=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDENDDATE");
		rdaddress=StringEscapeUtils.unescapeXml(XMLTools.getValueFromXMLString(xmlReaderInfo,"RDADDRESS"));
		rdpostcode=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDPOSTCODE");
		rdemail=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDEMAIL");
		rdphone=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDPHONE");
		rdunit=StringEscapeUtils.unescapeXml(XMLTools.getValueFromXMLString(xmlReaderInfo,"RDUNIT"));
		rdremark=StringEscapeUtils.unescapeXml(XMLTools.getValueFromXMLString(xmlReaderInfo,"RDREMARK"));
		rdinterest=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDINTEREST");
		rdspecialty=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSPECIALTY");
		rdsort1=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSORT1");
		rdsort2=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSORT2");
		rdsort3=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSORT3");
		rdsort4=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSORT4");
		rdsort5=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSORT5");
		rdnation=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDNATION");
		rdnative=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDNATIVE");
		rdintime=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDINTIME");
		rdscore=XMLTools.getValueFromXMLString(xmlReaderInfo,"RDSCORE");
		// The int counters use a default of "0", so a missing or empty tag gives 0.
		totalloannum=XMLTools.getInt(XMLTools.getValueFromXMLString(xmlReaderInfo,"TOTALLOANNUM"),"0");
		totalresnum=XMLTools.getValueFromXMLString(xmlReaderInfo,"TOTALRESNUM");
		totalrenewnum=XMLTools.getValueFromXMLString(xmlReaderInfo,"TOTALRENEWNUM");
		totalinterlibnum=XMLTools.getValueFromXMLString(xmlReaderInfo,"TOTALINTERLIBNUM");
		totalpeccancy=XMLTools.getValueFromXMLString(xmlReaderInfo,"TOTALPECCANCY");
		operator=XMLTools.getValueFromXMLString(xmlReaderInfo,"OPERATOR");
		duetime=XMLTools.getValueFromXMLString(xmlReaderInfo,"DUETIME");
		sprule=XMLTools.getValueFromXMLString(xmlReaderInfo,"SPRULE");

		libsimplenamename=XMLTools.getValueFromXMLString(xmlReaderInfo,"LIBSIMPLENAME");
		loanednum=XMLTools.getInt(XMLTools.getValueFromXMLString(xmlReaderInfo,"LOANEDNUM"),"0");
		maxloannum=XMLTools.getValueFromXMLString(xmlReaderInfo,"MAXLOANNUM");
		libloanednum=XMLTools.getInt(XMLTools.getValueFromXMLString(xmlReaderInfo,"LIBLOANEDNUM"),"0");
		libmaxloannum=XMLTools.getValueFromXMLString(xmlReaderInfo,"LIBMAXLOANNUM");
		money=XMLTools.getValueFromXMLString(xmlReaderInfo,"MONEY");

		// A null or empty tag becomes "0" before parsing. Any other non-numeric text makes
		// Double.parseDouble throw NumberFormatException out of the constructor.
		String loanedMoneyStr=XMLTools.getValueFromXMLString(xmlReaderInfo,"LOANEDMONEY");
		if(loanedMoneyStr==null || loanedMoneyStr.equals(""))
		loanedMoneyStr="0";
		
		loanedMoney=Double.parseDouble(loanedMoneyStr);
		// Catches the literal text "NaN", which parseDouble accepts, and stores 0 in its place.
		if(Double.isNaN(loanedMoney)) loanedMoney=0d;

		deposit=XMLTools.getValueFromXMLString(xmlReaderInfo,"DEPOSIT");
		spdeposit=XMLTools.getValueFromXMLString(xmlReaderInfo,"SPDEPOSIT");
		arrearage=XMLTools.getValueFromXMLString(xmlReaderInfo,"ARREARAGE");

		// Without a reader id the loan list is not read, so loanListXML and loanListBt stay empty.
		if(!rdid.equals("")){
			// The tag lookup gives the content inside LOANLIST, so the wrapper tags are added back
			// on the next line before the string is parsed into rows.
			loanListXML=XMLTools.getValueFromXMLString(xmlReaderInfo,"LOANLIST");
			loanListXML = "<LOANLIST>"+loanListXML+"</LOANLIST>";
			warpLoanListBt();
		}
	}


	/**
	 * Builds one ROW element. Title, volume info and call number go through XMLTools.htmlString;
	 * the other values are written as they are.
	 */
	private String wrapLoanItem(String barcode,String title,String libname,String price,String loandate,String returndate,String orglocal,String cirtype,String volinfo,String callno,String orglib,String loancount){

		// The tags written here, LIBRARYNAME for libname among them, are the same names
		// warpLoanListBt reads back.
		String retStr="<ROW><BARCODE>"+barcode+"</BARCODE>" +
			"<TITLE>"+XMLTools.htmlString(title)+"</TITLE>" +
			"<LIBRARYNAME>"+libname+"</LIBRARYNAME>" +
			"<PRICE>"+price+"</PRICE>" +
			"<LOANDATE>"+loandate+"</LOANDATE>" +
			"<RETURNDATE>"+returndate+"</RETURNDATE>" + 
			"<ORGLIB>"+orglib+"</ORGLIB>"+
			"<ORGLOCAL>"+orglocal+"</ORGLOCAL>" + 
			"<CIRTYPE>"+cirtype+"</CIRTYPE>" + 
			"<VOLINFO>"+XMLTools.htmlString(volinfo)+"</VOLINFO>" +
			"<CALLNO>"+XMLTools.htmlString(callno)+"</CALLNO>" +
			"<LOANCOUNT>"+loancount+"</LOANCOUNT></ROW>";


		return retStr;
	}

	/**
	* 描述：格式化用户借书信息列表
	* 输入：无
	* 输出：无
	* 返回：无
	*/
	public void warpLoanListBt(){
		// Starts from an empty table, so a string with no rows clears loanListBt.
		BulkTable newBt=new BulkTable();
		// A string with no "</ROW>" leaves the table empty.
		if(loanListXML.indexOf("</ROW>")!=-1){
			// The split drops the closing tags, so each piece gets "</ROW>" added back before
			// lookup. For "<LOANLIST><ROW>A</ROW><ROW>B</ROW></LOANLIST>" there are three pieces.
			// The last, "</LOANLIST>", has no BARCODE and is skipped.
			String[] strArr=loanListXML.split("</ROW>");
			String tmpRootStr="";
			String tmpStr="";
			RowHash tmpRow=new RowHash();
			for(int i=0;i<strArr.length;i++){
				tmpRootStr=strArr[i]+"</ROW>";

				tmpRow=new RowHash();

				tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"BARCODE");
				// Pieces without a barcode are discarded, which is how the trailing list fragment
				// is left out.
				if(!tmpStr.equals("")){
					tmpRow.put("barcode",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"TITLE");
					tmpRow.put("title",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"PRICE");
					tmpRow.put("price",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"LIBRARYNAME");
					tmpRow.put("libname",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"LOANDATE");
					tmpRow.put("loandate",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"RETURNDATE");
					tmpRow.put("returndate",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"ORGLIB");
					tmpRow.put("orglib",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"ORGLOCAL");
					tmpRow.put("orglocal",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"CIRTYPE");
					tmpRow.put("cirtype",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"VOLINFO");
					tmpRow.put("volinfo",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"CALLNO");
					tmpRow.put("callno",tmpStr);
					tmpStr=XMLTools.getValueFromXMLString(tmpRootStr,"LOANCOUNT");
					tmpRow.put("loancount",tmpStr);

					newBt.putValueByRow(tmpRow);
				}

			}
		}
		// The new table replaces the old one in full, so earlier rows are not kept.
		loanListBt=newBt;
	}

	/**
	* 描述：获取已经借阅的书籍列表
	* 输入：无
	* 输出：无
	* 返回：已经借阅的书籍信息
	*/
	public BulkTable getLoanedBt(){
		return loanListBt;	
	}

	/**
	* 描述：获取某本书的借阅信息
	* 输入：barcode->书籍条码
	* 输出：无
	* 返回：某本书的借阅信息，未找到返回null
	*/
	public RowHash getOneLoanedBook(String barcode){
		// Returns the first row whose barcode matches exactly.
		for(int i=0;i<loanListBt.getRowCounts();i++){
			if(loanListBt.getValue(i,"barcode").equals(barcode)) return loanListBt.getRow(i+1);	
		}
		// A null result means the reader does not hold the book. Callers must check for it before
		// reading the row.
		return null;
	
	}

	/**
	* 描述：返回读者的简短信息
	* 输入：workClusterCode->中心在集群中的编码
	* 输出：无
	* 返回：string->读者的简短信息
	*/
	public String getReaderSimpleInfo(String workClusterCode){

		// Joins all barcodes with "|" and no trailing separator. Two rows A and B give "A|B", and
		// an empty table gives "".
		String loanBarcodeString="";
		for(int j=0 ; j<loanListBt.getRowCounts() ; j++){
			if(j>0) 
				loanBarcodeString = (loanBarcodeString+"|");
			loanBarcodeString += (String)loanListBt.getValue(j,"barcode");
		}

		// MAXLOANNUM and LIBMAXLOANNUM come from the reader-type items, not from the loaded
		// maxloannum fields. The photo path is relative when workClusterCode equals
		// localclustercode and is prefixed with rootPath otherwise. workClusterCode must not be
		// null.
		String retStr="<READER><RDID>"+rdid+"</RDID>" +
		"<RDNAME>"+rdname +"</RDNAME>"+
		"<LIBRARYNAME>"+libsimplenamename +"</LIBRARYNAME>" +
		"<LOANEDNUM>"+loanednum+"</LOANEDNUM>"+
		"<MAXLOANNUM>"+rdTpItem.borrownum+"</MAXLOANNUM>"+
		"<LIBLOANEDNUM>"+libloanednum+"</LIBLOANEDNUM>"+
		"<LIBMAXLOANNUM>"+rdLibTpItem.borrownum+"</LIBMAXLOANNUM>"+
		"<RDSTARTDATE>"+rdstartdate+"</RDSTARTDATE>"+
		"<RDENDDATE>"+rdenddate+"</RDENDDATE>"+
		"<RDGLOBAL>"+rdglobal+"</RDGLOBAL>" +
		"<RDCFSTATE>"+rdcfstate +"</RDCFSTATE>"+
		"<MONEY>"+money +"</MONEY>"+
		(workClusterCode.equals(localclustercode)?
			"<PHOTO>ShowPhoto?RDID="+rdid+"</PHOTO>"://本地中心照片访问路径
			"<PHOTO>"+rootPath+"/loan/ShowPhoto?RDID="+rdid+"</PHOTO>"//非本地中心照片访问路径
		)+
		"<RDPASSWD>"+rdpasswd+"</RDPASSWD>"+
		"<LOANNUMBER>"+loanListBt.getRowCounts()+"</LOANNUMBER>"+
		"<LOANEDBARCODE>"+loanBarcodeString+"</LOANEDBARCODE>"+
		"</READER>";
		return retStr;
	}

	public static void main(String args[]){

	}
}
