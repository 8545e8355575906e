/*
 * Pulls fields out of a loan-service reply string by plain text search for <TAG>...</TAG> pairs,
 * not by XML parsing. The constructor runs each extraction once and stores the result in a String
 * field, and the getters just return those fields. Of the public methods, only getReturnDate,
 * getLoanDate, isSuccess and msg_exact search the stored text again when called. All extraction
 * goes through _exact, which yields "" when a tag pair is missing, so absent fields read as ""
 * rather than null. The one parsed value, allmsg, comes from ParseXmlUtils.readStringXmlOut.
 */
package com.bravetor.ACS;

import org.apache.log4j.Logger;

public class LoanMsgParser {
	private static final Logger logger = Logger.getLogger(LoanMsgParser.class);
	/**
	 * Raw reply text that every extraction helper searches. It must be non-null before the first
	 * exact call, which is why the constructor assigns it first.
	 */
	String loanmsg;
	String title;
	String author;
	
	String liblocal;
	
	String libname;
	
	String orglocal;
	
	String curlocal;
	String curlib;
	String isbn;
	String rdid;
	
	String rdname;
	
	String num;
	String totalnum;
	String libLoanedNum;
	String libMaxLoanNum;
	
	String success; 
	
	String rdscore;
	
	String rdStartDate;
	String rdEndDate;
	
	String bookrecno;
	String price;
	String attachment;
	String state;
	String rddeposit;
	String loanedvalue;
	String callno;
	
	public LoanMsgParser(String loanmsg){
		this.loanmsg=loanmsg;
		title=exact("TITLE");
		author = exact("AUTHOR");
		liblocal = exact("LIBLOCAL");
		libname = exact("LIBRARYNAME");
		curlib = exact("CURLIB");
		orglocal = exact("ORGLOCAL");
		curlocal = exact("CURLOCAL");
		isbn = exact("ISBN");
		pay = exact("PAY");
		rdid = exact("RDID");
		rdname = exact("RDNAME");
		msgcode = exact("CODE");
		
		num = exact("LOANEDNUM");
		totalnum = exact("MAXLOANNUM");
		libLoanedNum = exact("LIBLOANEDNUM");
		libMaxLoanNum = exact("LIBMAXLOANNUM");
		price = exact("PRICE");
		attachment= exact("ATTACHMENT");
		// MESSAGE is read starting at the first <CODE>RES</CODE> if that element exists, otherwise
		// at the last </CODE>, so a MESSAGE tag that comes before the code block is skipped.
		msg = exactAfter("MESSAGE","</CODE>","RES");
		
		allmsg =  ParseXmlUtils.readStringXmlOut(loanmsg);
		success = exact("SUCCESS");
		state=exact("STATE");
		rddeposit=exact("RDDEPOSIT");
		// A blank or absent RDDEPOSIT falls back to the DEPOSIT tag, so either tag name fills
		// getRddeposit.
		if(rddeposit.equals("")){
			rddeposit=exact("DEPOSIT");
		}
		loanedvalue=exact("LOANEDVALUE");
		callno=exact("CALLNO");
		
		money=exact("MONEY");
		rdpasswd=exact("RDPASSWD");
		loannumber=exact("LOANNUMBER");
		loanedbarcode=exact("LOANEDBARCODE");
		rdcfstate=exact("RDCFSTATE");
		rdEndDate=exact("RDENDDATE");
		rdStartDate=exact("RDSTARTDATE");
		
		
		
		publisher=exact("PUBLISHER");
		subject=exact("SUBJECT");
		page=exact("PAGE");
		
		booktype=exact("BOOKTYPE");
		shelfno = exact("SHELFNO");
		
		rdscore=exact("RDSCORE");
		bookrecno=exact("BOOKRECNO");
		
		dump();
	}
	/**
	 * These initializers run before the constructor body even though they appear after it, so the
	 * constructor's exact results replace the empty defaults.
	 */
	String money="";
	String rdpasswd="";
	String loannumber="";
	String loanedbarcode="";
	String rdcfstate="";
	
	String publisher = "";
	String subject = "";
	String page = "";
	String booktype = "";
	String shelfno = "";
	
	String pay;
	String msgcode;
	
	String msg;
	
	String allmsg;
	
	public String getPublisher() {
		return publisher;
	}
	public String getSubject() {
		return subject;
	}
	
	public String getPage() {
		return page;
	}
	public String getBooktype() {
		return booktype;
	}
	
	public String getRdid() {
		return rdid;
	}
	public String getRdname() {
		return rdname;
	}
	public String getLibname() {
		return libname;
	}
	public String getCurlib() {
		return curlib;
	}
	public String getOrglocal() {
		return orglocal;
	}
	public String getCurlocal() {
		return curlocal;
	}
	public String getMsg() {
		return msg;
	}
	public String getAllmsg() {
		return allmsg;
	}
	public String getMsgcode() {
		return msgcode;
	}
	public String getPay() {
		return pay;
	}
	public String getTitle() {
		return title;
	}
	public String getBookrecno(){
		return bookrecno;
	}
	public String getAuthor() {
		return author;
	}
	public String getPrice() {
		return price;
	}
	public String getAttachment() {
		return attachment;
	}
	public String getState() {
		return state;
	}
	public String getRddeposit() {
		return rddeposit;
	}
	public String getLoanedValue() {
		return loanedvalue;
	}
	public String getCallno() {
		return callno;
	}
	public String getShelfno() {
		return shelfno;
	}
	public String getLibLoanedNum() {
		return libLoanedNum;
	}
	public String getLibMaxLoanNum() {
		return libMaxLoanNum;
	}
	
	public String getRdStartDate() {
		return rdStartDate;
	}
	
	public String getRdEndDate() {
		return rdEndDate;
	}
	
	String exact(String tagname){
		return _exact(tagname,0);
	}
	
	/**
	 * Starts the search at the last occurrence of the marker. If the marker is absent, lastIndexOf
	 * gives -1, which String.indexOf treats as 0, so the whole message is searched.
	 */
	String exactAfter(String tagname , String after){
		int pos = loanmsg.lastIndexOf(after);
		return _exact(tagname,pos);
	}
	
	/**
	 * Example: for "<A><TITLE>X</TITLE>" and tag TITLE, the opening tag is at 3 and is 7
	 * characters long, so bpos is 10. The closing tag is at 11, so the result is "X".
	 */
	String _exact(String tagname , int startindex){
		String btag = "<"+tagname+">";
		String etag = "</"+tagname+">";
		
		int bpos = loanmsg.indexOf(btag,startindex) + btag.length();
		int epos = loanmsg.indexOf(etag,startindex);
		String s = "";
		// A missing closing tag gives epos -1, and an empty element gives epos equal to bpos; both
		// keep the "" default instead of calling substring.
		if(epos > bpos){
			s = loanmsg.substring(bpos,epos);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("_exact(String, int) -  : String s="+s); 
		}
		return s;
	}

	/**
	 * Unlike _exact, the end is the last closing tag in the whole message. When the tag repeats,
	 * the result runs from the first opening tag to the final closing tag, inner tags included.
	 */
	public String msg_exact(String tagname,int startindex){
		String btag = "<"+tagname+">";
		String etag = "</"+tagname+">";
		
		int bpos = loanmsg.indexOf(btag,startindex) + btag.length();
		int epos = loanmsg.lastIndexOf(etag,loanmsg.length());
		String s = "";
		if(epos > bpos){
			s = loanmsg.substring(bpos,epos);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("_exact(String, int) -  : String s="+s); 
		}
		return s;
	}
	/**
	 * Searches from the exact <CODE>code</CODE> element when it exists, otherwise falls back to
	 * the last occurrence of startTag.
	 */
	String exactAfter(String tagname , String startTag,String code){
		int pos = loanmsg.indexOf("<CODE>"+code+"</CODE>");
		if(pos != -1){
			return _exact(tagname,pos);
		}
		return exactAfter(tagname,startTag);		
	}
	
	/**
	 * Collects each value of the tag after the first startTag and ends each with "|", so values a
	 * and b give "a|b|". An absent startTag gives "".
	 */
	String exactAfter_all(String tagname,String startTag){
		StringBuffer strBuffRet=new StringBuffer();
		
		String btag = "<"+tagname+">";
		String etag = "</"+tagname+">";
		String tmpLoanMSG=loanmsg;
		
		int pos = tmpLoanMSG.indexOf(startTag);
		if(pos != -1)
		{
			tmpLoanMSG=tmpLoanMSG.substring(pos);

			int bpos=0,epos;

			while((bpos=tmpLoanMSG.indexOf(btag)+btag.length())!=-1)
			{
				epos = tmpLoanMSG.indexOf(etag);
				if(epos > bpos)
				{
					strBuffRet.append(tmpLoanMSG.substring(bpos,epos));
					strBuffRet.append("|");
					// Cutting the working copy past the closing tag lets the next pass find the
					// following pair. The loop ends at the break once no closing tag lies beyond
					// the opening one.
					tmpLoanMSG=tmpLoanMSG.substring(epos+etag.length());
				}
				else
					break;
				if (logger.isDebugEnabled()) {
					logger.debug("exactAfter_all(String, String) -  : String s="+strBuffRet.toString()); 
				}
			}
		}
		
		return strBuffRet.toString();

	}
	
	/**
	 * Returns true if >210<, >910< or >109< is found after index 0. The three checks are
	 * independent and none resets the flag.
	 */
	public boolean isSuccess(){
		boolean success = false;
		logger.debug("isSuccess " + "loanmsg:"+loanmsg);
		logger.debug("return210:"+ (loanmsg.indexOf(">210<") ));
		logger.debug("return910:"+ (loanmsg.indexOf(">910<") ));
		logger.debug("return109 :"+ (loanmsg.indexOf(">109<") ));
		int pos = loanmsg.indexOf(">210<");
		if(pos > 0){
			success = true;
		}
		pos = loanmsg.indexOf(">910<");
		if(pos > 0){
			success = true;
		}
		pos = loanmsg.indexOf(">109<");
		if(pos > 0){
			success = true;
		}
		logger.debug("---b :"+ success);
		return success;
	}
	
	public void dump(){
		logger.debug("loanmsg:"+loanmsg);
		logger.debug("title:"+title);
		logger.debug("author:"+author);
		logger.debug("liblocal:"+liblocal);
		logger.debug("libname:"+libname);
		logger.debug("curlib:"+curlib);
		logger.debug("isbn:"+isbn);
		logger.debug("pay:"+pay);
		logger.debug("rdid:"+rdid);
		logger.debug("rdname:"+rdname);
		logger.debug("msgcode:"+msgcode);
		logger.debug("num:"+num);
		logger.debug("totalnum:"+totalnum);
		logger.debug("libLoanedNum:"+libLoanedNum);
		logger.debug("libMaxLoanNum:"+libMaxLoanNum);
		logger.debug("price:"+price);
		logger.debug("attachment:"+attachment);
		logger.debug("msg:"+msg);
		logger.debug("success:"+success);
		logger.debug("state:"+state);
		logger.debug("rddeposit:"+rddeposit);
		logger.debug("loanedvalue:"+loanedvalue);
		logger.debug("callno:"+callno);
		logger.debug("money:"+money);
		logger.debug("rdpasswd:"+rdpasswd);
		logger.debug("loannumber:"+loannumber);

		logger.debug("loanedbarcode:"+loanedbarcode);
		logger.debug("publisher:"+publisher);
		
		logger.debug("subject:"+subject);
		logger.debug("page:"+page);
		logger.debug("rdendDate:"+this.rdEndDate);
	}
	
	public static void main(String[] args)
	{
		String teststr = "<BOOK><BARCODE>0200112176128</BARCODE><BARCODE>0300100044985</BARCODE><TITLE>幽默红楼．好汉夏令营</TITLE><LIBRARYNAME>越图</LIBRARYNAME><PRICE>18.0/18.0</PRICE><LOANDATE>2014-07-14</LOANDATE><RETURNDATE>2014-08-14</RETURNDATE>"; 
		LoanMsgParser lp  = new LoanMsgParser(teststr);
		// The search starts at <BARCODE>0200112176128 and the first RETURNDATE after it holds
		// 2014-08-14, which has no space, so it prints unchanged.
		System.out.println(lp.getReturnDate("0200112176128"));

	}
	public String getLiblocal() {
		return liblocal;
	}
	
	/**
	 * Returns the first RETURNDATE after the last <BARCODE>barno marker, so in a multi-book reply
	 * each date must follow its own barcode.
	 */
	public String getReturnDate(String barno){
		String s = this.exactAfter("RETURNDATE","<BARCODE>"+barno);
		// Keeps only the text before the first space, so "2014-08-14 10:00:00" becomes
		// "2014-08-14".
		if(s.indexOf(" ")>0){
			return s.substring(0, s.indexOf(" "));
		}
		return s;
		
	}
	
	public String getLoanDate(String barno){
		String s = this.exactAfter("LOANDATE","<BARCODE>" + barno);
		if(s.indexOf(" ")>0){
			return s.substring(0, s.indexOf(" "));
		}
		return s;
		
	}
	public String getSuccess() {
		return success;
	}

	public String getLoanedbarcode() {
		return loanedbarcode;
	}

	public String getLoannumber() {
		return loannumber;
	}

	public String getMoney() {
		return money;
	}

	public String getRdpasswd() {
		return rdpasswd;
	}

	public String getRdcfstate() {
		return rdcfstate;
	}

	public String getRdscore() {
		return rdscore;
	}
}
