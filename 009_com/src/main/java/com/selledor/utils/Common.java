/*
 * Static helpers shared across the application: digit checks, reading a whole Reader, splitting
 * strings into Vectors ordered by a three-character prefix, parsing key=value tokens, building
 * per-character reading tables with radio-button HTML for characters that have several readings,
 * composing SQL and bib-1 query strings from a filter expression, writing JavaScript field tables
 * from p_m_field rows read through DbUtil and BulkTable, and matching IPv4 addresses against range
 * lists. No state is kept between calls, but methods handed a Hashtable or Vector may change it in
 * place. The IP helpers form a chain: isOKOneIP splits the range list and calls isInRange, which
 * uses disassemble to turn dotted strings into four ints.
 */
package com.selledor.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang.RandomStringUtils;

public class Common {


	/**
	 * Returns true when every char passes Character.isDigit; an empty string also returns true
	 * because the loop never runs.
	 */
	public static boolean  isDigitS(String s) { 
	   for(int i = 0; i < s.length(); i++){
	      if(!Character.isDigit(s.charAt(i))) return false;
	   }
	   return true;
    }
    
    /**
     * Copies the reader one char at a time until read returns -1. An IOException while reading is
     * swallowed and the string "-1" is returned instead, so callers must test for that marker. The
     * reader is left open for the caller to close.
     */
    public  static String file2String(BufferedReader in) throws IOException{
    	int tmpI;
    	StringBuffer bufS=new StringBuffer();
	    try{
		    while ((tmpI=in.read())!=-1) bufS.append((char) tmpI);	    
    	}catch(IOException e){
	    	return "-1";
	    }
    	return bufS.toString();
    }
    

    /**
     * String.split treats del as a regular expression and drops trailing empty pieces, so
     * "a,b,,c,," split on "," gives [a, b, "", c].
     */
    public static Vector str2rawV(String str,String del){
    	Vector retV=new Vector();
    	String [] strA= str.split(del);
		   
		   for (int i=0 ; i<strA.length;i++){
		    	retV.add(strA[i]);
		   }
		   return retV;
    }	
    
 
    /**
     * Orders pieces by their first three characters. A piece whose prefix is all digits goes in
     * front of the first element whose prefix compares greater, so equal prefixes keep arrival
     * order; any other piece is appended. For example, "200a,010b,XYZ,100c" split on "," gives
     * [010b, 100c, 200a, XYZ].
     */
    public static Vector str2vector(String str,String del){
    	Vector retV=new Vector();
    	String [] strA= str.split(del);
		   
		   String tmpS="";
		   boolean ins=false;
		   String fieldName="";
		   for (int len=0 ; len<strA.length; len++){
		   	tmpS=strA[len];
		   	fieldName=head3(tmpS);
		   	ins=false;
		   	// The if covers only the inner for loop; the append below runs for every piece that
		   	// was not inserted, digit prefix or not.
		   	if (isDigitS(fieldName))		   	
			   for(int i=0 ; i<retV.size(); i++){
				    if (head3((String)retV.get(i)).compareTo(fieldName) > 0 ) {
				    	 retV.insertElementAt(tmpS,i);
				    	 ins=true;
				    	 break;
				    }   	
			   }
			   if (!ins) retV.add(tmpS);
		   }
    	return retV;    
    }
    
    /**
     * Strings shorter than three chars are returned whole, so "7" is compared as "7".
     */
    private static String head3(String s){
    	return s.length()<3 ? s : s.substring(0,3);
    }
    
    /**
     * Changes and returns srcHT itself, not a copy. StringTokenizer treats each char of del as a
     * separator and skips empty tokens, and each token is split at its first '='. For example,
     * "a=1&b=x=y&c" with "&" stores a→1 and b→x=y and ignores c; later keys overwrite earlier
     * ones.
     */
    public static Hashtable changeHT(Hashtable srcHT, String str,String del){
    	StringTokenizer st = new StringTokenizer(str,del);
		Hashtable retHT=srcHT;
        String tmpS="";
        int tmpI=0;
        while ( st.hasMoreTokens() ) {
			tmpS=st.nextToken();
			tmpI=tmpS.indexOf("=");
			if ( tmpI !=-1) retHT.put(tmpS.substring(0,tmpI),tmpS.substring(tmpI+1));
		}		
		return retHT;
    }
    
    /**
     * Uses the same stable insertion order as str2vector, but applies it to every element with no
     * digit check. Each string needs at least three chars or substring throws. The result is a new
     * Vector and datV is left unchanged.
     */
    public static Vector sortVector(Vector datV)  {
   	   boolean ins=false;
   	   Vector retV=new Vector();
   	   for (int i=0 ; i<datV.size();i++){
   	       String tmpS=(String)datV.get(i);
   	       ins=false;
		   for(int j=0 ; j<retV.size(); j++){
			    if (((String)retV.get(j)).substring(0,3).compareTo(tmpS.substring(0,3))>0 ) {
			    	 retV.insertElementAt(tmpS,j);
			    	 ins=true;
			    	 break;
			    }   	
		   }
		   if (!ins) retV.add(tmpS);
       }
    return retV;
   }     
	
	

	

	/**
	 * For each row, maps the key column to the val column, and later rows overwrite earlier ones
	 * with the same key. If getValue returns null for either column, Hashtable.put throws
	 * NullPointerException.
	 */
	public static Hashtable BT2Hash(BulkTable bt,String key, String val){
		Hashtable ht= new Hashtable();
		for (int i=0 ; i<bt.getRowCounts(); i++)
		 ht.put((String)bt.getValue(i,key), (String)bt.getValue(i,val));
		return ht;
	}

	
	/**
	 * Builds up b_ht across calls. Besides one entry per char of src, it keeps "num" (how many
	 * groups exist so far, used to number them), "xml" (the HTML rows gathered so far) and "MULT"
	 * ("true" once any char had several readings). A reading from ht is trimmed and lowercased. A
	 * reading that contains a space becomes a radio group via st2xml. Chars that ht lacks map to
	 * themselves.
	 */
	public static Hashtable preTranslate(Hashtable ht,Hashtable b_ht,String src){
		Hashtable retHT=b_ht;
		int num=0;
		String isMULT="false";
		String tmpS="";
		Object tmpV="";
		String xml="";
		if (retHT.get("num") ==null )retHT.put("num","0");
		if (retHT.get("xml") ==null )retHT.put("xml",xml);
		if (retHT.get("MULT") ==null )retHT.put("MULT",isMULT);
		// num is parsed from the stored string, so a non-numeric "num" throws
		// NumberFormatException.
		num =new Integer( (String)retHT.get("num")) .intValue();
		// MULT is read back here, so a "true" from an earlier call survives; this method never
		// sets it back to "false".
		isMULT=(String)retHT.get("MULT");
		
		for (int i=0 ; i<src.length() ;i++){
			
			 tmpV= ht.get(src.substring(i,i+1));
			 if (tmpV ==null) 
			    retHT.put(src.substring(i,i+1),src.substring(i,i+1));
			 else {
			 	tmpS =((String) tmpV).trim().toLowerCase();	
			 	retHT.put(src.substring(i,i+1),tmpS);
			 	// For example, with num at 0 and the reading "hang xing" for a char, st2xml builds
			 	// group item0 and num becomes 1, so the next char with several readings gets
			 	// item1.
			 	if (tmpS.trim().indexOf(" ") !=-1) {
			 		isMULT="true";
			 		xml+=st2xml(tmpS.trim()," ",src.substring(i,i+1),num) ;
			 		num++;
			 	  	retHT.put("num",""+num);
			 	}
			 	
			 }
		}
		// The header row showing all of src is added only when this call produced at least one
		// group, and it is then appended to the stored xml.
		if (!xml.equals("") ) xml="\n<tr><td colspan=2 align=left ><b><font color=red>"+src+"</b></font></td></tr>\n"+xml ;
		retHT.put("xml",(String) retHT.get("xml") + xml);
		retHT.put("MULT",isMULT);
		return retHT;
	}
	
	/**
	 * Emits one table row: the char hz, then one radio input per token of str, all named item plus
	 * i so they form a single group. Each value is hz|token and only the first is checked. For str
	 * "a b", hz "X" and i 2, it yields value=X|a (checked) and value=X|b, both named item2.
	 * Returns "" when str has no tokens.
	 */
	public static  String st2xml(String str,String del,String hz,int i){
    	StringTokenizer st = new StringTokenizer(str,del);
		String xml="";
        String tmpS="";
        int tmpI=0;
        while ( st.hasMoreTokens() ) {			
			tmpS=st.nextToken();
			if (tmpI ==0 )
			 	xml+="<input  name=item"+i+" type=radio checked  value="+hz+"|"+tmpS +">"+tmpS;
			else xml+="<input  name=item"+i+" type=radio  value="+hz+"|"+tmpS +">"+tmpS;
			
			tmpI++;
		}		
		if (!xml.equals("") ) xml="\n<tr><td><b><font color=green>"+hz+"</font></b></td><td>"+xml+"</td></tr>\n";
		return xml;
	}

	/**
	 * Joins one reading per char of src, each trimmed and followed by a space, so the output ends
	 * with a space. When pinyinV is non-empty, a matching entry there wins over ht and is removed
	 * from pinyinV. A char found in neither gives null, and trim then throws NullPointerException.
	 */
	public static String Translate(Hashtable ht,String src,Vector pinyinV) {
		String dest="";
		String tmpS="";
		for (int i=0 ; i<src.length() ;i++){
			if (pinyinV.size()==0)
			 tmpS =(String) ht.get(src.substring(i,i+1));
			else {
				tmpS =inV(src.substring(i,i+1),pinyinV);
				if (tmpS.equals("")) tmpS =(String) ht.get(src.substring(i,i+1));
			}
			tmpS = tmpS.trim() +" ";
			dest+=tmpS;
		}
		return dest;
	}
	
	/**
	 * Expects each entry to be one char, one separator char, then the reading, which is the
	 * hz|token value format st2xml writes when hz is one char. The first entry whose first char
	 * equals hz is removed, and its text from index 2 is returned trimmed. Because the entry is
	 * removed, a repeated char uses up successive entries in order. Returns "" when nothing
	 * matches.
	 */
	public static String inV(String hz,Vector pinyinV) {
		String retS="";
		for (int i=0; i<pinyinV.size();i++){
			if (((String)pinyinV.get(i)).substring(0,1).equals(hz))  {
				retS=( (String) pinyinV.get(i)).substring(2).trim();
				pinyinV.remove(i);
				return retS;
			}
		}
		return retS;
	}
	
 /**
  * Writes aqutemp and caltemp as two lines to dir/fnameTEMP.js, replacing any existing file. An
  * IOException returns false instead of being thrown.
  */
 public static boolean saveMARCTEMP(String dir,String fname,String aqutemp,String caltemp) throws IOException{
 	String filename= fname+"TEMP.js";   	
 	PrintWriter out=null;
     try {
     	out= new PrintWriter(new BufferedWriter(new FileWriter(dir+"/"+filename)));
     
     	out.println(aqutemp);
        out.println(caltemp);    
		out.close();
		return true;
	 } catch (IOException e){
	 	return false;
	 } 	

 } 
 
/**
 * Puts filter into the WHERE clause verbatim. mod 0 selects the record content, and any other mod
 * selects the separate bibliographic columns. Only "biblios" (prefix bib_, plus FINISH) and
 * "middles" (prefix mid_) get a select list and prefix; any other bas yields text that starts at
 * "from".
 */
public static String Filter2Sql(int mod,String bas,String filter) {
	String from="from " + bas+" z";
	String where=" where ("+ filter+") ";
	String sql="";
	String prefix="";
	if (bas.equals("biblios") ) {
    	prefix="bib_";
    	if (mod==0)
        	sql= "select z.bookrecno,z.marccontent,z.finish ";
    	else sql=  "select z.bookrecno,z.ADDRESS,z.ATTACHMENT,z.AUTHOR,z.CLASSNO,z.CONTROLNO,z.PUBDATE,"
	 		+"z.ISBN,z.ISSN,z.LANGUAGE,z.ORDERNO,z.ORDERFOR,z.PAGE,z.PRICE,z.PUBLISHER,z.BOOKSIZE,"
	 		+"z.TITLE,z.TYPE,z.UNIONNO,z.EDITION,z.NOTES,"
	 		+"z.SUBJECT,z.SUMMARY,z.FINISH ";
    }
	if (bas.equals("middles") ) {
    	prefix="mid_";
    	if (mod==0)
        	sql= "select z.bookrecno,z.marccontent ";
    	else sql=  "select z.bookrecno,z.ADDRESS,z.ATTACHMENT,z.AUTHOR,z.CLASSNO,z.CONTROLNO,z.PUBDATE,"
	 		+"z.ISBN,z.ISSN,z.LANGUAGE,z.ORDERNO,z.ORDERFOR,z.PAGE,z.PRICE,z.PUBLISHER,z.BOOKSIZE,"
	 		+"z.TITLE,z.TYPE,z.UNIONNO,z.EDITION,z.NOTES,"
	 		+"z.SUBJECT,z.SUMMARY ";
    }
    
    // Joins use a plain substring test, so each alias must appear exactly as spelled here. For
    // example, filter "a.title like 'X%'" with bas "biblios" adds bib_titidx a and the condition
    // a.bookrecno = z.bookrecno.
    if (filter.indexOf("a.title")   !=-1) { from+=", "+prefix+"titidx a" ; where+=" and a.bookrecno = z.bookrecno" ;}
    if (filter.indexOf("b.isbn")    !=-1) { from+=", "+prefix+"isbnidx b" ;where+=" and b.bookrecno = z.bookrecno" ;}
    if (filter.indexOf("c.author")  !=-1) { from+=", "+prefix+"autidx c" ; where+=" and c.bookrecno = z.bookrecno";}
    if (filter.indexOf("d.classno") !=-1) { from+=", "+prefix+"claidx d" ; where+=" and d.bookrecno = z.bookrecno";}
    if (filter.indexOf("e.ctrlno")  !=-1) { from+=", "+prefix+"ctrlidx e" ; where+=" and e.bookrecno = z.bookrecno";}
    if (filter.indexOf("f.orderno") !=-1) { from+=", "+prefix+"ordidx f"  ; where+=" and f.bookrecno = z.bookrecno";}
    if (filter.indexOf("g.publisher")  !=-1){ from+=", "+prefix+"pubidx g";where+=" and g.bookrecno = z.bookrecno";}
    if (filter.indexOf("h.unino")   !=-1) { from+=", "+prefix+"uniidx h" ; where+=" and h.bookrecno = z.bookrecno";}
    if (filter.indexOf("i.subject") !=-1) { from+=", "+prefix+"subidx i" ; where+=" and i.bookrecno = z.bookrecno";}
    sql+=from+where;
    return  sql;
}

/**
 * Only the first alias found, in the order below, decides the result, and one bib-1 prefix query
 * term is returned with val in double quotes. Returns "-1" when no alias matches.
 */
public static String Filter2Bib(String filter,String val) {
	 val ="\""+val+"\"";
	 if (filter.indexOf("a.title")  !=-1) return "@attrset bib-1 @attr 1=4 " + val ;
	 if (filter.indexOf("b.isbn")  !=-1)  return "@attrset bib-1 @attr 1=7 " + val ;
	 if (filter.indexOf("b.issn")  !=-1)  return "@attrset bib-1 @attr 1=8 " + val ;
	 if (filter.indexOf("c.author") !=-1) return "@attrset bib-1 @attr 1=1003 " + val ;
	 if (filter.indexOf("d.classno")!=-1) return "@attrset bib-1 @attr 1=20 " + val ;
	 if (filter.indexOf("e.ctrlno") !=-1) return "@attrset bib-1 @attr 1=4 " + val ;
	 if (filter.indexOf("f.orderno")!=-1) return "@attrset bib-1 @attr 1=4 " + val ;
	 if (filter.indexOf("g.publisher")!=-1)  return "@attrset bib-1 @attr 1=4 " +val;
	 if (filter.indexOf("h.unino")  !=-1) return "@attrset bib-1 @attr 1=4 " +val ;
	 if (filter.indexOf("i.subject")!=-1) return "@attrset bib-1 @attr 1=21 " +val;
	return "-1";
}


/**
 * A null, blank or non-numeric marcrecno returns false before any file is opened, and the trimmed
 * digits are then joined into the SQL. The method writes dir/fnameSCRIPT.js in UTF-8: six
 * JavaScript arrays from that record number's p_m_field rows, ordered by IDENTIFY, plus an empty
 * helpTAB.
 */
public static boolean saveMARCSCRIPT(Connection con,String dir,String fname,String marcrecno) throws IOException,SQLException{
	String filename= fname+"SCRIPT.js";   	
	if (marcrecno == null) return false;
	String recno = marcrecno.trim();
	if (recno.length() == 0 || !isDigitS(recno)) return false;
	FileOutputStream fos =null ;
	PrintWriter out=null;
     try {
     	fos= new FileOutputStream(new File(dir+"/"+filename));
     	out= new PrintWriter(new OutputStreamWriter(fos,"UTF-8"));
     	String sql="select  FIELDRECNO, IDENTIFY, FIELDNAME, IDX1, IDX2, FIXLEN, NEED, REMORE,"
		+"LEN, DESCRIPE from p_m_field where marcrecno="+recno+" order by IDENTIFY";
		String labelTAB = "var labelTAB	= [ ";
		String idxTAB   = "var idxTAB	= [ ";
		String fixTAB   = "var fixTAB	= [ ";
		String needTAB  = "var needTAB	= [ ";
		String remoreTAB= "var remoreTAB= [ ";
		String lenTAB   = "var lenTAB	= [ ";
		BulkTable fldBT=DbUtil.btQuery(con,0,0,sql);
		for (int i=0; i<fldBT.getRowCounts(); i++){
			labelTAB +="'"+((String)fldBT.getValue(i,"fieldname")).trim()+"'";
			idxTAB   +="'"+fldBT.getValue(i,"identify")+"'";
			fixTAB   +="'"+fldBT.getValue(i,"fixlen")+"'";
			needTAB  +="'"+fldBT.getValue(i,"need")+"'";
			remoreTAB+="'"+fldBT.getValue(i,"remore")+"'";
			lenTAB   +=""+fldBT.getValue(i,"len");
			if (i!=fldBT.getRowCounts()-1) {
				labelTAB +=",";
				idxTAB   +=",";
				fixTAB   +=",";
				needTAB  +=",";
				remoreTAB+=",";
				lenTAB   +=",";
			}
		}
		labelTAB +="];";
		idxTAB   +="];";
		fixTAB   +="];";
		needTAB  +="];";
		remoreTAB+="];";
		lenTAB   +="];";
		out.println(labelTAB);
        out.println(idxTAB );
        out.println(fixTAB );
        out.println(needTAB );
        out.println(remoreTAB );
        out.println(lenTAB );
        out.println("var helpTAB	 =[ ];");
		return true;
	 } catch (IOException e){
	 	System.out.println(e.toString());
	 	return false;
	 } 
	 catch (SQLException e){
	 	System.out.println(e.toString());
	 	return false;
	 } 
	 finally {
	 	if (out!=null) out.close();
	 	else if (fos!=null) fos.close();
	 }
	 	
	
} 


public static void exportMARDFLD(Connection con,String outfile) throws IOException,SQLException{
	String sql="select * from p_m_field where marcname = 'CNMARC' order by identify ";
	BulkTable bt = DbUtil.btQuery(con,0,0,sql);
	System.out.println(sql);
	PrintWriter out=new PrintWriter(new BufferedWriter(new FileWriter(outfile)));
	try {
	for (int i=0; i<bt.getRowCounts(); i++){
		System.out.println(i);
		// Writes one insert statement per CNMARC row to outfile. Each gets a new key from
		// p_m_field_sq.nextval and the fixed values 9001 and 'CNMARC' ahead of the copied columns.
		// Text columns are trimmed and quoted, and numeric columns are written bare. In descripe,
		// a blank-line run between CRLFs collapses to a single CRLF, and each single quote is
		// doubled so the text stays inside the literal.
		sql=" insert into p_m_field values ( p_m_field_sq.nextval,9001,'CNMARC','"+ (""+bt.getValue(i,"booktype")).trim() +"',"
			+"'"+ ((String)bt.getValue(i,"identify")).trim() +"',"
			+"'"+ ((String)bt.getValue(i,"fieldname")).trim()+"',"
			+"'"+ ((String)bt.getValue(i,"idx1")).trim()+"',"
			+"'"+ ((String)bt.getValue(i,"idx2")).trim()+"',"
			+bt.getValue(i,"fixlen") +","
			+bt.getValue(i,"need") +","
			+bt.getValue(i,"remore")+","
			+bt.getValue(i,"len") +","
			+"\n'"+ ((String)bt.getValue(i,"descripe")).replaceAll("\r\n\\s*\r\n","\r\n").replaceAll("'","''") +"');" ;
		out.println(sql);
	}
	} finally {
	out.close();
	}
	
}


/**
 * Returns the current time to the millisecond (17 digits) followed by 4 random digits, 21 digits
 * in all, wrapped in single quotes.
 */
public static String getCirfinTranID(){
	  return "'" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
	  +RandomStringUtils.randomNumeric(4)
	  +"'";
}


/**
 * 判断该IP是否在该IP范围内, true-是 false-否
 * 
 * @param reqIp -IP地址
 * @param iparea -参考IP范围 
 * @return
 */
public static boolean isOKOneIP(String reqIp,String iparea){
	boolean ret = false;
	if(reqIp.equals("0:0:0:0:0:0:0:1")||reqIp.equals("::1")) reqIp = "127.0.0.1";
	else if(reqIp.indexOf(".")<0) return false;
	// Entries are separated by ';', and each is one address or start-end; the first match ends the
	// loop.
	String[] iparr = iparea.split(";");
	for(int i=0;i<iparr.length;i++){
	 if(isInRange(reqIp,iparr[i])){
    	 ret = true;
    	 break;
     }
	}
	return ret;
}

/**
 * 判断该IP是否在该IP范围内, true-是 false-否
 * 
 * @param userIp -IP地址
 * @param ipRangeStr -参考IP范围 
 * @return
 */
public static boolean isInRange(String userIp,String ipRangeStr) {
    boolean isIn = true;
    int n = ipRangeStr.indexOf("-");
    
	if (ipRangeStr == null || ipRangeStr.equals("")) {
		isIn = false;
	}else{
    	// With no '-', the address must equal the entry octet by octet.
    	if(n == -1){
    		int[] uerIpArr = disassemble(userIp,".");
    		int[] ipRangeStrArr = disassemble(ipRangeStr,".");
    		for(int i=0;i<uerIpArr.length;i++){
    			if(uerIpArr[i]!=ipRangeStrArr[i]) isIn= false;
    		}
    	}else{

    		String startIpStr = ipRangeStr.substring(0, n);
    		String endIpStr = ipRangeStr.substring(n+1);
    		int[] startIP = new int[4];
    		int[] endIP = new int[4];
    		int[] testIP = new int[4];
    		startIP = disassemble(startIpStr,".");
    		endIP = disassemble(endIpStr,".");
    		testIP = disassemble(userIp,".");
    		long s=0,e=0,t=0;
    		for(int i=0;i<4;i++) {
    			s=s*256+startIP[i];
    			e=e*256+endIP[i];
    			t=t*256+testIP[i];
    		}
    		isIn = (s<=t)&&(t<=e);
    	}	
    }
    return isIn; 
}

/**
 * 将一个ip地址字符串以"."分开，转换成int型数
 * 
 * @param str -IP地址
 * @param strch -分隔符 
 * @return
 */
public static int[] disassemble(String str,String strch) {
	int[] a = new int[4];
	int nNext =0;
	int nPre =0;
	nNext = str.indexOf(strch,nPre);
	for(int i=0;i<3;i++){
		a[i] = Integer.parseInt(str.substring(nPre,nNext));
		nPre=nNext+1;
		nNext = str.indexOf(strch,nPre);
	}
	a[3] = Integer.parseInt(str.substring(nPre,str.length()));
	return a; 
}


/**
 * Manual run: takes a connection from DbConnectionCache, writes the field script for record number
 * 9002 under c:/ (saveMARCSCRIPT appends SCRIPT.js to the given name), then closes the connection
 * and the cache. Errors are only printed.
 */
public static void main(String [] args) {
    try {
		DbConnectionCache dbconnectioncache=DbConnectionCache.getInstance();
		Connection con =dbconnectioncache.getConnection();
		Common.saveMARCSCRIPT(con,"c:/","CNMARCtest.js","9002");
		con.close();
		dbconnectioncache.close();
    } catch (SQLException sqlexception){
    	System.out.println(sqlexception.toString());
    	
    } catch (Exception e ){
    	System.out.println(e.toString());
    }
}   
    

}
