/*
 * Sends requests built from MyUrlEncode to cluster centers on parallel SendThread workers, waits
 * for their XML replies, and turns those replies into ReaderInfo and BookInfo objects for cluster
 * circulation. Lookups in cluster_loanwork and p_cluster_libcode decide the path:
 * getRemoteTargetInfo queries the centers that own a reader/book pair already on record, and
 * otherwise getRemoteInfo broadcasts to every row of StoreCenter.clusterInfoBt. Both store their
 * result in the clusterReader and clusterBook fields, so the no-argument getters must be read
 * after one of them on the same instance. loanBook and returnBook pass these results to a
 * ClusterCircUtil, and the two requestSend methods forward a servlet request's parameters and
 * rewrite photo paths in the replies.
 */
package com.selledor.clusterloan;

import com.selledor.utils.BulkTable;
import com.selledor.utils.DbUtil;
import com.selledor.utils.RowHash;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

public class RemoteGetCenter {
	
	/**
	 * Starts one SendThread per URL and returns at once without joining, so no reply is read here.
	 */
	public void allInfoDo(MyUrlEncode[] myurlArr){
		SendThread[] stes=new SendThread[myurlArr.length];
		String[] xmlString=new String[stes.length];
		String charsetName="utf-8";
		for(int i=0;i<stes.length;i++){
			System.out.println("发送分中心请求:"+myurlArr[i].getURL(charsetName));
			SendThread st=new SendThread(myurlArr[i],charsetName);
			stes[i]=st;
		}
		for(int i=0;i<stes.length;i++){
			stes[i].start();
		}
	}
	
	/**
	 * All threads are started before any join, so the requests run concurrently; reply i always
	 * belongs to myurlArr[i]. Each join waits at most 60000 ms from the moment it is called, so if
	 * three threads all hang, the caller can wait up to about 180 s.
	 */
	public String[] allInfoGet(MyUrlEncode[] myurlArr){
		SendThread[] stes=new SendThread[myurlArr.length];
		String[] xmlString=new String[stes.length];
		String charsetName="utf-8";
		for(int i=0;i<stes.length;i++){
			System.out.println("发送分中心请求:"+myurlArr[i].getURL(charsetName));
			SendThread st=new SendThread(myurlArr[i],charsetName);
			stes[i]=st;
		}
		for(int i=0;i<stes.length;i++){
			stes[i].start();
		}
		for(int i=0;i<stes.length;i++){
			try {
				stes[i].join(60000);
			} catch (InterruptedException ie) {
				System.out.println("The method allInfoGet for class RemoteGetCenter Throws InterruptedException:"+ie);
			}
		}
		String tmpStr="";
		String queryStr="";
		for(int i=0;i<stes.length;i++){
			// The result is read only after the join, and may come from a thread whose wait timed
			// out; callers check each entry for null or "".
			tmpStr=stes[i].getResult();
			xmlString[i]="";
			xmlString[i]=tmpStr;
			stes[i].stop();//这里进行清空
		}
		for(int i=0;i<stes.length;i++){
			stes[i]=null;
		}
		return xmlString;
	}
	
	/**
	 * The localcentercode argument is not used; every caller gets the whole shared static table,
	 * and its row count sets how many requests are sent.
	 */
	public BulkTable getOtherClusterBt(String localcentercode){
		return StoreCenter.clusterInfoBt;
	}
	/**
	 * These fields hold the last result of getRemoteTargetInfo or getRemoteInfo and start as empty
	 * default objects, so the getters below return an object even before any lookup.
	 */
	private ReaderInfo clusterReader=new ReaderInfo();
	private BookInfo clusterBook=new BookInfo();
	public void setReaderInfo(ReaderInfo readerInfo_in){
		clusterReader=readerInfo_in;
	}
	public void setBookInfo(BookInfo bookInfo_in){
		clusterBook=bookInfo_in;
	}
	public ReaderInfo getReaderInfo(){
		return clusterReader;
	}
	public BookInfo getBookInfo(){
		return clusterBook;
	}
	
	/**
	 * With no cluster_loanwork row for the pair, this delegates to the broadcast in getRemoteInfo
	 * and returns its result. Otherwise the row's rdlib and orglib are mapped to cluster codes,
	 * and false is returned, leaving the fields unchanged, if either code stays "" (no mapping, or
	 * a logged SQL error). Example: rdlib L1 maps to C1 and orglib L2 maps to C2, so two parallel
	 * requests go out, the reader comes from C1 and the book from C2.
	 */
	public boolean getRemoteTargetInfo(Connection con,String localcentercode,String rdid,String barcode){
		if(!isRdBkInClusterLoanwork(con,rdid,barcode)){
			return getRemoteInfo(con,localcentercode,rdid,barcode);
		}
		//开始确定 该读者是哪个中心的，该书是哪个中心的。
		String rdlib="";
		String orglib="";
		String rdclustercode="";
		String bkclustercode="";
		String sql="select l.rdlib,l.orglib from cluster_loanwork l where rdid=? and barcode=?";
		PreparedStatement s=null;
		ResultSet rs=null;
		try{
			s=con.prepareStatement(sql);
			s.setString(1,rdid);
			s.setString(2,barcode);
			rs=s.executeQuery();
			// Only the first matching row is used if the pair appears more than once.
			if(rs.next()){
				rdlib=XMLTools.trimString(rs.getString("rdlib"));
				orglib=XMLTools.trimString(rs.getString("orglib"));
			}
			if(!rdlib.equals("")){
				rdclustercode=getClusterFromLibcode(con,rdlib);
			}
			if(!orglib.equals("")){
				bkclustercode=getClusterFromLibcode(con,orglib);
			}
		}catch(SQLException sqle){
			System.out.println("The method getRemoteTargetInfo for class RemoteGetCenter Throws SQLException:"+sqle+"\nsql="+sql);
		}finally{
			if(s!=null){try{s.close();}catch(SQLException sqle){
				System.out.println("The method getRemoteTargetInfo for class RemoteGetCenter Throws SQLException:"+sqle+"\nsql="+sql);
			}}
		}
		// Both centers must be known before any request is built; an empty code would give no
		// center to contact.
		if(rdclustercode.equals("") || bkclustercode.equals("")){
			//没有确定读者或图书所属的分中心。
			return false;
		}
		ReaderInfo returnRdInfo=new ReaderInfo();
		BookInfo returnBkInfo=new BookInfo();
		String relativeStr="/loan/ClusterLoanClient";
		if(rdclustercode.equals(bkclustercode)){
			//从同一个分中心获取读者和图书信息
			RowHash rdRsh=StoreCenter.getOneClusterInfo(rdclustercode);
			MyUrlEncode myurl=new MyUrlEncode(rdRsh,relativeStr);
			myurl.addParameter("cmdACT","getRemoteInfo_XML");
			myurl.addParameter("rdid",rdid);//请求的读者证号。
			myurl.addParameter("barcode",barcode);
			// One getRemoteInfo_XML request carries both ids, so one reply holds the reader and
			// the book in its REMOTEREADERINFO and REMOTEBOOKINFO elements.
			String[] xmlStrArr=allInfoGet(new MyUrlEncode[]{myurl});
			//返回xml解析
			returnRdInfo=new ReaderInfo(XMLTools.getValueFromXMLString(xmlStrArr[0],"REMOTEREADERINFO"));
			returnBkInfo=new BookInfo(XMLTools.getValueFromXMLString(xmlStrArr[0],"REMOTEBOOKINFO"));
			returnRdInfo.localclustercode=rdclustercode;
			returnRdInfo.setRootPath(myurl.getRootPath());
			// In this branch the reader and the book share one cluster, so both get rdclustercode.
			returnBkInfo.localclustercode=rdclustercode;
			
			//加上它们的关联分馆代码列表。
			BulkTable clusterCodeBt_rd=new BulkTable();
			BulkTable clusterCodeBt_bk=new BulkTable();
			RowHash tmpRow=new RowHash();
			tmpRow.put("libcode",returnRdInfo.rdlib);
			tmpRow.put("simplename",returnRdInfo.libsimplenamename);
			clusterCodeBt_rd.putValueByRow(tmpRow);
			tmpRow=new RowHash();
			tmpRow.put("libcode",returnBkInfo.orglib);
			tmpRow.put("simplename",returnBkInfo.orglibname);
			clusterCodeBt_bk.putValueByRow(tmpRow);
			returnRdInfo.setClusterCodeBt(clusterCodeBt_rd);
			returnBkInfo.setClusterCodeBt(clusterCodeBt_bk);
		}else{
			//从两个分中心分别获取读者和图书信息。然后融合
			RowHash rdRsh=StoreCenter.getOneClusterInfo(rdclustercode);
			RowHash bkRsh=StoreCenter.getOneClusterInfo(bkclustercode);
			MyUrlEncode[] myurlArr=new MyUrlEncode[2];
			myurlArr[0]=new MyUrlEncode(rdRsh,relativeStr);
			myurlArr[0].addParameter("cmdACT","getReaderInfo_XML");
			myurlArr[0].addParameter("rdid",rdid);//请求的读者证号。
			myurlArr[1]=new MyUrlEncode(bkRsh,relativeStr);
			myurlArr[1].addParameter("cmdACT","getBookInfo_XML");
			myurlArr[1].addParameter("barcode",barcode);
			String[] xmlStrArr=allInfoGet(myurlArr);
			//返回xml解析
			returnRdInfo=new ReaderInfo(xmlStrArr[0]);
			returnBkInfo=new BookInfo(xmlStrArr[1]);
			returnRdInfo.localclustercode=rdclustercode;
			returnRdInfo.setRootPath(myurlArr[0].getRootPath());
			returnBkInfo.localclustercode=bkclustercode;
			//加上它们的关联分馆代码列表。
			BulkTable clusterCodeBt_rd=new BulkTable();
			BulkTable clusterCodeBt_bk=new BulkTable();
			RowHash tmpRow=new RowHash();
			tmpRow.put("libcode",returnRdInfo.rdlib);
			tmpRow.put("simplename",returnRdInfo.libsimplenamename);
			clusterCodeBt_rd.putValueByRow(tmpRow);
			tmpRow=new RowHash();
			tmpRow.put("libcode",returnBkInfo.orglib);
			tmpRow.put("simplename",returnBkInfo.orglibname);
			clusterCodeBt_bk.putValueByRow(tmpRow);
			returnRdInfo.setClusterCodeBt(clusterCodeBt_rd);
			returnBkInfo.setClusterCodeBt(clusterCodeBt_bk);
		}
		setReaderInfo(returnRdInfo);
		setBookInfo(returnBkInfo);
		return true;
	}	
	/**
	 * Broadcasts getRemoteInfo_XML to every center, using 1-based table rows and 0-based array
	 * slots, and always returns true. A non-empty RDID marks a reply that found the reader, and a
	 * non-empty BOOKRECNO one that found the book. When several centers match, the last one in
	 * table order supplies the info and center code, while the code lists gain each distinct
	 * libcode once, in reply order. Example: centers 0 and 2 both return RDID with RDLIB L1 and
	 * L3, so the reader comes from 2 and the list is L1, L3.
	 */
	public boolean getRemoteInfo(Connection con,String localcentercode,String rdid,String barcode){
		String relativeStr="/loan/ClusterLoanClient";
		BulkTable otherClusterBt=getOtherClusterBt(localcentercode);
		int otherClusterCount=otherClusterBt.getRowCounts();
		MyUrlEncode[] myurlArr=new MyUrlEncode[otherClusterCount];
		for(int i=0;i<otherClusterCount;i++){
			RowHash clusterInfo=StoreCenter.clusterInfoBt.getRow(i+1);
			myurlArr[i]=new MyUrlEncode(clusterInfo,relativeStr);
			myurlArr[i].addParameter("cmdACT","getRemoteInfo_XML");
			myurlArr[i].addParameter("rdid",rdid);//请求的读者证号。
			myurlArr[i].addParameter("barcode",barcode);
		}
		String[] xmlStrArr=allInfoGet(myurlArr);
		//返回xml解析
		String returnXmlString_rd="";
		String returnXmlString_bk="";
		int totalRd=0;
		int totalBk=0;
		int selectNumber_rd=0;
		int selectNumber_bk=0;
		//加上它们的关联分馆代码列表。
		BulkTable clusterCodeBt_rd=new BulkTable();
		BulkTable clusterCodeBt_bk=new BulkTable();
		String libcode="";
		String simplename="";
		boolean isIn=false;
		for(int i=0;i<otherClusterCount;i++){
			// Empty or null replies (failed or timed-out centers) are skipped without counting.
			if(xmlStrArr[i]==null || xmlStrArr[i].equals("")){continue;}
			if(!XMLTools.getValueFromXMLString(xmlStrArr[i],"RDID").equals("")){
				totalRd++;
				selectNumber_rd=i;
				returnXmlString_rd=XMLTools.getValueFromXMLString(xmlStrArr[i],"REMOTEREADERINFO");
				isIn=false;
				libcode=XMLTools.getValueFromXMLString(xmlStrArr[i],"RDLIB");
				simplename=XMLTools.getValueFromXMLString(xmlStrArr[i],"LIBSIMPLENAME");
				// A linear scan keeps each libcode in the list only once.
				for(int j=0;j<clusterCodeBt_rd.getRowCounts();j++){
					if(clusterCodeBt_rd.getValue(j,"libcode").equals(libcode)){
						isIn=true;
						break;
					}
				}
				if(!isIn){
					RowHash tmpRow=new RowHash();
					tmpRow.put("libcode",libcode);
					tmpRow.put("simplename",simplename);
					clusterCodeBt_rd.putValueByRow(tmpRow);
				}
			}
			if(!XMLTools.getValueFromXMLString(xmlStrArr[i],"BOOKRECNO").equals("")){
				totalBk++;
				selectNumber_bk=i;
				returnXmlString_bk=XMLTools.getValueFromXMLString(xmlStrArr[i],"REMOTEBOOKINFO");
				isIn=false;
				libcode=XMLTools.getValueFromXMLString(xmlStrArr[i],"ORGLIB");
				simplename=XMLTools.getValueFromXMLString(xmlStrArr[i],"ORGLIBNAME");
				for(int j=0;j<clusterCodeBt_bk.getRowCounts();j++){
					if(clusterCodeBt_bk.getValue(j,"libcode").equals(libcode)){
						isIn=true;
						break;
					}
				}
				if(!isIn){
					RowHash tmpRow=new RowHash();
					tmpRow.put("libcode",libcode);
					tmpRow.put("simplename",simplename);
					clusterCodeBt_bk.putValueByRow(tmpRow);
				}
			}
		}
		ReaderInfo returnRdInfo=new ReaderInfo();
		BookInfo returnBkInfo=new BookInfo();
		// With no match, the default empty object is kept instead of parsing "".
		if(totalRd>0){
			returnRdInfo=new ReaderInfo(returnXmlString_rd);
		}
		if(totalBk>0){
			returnBkInfo=new BookInfo(returnXmlString_bk);
		}
		// The selected index stays 0 when nothing matched, so with at least one center an unfound
		// reader still gets the first center's code and root path. With zero centers the array is
		// empty, and this check avoids indexing it.
		if(myurlArr.length>selectNumber_rd){
			String rootPath=myurlArr[selectNumber_rd].getRootPath();
			String clusterCenterCode=myurlArr[selectNumber_rd].clustercode;
			returnRdInfo.localclustercode=clusterCenterCode;
			returnRdInfo.setRootPath(rootPath);
		}
		if(myurlArr.length>selectNumber_bk){
			String clusterCenterCode=myurlArr[selectNumber_bk].clustercode;
			returnBkInfo.localclustercode=clusterCenterCode;
		}
		returnRdInfo.setClusterCodeBt(clusterCodeBt_rd);
		returnBkInfo.setClusterCodeBt(clusterCodeBt_bk);
		setReaderInfo(returnRdInfo);
		setBookInfo(returnBkInfo);
		return true;
	}
	/**
	 * Same scan as the reader half of getRemoteInfo, but it sends getReaderInfo_XML, keeps the
	 * whole reply rather than its REMOTEREADERINFO element, and returns the result instead of
	 * storing it in clusterReader.
	 */
	public ReaderInfo getReaderInfo(String localcentercode,String rdid){
		String relativeStr="/loan/ClusterLoanClient";
		BulkTable otherClusterBt=getOtherClusterBt(localcentercode);
		int otherClusterCount=otherClusterBt.getRowCounts();
		MyUrlEncode[] myurlArr=new MyUrlEncode[otherClusterCount];
		for(int i=0;i<otherClusterCount;i++){
			RowHash clusterInfo=StoreCenter.clusterInfoBt.getRow(i+1);
			myurlArr[i]=new MyUrlEncode(clusterInfo,relativeStr);
			myurlArr[i].addParameter("cmdACT","getReaderInfo_XML");
			myurlArr[i].addParameter("rdid",rdid);//请求的读者证号。
		}
		String[] xmlStrArr=allInfoGet(myurlArr);
		//返回xml解析
		String returnXmlString="";
		int totalRd=0;
		int selectNumber=0;
		//加上它们的关联分馆代码列表。
		BulkTable clusterCodeBt=new BulkTable();
		String libcode="";
		String simplename="";
		boolean isIn=false;
		for(int i=0;i<otherClusterCount;i++){
			if(xmlStrArr[i]==null || xmlStrArr[i].equals("")){continue;}
			if(!XMLTools.getValueFromXMLString(xmlStrArr[i],"RDID").equals("")){
				totalRd++;
				// The last matching center wins; the earlier matches only add to clusterCodeBt.
				selectNumber=i;
				returnXmlString=xmlStrArr[i];
				isIn=false;
				libcode=XMLTools.getValueFromXMLString(xmlStrArr[i],"RDLIB");
				simplename=XMLTools.getValueFromXMLString(xmlStrArr[i],"LIBSIMPLENAME");
				for(int j=0;j<clusterCodeBt.getRowCounts();j++){
					if(clusterCodeBt.getValue(j,"libcode").equals(libcode)){
						isIn=true;
						break;
					}
				}
				if(!isIn){
					RowHash tmpRow=new RowHash();
					tmpRow.put("libcode",libcode);
					tmpRow.put("simplename",simplename);
					clusterCodeBt.putValueByRow(tmpRow);
				}
			}
		}
		ReaderInfo returnRdInfo=new ReaderInfo();
		if(totalRd>0){
			returnRdInfo=new ReaderInfo(returnXmlString);
		}
		if(myurlArr.length>selectNumber){
			String rootPath=myurlArr[selectNumber].getRootPath();
			String clusterCenterCode=myurlArr[selectNumber].clustercode;
			returnRdInfo.localclustercode=clusterCenterCode;
			returnRdInfo.setRootPath(rootPath);
		}
		returnRdInfo.setClusterCodeBt(clusterCodeBt);
		return returnRdInfo;
	}
	
	/**
	 * Book counterpart of getReaderInfo: matches on BOOKRECNO, collects ORGLIB/ORGLIBNAME pairs,
	 * and sets only the center code, not a root path.
	 */
	public BookInfo getBookInfo(String localcentercode,String barcode){
		String relativeStr="/loan/ClusterLoanClient";
		BulkTable otherClusterBt=getOtherClusterBt(localcentercode);
		int otherClusterCount=otherClusterBt.getRowCounts();
		MyUrlEncode[] myurlArr=new MyUrlEncode[otherClusterCount];
		for(int i=0;i<otherClusterCount;i++){
			RowHash clusterInfo=otherClusterBt.getRow(i+1);
			myurlArr[i]=new MyUrlEncode(clusterInfo,relativeStr);
			myurlArr[i].addParameter("cmdACT","getBookInfo_XML");
			myurlArr[i].addParameter("barcode",barcode);//请求的图书条码。
		}
		String[] xmlStrArr=allInfoGet(myurlArr);
		//返回xml解析
		String returnXmlString="";
		int totalRd=0;
		int selectNumber=0;
		//加上它们的关联分馆代码列表。
		BulkTable clusterCodeBt=new BulkTable();
		String libcode="";
		String simplename="";
		boolean isIn=false;
		for(int i=0;i<otherClusterCount;i++){
			if(xmlStrArr[i]==null || xmlStrArr[i].equals("")){continue;}
			if(!XMLTools.getValueFromXMLString(xmlStrArr[i],"BOOKRECNO").equals("")){
				totalRd++;
				selectNumber=i;
				returnXmlString=xmlStrArr[i];
				isIn=false;
				libcode=XMLTools.getValueFromXMLString(xmlStrArr[i],"ORGLIB");
				simplename=XMLTools.getValueFromXMLString(xmlStrArr[i],"ORGLIBNAME");
				for(int j=0;j<clusterCodeBt.getRowCounts();j++){
					if(clusterCodeBt.getValue(j,"libcode").equals(libcode)){
						isIn=true;
						break;
					}
				}
				if(!isIn){
					RowHash tmpRow=new RowHash();
					tmpRow.put("libcode",libcode);
					tmpRow.put("simplename",simplename);
					clusterCodeBt.putValueByRow(tmpRow);
				}
			}
		}
		BookInfo returnBkInfo=new BookInfo();
		if(totalRd>0){
			returnBkInfo=new BookInfo(returnXmlString);
		}
		// As in getReaderInfo, an unmatched book still gets the first center's code when any
		// center exists.
		if(myurlArr.length>selectNumber){
			String clusterCenterCode=myurlArr[selectNumber].clustercode;
			returnBkInfo.localclustercode=clusterCenterCode;
		}
		returnBkInfo.setClusterCodeBt(clusterCodeBt);
		return returnBkInfo;
	}
	
	/**
	 * Reader and book are fetched by two separate broadcasts, one after the other, because each
	 * allInfoGet joins before returning. The shared ClusterCircUtil is then filled with both, and
	 * processBook is run in mode 1 unless an attachment loan is needed.
	 */
	public String loanBook(Connection con,String localcentercode,String rdid,String barcode,String loginid,String libcode,String worksite,String ip,String isCanLoan,String xsl,String xslAttachment){
		ClusterCircUtil ccUtil=StoreCenter.getClusterCircUtil(con,localcentercode,loginid,ip,libcode,worksite);
		ReaderInfo clusterRdInfo=getReaderInfo(localcentercode,rdid);
		BookInfo clusterBkInfo=getBookInfo(localcentercode,barcode);
		ccUtil.setReader(clusterRdInfo);
		ccUtil.setBook(clusterBkInfo);
		String sessionXML=ccUtil.us.getSessionXML();
		sessionXML+="<ISMOREPRICECANLOAN>1</ISMOREPRICECANLOAN>";
		// isSetLoanAbleMorePrice is always evaluated first; the flag is set only when it is true
		// and the caller also passed isCanLoan "1".
		if(ccUtil.isSetLoanAbleMorePrice(con,rdid) && (isCanLoan!=null && isCanLoan.equals("1"))){
			//可以赔钱借书
			ccUtil.setMorePriceCanLoan(1);
		}
		String xmlString="";
		// When this check holds, the attachment XML is returned instead of running processBook.
		if(ccUtil.needAttachmentLoan(con,rdid,barcode)){
			xsl=xslAttachment;
			xmlString=ccUtil.getLoanBookAttachment(con,rdid,barcode);
			if(isCanLoan!=null && isCanLoan.equals("1")){
				sessionXML+="<ISCANLOAN>1</ISCANLOAN>";
			}
		}else{
			xmlString=ccUtil.processBook(con,rdid,barcode,1);
		}
		return xmlString;
	}
	
	/** 还回记在 cluster_loanwork 中的集群借阅：读者、图书信息取自其所属分中心。 */
	public String returnBook(Connection con,String localcentercode,String barcode,String loginid,String libcode,String worksite,String ip) throws SQLException{
		ClusterCircUtil ccUtil=StoreCenter.getClusterCircUtil(con,localcentercode,loginid,ip,libcode,worksite);
		// The reader is taken from the first loan record for the barcode; with no record rdid is
		// "", and SQL errors here reach the caller.
		String rdid=selectFirstValue(con,"select rdid from cluster_loanwork where barcode=?",new String[]{barcode});
		// The targeted lookup returns false only when a center cannot be resolved; the broadcast
		// then fills the fields, so either way they hold fresh data before the getters run.
		if(!getRemoteTargetInfo(con,localcentercode,rdid,barcode)){
			getRemoteInfo(con,localcentercode,rdid,barcode);
		}
		ccUtil.setReader(getReaderInfo());
		ccUtil.setBook(getBookInfo());
		// Mode 2 here versus mode 1 in loanBook selects which processBook action runs.
		return ccUtil.processBook(con,rdid,barcode,2);
	}
	
	/**
	 * Every key/value pair of the request is copied onto each center's URL for
	 * /loan/circServiceRemote. The first reply in table order that is non-empty and whose
	 * ISCANUSETHISCENTER is not "false" is returned; failing that, the last reply after its photo
	 * rewrite. Example: replies "", A with false, B with false return B.
	 */
	public String requestSendDirected(HttpServletRequest req,String localcentercode){
    	//解参数变换为MyUrlEncode并开始发送
    	BulkTable  requestParaBt=XMLTools.getRequestParaBt(req);
		String relativeStr="/loan/circServiceRemote";
		BulkTable otherClusterBt=getOtherClusterBt(localcentercode);
		int otherClusterCount=otherClusterBt.getRowCounts();
		MyUrlEncode[] myurlArr=new MyUrlEncode[otherClusterCount];
		String tmpName="";
		String tmpValue="";
		for(int i=0;i<otherClusterCount;i++){
			myurlArr[i]=new MyUrlEncode(otherClusterBt.getRow(i+1),relativeStr);
			for(int j=0;j<requestParaBt.getRowCounts();j++){
				tmpName=(String)requestParaBt.getValue(j,"key");
				tmpValue=(String)requestParaBt.getValue(j,"value");
			    myurlArr[i].addParameter(tmpName,tmpValue);
			}
		}
		String[] xmlStrArr=allInfoGet(myurlArr);
		String returnXmlString="";
		String xxVal="";
		String rootPath="";
		String signStr="<PHOTO>ShowPhoto?RDID=";
		int posit=-1;
		System.out.println(otherClusterCount+"单独处理某个分中心的啦!!!localcentercode="+localcentercode);
		for(int i=0;i<xmlStrArr.length;i++){
			rootPath=myurlArr[i].getRootPath();
			returnXmlString=xmlStrArr[i];
			//拼接图片地址
			if((posit=returnXmlString.indexOf(signStr))!=-1){
				returnXmlString=returnXmlString.substring(0,posit)+"<PHOTO>"+rootPath+"/loan/ShowPhoto?RDID="+returnXmlString.substring(posit+signStr.length());
			}
			// The xxVal.equals("") test keeps the first qualifying reply, so later ones cannot
			// replace it.
			if(!returnXmlString.equals("") && !XMLTools.getValueFromXMLString(returnXmlString,"ISCANUSETHISCENTER").equals("false") && xxVal.equals("")){
				xxVal=returnXmlString;
			}
		}
		if(!xxVal.equals("")){
			return xxVal;
		}
		return returnXmlString;
	}
	
	/**
	 * Same forwarding and photo rewrite as requestSendDirected, but only to the one center looked
	 * up by localcentercode, and its reply is returned unfiltered.
	 */
	public String requestSendOneDirected(HttpServletRequest req,String localcentercode){
    	//解参数变换为MyUrlEncode并开始发送
    	BulkTable  requestParaBt=XMLTools.getRequestParaBt(req);
		String relativeStr="/loan/circServiceRemote";
		RowHash rh=StoreCenter.getOneClusterInfo(localcentercode);
		MyUrlEncode[] myurlArr=new MyUrlEncode[1];
		String tmpName="";
		String tmpValue="";
		myurlArr[0]=new MyUrlEncode(rh,relativeStr);
		for(int j=0;j<requestParaBt.getRowCounts();j++){
			tmpName=(String)requestParaBt.getValue(j,"key");
			tmpValue=(String)requestParaBt.getValue(j,"value");
		    myurlArr[0].addParameter(tmpName,tmpValue);
		}
		String[] xmlStrArr=allInfoGet(myurlArr);
		String returnXmlString="";
		String rootPath=myurlArr[0].getRootPath();
		returnXmlString=xmlStrArr[0];
		int posit=-1;
		String signStr="<PHOTO>ShowPhoto?RDID=";
		if((posit=returnXmlString.indexOf(signStr))!=-1){
			returnXmlString=returnXmlString.substring(0,posit)+"<PHOTO>"+rootPath+"/loan/ShowPhoto?RDID="+returnXmlString.substring(posit+signStr.length());
		}
		System.out.println("单个各分中心的结果：\n"+returnXmlString);
		return returnXmlString;
	}
	
	//执行带参数的查询，返回第一行第一列的值。
	private static String selectFirstValue(Connection con,String sql,String[] params) throws SQLException{
		PreparedStatement s=null;
		ResultSet rs=null;
		try{
			s=con.prepareStatement(sql);
			for(int i=0;i<params.length;i++){
				s.setString(i+1,params[i]);
			}
			rs=s.executeQuery();
			if(rs.next()){
				String value=rs.getString(1);
				return value==null?"":value.trim();
			}
			return "";
		}finally{
			if(rs!=null){try{rs.close();}catch(SQLException sqle){}}
			if(s!=null){try{s.close();}catch(SQLException sqle){}}
		}
	}
	
	//判断这本书是否已经去分中心还书了。
	public boolean isGoToOneClusterReturn(Connection con,String barcode){
		// Returns false only when the count is exactly "1"; a count of 0 or 2, or a logged SQL
		// error, gives true.
		boolean returnValue=true;
		String sql="select count(*) from cluster_loanwork where barcode=?";
		String ret="";
		try{
			ret=selectFirstValue(con,sql,new String[]{barcode});
			if(ret!=null && ret.equals("1")){
				returnValue=false;
			}
		}catch(SQLException sqle){
			System.out.println("The method isGoToOneClusterReturn for class RemoteGetCenter Throws SQLException :"+sqle+"\n"+sql);
		}
		return returnValue;
	}
	//判断该读者和图书在cluster_loanwork中是否有记录。
	public boolean isRdBkInClusterLoanwork(Connection con,String rdid,String barcode){
		// True when the count parses to more than zero; any exception, including a parse failure,
		// is logged and yields false.
		boolean returnValue=false;
		String sql="select count(*) from cluster_loanwork where rdid=? and barcode=?";
		String ret="";
		try{
			ret=selectFirstValue(con,sql,new String[]{rdid,barcode});
			if(ret!=null && !ret.equals("")){
				if(XMLTools.getInt(ret,"0")>0){
					returnValue=true;
				}
			}
		}catch(SQLException sqle){
			System.out.println("The method isGoToOneClusterReturn for class RemoteGetCenter Throws SQLException :"+sqle+"\n"+sql);
		}catch(Exception e){
			System.out.println("The method isGoToOneClusterReturn for class RemoteGetCenter Throws Exception :"+e+"\n"+sql);
		}
		return returnValue;
	}
	
	/**
	 * Returns the first clustercode mapped to the library, or "" when there is none or the query
	 * fails; getRemoteTargetInfo treats "" as unresolved.
	 */
	public String getClusterFromLibcode(Connection con,String libcode){
		String returnValue="";
		String sql="select clustercode from p_cluster_libcode where libcode=?";
		String ret="";
		try{
			ret=selectFirstValue(con,sql,new String[]{libcode});
			if(ret!=null && ret.length()>0){
				returnValue=ret;
			}
		}catch(SQLException sqle){
			System.out.println("The method getClusterFromLibcode for class RemoteGetCenter Throws SQLException :"+sqle+"\n"+sql);
		}
		return returnValue;
	}
	
    public static void main(String[] args) {
    }

}
