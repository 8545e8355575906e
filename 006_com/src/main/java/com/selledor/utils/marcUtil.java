/*
 * Parses, edits, renders and stores MARC bibliographic records held as delimited strings. A record
 * enters through a constructor (raw text with custom delimiters, client lines of tag plus
 * indicators plus value, or a database row), and marcInit splits it into the 24-character header,
 * the 12-character directory entries and the field data, filling fldBT with name/idx/value rows.
 * Lookup, XML and display methods read fldBT, and the mergMarc overloads rebuild sContent from
 * such rows, recomputing lengths and offsets. The database writers need uniBT and idxBT, loaded by
 * initUniBT and initIdxBT and set with the setters, before they write the record, its common
 * columns and its index tables in one transaction.
 */
package com.selledor.utils;

import java.io.IOException;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each instance holds one record: sContent is the raw text, mHeader and fldBT its parsed form, and
 * the record number, staff names and flags decide which rows the insert, update and
 * existence-check methods write or read.
 */
public class marcUtil{

	/**
	 * Record, field and subfield delimiters are the control characters 29, 30 and 31; preParse
	 * converts other delimiters to these, and every parser and builder here relies on them.
	 */
	static String    rDL_1=Character.toString((char)29);		//记录分隔符
	static String    fDL_1=Character.toString((char)30);		//字段分隔符
	/**
	 * Each subfield in a field value starts with this character followed by a one-character code,
	 * e.g. sDL_1+"a"+"Title"; getDAT and the XML writers split on it.
	 */
	public static String    sDL_1=Character.toString((char)31);	//子字段分隔符
	
	/**
	 * Record number used as the key in every SQL write and lookup; it is replaced by sequence
	 * values in the insert methods and by the match found in the existence checks.
	 */
	String        bookrecno  ="";    //书目记录号
	String        vendor  	 ="";    //供方
	String        batch  	 ="";    //到货批次
	String        createman  	 ="";    //创建者
	String        catlogman  	 ="";    //编目者
	String        checkman  	 ="";    //审核者

	/**
	 * Defaults apply until a constructor or setter replaces them; many lookups branch on mType
	 * "USMARC" versus anything else, and bType "2" makes them prefer 011, 022 and the issn
	 * columns.
	 */
	String        mType="CNMARC";    //marc格式
	String        bType="1";    //文献类型
	String        finished="1";    //编目级别
	/**
	 * Written unchanged into the booksign column by the vendor and bibliographic inserts.
	 */
	int 		  booksign=0;     //馆藏类型
	boolean    findexist=false;    //已存标志
	/**
	 * Set true only at the end of a successful marcInit; check isRight before trusting fldBT or
	 * mHeader.
	 */
	boolean    right=false;   //数据内容是否正确
	/**
	 * Set by isExistBibStandard and isExistBibFree when a matching record is found; insBib and
	 * insBib_a then refuse to insert and return "-2".
	 */
	boolean    exist=false;   //是否存在此书目
	/**
	 * audit and catlog choose which staff and time columns updBib stamps; audit wins when both are
	 * true.
	 */
	boolean    audit=false;   //审核质量
	boolean    catlog=false;   //编目
	
	String     sContent="";   //marc数据
	/**
	 * Null until marcInit reaches a header of at least 24 characters; outPutField, outPutXml,
	 * getDetailXml and the instance mergMarc overloads dereference it.
	 */
	marcHeader  mHeader;   	  //marc头标区
	/**
	 * One row per field with keys name (three-character tag), idx (indicators: "" for a field
	 * without subfields, otherwise two characters) and value (the data after the indicators,
	 * without the field terminator).
	 */
	BulkTable 	fldBT= new BulkTable();  //marc元素批量数据
	/**
	 * Row 0 maps common element names such as isbn, title or price to field locators like "010$a";
	 * getUFLD reads it.
	 */
	BulkTable 	uniBT= new BulkTable();  //通用元素
	/**
	 * Row 0 holds the ';'-separated index specs, one column per index table (autidx, claidx, ...),
	 * consumed by fieldIDX and prepareFieldIDX.
	 */
	BulkTable 	idxBT= new BulkTable();  //索引字段
/*
  mtype       	String  marc类型
  btype       	String  文献类型
  srcDat   		String  原始MARC
  fdl	   		String  字段分隔符
  sdl	   		String  子字段分隔符
  rdl	   		String  记录分隔符
*/
	/*标准CALSS构造函数 mtype,btype,原始MARC数据，字段分隔符，子字段分隔符，记录分隔符*/
	public marcUtil(String mtype,String btype,String srcDat,String fdl,String sdl,String rdl,String charset) throws IOException{
		// Input shorter than a header is left unparsed: sContent stays empty, the default mType
		// and bType remain, and right stays false.
		if (srcDat.length()<24) return;
		// fdl, sdl and rdl are decimal character codes such as "30"; preParse maps them to the
		// class delimiters before parsing.
		sContent=preParse(srcDat,fdl,sdl,rdl);
		mType=mtype;bType=btype;
		        
     	// charset names the encoding in which directory lengths and offsets were counted;
     	// parseField decodes the data bytes with it.
     	marcInit(charset); 
	}
		
	/*字符串pass through 构造函数*/	
	public marcUtil(String mtype,String btype,Vector datV) throws IOException {
		/*直接pass through*/
     	sContent=mergMarc(datV);
     	mType=mtype;bType=btype;     	
     	// datV lines are tag plus two indicator characters plus value, the first being the "000  "
     	// header; mergMarc counts bytes in UTF-8, so the record is parsed as UTF8. A header error
     	// makes mergMarc return "HDerr001", which marcInit rejects as too short, leaving right
     	// false.
     	marcInit("UTF8");
       
	}
	
/*MIS数据库构造函数*/
	public marcUtil(Connection con,String bookid,String table) throws SQLException,IOException{
		// table chooses the key column: book_vendor rows are found by recno, every other table by
		// bookrecno; biblios also supplies the finish and staff columns.
		String sql = "select marcformat,booktype,marccontent from "+table+" where bookrecno = "+bookid;
		if(table.equals("book_vendor"))
			sql = "select marcformat,booktype,marccontent from "+table+" where recno = "+bookid;
		if(table.equals("biblios")){
			sql = "select marcformat,booktype,marccontent,finish,createman,catalogman,checkman from "+table+" where bookrecno = "+bookid;
		}
		BulkTable marcBT = DbUtil.btQuery(con,0,0,sql);
		// Zero or several matching rows leave the object empty with right false.
		if (marcBT.getRowCounts()!=1) return;
		bookrecno=bookid;
		sContent=(String)marcBT.getValue(0,"marccontent");
		mType=(String)marcBT.getValue(0,"marcformat");
		// Concatenation turns a numeric column into text; a null column becomes "null".
		bType=""+marcBT.getValue(0,"booktype");
		if(table.equals("biblios")){
			finished=marcBT.getValue(0,"finish")+"";
			createman=marcBT.getValue(0,"createman")+"";
			catlogman=marcBT.getValue(0,"catalogman")+"";
			checkman=marcBT.getValue(0,"checkman")+"";
		}
		// Stored content is taken to be counted in UTF-8, so no rebuild follows the parse.
		marcInit("UTF8");
		
	}
	
  /**
   * Parses sContent into mHeader and fldBT. Each failure prints the record number with a code,
   * erro01 for a too-short record, erro02 for a rejected header, erro03 for a base address beyond
   * the content, erro04 for a field parse error, and returns with right still false.
   */
  public void  marcInit(String charset) throws IOException{
  	String tmpString = "";
		if (sContent.length()<24){	System.out.println(bookrecno+"erro01"); return;}  //MARC < 24字节			
		
    mHeader=new marcHeader(sContent.substring(0,24)); //Header 区
    
    if (!mHeader.isRight()){System.out.println(bookrecno+"erro02");  return;	}  //Header区废品
    
    // mHeader.datStart is the offset where field data begins; the directory lies between the
    // header and that offset.
    if (sContent.length()<mHeader.datStart){System.out.println("lengthError:"+bookrecno+":erro03");  return;	}  //位图位置< 实际记录长度
		
		// The -1 drops the field terminator that closes the directory, leaving whole 12-character
		// entries.
		String sIdx=sContent.substring(24,mHeader.datStart-1);  //位图+数据
		// Directory offsets count bytes, so the data part is turned back into bytes in the same
		// charset before slicing.
		byte sDat[]=sContent.substring(mHeader.datStart).getBytes(charset);	//字段字符	
		if(!parseField(sIdx,sDat,charset)) {System.out.println(bookrecno+"erro04");  return;	}  //数据废品
		
		// For a non-UTF8 source the record is rebuilt from fldBT with UTF-8 byte counts, so
		// sContent then matches what the UTF8 constructors expect.
		if(!charset.equals("UTF8")) 
			sContent=mergMarc(fldBT);
  	right=true;
  }

  public void setBookRecno(String bkrecno){
  	bookrecno=bkrecno;
  }
  
  public void setMType(String mtype){
  	mType=mtype;
  }
  public void setBType(String btype){
  	bType=btype;
  }
  public void setVendor(String vd){
  	vendor=vd;
  }
  public void setBatch(String bth){
  	batch=bth;
  }
  public void setFinished(String fs){
  	finished=fs;
  }
  /**
   * setCreator and setCreateman both set createman.
   */
  public void setCreator(String in){
  	createman=in;
  }
  public void setCreateman(String in){
  	createman=in;
  }
  
  public void setCatlogman(String in){
  	catlogman=in;
  }
  
  public void setCheckman(String in){
  	checkman=in;
  }
  
  public void setSign(int in){
  	booksign=in;
  }
  
  public void setFindExit(boolean in){
  	findexist=in;
  }
  public void setAudit(boolean in){
  	audit=in;
  }
  public void setCatlog(boolean in){
  	catlog=in;
  }
  
  public String getBookRecno(){
  	return bookrecno;
  }
  
  public String getMType(){
  	return mType;
  }
  
  public String getBType(){
  	return bType;
  }
  
  public String getVendor(){
  	return vendor;
  }
  public String getBatch(){
  	return batch;
  }
  public String getFinished(){
  	return finished;
  }
  
  /**
   * Returns the raw record text; after setFldBT or other field edits it stays stale until a
   * mergMarc result is stored back.
   */
  public String getMarcContent(){
  	return sContent;
  }
  
  /**
   * Replaces the text only; fldBT and mHeader keep the old parse until marcInit runs again.
   */
  public void setMarcContent(String in){
  	 this.sContent=in;
  }
  
  /**
   * Returns the first 24 characters, or the whole content when it is 24 characters or shorter.
   */
  public String getHeader(){
  	if (sContent.length()>24)
  		return sContent.substring(0,24);
  	else
  		return sContent;	
  }
  
  /**
   * USMARC records read $c of 020 or 022, every other format $d of 010 or 011; bType "2" tries 022
   * or 011 first and the other field as fallback. No price gives "0.00"; otherwise the text goes
   * through MarcComposer.getNumberStr.
   */
  public String getPrice(){
  	String retS="";
  	if (mType.equals("USMARC"))
  		if (bType.equals("2")){
	  		retS=getDAT(getFirstVAL("022"),"c");
	  		if(retS.equals(""))
  				retS=getDAT(getFirstVAL("020"),"c");
	  	}else{
	  		retS=getDAT(getFirstVAL("020"),"c");
	  		if(retS.equals(""))
  				retS=getDAT(getFirstVAL("022"),"c");
	  	}
  	else
  		if (bType.equals("2")){
  			retS=getDAT(getFirstVAL("011"),"d");
  			if(retS.equals(""))
  				retS=getDAT(getFirstVAL("010"),"d");
  		}
  		else{
  			retS=getDAT(getFirstVAL("010"),"d");
  			if(retS.equals(""))
  				retS=getDAT(getFirstVAL("011"),"d");
  		}
  	
		if (retS.equals(""))
			return "0.00";
			else
			return MarcComposer.getNumberStr(retS);
  	
  }
  
  /**
   * Reads $a of 011 for bType "2" and of 010 otherwise, whatever mType is; "" when absent.
   */
  public String getISBN(){
  	String retS="";
  	if (bType.equals("2")){
  		retS=getDAT(getFirstVAL("011"),"a");
  	}
  	else{
  		retS=getDAT(getFirstVAL("010"),"a");
  	}
  	return retS;
  }
  
  /**
   * USMARC in any letter case uses 245 $a, every other format 200 $a.
   */
  public String getTITLE(){
  	if (mType.equalsIgnoreCase("USMARC"))
  		return getDAT(getFirstVAL("245"),"a");
  	else
  		return getDAT(getFirstVAL("200"),"a");
  }
  
  /**
   * Value of the last field tagged "000", or "" when there is none.
   */
  public String getOldBookrecno(){
  	return this.getLastVAL("000");
  }
  
  public BulkTable getFldBT(){
  	return fldBT;
  }
  
  /**
   * Replaces the parsed fields without touching sContent or mHeader.
   */
  public void setFldBT(BulkTable in){
  	fldBT=in;
  }
  /**
   * method getCallnoThisLib is used to find the call num for current Lib
   * @param libcode user's lib code
   */
  public String getCallnoThisLib(String libcode){
		// Fields are scanned in order and the first whose $a, trimmed, equals libcode supplies its
		// $f; CNMARC looks in 905, USMARC in 950, and other formats always get "".
		String tmpName="";
		for (int i=0;i<fldBT.getRowCounts();i++){
			tmpName=(String)fldBT.getValue(i,"name");
			
			if (getMType().equals("CNMARC")){    //905 $a 馆代码, $f 索书号
				if (tmpName.equals("905"))
					if(	getDAT((String)fldBT.getValue(i,"value"),"a").trim().equals(libcode))   
						return getDAT((String)fldBT.getValue(i,"value"),"f");
			}
			
			if ((getMType().equals("USMARC"))){	 //950 $a 馆代码, $f 索书号
				if(tmpName.equals("950"))
					if (getDAT((String)fldBT.getValue(i,"value"),"a").trim().equals(libcode))
						return getDAT((String)fldBT.getValue(i,"value"),"f");
			}
		
		}	
		return "";
  }
  
  
  public boolean isRight(){
  	return right;
  }
  
  public boolean isExist(){
  	return exist;
  }
  
  
  /**
   * Normalizes raw input before parsing: foreign delimiters are swapped for the class ones, a
   * record terminator is ensured, leading junk is dropped and a header with two-byte characters is
   * widened to its byte length.
   */
  public String preParse(String srcDat,String fdl,String sdl,String rdl){
		// Each code is a decimal string; "30" gives the class field delimiter itself, in which
		// case no replacing is done.
		String tmpFDL_1=Character.toString((char)(new Integer(fdl).intValue()));
		String tmpSDL_1=Character.toString((char)(new Integer(sdl).intValue()));
		String tmpRDL_1=Character.toString((char)(new Integer(rdl).intValue()));
		
		if (!tmpFDL_1.equals(marcUtil.fDL_1)) srcDat=srcDat.replaceAll(tmpFDL_1,marcUtil.fDL_1); //替换字段分隔符
		if (!tmpSDL_1.equals(marcUtil.sDL_1)) srcDat=srcDat.replaceAll(tmpSDL_1,marcUtil.sDL_1); //替换子字段分隔符
		if (!tmpRDL_1.equals(marcUtil.rDL_1)) srcDat=srcDat.replaceAll(tmpRDL_1,marcUtil.rDL_1); //替换记录分隔符
	
		// The calling constructor guarantees at least 24 characters, so the last character exists.
		if (!srcDat.substring(srcDat.length()-1).equals(marcUtil.rDL_1)) srcDat=srcDat+marcUtil.rDL_1; 
		while ((srcDat.length()>5)&&(!Common.isDigitS(srcDat.substring(0,5)))) srcDat=srcDat.substring(1); //去掉开始垃圾字符
		if (srcDat.length()<24) return(srcDat);
		String tmpHeader = srcDat.substring(0,24);
		String newHeader = "";
		// Directory offsets count bytes, so each header character whose default-charset encoding
		// takes exactly two bytes becomes two spaces, making the header's character count match
		// its byte count; other characters are kept.
		if (tmpHeader.getBytes().length >24){
			//头标区包含双字节字符时以两个空格替换
			for(int i=0;i<24;i++){
				if (tmpHeader.substring(i,1+i).getBytes().length == 2)
					newHeader = newHeader + "  ";
				else
					newHeader = newHeader + tmpHeader.substring(i,1+i);
			}
			srcDat = newHeader+srcDat.substring(24);
		}
		return(srcDat);
  }
  
  /**
  initUniBT() 初始化uniBT
  对于特别的marc格式可以在这里修改
  */
  public static BulkTable initUniBT(Connection conn, String marctype, String booktype) throws SQLException{
		// Looks up the common-element map for the MARC format and document type; when none exists
		// for that type, the first row for the format is used, rownum<2 limiting the fallback to
		// one row.
		try{
			String sql = "select * from p_m_unifield where marcname='"+marctype+"' and booktype="+booktype;
			BulkTable bt = DbUtil.btQuery(conn,0,0,sql);
			if(bt.getRowCounts() >= 1){
				return bt;
			}else{
				sql = "select * from p_m_unifield where marcname='"+marctype+"' and rownum<2";
				return DbUtil.btQuery(conn,0,0,sql);
			}
		}catch(SQLException e){
			throw e;
		}
  }  
 /**
 setUniBT()设置uniBT
 */
  public void setUniBT(BulkTable srcBT){
  	uniBT = srcBT;
  }
  
  /**
  initIdxBT() 初始化idxBT
  */
  public static BulkTable initIdxBT(Connection conn, String marctype, String booktype) throws SQLException{
		try{
			// All rows for the format and type are returned; the readers use only row 0.
			String sql = "select * from p_marc where marcname = '" +marctype + "' and booktype = " + booktype;
			return DbUtil.btQuery(conn,0,0,sql);
		}catch(SQLException e){
			throw e;
		}
  }  
 /**
 setIdxBT()设置idxBT
 */
  public void setIdxBT(BulkTable srcBT){
  	idxBT = srcBT;
  }
  
 /**
 * 获得所有的标题200$a,200$c.....
 * @param titleList
 * @param type
 * @return
 */
 public List<String> getAllTilte(List<String> titleList, char[] type){
	 List<String> result = new ArrayList<String>();
	 Set<String> titles=new HashSet<String>();
	 for(String title: titleList){
		 List<Integer> index=new ArrayList<Integer>();
		 char[] chars = title.toCharArray() ;
		 for (int i = 0; i < chars.length; i++) {   
             if (chars[i] == '\u001f') {  
                 index.add(i);
             }   
         } 
		 // The last delimiter's piece runs to the end of the string; the others end at the next
		 // delimiter.
		 for(int i=0;i<index.size();i++){
			 if(index.size()-i==1)
				 titles.add(title.substring(index.get(i), title.length()));
			 else
				 titles.add(title.substring(index.get(i), index.get(i+1)));
		 }
	 }
	 for(String s: titles){
		 char[] tit = s.toCharArray();
		 for(char c:type){
			 if(tit[1]==c)
				 result.add(s.substring(2));
		 }
	 }
	 return   result;
 }
 public HashMap<String,String> getOneTitle(String title){
	 
	 // Uses the same splitting as getAllTilte, keeping $u as the link and $z as the name, later
	 // pieces overwriting earlier ones. The single-entry map is name to link, with "" on either
	 // side when a code is missing.
	 List<Integer> index=new ArrayList<Integer>();
	 String eBookName="";
	 String eBookUrl="";
	 char[] chars = title.toCharArray() ;
	 for (int i = 0; i < chars.length; i++) {   
        if (chars[i] == '\u001f') {  
            index.add(i);
        }   
    } 
	 List<String> titles=new ArrayList<String>();
	 for(int i=0;i<index.size();i++){
		 if(index.size()-i==1)
			 titles.add(title.substring(index.get(i), title.length()));
		 else
			 titles.add(title.substring(index.get(i), index.get(i+1)));
	 }
	 for(String s: titles){
		 char[] tit = s.toCharArray();
		 if(tit[1]=='u')
			 eBookUrl=s.substring(2);
		 else if(tit[1]=='z')
			 eBookName=s.substring(2);
	 }
	 HashMap<String,String> ebook=new HashMap<String,String>();
	 ebook.put(eBookName, eBookUrl);
	 return ebook;
	 
 }
 /*
 	parseField 原始字段元素按字段行存入BulkTable内
 	parseField(String idx,byte[] dat,String charset)
 	idx ,位图
 	dat ,字段信息
 */
 
  public boolean parseField(String idx,byte[] dat ,String charset){
    //idx : 位图; dat:字段信息    			
		
		try
		{
			String tmpString = null;	
			// fldBT is rebuilt from scratch on each call, so a repeated parse does not append
			// duplicate rows.
			fldBT = new BulkTable();		    			
			fldBT.setColumnCount(3);
			//字段长度和起始位置按字节计算，需用charset解码
		
			int fieldNum=idx.length()/12;
			// Each directory entry is 12 characters: tag (3), field length in bytes (4) and start
			// offset in bytes from the start of dat (5); a trailing partial entry is ignored by
			// the integer division.
			int tmpStart=0;
			int fstart=0,flen=0;   				
			for (int i=0;i<fieldNum;i++){
				RowHash onerow = new RowHash();
				// A non-digit length or offset throws NumberFormatException, caught below, failing
				// the whole parse.
				flen = Integer.parseInt(idx.substring(tmpStart+3,tmpStart+7));
				fstart = Integer.parseInt(idx.substring(tmpStart+7,tmpStart+12));
				onerow.put("name",idx.substring(tmpStart,tmpStart+3));
				
				// flen includes the field terminator, hence flen-1 bytes of content.
				tmpString = new String(dat, fstart, flen - 1, charset );		
				if (tmpString.indexOf(sDL_1)==0) {				
					onerow.put("idx","  ");					
					//normal dat , whole field is value
					onerow.put("value",new String(dat,fstart,flen-1,charset));
				}
				else if (tmpString.indexOf(sDL_1)==1){				
					//subfield alt , 1 filed index value condition
					onerow.put("idx",new String(dat,fstart,1,charset)+" ");	
					// One indicator: idx is padded with a space to two characters and the value
					// skips that one byte.
					onerow.put("value", new String(dat,fstart+1,flen-2,charset));
				}
				else if (tmpString.indexOf(sDL_1)!=-1){
					//subfield alt , 2 filed index value condition
					onerow.put("idx",new String(dat,fstart,2,charset));	
					onerow.put("value", new String(dat,fstart+2,flen-3,charset));
				}
				else{
					//abnormal field without subfield symbol
					onerow.put("idx","");
					// No delimiter means a control field: idx stays "" and the whole content is
					// the value.
					onerow.put("value",new String(dat,fstart,flen-1,charset));
				}					
				fldBT.putValueByRow(onerow);
				tmpStart+=12;
			}
		
			// Reached only when every directory entry was decoded; bad offsets throw and are
			// reported as false by the generic handler.
			return true;
		}
		catch (NumberFormatException ne){
			System.out.println("marcUtil.parseField"+bookrecno+ne.toString());
			return false;
		}
		catch (Exception e)
		{
			System.out.println(bookrecno+e.toString());
			return false;
		}
  }

	/**
	 * get marc map
	 * @return Map
	 */
	public Map<String,String> addOutPutField(){
  	// Keyed by tag, so a repeated tag keeps only its last value.
  	Map<String,String> map=new HashMap<String,String>();
  	for (int i=0;i<fldBT.getRowCounts();i++){
  		map.put((String)fldBT.getValue(i,"name"), (String)fldBT.getValue(i,"value"));
  	}
  	return map;
	}
	/**
	 * 按marc回车格式输出
	 * @return String
	 */
	public String outPutField(){
  	// Renders one line per field as tag|indicators|value, starting with a HEA line for the header;
  	// blank indicators print as two spaces.
  	String retString="";
  	String tmpS="",tmpS1="";
  	retString="HEA|  |"+mHeader.getDat()+"\n";
		for (int i=0;i<fldBT.getRowCounts();i++){
			tmpS1=(String)fldBT.getValue(i,"name")+"|"+((((String)fldBT.getValue(i,"idx")).trim().equals("")?"  ":(String)fldBT.getValue(i,"idx")))+"|";
			tmpS=(String)fldBT.getValue(i,"value");
			// A value longer than 40 characters or 60 bytes in the default charset is wrapped into
			// 30-character pieces ending in "-", continuation lines prefixed "   |  |". E.g. 70
			// ASCII characters give 30 on the first line and the remaining 40 on one continuation
			// line, since 40 is not over either limit.
			if ((tmpS.getBytes().length>60)||(tmpS.length()>40))
			{
				// A value under 30 characters that is long only in bytes goes whole on the first
				// line, followed by "-".
				if (tmpS.length()<30){
					tmpS1+=tmpS.substring(0,tmpS.length())+"-\n";
					tmpS=tmpS.substring(tmpS.length());
				}
				else{
					tmpS1+=tmpS.substring(0,30)+"-\n";
					tmpS=tmpS.substring(30);
				}	
				while ((tmpS.getBytes().length>60)||(tmpS.length()>40))		
				{
					if (tmpS.length()<30)
					{
						tmpS1+="   |  |"+tmpS.substring(0,tmpS.length())+"-\n";
						tmpS=tmpS.substring(tmpS.length());
					}
					else			
					{
						tmpS1+="   |  |"+tmpS.substring(0,30)+"-\n";
						tmpS=tmpS.substring(30);
					}					
				}
				// The remainder under the limits ends the field on its own continuation line
				// without a hyphen.
				if (tmpS.length()!=0)
					tmpS1+="   |  |"+tmpS+"\n";							
			}	
			else
			{
				tmpS1+=tmpS+"\n";			
			}			
			retString+=tmpS1;							
		}		
		// Angle brackets, double hyphens, ampersands and the subfield delimiter become display
		// characters, the delimiter showing as ▼; double brackets are handled before single ones
		// so "<<" becomes 《 rather than two ＜.
		retString=retString.replaceAll("<<","《");
		retString=retString.replaceAll(">>","》");
		retString=retString.replaceAll("<","＜");
		retString=retString.replaceAll("<","＜");
		retString=retString.replaceAll(">","＞");
		retString=retString.replaceAll("--","－－");  
		retString=retString.replaceAll("&", "&amp;") ;
		retString=retString.replaceAll(marcUtil.sDL_1,"▼");
		// Backslashes are doubled before single quotes gain a backslash, so the backslashes added
		// for quotes are not doubled again; the result can sit inside a single-quoted string
		// literal.
		retString=retString.replaceAll("\\\\", "\\\\\\\\" );
		retString=retString.replaceAll("'", "\\\\'");
	return 	retString;		
	}
	
	public String outPutXml(){
  	String retString="HEA";
  	// Builds a MARC element with the format, type, raw record in SRC, a HEA entry and one FLD per
  	// field, with values inserted as they are.
  	retString="\n<MARC>\n<MARCTYPE>"+mType+"</MARCTYPE>\n<BOOKTYPE>"+bType+"</BOOKTYPE>\n<SRC>"+sContent+"</SRC>\n<CONTENT>\n<FLD><FLDNAME>HEA</FLDNAME><FLDIDX>  </FLDIDX><FLDVAL>"+mHeader.getDat()+"</FLDVAL></FLD>\n";
  	for (int i=0;i<fldBT.getRowCounts();i++){
  		retString+="<FLD><FLDNAME>"+(String)fldBT.getValue(i,"name")+"</FLDNAME><FLDIDX>"+(String)fldBT.getValue(i,"idx")+"</FLDIDX><FLDVAL>"+(String)fldBT.getValue(i,"value")+"</FLDVAL></FLD>\n";
  	}  	
  	retString+="</CONTENT></MARC>\n";
  	return retString;
	}
	public String  editXML(){
		// Produces a one-line MARCDAT document: record metadata, the header as field 000 and each
		// field passed through xmlUtils.changeXMLToValue.
		String s="";
		BulkTable bulktable=this.getFldBT();
		s="<MARCDAT>\n";
		s+="<MARCNAME>"+mType+"</MARCNAME>";  
		s+="<BOOKTYPE>"+bType+"</BOOKTYPE>";
		s+="<BOOKRECNO>"+bookrecno+"</BOOKRECNO>";
		s+="<FINISH>"+finished+"</FINISH>\n";
		s+="<CREATEMAN>"+createman+"</CREATEMAN><CATALOGMAN>"+catlogman+"</CATALOGMAN><CHECKMAN>"+checkman+"</CHECKMAN>\n"; 
		s+="<FIELD>\n<NAME>000</NAME>\n<IDX>  </IDX>\n<VALUE>"+this.getHeader()+"</VALUE>\n</FIELD>\n";
		for(int i=0;i<bulktable.getRowCounts();i++)
			s+="<FIELD>\n<NAME>"+xmlUtils.changeXMLToValue((String)bulktable.getValue(i,"name"))+"</NAME>\n<IDX>"+xmlUtils.changeXMLToValue((String)bulktable.getValue(i,"idx"))+"</IDX>\n<VALUE>"+xmlUtils.changeXMLToValue((String)bulktable.getValue(i,"value"))+"</VALUE></FIELD>\n";
			// Only the FIELD line belongs to the loop; the closing tag and the escaping run once
			// on the whole text.
			s+="</MARCDAT>\n";
			// Backslashes are doubled before quotes are escaped, then line breaks are removed, so
			// the text fits a single-quoted literal.
			s=s.replaceAll("\\\\", "\\\\\\\\" );
			s=s.replaceAll("'", "\\\\'");
			s=s.replaceAll("\n", "");
			s=s.replaceAll("\r", "");
		return s;
	}
	public String getDetailXml(){
		// Builds MARC XML with the header and each field's subfields as separate elements; &, <
		// and > are escaped in the header and in values before splitting.
		String xml="";
		String  fieldXml="";
		String header=mHeader.getDat();
		if(header!=null){
			header=header.replaceAll("&","&amp;"); 
			header=header.replaceAll("<","&lt;");
			header=header.replaceAll(">","&gt;");
		}
		xml="\n<MARC>\n<MARCTYPE>"+mType+"</MARCTYPE>\n<BOOKTYPE>"+bType+"</BOOKTYPE>\n<HEAD>"+header+"</HEAD>\n";
		for(int i=0;i<fldBT.getRowCounts();i++){
			fieldXml="<FLD><FLDNAME>"+(String)fldBT.getValue(i,"name")+"</FLDNAME><FLDIDX>"+(String)fldBT.getValue(i,"idx")+"</FLDIDX>";
		     fieldXml=(String)fldBT.getValue(i,"value")+"";
		     fieldXml=fieldXml.replaceAll("&","&amp;"); 
		     fieldXml=fieldXml.replaceAll("<","&lt;");
		     fieldXml=fieldXml.replaceAll(">","&gt;");
			if(fieldXml.length()>=2){
				if(fieldXml.indexOf(sDL_1)==-1){
					xml+="<FLD><FLDNAME>"+(String)fldBT.getValue(i,"name")+"</FLDNAME><FLDIDX>"+(String)fldBT.getValue(i,"idx")+"</FLDIDX><subN>"+fieldXml+"</subN></FLD>";
				}else{
					String val[]=fieldXml.split(sDL_1);
					fieldXml="";
					for(int j=0;j<val.length;j++){
						// Pieces of one character or less, such as the empty text before the first
						// delimiter or a code with no data, are skipped.
						if(val[j].length()>1)
							fieldXml+="<sub"+removeInvalidSubFiled(val[j].substring(0,1))+">\n"+val[j].substring(1)+"</sub"+removeInvalidSubFiled(val[j].substring(0,1))+">\n";
					}
					xml+="<FLD><FLDNAME>"+(String)fldBT.getValue(i,"name")+"</FLDNAME><FLDIDX>"+(String)fldBT.getValue(i,"idx")+"</FLDIDX>"+fieldXml+"</FLD>";
				}
			}
		}
		xml+="</MARC>";
	return xml;
	}
	
	public String removeInvalidSubFiled(String filed){
		// Returns the input only when it is exactly one ASCII letter or digit, else ""; null also
		// gives "". A rejected code makes getDetailXml write a bare <sub> element.
		if(filed==null)
			return "";
		Pattern p = Pattern.compile("^[0-9a-zA-Z]$");
		Matcher matcher=p.matcher(filed);
		if(matcher.find())
			return filed;
		return "";
	}
	public String BriefXml(int i){
		// Short summary from the common elements isbn, issn, author, title and publisher, each
		// through xmlUtils.formatXML, tagged with the caller's row number i; any exception yields
		// "".
		String retString="";		
		try{
  		retString="<BXML>\n<RID>"+i+"</RID>\n<ISBN>"+xmlUtils.formatXML(this.getUFLD("isbn"))+"</ISBN>\n<ISSN>"+xmlUtils.formatXML(this.getUFLD("issn"))+"</ISSN>\n<AUTHOR>"+xmlUtils.formatXML(this.getUFLD("author"))+"</AUTHOR>\n<TITLE>"+xmlUtils.formatXML(this.getUFLD("title"))+"</TITLE>\n<PUBLISHER>"+xmlUtils.formatXML(this.getUFLD("publisher"))+"</PUBLISHER>\n</BXML>";
  	}catch(Exception e){
  		retString = "";
  		System.out.println(e.toString());
  	}  	
  	return retString;
	}
	
/**
* getFirstVAL 由字段名取得第一个字段值
*
*/
	public String getFirstVAL(String fldName){
		// Linear scan in field order; "" when the tag is absent, so callers cannot tell a missing
		// field from an empty one.
		String tmpName="";
		for (int i=0;i<fldBT.getRowCounts();i++){
			tmpName=(String)fldBT.getValue(i,"name");			
			if (tmpName.equals(fldName))
				return (String)fldBT.getValue(i,"value");			
		}
  	return "";
	}
  
 /**
* getLastVAL 由字段名取得最后一个字段值
*
*/
	public String getLastVAL(String fldName){
		String tmpName="";
		// Scans from the last row backwards, returning the latest field with the tag.
		for (int i=fldBT.getRowCounts()-1;i>-1;i--){
			tmpName=(String)fldBT.getValue(i,"name");
			if ((tmpName.equals(fldName))){				
				if (tmpName.equals(fldName))
					return (String)fldBT.getValue(i,"value");
			}						
		}
  	return "";	
	}   
  
 /**
* getAllVAL 由字段名取得所有字段值, 以]]分隔
*
*/
	public String getAllVAL(String fldName){
		// Each matching value is prefixed with "]]", so two 701 fields "x" and "y" give "]]x]]y"
		// and no match gives ""; fieldIDX tokenizes on this marker.
		String tmpName="",tmpVal="";
		for (int i=0;i<fldBT.getRowCounts();i++){
			tmpName=(String)fldBT.getValue(i,"name");			
			if (tmpName.equals(fldName))				
					tmpVal+="]]"+(String)fldBT.getValue(i,"value");			
		}
  	return tmpVal;	
	}
	/**
	 * 静态方法
	 *  取得指定子字段值
	 * getDAT 子字段值 
	 * @param fld
	 * @param sfld
	 * @return
	 */
	public static String getDAT(String fld, String sfld){
    int tmpI=0;
    tmpI = fld.indexOf(sDL_1 + sfld);
    if ((tmpI != -1) && (fld.length() > tmpI + sfld.length() + 1)) {
      fld = fld.substring(tmpI + sfld.length() + 1);
      tmpI = fld.indexOf(sDL_1);
      if (tmpI == -1) {
        return fld.trim();
      }
      return fld.substring(0, tmpI).trim();
    }
    return "";
	}	

	/**
	 * 
	 * @param fld 字段值
	 * @param sfld 子字段列表
	 * @return 如同某字段有同一标识的子字段出现多次，均把此值放入子字段列表中。
	 */
	public static String getDAT_All(String fld, String sfld){
    int tmpI=0;
    String newVal="";
		
    while(fld.indexOf(sDL_1 + sfld)!=-1){
	    tmpI = fld.indexOf(sDL_1 + sfld);
	    fld = fld.substring(tmpI + sfld.length() + 1);
	    if (fld.indexOf(sDL_1) == -1)
	    	newVal+=fld.trim()+"]]";
	    else{
	    	newVal+=fld.substring(0, fld.indexOf(sDL_1)).trim()+"]]";
	    }
    }
    
		return (newVal);
	}	
	
	/**
	 * 按字段标识返回值
	 * @param fieldName_in 要返回的列表,不带"$"字段为数据内字段 带"$"为字段的子字段
	 * @return Vector
	 */
	public Vector getFieldVector(String fieldName_in){
		Vector resultV=new Vector();
		
		// fieldName_in is a tag, optionally with a subfield code at index 3 ("200a") or index 4
		// ("200$a"); other lengths return whole values. Null or under three characters gives null
		// rather than an empty Vector.
		if((fieldName_in==null)||(fieldName_in.equals(""))||(fieldName_in.length()<3)) return null;
		String fieldName="";
		String subField="";
		fieldName=fieldName_in.substring(0,3);
		if(fieldName_in.length()==4)
			subField=fieldName_in.substring(3);
		else if(fieldName_in.length()==5)
			subField=fieldName_in.substring(4);
		
		String tmpName="",tmpValue="",subFieldAll="";
		String[] subFieldArr=null;
		for (int i=0;i<fldBT.getRowCounts();i++){
			tmpName=(String)fldBT.getValue(i,"name");
			if (tmpName.equals(fieldName)){
				//如果字段内容为空 跳过
				tmpValue=(String)fldBT.getValue(i,"value");
				// Empty field values are skipped, as are blank subfield values below, so the
				// Vector holds only non-empty strings.
				if((tmpValue==null)||(tmpValue.equals("")))
					continue;
				
				if(subField.equals("")){
					resultV.add(tmpValue);
				} else{
					// getDAT_All joins repeats with "]]"; splitting restores each occurrence, so
					// two $a in one field give two entries.
					subFieldAll = getDAT_All(tmpValue,subField);
					subFieldArr=subFieldAll.split("]]");
					for(int j=0;j<subFieldArr.length;j++){
						if((subFieldArr[j]==null)||(subFieldArr[j].trim().equals(""))) continue;
						resultV.add(subFieldArr[j]);
					}
				}
			}
		}
  	return resultV;	
	}
	
	/**
	 * 按字段标识返回值
	 * @param fieldName 要返回的列表,不带"$"字段为数据内字段 带"$"为字段的子字段
	 * @return String 同一标识的字段或者字段的子字段,只返回第一个值
	 */
	public String getFieldValueOne(String fieldName){
		String returnValue="";
		// First entry of getFieldVector, or "" when there is none or the name is invalid.
		Vector v=this.getFieldVector(fieldName);
		if((v!=null)&&(v.size()>0)){
			if(v.get(0)!=null){
				returnValue = v.get(0)+"";
			}
		}
		return returnValue;
	}
	/**
	 * 取得标题字段 有 200$a,245$a 之分
	 * @param sfield MARC字段值
	 * @param sfieldid 字段标识
	 * @return String 标题字段
	 */
	private String getTIT(String sfield,String sfieldid) {
		// sfieldid must be a five-character locator like "200$a"; tags 200 and 245 get composed
		// titles, any other tag the plain subfield at index 4. Anything else yields "".
		String sret="";
		if (sfieldid==null) return sret;
		if (sfieldid.length()!= 5) return sret;
		if (sfieldid.substring(0,3).equals("200"))
			sret=chan_200_a(sfield);
		else if (sfieldid.substring(0,3).equals("245"))
			sret=chan_245_a(sfield);
		else
			sret=getDAT(sfield,sfieldid.substring(4,5));
		return sret;
	}
	
	/**
	 * 取得两字母标题
	 * 某些断句用句号（h) ．
	 *某些断句用逗号（i) ，
	 *某些断句用冒号（e)	 ：
	 * @param sfld
	 * @return String many-chinese chars for ('a','h' 'i' 'e' '9')
	 */
	private String chan_200_a(String sfld){
		// Walks the subfields in order: $a as is, $h after "．", $i after "，" once an $h was seen
		// and after "．" before that, $e after "：" only while an $a, $h or $i has been seen since
		// the last unknown code. $9 and $A are ignored; any other code blocks following $e. E.g.
		// $aMain $hVol $iPart $eSub gives "Main．Vol，Part：Sub".
		String sret="";
		boolean h200=false;
		String subFieldStr="";
		String subFieldVal="";
		boolean isGetE=false;
		
		// Each pass removes the delimiter, reads the one-character code and cuts the value at the
		// next delimiter, leaving sfld starting at that delimiter for the next pass.
		while(sfld.indexOf(sDL_1)>-1){
			sfld=sfld.substring(sfld.indexOf(sDL_1)+sDL_1.length());
			if(sfld.length()>0){
				subFieldStr=sfld.substring(0,1);
				sfld=sfld.substring(1);
			}
			if(sfld.indexOf(sDL_1)>-1){
				subFieldVal=sfld.substring(0,sfld.indexOf(sDL_1));
				sfld=sfld.substring(sfld.indexOf(sDL_1));
			}
			else {
				subFieldVal=sfld;
			}
			if(subFieldStr.equals("a")) {
				sret+=subFieldVal;
				isGetE=true;
			} else if(subFieldStr.equals("h")) {
				sret += "．" + subFieldVal;
				h200 = true;
				isGetE=true;
			} else if(subFieldStr.equals("i")) {
				if (h200)
					sret += "，" + subFieldVal;
				else
					sret += "．" + subFieldVal;
				isGetE=true;
			} else if(subFieldStr.equals("e")) {
				if(isGetE)
					sret += "：" + subFieldVal;
			} else if(subFieldStr.equals("9")){
				
			} else if(subFieldStr.equals("A")){
				
			} else{  
				/*
				 * 遇到不确定子字段 表示已结束需要标记，禁止取下面的标识
				 */
				isGetE=false;
			}
		}
		return(sret);
	}
	
	private String chan_245_a(String sfld){
		// Composes $a, then ": $b", then ". $n", and $p after ". " when $n was present or ": "
		// when not; empty subfields add nothing. E.g. a "Main", n "2", p "Part" give "Main. 2.
		// Part".
		String sret="";
		boolean h200=false;
		String suba=getDAT(sfld,"a");
		String subb=getDAT(sfld,"b");
		String subn=getDAT(sfld,"n");
		String subp=getDAT(sfld,"p");
		sret=suba;
		if (subb.length()>0) sret+=": "+subb;
		if (subn.length()>0) {
			sret += ". "+subn;
			h200 = true;
		}
		if (subp.length()>0) {
			if (h200)
				sret+=". "+subp;
			else
				sret+=": "+subp;
		}
		return(sret);
	}
	
  //获取通用元素
  public String getUFLD_Field(String colName) {
  	// Returns the raw locator for colName, not the record's value; null when uniBT is null.
  	if (uniBT==null)
  		return null;
  	else
  	  return (String)uniBT.getValue(0,colName);
  }
	/*通用元素*/
	public String getUFLD(String col) {
		// Resolves a common element: row 0 of uniBT gives a locator, three characters meaning the
		// whole first field with that tag, five such as "010$a" meaning that subfield of it. title
		// is composed through getTIT, which needs the five-character form. Missing or other-length
		// locators give "".
		String tmpP="",tmpV="";
		int tmpI=0;		
		// Serials (bType "2") read the sprice locator instead of price.
		if(col.equals("price")){
			if(bType.equals("2"))
				col="sprice";
		}
		tmpP=(String)uniBT.getValue(0,col);
		if (tmpP==null) return "";
		
		if ((tmpP.length()!=5)&&(tmpP.length()!= 3)) return "";
		
		tmpV=getFirstVAL(tmpP.substring(0,3));
		if (col.equalsIgnoreCase("title"))
			return getTIT(tmpV,tmpP);
		else if (tmpP.length()==3)
			return tmpV;
		else if (tmpP.length()==5)				
			return getDAT(tmpV,tmpP.substring(4,5));
		else			
			return "";
	}
/**
获取索引字段
*/
  public String fieldIDX(String volName,String table,String idxParameter){
  	// Builds insert statements for one index table from a ';'-separated spec list; each statement
  	// begins with " ]] " and the groups are joined with " ]] ", forming the marker-separated
  	// script that insBib_a, updBib_a and insMid_a hand to DbUtil.
  	if (idxParameter==null) return "";
  	String tmpFD="",tmpVAL="",tmpSQL="",tmpDAT="";
  	int tmpI=0;
  	String retSQL="";
  	
  	StringTokenizer st=new StringTokenizer(idxParameter,";");
  	if (st==null) return "";
  	StringTokenizer tmpST=null;
  	while (st.hasMoreTokens()){
  		tmpFD=st.nextToken();
  		tmpVAL="";tmpSQL="";tmpDAT="";
  		// Specs shorter than three characters are skipped; "@" specs take the tag from positions 1
  		// to 3, others from 0 to 2, and all fields with that tag are gathered by getAllVAL.
  		if (tmpFD.length()<3) continue;
  		if (tmpFD.substring(0,1).equals("@"))
  			tmpVAL=getAllVAL(tmpFD.substring(1,4));
  		else
  			tmpVAL=getAllVAL(tmpFD.substring(0,3));
  		if (tmpVAL.equals("")) continue;
  		// A bare tag indexes each whole field value, trimmed.
  		if (tmpFD.length()==3){  //普通字段，无子字段
  			tmpST=new StringTokenizer(tmpVAL,"]]");
  			while(tmpST.hasMoreTokens()){
  				tmpDAT=tmpST.nextToken().trim();
  				if (!tmpDAT.equals("")){
  					tmpSQL+=" ]] insert into "+table+" (bookrecno,marcformat,booktype,fieldtype,"+volName+") values ("+bookrecno+",'"+mType+"',"+bType+",'"+tmpFD+"','"+tmpDAT+"')";
  				}
  			}
  		}  		
  		else if (tmpFD.substring(0,1).equals("@")){  //严格索引，取所有子字段 @fff$a 或 @fffx$a
  			// An "@" spec of nine characters uses the four characters from position 5 as the
  			// getDAT key; one of eleven first cuts the value after the delimiter and first
  			// character of that key, then takes the subfield named at position 10. Other lengths
  			// index the whole value.
  			tmpST=new StringTokenizer(tmpVAL,"]]");
  			while(tmpST.hasMoreTokens()){
  				tmpDAT=tmpST.nextToken();
  				if (tmpFD.length()==9)
  					tmpDAT=getDAT(tmpDAT,tmpFD.substring(5,9));
  				if (tmpFD.length()==11){
  					tmpI=tmpDAT.indexOf(marcUtil.sDL_1+tmpFD.substring(5,9));
  					if ((tmpI!=-1)&&(tmpDAT.length()>tmpI+2)) tmpDAT=tmpDAT.substring(tmpI+2);
  					tmpDAT=getDAT(tmpDAT,tmpFD.substring(10,11));
  				}  					  				
  				if (!tmpDAT.equals("")){
  					tmpSQL+=" ]] insert into "+table+" (bookrecno,marcformat,booktype,fieldtype,"+volName+") values ("+bookrecno+",'"+mType+"',"+bType+",'"+tmpFD+"','"+tmpDAT+"')";
  				}
  			}
  		}  	
  		else if (tmpFD.indexOf("$")!=-1){
  			// A "$" spec of five characters such as "200$a" gives one row per occurrence of that
  			// subfield; longer ones join the subfields named at positions 4 and 5 without a
  			// separator, e.g. "200$ae" joins $a and $e.
  			tmpST=new StringTokenizer(tmpVAL,"]]");
  			while(tmpST.hasMoreTokens()){
  				tmpDAT=tmpST.nextToken();
  				if (!tmpDAT.trim().equals("")){
	  				if (tmpFD.length()==5){
	  					tmpDAT=marcUtil.getDAT_All(tmpDAT,tmpFD.substring(4,5));
	  					while (tmpDAT.indexOf("]]")!=-1){
	  						String tmpStr=tmpDAT.substring(0,tmpDAT.indexOf("]]"));
	  						tmpDAT=tmpDAT.substring(tmpDAT.indexOf("]]")+2);	  				
	  						if (!tmpStr.trim().equals(""))
	  							tmpSQL+=" ]] insert into "+table+" (bookrecno,marcformat,booktype,fieldtype,"+volName+") values ("+bookrecno+",'"+mType+"',"+bType+",'"+tmpFD+"','"+tmpStr+"')";
			  			}
	  				}  					
	  				else {
	  					tmpDAT=getDAT(tmpDAT,tmpFD.substring(4,5))+getDAT(tmpDAT,tmpFD.substring(5,6));
	  					if (!tmpDAT.equals("")){
	  						tmpSQL+=" ]] insert into "+table+" (bookrecno,marcformat,booktype,fieldtype,"+volName+") values ("+bookrecno+",'"+mType+"',"+bType+",'"+tmpFD+"','"+tmpDAT+"')";
	  					}
	  				}  					  					  				  				  				
  				} 
  			}  	
  		}
  		// The first non-empty group starts the result and later ones follow " ]] ". Specs matching
  		// no form (no "@", no "$", longer than three) add nothing.
  		if (retSQL.equals(""))
  			retSQL=tmpSQL;
  		else if (!tmpSQL.equals("")&&!retSQL.equals(""))
  			retSQL+=" ]] "+tmpSQL;
  	}  	
  	return retSQL;
  }


  /**
   * 以批量预编译语句写入索引字段
   * @param conn
   * @param volName
   * @param table
   * @param idxParameter
   * @return
   */
  private String prepareFieldIDX(Connection conn,String volName,String table,String idxParameter) throws SQLException {
  	// Same spec rules as fieldIDX, but every value is bound into one prepared insert with fixed
  	// record number, format and type, and all rows go in one executeBatch after the last spec. The
  	// returned string is always empty; rows are written only through the batch.
  	if (idxParameter==null) return "";
  	String tmpFD="",tmpVAL="",tmpSQL="",tmpDAT="";
  	int tmpI=0;
  	String retSQL="";
  	StringTokenizer st=new StringTokenizer(idxParameter,";");
  	if (st==null) return "";
  	StringTokenizer tmpST=null;
  	PreparedStatement stmt = null;
  	
  	try{
			// Only fieldtype, the spec text, and the indexed value vary per row.
			tmpSQL="insert into "+table+" (bookrecno,marcformat,booktype,fieldtype,"+volName+") values ("+bookrecno+",'"+mType+"',"+bType+",?,?)";  				  					  				
			stmt = conn.prepareStatement(tmpSQL);
  		
  		while (st.hasMoreTokens()){
  			tmpFD=st.nextToken();
  			tmpVAL="";tmpSQL="";tmpDAT="";
  			if (tmpFD.length()<3) continue;
  			if (tmpFD.substring(0,1).equals("@"))
  				tmpVAL=getAllVAL(tmpFD.substring(1,4));
  			else
  				tmpVAL=getAllVAL(tmpFD.substring(0,3));
  			if (tmpVAL.equals("")) continue;
  			if (tmpFD.length()==3){  //普通字段，无子字段
  				tmpST=new StringTokenizer(tmpVAL,"]]");
  				while(tmpST.hasMoreTokens()){
  					tmpDAT=tmpST.nextToken().trim();
  					if (!tmpDAT.equals("")){
  						stmt.setString(1,tmpFD);
  						stmt.setString(2,tmpDAT);
  						stmt.addBatch();
  					}
  				}
  			}  		
  			else if (tmpFD.substring(0,1).equals("@")){  //严格索引，取所有子字段 @fff$a 或 @fffx$a
  				tmpST=new StringTokenizer(tmpVAL,"]]");
  				while(tmpST.hasMoreTokens()){
  					tmpDAT=tmpST.nextToken();
  					if (tmpFD.length()==9)
  						tmpDAT=getDAT(tmpDAT,tmpFD.substring(5,9));
  					if (tmpFD.length()==11){
  						tmpI=tmpDAT.indexOf(marcUtil.sDL_1+tmpFD.substring(5,9));
  						if ((tmpI!=-1)&&(tmpDAT.length()>tmpI+2)) tmpDAT=tmpDAT.substring(tmpI+2);
  						tmpDAT=getDAT(tmpDAT,tmpFD.substring(10,11));
  					}  					  				
  					if (!tmpDAT.equals("")){
  						stmt.setString(1,tmpFD);
  						stmt.setString(2,tmpDAT);
  						stmt.addBatch();
  					}
  				}
  			}  	
  			else if (tmpFD.indexOf("$")!=-1){
  				tmpST=new StringTokenizer(tmpVAL,"]]");
  				while(tmpST.hasMoreTokens()){
  					tmpDAT=tmpST.nextToken();
  					if (!tmpDAT.trim().equals("")){
		  				if (tmpFD.length()==5){
		  					tmpDAT=marcUtil.getDAT_All(tmpDAT,tmpFD.substring(4,5));
		  					while (tmpDAT.indexOf("]]")!=-1){
		  						String tmpStr=tmpDAT.substring(0,tmpDAT.indexOf("]]"));
		  						tmpDAT=tmpDAT.substring(tmpDAT.indexOf("]]")+2);	  				
		  						if (!tmpStr.trim().equals("")){
		  							stmt.setString(1,tmpFD);
		  							if(tmpStr!=null)
		  								tmpStr = tmpStr.trim();
		  							stmt.setString(2,tmpStr);
		  							stmt.addBatch();
		  						}
				  			}
		  				}  					
		  				else {
		  					tmpDAT=getDAT(tmpDAT,tmpFD.substring(4,5))+getDAT(tmpDAT,tmpFD.substring(5,6));
		  					if (!tmpDAT.equals("")){
		  						stmt.setString(1,tmpFD);
		  						stmt.setString(2,tmpDAT);
		  						stmt.addBatch();
		  					}
		  				}  					  					  				  				  				
  					} 
  				}  				
  			}
  			if (retSQL.equals(""))
  				retSQL=tmpSQL;
  			else if (!tmpSQL.equals("")&&!retSQL.equals(""))
  				retSQL+=" ]] "+tmpSQL;
	  	}  
			// Nothing reaches the table until this batch runs; an error is logged and rethrown,
			// and the statement is closed in finally.
			stmt.executeBatch();
	  }catch(SQLException sqle){
	  	System.out.println(bookrecno+sqle.toString());
	  	throw sqle;
	  }finally{
	  	if(stmt!=null)
	  		stmt.close();
	  }
  	return retSQL;
  }
  
//取得MARC的通用元素
  public String uniFld(String table){
  	// Builds an UPDATE copying common elements into the table's columns for bookrecno, values
  	// placed inside quotes as they are.
  	String retSQL="";
  	//ISBN为空时取016$a
  	String isbn=this.getUFLD("isbn");
  	// An empty isbn falls back to 016 $a.
  	String isrc=getDAT(this.getFirstVAL("016"),"a");
  	if (isbn.trim().equals(""))
  		isbn=isrc;
  	
  	// The summary column reads the locator named "submmary".
  	retSQL="update "+table+" set "+
  			"address \t= '"+this.getUFLD("address")+"', "+
  			"\tattachment\t= '"+this.getUFLD("attachment")+"', "+
  			"\tauthor\t\t= '"+this.getUFLD("author")+"', "+
  			"\tclassno\t\t= '"+this.getUFLD("classno")+"', "+
  			"\tpubdate\t\t= '"+this.getUFLD("pubdate")+"', "+
  			"\tisbn\t\t= '"+isbn+"', "+
  			"\tissn\t\t= '"+this.getUFLD("issn")+"', "+
  			"\tlanguage\t= '"+this.getUFLD("language")+"', "+
  			"\torderno\t\t= '"+this.getUFLD("orderno")+"', "+
  			"\torderfor\t= '"+this.getUFLD("orderfor")+"', "+
  			"\tpage\t\t= '"+this.getUFLD("page")+"', "+
  			"\tprice\t\t= '"+this.getUFLD("price")+"', "+
  			"\tbooksize\t= '"+this.getUFLD("booksize")+"', "+
  			"\ttitle\t\t= '"+this.getUFLD("title")+"', "+
  			"\ttype\t\t= '"+this.getUFLD("type")+"', "+
  			"\tunionno\t\t= '"+this.getUFLD("unionno")+"', "+
  			"\tedition\t\t= '"+this.getUFLD("edition")+"', "+
  			"\tpublisher\t= '"+this.getUFLD("publisher")+"', "+
  			"\tnotes\t\t= '"+this.getUFLD("notes")+"', "+
  			"\tsubject\t\t= '"+this.getUFLD("subject")+"', "+
  			"\tsummary\t\t= '"+this.getUFLD("submmary")+"',"+
  			"\t\tcontrolno\t= '"+this.getUFLD("controlno")+"',"+
  			"\t\tfrequency\t= '"+this.getUFLD("frequency")+"' "+
  			"where bookrecno\t=  "+bookrecno;
		return retSQL;
  }
  private void preparedUniFld(Connection con,String table) throws SQLException{
  	//ISBN为空时取016$a
  	String isbn=this.getUFLD("isbn");
  	String isrc=getDAT(this.getFirstVAL("016"),"a");
  	if (isbn.trim().equals(""))
  		isbn=isrc;
  	// Same 23 columns as uniFld with bound values, matching the row on bookrecno; parameter
  	// numbers must follow the column order of the statement text.
  	String retSQL="update "+table+" set "+
				"address \t= ?, "+
				"\tattachment\t= ?, "+
				"\tauthor\t\t= ?, "+
				"\tclassno\t\t= ?, "+
				"\tpubdate\t\t= ?, "+
				"\tisbn\t\t= ?, "+
				"\tissn\t\t= ?, "+
				"\tlanguage\t= ?, "+
				"\torderno\t\t= ?, "+
				"\torderfor\t= ?, "+
				"\tpage\t\t= ?, "+
				"\tprice\t\t= ?, "+
				"\tbooksize\t= ?, "+
				"\ttitle\t\t= ?, "+
				"\ttype\t\t= ?, "+
				"\tunionno\t\t= ?, "+
				"\tedition\t\t= ?, "+
				"\tpublisher\t= ?, "+
				"\tnotes\t\t= ?, "+
				"\tsubject\t\t= ?, "+
				"\tsummary\t\t= ?,"+
				"\t\tcontrolno\t= ?,"+
				"\t\tfrequency\t= ? where bookrecno\t=  "+bookrecno;
		PreparedStatement stmt = null;
		try{ 
			stmt = con.prepareStatement(retSQL);

			// Indexes 1 to 23 follow the SET list from address to frequency; isbn at 6 carries the
			// 016 fallback.
			stmt.setString(1,this.getUFLD("address"));
			stmt.setString(2,this.getUFLD("attachment"));
			stmt.setString(3,this.getUFLD("author"));
			stmt.setString(4,this.getUFLD("classno"));
			stmt.setString(5,this.getUFLD("pubdate"));
			stmt.setString(6,isbn);
			stmt.setString(7,this.getUFLD("issn"));
			stmt.setString(8,this.getUFLD("language"));
			stmt.setString(9,this.getUFLD("orderno"));
			stmt.setString(10,this.getUFLD("orderfor"));
			stmt.setString(11,this.getUFLD("page"));
			stmt.setString(12,this.getUFLD("price"));
			stmt.setString(13,this.getUFLD("booksize"));
			stmt.setString(14,this.getUFLD("title"));
			stmt.setString(15,this.getUFLD("type"));
			stmt.setString(16,this.getUFLD("unionno"));
			stmt.setString(17,this.getUFLD("edition"));
			stmt.setString(18,this.getUFLD("publisher"));
			stmt.setString(19,this.getUFLD("notes"));
			stmt.setString(20,this.getUFLD("subject"));
			stmt.setString(21,this.getUFLD("submmary"));
			stmt.setString(22,this.getUFLD("controlno"));
			stmt.setString(23,this.getUFLD("frequency"));
			
	  	stmt.execute();
	  }catch(SQLException sqle){
	  	System.out.println(bookrecno+sqle.toString());
	  	throw sqle;
	  }finally{
	  	stmt.close();
	  }
  }
  
  private void preparedUniFld(Connection con,String table,String recno_col) throws SQLException{
  	//ISBN为空时取016$a
  	String isbn=this.getUFLD("isbn");
  	String isrc=getDAT(this.getFirstVAL("016"),"a");
  	if (isbn.trim().equals(""))
  		isbn=isrc;
  		
  	// Variant keyed on recno_col; the vendor writers pass recno, because bookrecno there holds the
  	// linked bibliographic record.
  	String retSQL="update "+table+" set "+
				"address \t= ?, "+
				"\tattachment\t= ?, "+
				"\tauthor\t\t= ?, "+
				"\tclassno\t\t= ?, "+
				"\tpubdate\t\t= ?, "+
				"\tisbn\t\t= ?, "+
				"\tissn\t\t= ?, "+
				"\tlanguage\t= ?, "+
				"\torderno\t\t= ?, "+
				"\torderfor\t= ?, "+
				"\tpage\t\t= ?, "+
				"\tprice\t\t= ?, "+
				"\tbooksize\t= ?, "+
				"\ttitle\t\t= ?, "+
				"\ttype\t\t= ?, "+
				"\tunionno\t\t= ?, "+
				"\tedition\t\t= ?, "+
				"\tpublisher\t= ?, "+
				"\tnotes\t\t= ?, "+
				"\tsubject\t\t= ?, "+
				"\tsummary\t\t= ?,"+
				"\t\tcontrolno\t= ?,"+
				"\t\tfrequency\t= ? where "+recno_col+" = "+bookrecno;
		PreparedStatement stmt = null;
		try{ 
			stmt = con.prepareStatement(retSQL);
			stmt.setString(1,this.getUFLD("address"));
			stmt.setString(2,this.getUFLD("attachment"));
			stmt.setString(3,this.getUFLD("author"));
			stmt.setString(4,this.getUFLD("classno"));
			stmt.setString(5,this.getUFLD("pubdate"));
			stmt.setString(6,isbn);
			stmt.setString(7,this.getUFLD("issn"));
			stmt.setString(8,this.getUFLD("language"));
			stmt.setString(9,this.getUFLD("orderno"));
			stmt.setString(10,this.getUFLD("orderfor"));
			stmt.setString(11,this.getUFLD("page"));
			stmt.setString(12,this.getUFLD("price"));
			stmt.setString(13,this.getUFLD("booksize"));
			stmt.setString(14,this.getUFLD("title"));
			stmt.setString(15,this.getUFLD("type"));
			stmt.setString(16,this.getUFLD("unionno"));
			stmt.setString(17,this.getUFLD("edition"));
			stmt.setString(18,this.getUFLD("publisher"));
			stmt.setString(19,this.getUFLD("notes"));
			stmt.setString(20,this.getUFLD("subject"));
			stmt.setString(21,this.getUFLD("submmary"));
			stmt.setString(22,this.getUFLD("controlno"));
			stmt.setString(23,this.getUFLD("frequency"));
			
	  	stmt.execute();
	  }catch(SQLException sqle){
	  	System.out.println(bookrecno+sqle.toString());
	  	throw sqle;
	  }finally{
	  	stmt.close();
	  }
  }
  
  public String insBookVendor(Connection conn,String this_batchno,String this_vendorno,String bibbookrecno,String holdcount,String libholdcount,String ordercount,String libordercount) throws SQLException{
  	PreparedStatement stmt = null;
  	// Runs the vendor-row insert and its common-column update in one transaction, restoring the
  	// caller's auto-commit mode in finally. Returns "0" on commit, "-1" after rollback on
  	// SQLException.
  	boolean bCommit=conn.getAutoCommit();
  	conn.setAutoCommit(false);
  	String sql="";
		try{
			// The new row number comes from book_vendor_sq and replaces bookrecno in this object,
			// so getBookRecno then gives the vendor row, while bibbookrecno fills the row's
			// bookrecno column.
			String recno=DbUtil.sqlSELECT(conn,"select book_vendor_sq.nextval from dual");
			setBookRecno(recno);
			String insSQL =" insert into book_vendor "+
				"(recno,vendorno,batchno,bookrecno, marccontent,marcformat,booktype,booksign,createman,HOLDCOUNT,LIBHOLDCOUNT,ORDERCOUNT,LIBORDERCOUNT) "+
				"values ( "+bookrecno+",'"+this_vendorno+"','"+this_batchno+"'," +bibbookrecno+",?,'"+mType+"', "+bType+" ,"+booksign+" ,'"+createman+"' ,?,?,?,?)";
			
			stmt = conn.prepareStatement(insSQL);		
	  	// The record text is bound as a character stream rather than placed in the statement text.
	  	stmt.setCharacterStream(1,new StringReader(sContent),sContent.length());
	  	// Counts must be integer strings; Integer.parseInt otherwise throws NumberFormatException,
	  	// which the SQLException handler does not catch.
	  	stmt.setInt(2,Integer.parseInt(holdcount));
	  	stmt.setInt(3,Integer.parseInt(libholdcount));
	  	stmt.setInt(4,Integer.parseInt(ordercount));
	  	stmt.setInt(5,Integer.parseInt(libordercount));
	  	stmt.execute();
	  	
	  	stmt.close();
	  	// Must follow the insert, since it updates the row just created, matched by recno.
	  	preparedUniFld(conn,"book_vendor","recno");
	  	conn.commit();
	  	return ("0");		
		}
		catch (SQLException e){
			System.out.println(e);
			conn.rollback();
			return ("-1");
		}finally{
			try  {
				if(stmt!=null)
				stmt.close();
				conn.setAutoCommit(bCommit);
		  }catch(Exception e)  {
		  }	
		}
  }  
	
	public String insBib_a(Connection conn) throws SQLException {
  	String sql="";
  	try{
  	  	//如果存在，终止操作
	  	if (exist)
		  	return ("-2");
			// Reached only when no existence check matched; the new record number comes from
			// biblios_sq.
			bookrecno=DbUtil.sqlSELECT(conn,"select biblios_sq.nextval from dual");
	  	setBookRecno(bookrecno);
			
			String insSQL=" insert into biblios "+
				"( bookrecno, marccontent,marcformat,booktype,booksign,createman,finish) "+
				"values ( "+bookrecno+", '"+sContent+"','"+mType+"', "+bType+" ,"+booksign+" ,'"+createman+"','"+finished+"'" +
						" )";
			String updSQL=this.uniFld("biblios");
			//系统索引
			String autIDX=(String)idxBT.getValue(0,"autidx");
			String claIDX=(String)idxBT.getValue(0,"claidx");
			String ctrlIDX=(String)idxBT.getValue(0,"ctrlidx");
			String isbnIDX=(String)idxBT.getValue(0,"isbnidx");
			String ordIDX=(String)idxBT.getValue(0,"ordidx");
			String pubIDX=(String)idxBT.getValue(0,"pubidx");
			String subIDX=(String)idxBT.getValue(0,"subidx");
			String titIDX=(String)idxBT.getValue(0,"titidx");
			String uniIDX=(String)idxBT.getValue(0,"uniidx");
			
			String idxSQL=this.fieldIDX("AUTHOR","BIB_AUTIDX",autIDX)+"  ]] "+
				this.fieldIDX("CLASSNO","BIB_CLAIDX",claIDX)+"  ]] "+
				this.fieldIDX("CTRLNO","BIB_CTRLIDX",ctrlIDX)+"  ]] "+
				this.fieldIDX("ISBN","BIB_ISBNIDX",isbnIDX)+"  ]] "+
				this.fieldIDX("ORDERNO","BIB_ORDIDX",ordIDX)+"  ]] "+
				this.fieldIDX("PUBLISHER","BIB_PUBIDX",pubIDX)+"  ]] "+
				this.fieldIDX("SUBJECT","BIB_SUBIDX",subIDX)+"  ]] "+
				this.fieldIDX("TITLE","BIB_TITIDX",titIDX)+"  ]] "+
				this.fieldIDX("UNIONNO","BIB_UNIIDX",uniIDX);
	  	
			// The whole write is one text script: insert, common-column update, then index
			// inserts, separated by "  ]] ", passed through DbUtil.parseSQL, with "]]'" turned
			// back into a quote, and run by DbUtil.batchDML, whose result is returned.
			sql=insSQL+"  ]] "+updSQL+"  ]] "+idxSQL;
		
			sql=DbUtil.parseSQL(sql);
			sql=sql.replaceAll("]]'","'");
			
			String rets=DbUtil.batchDML(conn,sql);
			// A "-1" anywhere in the result prints the script.
			if (rets.indexOf("-1")!=-1){
				System.out.println(sql);
			}
		 	return (rets);
		}catch (SQLException e){
			System.out.println(bookrecno+e.toString());
			return ("-1");
		}
  }	
	public String insBib_NoneSq(Connection conn) throws SQLException {
  	PreparedStatement stmt = null;
  	// Inserts a biblios row under the current bookrecno, which the caller must have set, then the
  	// common columns and all nine index tables, committing once; any SQLException rolls everything
  	// back and returns "-1".
  	boolean bCommit=conn.getAutoCommit();
  	conn.setAutoCommit(false);
  	String sql="";
  	try{
			String insSQL=" insert into biblios "+
				"( bookrecno, marccontent,marcformat,booktype,booksign,createman,finish) "+
				"values ( "+bookrecno+", ?,'"+mType+"', "+bType+" ,"+booksign+" ,'"+createman+"','"+finished+"' )";
			
			stmt = conn.prepareStatement(insSQL);
		  stmt.setCharacterStream(1,new StringReader(sContent),sContent.length());
		  stmt.execute();
		  stmt.close();
		 	// The common-column update needs the row inserted just before.
		 	preparedUniFld(conn,"biblios");
			
			//系统索引
			String autIDX=(String)idxBT.getValue(0,"autidx");
			String claIDX=(String)idxBT.getValue(0,"claidx");
			String ctrlIDX=(String)idxBT.getValue(0,"ctrlidx");
			String isbnIDX=(String)idxBT.getValue(0,"isbnidx");
			String ordIDX=(String)idxBT.getValue(0,"ordidx");
			String pubIDX=(String)idxBT.getValue(0,"pubidx");
			String subIDX=(String)idxBT.getValue(0,"subidx");
			String titIDX=(String)idxBT.getValue(0,"titidx");
			String uniIDX=(String)idxBT.getValue(0,"uniidx");
		  
		  this.prepareFieldIDX(conn,"AUTHOR","BIB_AUTIDX",autIDX);
		  this.prepareFieldIDX(conn,"CLASSNO","BIB_CLAIDX",claIDX);
		  this.prepareFieldIDX(conn,"CTRLNO","BIB_CTRLIDX",ctrlIDX);
		  this.prepareFieldIDX(conn,"ISBN","BIB_ISBNIDX",isbnIDX);
		  this.prepareFieldIDX(conn,"ORDERNO","BIB_ORDIDX",ordIDX);
		  this.prepareFieldIDX(conn,"PUBLISHER","BIB_PUBIDX",pubIDX);
		  this.prepareFieldIDX(conn,"SUBJECT","BIB_SUBIDX",subIDX);
		  this.prepareFieldIDX(conn,"TITLE","BIB_TITIDX",titIDX);
		  this.prepareFieldIDX(conn,"UNIONNO","BIB_UNIIDX",uniIDX);
  		
  		conn.commit();
		 	return ("0");
		}catch (SQLException e){
			System.out.println(bookrecno+e.toString());
			conn.rollback();
			return ("-1");
		}finally{
			try  {
				if(stmt!=null)
				stmt.close();
				conn.setAutoCommit(bCommit);
		  }catch(Exception e)  {
		  }	
		}
  }
	
	public String insBib(Connection conn) throws SQLException {
  	PreparedStatement stmt = null;
  	// Draws a biblios_sq number and delegates to insBib_NoneSq. Auto-commit is turned off first,
  	// so the inner call saves and restores false, and this finally restores the caller's original
  	// mode. An existing match returns "-2" with nothing written.
  	boolean bCommit=conn.getAutoCommit();
  	conn.setAutoCommit(false);
  	String sql="";
  	try{
  	  	//如果存在，终止操作
	  	if (exist)
		  	return ("-2");
			bookrecno=DbUtil.sqlSELECT(conn,"select biblios_sq.nextval from dual");
	  	setBookRecno(bookrecno);
			return this.insBib_NoneSq(conn);
		}catch (SQLException e){
			System.out.println(bookrecno+e.toString());
			conn.rollback();
			return ("-1");
		}finally{
			try  {
				if(stmt!=null)
				stmt.close();
				conn.setAutoCommit(bCommit);
		  }catch(Exception e)  {
		  }	
		}
  }
	
	private String updBib_a(Connection conn) throws SQLException {
  	String sql="";
  	try{
			// Text-script form of updBib: update the record text and common columns, delete this
			// record's rows from all nine index tables, then insert fresh index rows, all run by
			// DbUtil.batchDML.
			String updSQL=" update biblios set "+
				" marccontent= '"+sContent+"' where bookrecno="+bookrecno;
			String uniSQL=this.uniFld("biblios");
			//系统索引
			String autIDX=(String)idxBT.getValue(0,"autidx");
			String claIDX=(String)idxBT.getValue(0,"claidx");
			String ctrlIDX=(String)idxBT.getValue(0,"ctrlidx");
			String isbnIDX=(String)idxBT.getValue(0,"isbnidx");
			String ordIDX=(String)idxBT.getValue(0,"ordidx");
			String pubIDX=(String)idxBT.getValue(0,"pubidx");
			String subIDX=(String)idxBT.getValue(0,"subidx");
			String titIDX=(String)idxBT.getValue(0,"titidx");
			String uniIDX=(String)idxBT.getValue(0,"uniidx");
			
			
			// Deleting before reinserting keeps each index table from holding rows for old field
			// values.
			String dropIDX =" delete from BIB_AUTIDX  where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_CLAIDX  where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_CTRLIDX where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_ISBNIDX where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_ORDIDX  where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_PUBIDX  where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_SUBIDX  where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_TITIDX  where bookrecno\t= "+bookrecno+"  ]] "+
  			" delete from BIB_UNIIDX  where bookrecno\t= "+bookrecno;
			
			String idxSQL=this.fieldIDX("AUTHOR","BIB_AUTIDX",autIDX)+"  ]] "+
				this.fieldIDX("CLASSNO","BIB_CLAIDX",claIDX)+"  ]] "+
				this.fieldIDX("CTRLNO","BIB_CTRLIDX",ctrlIDX)+"  ]] "+
				this.fieldIDX("ISBN","BIB_ISBNIDX",isbnIDX)+"  ]] "+
				this.fieldIDX("ORDERNO","BIB_ORDIDX",ordIDX)+"  ]] "+
				this.fieldIDX("PUBLISHER","BIB_PUBIDX",pubIDX)+"  ]] "+
				this.fieldIDX("SUBJECT","BIB_SUBIDX",subIDX)+"  ]] "+
				this.fieldIDX("TITLE","BIB_TITIDX",titIDX)+"  ]] "+
				this.fieldIDX("UNIONNO","BIB_UNIIDX",uniIDX);
			
			sql=updSQL+"  ]] "+uniSQL+"  ]] "+dropIDX+"  ]] "+idxSQL;
			
			String rets=DbUtil.batchDML(conn,sql);
			if (rets.indexOf("-1")!=-1){
				System.out.println(sql);
			}
		 	return (rets);
		}catch (SQLException e){
			System.out.println(bookrecno+e.toString());
			return ("-1");
		}
  }
	
	public String updBib(Connection conn) throws SQLException {
		
  	PreparedStatement stmt = null;
  	// Rewrites the record, its common columns and its index rows in one transaction, committing at
  	// the end and rolling back with "-1" on any SQLException.
  	boolean bCommit=conn.getAutoCommit();
  	conn.setAutoCommit(false);
  	String sql="";
  	try{
			String updSQL="";
			// audit marks finish 9 and stamps checkman and checktime; otherwise catlog stamps
			// catalogman and catalogtime; with neither only the text is updated. delBib leaves
			// finish 9 records in place.
			if(audit){
				updSQL=" update biblios set "+
					" finish=9, checkman = '"+this.checkman+"', checktime= SYSDATE , marccontent= ? where bookrecno="+bookrecno;
			}else if(catlog){
				updSQL=" update biblios set "+
					" catalogman = '"+this.catlogman+"', catalogtime= SYSDATE , marccontent= ? where bookrecno="+bookrecno;
			}else{
				updSQL=" update biblios set "+
					" marccontent= ? where bookrecno="+bookrecno;
			}
				stmt = conn.prepareStatement(updSQL);
	  	
			stmt.setCharacterStream(1,new StringReader(sContent),sContent.length());
			stmt.execute();
			
			stmt.close();
			preparedUniFld(conn,"biblios");
			
			//系统索引
			String autIDX=(String)idxBT.getValue(0,"autidx");
			String claIDX=(String)idxBT.getValue(0,"claidx");
			String ctrlIDX=(String)idxBT.getValue(0,"ctrlidx");
			String isbnIDX=(String)idxBT.getValue(0,"isbnidx");
			String ordIDX=(String)idxBT.getValue(0,"ordidx");
			String pubIDX=(String)idxBT.getValue(0,"pubidx");
			String subIDX=(String)idxBT.getValue(0,"subidx");
			String titIDX=(String)idxBT.getValue(0,"titidx");
			String uniIDX=(String)idxBT.getValue(0,"uniidx");
			
			// Old index rows are removed before the rebuild so each table reflects only current
			// fields; the delete statement is closed even when a delete fails.
			Statement delStmt = conn.createStatement();
			try{
				delStmt.execute("delete from BIB_AUTIDX  where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_CLAIDX  where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_CTRLIDX where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_ISBNIDX where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_ORDIDX  where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_PUBIDX  where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_SUBIDX  where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_TITIDX  where bookrecno\t= "+bookrecno);
				delStmt.execute(" delete from BIB_UNIIDX  where bookrecno\t= "+bookrecno);
			}finally{
				delStmt.close();
			}
			
		  this.prepareFieldIDX(conn,"AUTHOR","BIB_AUTIDX",autIDX);
		  this.prepareFieldIDX(conn,"CLASSNO","BIB_CLAIDX",claIDX);
		  this.prepareFieldIDX(conn,"CTRLNO","BIB_CTRLIDX",ctrlIDX);
		  this.prepareFieldIDX(conn,"ISBN","BIB_ISBNIDX",isbnIDX);
		  this.prepareFieldIDX(conn,"ORDERNO","BIB_ORDIDX",ordIDX);
		  this.prepareFieldIDX(conn,"PUBLISHER","BIB_PUBIDX",pubIDX);
		  this.prepareFieldIDX(conn,"SUBJECT","BIB_SUBIDX",subIDX);
		  this.prepareFieldIDX(conn,"TITLE","BIB_TITIDX",titIDX);
		  this.prepareFieldIDX(conn,"UNIONNO","BIB_UNIIDX",uniIDX);
		  conn.commit();
		 	return ("0");
		}catch (SQLException e){
			System.out.println(bookrecno+e.toString());
			conn.rollback();
			return ("-1");
		}finally{
			try  {
				if(stmt!=null)
				stmt.close();
				conn.setAutoCommit(bCommit);
		  }catch(Exception e)  {
		  }	
		}
  }  
  
  public static String delBib(Connection conn,String bookrecno) throws SQLException{
		String sql="";
		try{
			// Records whose finish is 9, the state updBib sets under audit, are not deleted; the
			// result string comes from DbUtil.sqlDML.
			sql = "delete from biblios where finish!=9 and bookrecno =" + bookrecno;
			return DbUtil.sqlDML(conn,sql);
		}catch (SQLException e){
			System.out.println(e.toString());
			return ("-1");
		}
  }
  
	
	// insert in middles.
	public String insMid_a(Connection conn) throws SQLException {
  	String sql="";
  	try{
			// Writes to middles with a new middles_sq number and the MID_ index tables as one text
			// script like insBib_a, but without the exist check and with the creator in entryman.
			bookrecno=DbUtil.sqlSELECT(conn,"select middles_sq.nextval from dual");
	  	setBookRecno(bookrecno);
			
			String insSQL=" insert into middles "+
				"( bookrecno, marccontent,marcformat,booktype,entryman) "+
				"values ( "+bookrecno+", '"+sContent+"','"+mType+"', "+bType+" ,'"+createman+"' )";
			String updSQL=uniFld("middles");
			//系统索引
			String autIDX=(String)idxBT.getValue(0,"autidx");
			String claIDX=(String)idxBT.getValue(0,"claidx");
			String ctrlIDX=(String)idxBT.getValue(0,"ctrlidx");
			String isbnIDX=(String)idxBT.getValue(0,"isbnidx");
			String ordIDX=(String)idxBT.getValue(0,"ordidx");
			String pubIDX=(String)idxBT.getValue(0,"pubidx");
			String subIDX=(String)idxBT.getValue(0,"subidx");
			String titIDX=(String)idxBT.getValue(0,"titidx");
			String uniIDX=(String)idxBT.getValue(0,"uniidx");
			
			
			String idxSQL=this.fieldIDX("AUTHOR","MID_AUTIDX",autIDX)+"  ]] "+
				this.fieldIDX("CLASSNO","MID_CLAIDX",claIDX)+"  ]] "+
				this.fieldIDX("CTRLNO","MID_CTRLIDX",ctrlIDX)+"  ]] "+
				this.fieldIDX("ISBN","MID_ISBNIDX",isbnIDX)+"  ]] "+
				this.fieldIDX("ORDERNO","MID_ORDIDX",ordIDX)+"  ]] "+
				this.fieldIDX("PUBLISHER","MID_PUBIDX",pubIDX)+"  ]] "+
				this.fieldIDX("SUBJECT","MID_SUBIDX",subIDX)+"  ]] "+
				this.fieldIDX("TITLE","MID_TITIDX",titIDX)+"  ]] "+
				this.fieldIDX("UNIONNO","MID_UNIIDX",uniIDX);
			
			sql=insSQL+"  ]] "+updSQL+"  ]] "+idxSQL;
			sql=DbUtil.parseSQL(sql);
			sql=sql.replaceAll("]]'","'");
			
			String rets=DbUtil.batchDML(conn,sql);
			if (rets.indexOf("-1")!=-1){
				System.out.println(sql);
			}
		 	return (rets);
		}catch (SQLException e){
			System.out.println(e);
			return ("-1");
		}     			
  }
	public String insMid(Connection conn) throws SQLException {
  	PreparedStatement stmt = null;
  	// Prepared-statement form of insMid_a in one transaction, with rollback on SQLException and
  	// the caller's auto-commit mode restored.
  	boolean bCommit=conn.getAutoCommit();
  	conn.setAutoCommit(false);
  	String sql="";
  	try{
			bookrecno=DbUtil.sqlSELECT(conn,"select middles_sq.nextval from dual");
	  	setBookRecno(bookrecno);
			
			String insSQL=" insert into middles "+
				"( bookrecno, marccontent,marcformat,booktype,entryman) "+
				"values ( "+bookrecno+", ?,'"+mType+"', "+bType+" ,'"+createman+"' )";
			stmt = conn.prepareStatement(insSQL);
		  stmt.setCharacterStream(1,new StringReader(sContent),sContent.length());
		  stmt.execute();
			
			stmt.close();
		 	preparedUniFld(conn,"middles");
		 	
			//系统索引
			String autIDX=(String)idxBT.getValue(0,"autidx");
			String claIDX=(String)idxBT.getValue(0,"claidx");
			String ctrlIDX=(String)idxBT.getValue(0,"ctrlidx");
			String isbnIDX=(String)idxBT.getValue(0,"isbnidx");
			String ordIDX=(String)idxBT.getValue(0,"ordidx");
			String pubIDX=(String)idxBT.getValue(0,"pubidx");
			String subIDX=(String)idxBT.getValue(0,"subidx");
			String titIDX=(String)idxBT.getValue(0,"titidx");
			String uniIDX=(String)idxBT.getValue(0,"uniidx");
		  
		  this.prepareFieldIDX(conn,"AUTHOR","MID_AUTIDX",autIDX);
		  this.prepareFieldIDX(conn,"CLASSNO","MID_CLAIDX",claIDX);
		  this.prepareFieldIDX(conn,"CTRLNO","MID_CTRLIDX",ctrlIDX);
		  this.prepareFieldIDX(conn,"ISBN","MID_ISBNIDX",isbnIDX);
		  this.prepareFieldIDX(conn,"ORDERNO","MID_ORDIDX",ordIDX);
		  this.prepareFieldIDX(conn,"PUBLISHER","MID_PUBIDX",pubIDX);
		  this.prepareFieldIDX(conn,"SUBJECT","MID_SUBIDX",subIDX);
		  this.prepareFieldIDX(conn,"TITLE","MID_TITIDX",titIDX);
		  this.prepareFieldIDX(conn,"UNIONNO","MID_UNIIDX",uniIDX);
  		
		 	conn.commit();
		 	
		 	return ("0");
		}catch (SQLException e){
			System.out.println(e);
			conn.rollback();
			return ("-1");
		}finally{
			try  {
				if(stmt!=null)
				stmt.close();
				conn.setAutoCommit(bCommit);
		  }catch(Exception e)  {
		  }	
		}
  }
  
  
	private String[] getIsbn(){
		// Returns {column, locator, value} for isbn, or issn when isbn yields nothing, and just
		// {column, locator} when no value is found. Locators longer than four characters use the
		// text from index 4 as subfield code; shorter ones take the whole first field. With
		// neither locator set the result is {"isbn", ""}.
		String _colname="";
		String _colname_last="";
		String col_val="isbn";
		String get_value="";
		String isbn_col=(String)uniBT.getValue(0,"isbn");
		String issn_col=(String)uniBT.getValue(0,"issn");
		if ((isbn_col!=null && !isbn_col.equals("")) || (issn_col!=null && !issn_col.equals(""))){
			_colname=isbn_col;
			if(isbn_col.length()>4){
				_colname_last=_colname.substring(4);
				get_value = getDAT(getFirstVAL(isbn_col.substring(0,3)),_colname_last);
			}else{
				get_value = getFirstVAL(isbn_col.substring(0,3));
			}
			if(get_value==null || get_value.equals("")){
				col_val="issn";
				_colname=issn_col;
				if(issn_col.length()>4){
					_colname_last=issn_col.substring(4);
					get_value = getDAT(getFirstVAL(issn_col.substring(0,3)),_colname_last);
				}else{
					get_value = getFirstVAL(issn_col.substring(0,3));
				}	
			}
		}
		String[] tmparr=null;
		if(get_value==null || get_value.trim().equals(""))	{
			tmparr=new String[]{col_val,_colname};
		}else{
			tmparr=new String[]{col_val,_colname,get_value};
		}
		return  tmparr;
	}
	
	public String getMarcSubDat(String idxName){
		// Same locator forms as getFieldVector but for the first field only: "200" its whole
		// value, "200a" or "200$a" its first such subfield; other lengths give "".
		if(idxName.length()==3){
			return this.getFirstVAL(idxName);
		}else if(idxName.length()==4){
			return getDAT(getFirstVAL(idxName.substring(0,3)),idxName.substring(3));
		}else if(idxName.length()==5){
			return getDAT(getFirstVAL(idxName.substring(0,3)),idxName.substring(4));
		}else{
			return "";	
		}
	}
	  
	private static String selectFirst(Connection con,String sql,List<String> params) throws SQLException{
		// Binds params as strings in order and returns the first column of the first row, "" for
		// no row or a null value; result set and statement are closed even on error.
		PreparedStatement stmt=con.prepareStatement(sql);
		try{
			for(int i=0;i<params.size();i++)
				stmt.setString(i+1,params.get(i));
			ResultSet rs=stmt.executeQuery();
			try{
				if(rs.next()){
					String val=rs.getString(1);
					return val==null?"":val;
				}
				return "";
			}finally{
				rs.close();
			}
		}finally{
			stmt.close();
		}
	}

	public String isExistBibStandard(Connection con){
		//初始化为不存在
		exist=false;
  	String sql="";
  	String recno="";	
  	try{
	  	String tmp_title = this.getTIT(this.getFirstVAL("200"),"200$a");
	  	String tmp_isbn = getDAT(this.getFirstVAL("010"),"a");
	  	String tmp_issn = getDAT(this.getFirstVAL("011"),"a");
	  	String tmp_orderno = getDAT(this.getFirstVAL("092"),"b");
	  	if(tmp_title==null) tmp_title="";  //title不可为空
	  	if(tmp_isbn==null) tmp_isbn="";    //ISBN可为空
	  	if(tmp_issn==null) tmp_issn="";
	  	if(tmp_orderno==null) tmp_orderno="";
	  	String is_isbn="isbn";
	  	// Serials need a title and an ISSN from 011 $a or, failing that, an order number from 092
	  	// $b, which then becomes the key column; other types need both 010 $a and title.
	  	if(bType.equals("2")){
		  	if (tmp_issn.equals("") && tmp_orderno.equals("")) return("0");
		  	if (tmp_title.equals("")) return("0");     //无title条件不查
		  	is_isbn="issn";
		  	tmp_isbn = tmp_issn;
		  	if(tmp_isbn.equals("")){
				  	is_isbn="orderno";
	  				tmp_isbn = tmp_orderno;
		  	}
	  	}else{
	  		if (tmp_isbn.equals("") || tmp_title.equals("")) return("0");     //无isbn条件不查
	  		is_isbn="isbn";
	  	}
	  	// When Isbn.trim_ gives 13 characters, the value is matched both as given and as converted
	  	// by Isbn.change_ISBN13_to_ISBN10.
	  	if(is_isbn.equals("isbn") && Isbn.trim_(tmp_isbn).length()==13){
	  		sql="select bookrecno from biblios where "+is_isbn+" in(?,?) and title =?"
		  		+" and MARCFORMAT = '"+mType+"' and BOOKTYPE   =  " + bType + " and ROWNUM < 2";
	  		recno=selectFirst(con,sql,Arrays.asList(tmp_isbn,Isbn.change_ISBN13_to_ISBN10(tmp_isbn),tmp_title));
	  	}else{
		  	sql="select bookrecno from biblios where "+is_isbn+" =? and title =?"
		  		+" and MARCFORMAT = '"+mType+"' and BOOKTYPE   =  " + bType + " and ROWNUM < 2";
		  	recno=selectFirst(con,sql,Arrays.asList(tmp_isbn,tmp_title));
	  	}
  	}catch (SQLException sqle){
  		System.out.println(sqle.toString());
  		recno="-1";
  	} catch (Exception e) {
			System.out.println(e.toString());
  		recno="-1";
		}
  	if (recno.equals("-1")){
  		return ("-1");
  	}
  	if (recno.equals("")){
			return ("0");
  	}else{
			exist=true;
			setBookRecno(recno);
			return ("1");  		
  	}  	
	}

	public String isExistBibFree(Connection con,String researchSign) throws SQLException{
		// researchSign is the spec list, optionally followed by "]]" and a logic word, e.g.
		// "010$a:BIB_ISBNIDX:ISBN;200$a:BIB_TITIDX:TITLE]]and". Null or empty clears exist and
		// returns "0".
		if(researchSign==null || researchSign.equals("")) 
		{	
			exist=false;
			return "0";
		}	
		if(researchSign.indexOf("]]")!=-1){
			String marcIdxStr=researchSign.substring(0,researchSign.indexOf("]]"));
			String logicCon=researchSign.substring(researchSign.indexOf("]]")+2);
			return isExistBibFree(con,marcIdxStr,logicCon);
		}else{
			return isExistBibFree(con,researchSign,"");
		}
	}
	public String isExistBibFree(Connection con,String marcIdxStr ,String logicCon) throws SQLException{
		// Returns "1" with exist and bookrecno set on a match, "0" on no match or no usable key,
		// "-1" on a query error; "standard" delegates to isExistBibStandard.
		exist=false;
		if(marcIdxStr.trim().equals("")) return "0";
		if(marcIdxStr.equals("standard")){  //standard 调用默认 以ISBN/题名为唯一识别
			return isExistBibStandard(con);
		}
  	// Entries are locator:table:column; only the first two are used, and each needs all three
  	// parts, fewer throwing ArrayIndexOutOfBoundsException.
  	String[] tmpArr=marcIdxStr.split(";");
  	String sql="";
  	String recno="";
  	//idx_marc*
  	String idx_val_1="",idx_table_1="",idx_col_1="";
  	String	idx_marc_val_1="";
  	boolean isOne=true;
  	String idx_val_2="",idx_table_2="",idx_col_2="";
  	String	idx_marc_val_2="";
  	List<String> params=new ArrayList<String>();
  	for(int i=0;i<tmpArr.length;i++){
  		String[]	tmp_Arr=tmpArr[i].split(":");
  		String getFieVal=this.getMarcSubDat(tmp_Arr[0]).trim();
  		if(getFieVal==null){
  			getFieVal="";
  		}
  		// 010 $a and 011 $a stand in for each other when one is empty.
  		if(tmp_Arr[0].equals("010$a") && getFieVal.equals("")){
  			getFieVal=this.getMarcSubDat("011$a").trim();
  		}
  		if(tmp_Arr[0].equals("011$a") && getFieVal.equals("")){
  			getFieVal=this.getMarcSubDat("010$a").trim();
  		}
  		if(i==0){
  			idx_val_1=tmp_Arr[0];
  			idx_table_1=tmp_Arr[1];
  			idx_col_1=tmp_Arr[2];
  			idx_marc_val_1=getFieVal;
  		}else if(i==1){
  			idx_val_2=tmp_Arr[0];
  			idx_table_2=tmp_Arr[1];
  			idx_col_2=tmp_Arr[2];
  			idx_marc_val_2=getFieVal;
  			isOne=false;
  		}	
  	}
  	// Keys are upper-cased and compared with upper(column), so matching ignores letter case.
  	idx_marc_val_1=idx_marc_val_1.toUpperCase();
  	idx_marc_val_2=idx_marc_val_2.toUpperCase();
  	if (idx_marc_val_1.equals("") && idx_marc_val_2.equals("")) return("0");     //无keyvalue 不检查
  	
		// With both keys, "and" issues one query requiring the second table to hold the same
		// record; "or" tries the first table and then the second. Any other logic word, including
		// none, leaves sql empty and returns "0".
		if(!idx_marc_val_1.equals("") && !idx_marc_val_2.equals(""))
		{
			if(logicCon.equals("and"))
			{
				
				if (idx_marc_val_1.equals("") || idx_marc_val_2.equals("")) return("0");     //无keyvalue 不检查
		  		sql="select bookrecno from "+idx_table_1+" where upper("+idx_col_1+")";
		  		if(idx_col_1.toUpperCase().indexOf("ISBN")!=-1 && Isbn.trim_(idx_marc_val_1).length()==13){
		  			sql += " in(?,?)";
		  			params.add(idx_marc_val_1);
		  			params.add(Isbn.change_ISBN13_to_ISBN10(idx_marc_val_1));
		  		}else{
		  			sql += "=?";
		  			params.add(idx_marc_val_1);
		  		}
		  		if(idx_col_2.toUpperCase().indexOf("ISBN")!=-1 && Isbn.trim_(idx_marc_val_2).length()==13){
					sql += " and bookrecno in(select bookrecno from "+idx_table_2+" where upper("+idx_col_2+")" +
							" in(?,?) " +
		  					"and booktype="+bType+" and marcformat='"+mType+"')";
					params.add(idx_marc_val_2);
					params.add(Isbn.change_ISBN13_to_ISBN10(idx_marc_val_2));
		  		}else{
					sql += " and bookrecno in(select bookrecno from "+idx_table_2+" where upper("+idx_col_2+")=? " +
							"and booktype="+bType+" and marcformat='"+mType+"')";
					params.add(idx_marc_val_2);
		  		}
		  		sql += " and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
			}else if(logicCon.equals("or")){   //or 情况先执行第一 查询再第二
				params.clear();
			  if(idx_col_1.toUpperCase().indexOf("ISBN")!=-1 && Isbn.trim_(idx_marc_val_1).length()==13){
		  			sql = "select bookrecno from "+idx_table_1+"  where upper("+idx_col_1+") in(?,?)"+
			  					" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
		  			params.add(idx_marc_val_1);
		  			params.add(Isbn.change_ISBN13_to_ISBN10(idx_marc_val_1));
			  }else{
					sql="select bookrecno from "+idx_table_1+"  where upper("+idx_col_1+")=?"+
						" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
					params.add(idx_marc_val_1);
			  }
					//phase 1
		  		try{
			  		// An error in the first "or" query counts as a miss, and the second query is
			  		// still built and run.
			  		recno=selectFirst(con,sql,params);
		  		}catch (SQLException e) {
		  			System.out.println(e.toString());
		  			recno="-1";
					}
		  		if (recno!=null && !recno.equals("-1") && !recno.equals("")){
						exist=true;
						setBookRecno(recno);
						return ("1");
		  		}
		  		//phase 2
		  		params.clear();
			  if(idx_col_2.toUpperCase().indexOf("ISBN")!=-1 && Isbn.trim_(idx_marc_val_2).length()==13){
		  			sql = "select bookrecno from "+idx_table_2+" where upper("+idx_col_2+") in(?,?)"+
			  					" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
		  			params.add(idx_marc_val_2);
		  			params.add(Isbn.change_ISBN13_to_ISBN10(idx_marc_val_2));
			  }else{
	  				sql="select bookrecno from "+idx_table_2+" where upper("+idx_col_2+")=?"+
						" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
	  				params.add(idx_marc_val_2);
			  }
	  		}
		}else if(!idx_marc_val_1.equals("") && isOne){  //phase 1
		  	// Only one spec was given and it has a key; a 13-character ISBN key is matched in both
		  	// forms as in isExistBibStandard.
		  	if(idx_col_1.toUpperCase().indexOf("ISBN")!=-1 && Isbn.trim_(idx_marc_val_1).length()==13){
		  			sql = "select bookrecno from "+idx_table_1+" where upper("+idx_col_1+") in(?,?)"+
			  					" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
		  			params.add(idx_marc_val_1);
		  			params.add(Isbn.change_ISBN13_to_ISBN10(idx_marc_val_1));
		  	}else{
				sql="select bookrecno from "+idx_table_1+" where upper("+idx_col_1+")=?"+
		  			" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
				params.add(idx_marc_val_1);
		  	}
		}else{
				// Reached when the first key is empty, or when two specs were given but only the
				// first has a key; in that case nothing is searched.
				if (idx_marc_val_2.equals("")) return("0");     //无keyvalue 不检查
			  if(idx_col_2.toUpperCase().indexOf("ISBN")!=-1 && Isbn.trim_(idx_marc_val_2).length()==13){
		  			sql = "select bookrecno from "+idx_table_2+" where upper("+idx_col_2+") in(?,?)"+
			  					" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
		  			params.add(idx_marc_val_2);
		  			params.add(Isbn.change_ISBN13_to_ISBN10(idx_marc_val_2));
			  }else{
	  			sql="select bookrecno from "+idx_table_2+" where upper("+idx_col_2+")=?"+
		  			" and booktype="+bType+" and marcformat='"+mType+"' and rownum<2";
	  			params.add(idx_marc_val_2);
			  }
		}
  	try{
  		
  		if(sql.equals("")){
    		return("0");
  		}else{
  			recno=selectFirst(con,sql,params);
  		}
  	}catch (SQLException e) {
  		System.out.println(e.toString());
  		recno="-1";
		}
  	if (recno.equals("-1")){
  		return ("-1");
  	}
  	if (recno.equals("")){
			return("0");	
  	}else{
			exist=true;
			setBookRecno(recno);
			return ("1");  		
  	}      	
	}
	
	public String insBib_ser(Connection conn,String year,String bibbookrecno) throws SQLException{
  	PreparedStatement stmt = null;
  	// Inserts a ser_vendor row with a new ser_vendor_sq number, the vendor and batch set through
  	// setVendor and setBatch, the order year and the bibliographic record number, then updates its
  	// common columns by recno, all in one transaction.
  	boolean bCommit=conn.getAutoCommit();
  	conn.setAutoCommit(false);
  	String sql="";
		try{
			String recno=DbUtil.sqlSELECT(conn,"select ser_vendor_sq.nextval from dual");
			setBookRecno(recno);
			String insSQL =" insert into ser_vendor "+
				"(recno,vendorno,ordyear,batchno,bookrecno, marccontent,marcformat,booktype,booksign,createman) "+
				"values ( "+bookrecno+", '"+vendor+"','"+year+"','"+batch+"'," +bibbookrecno+",?,'"+mType+"', "+bType+" ,"+booksign+" ,'"+createman+"' )";
			
			stmt = conn.prepareStatement(insSQL);
		  stmt.setCharacterStream(1,new StringReader(sContent),sContent.length());
		  stmt.execute();
		  
		  stmt.close();
		  preparedUniFld(conn,"ser_vendor","recno");
		  conn.commit();
		 	return ("0");
		}catch (SQLException e){
			System.out.println(e);
			conn.rollback();
			return ("-1");
		}finally{
			try  {
				if(stmt!=null)
				stmt.close();
				conn.setAutoCommit(bCommit);
		  }catch(Exception e)  {
		  }	
		}
	}
	
	public static String mergMarc(String srcDat,String fldDL){
		// Builds a record from lines split on any character of fldDL, each tag (3) + indicators
		// (2) + value, the first being the header. Each directory entry is the tag, a four-digit
		// length of value bytes plus 3 (two indicators and the terminator) and a five-digit start
		// offset.
		BulkTable myBT=new BulkTable();				
		String marcAll="",marcHd="",marcIdx="",marcDat="";
		StringTokenizer st=new StringTokenizer(srcDat,fldDL);
		
		String tmpS="",tmpF="",tmpName="",tmpIDX="",tmpVAL="";
		int tmpStart=0;
		int len=0;
		while (st.hasMoreTokens()){
			tmpS=st.nextToken();
			RowHash onerow = new RowHash();
			onerow.put("name",tmpS.substring(0,3));
			onerow.put("idx",tmpS.substring(3,5));
			onerow.put("value",tmpS.substring(5));
			myBT.putValueByRow(onerow);			
		}
		marcHd=(String)myBT.getValue(0,"name")+(String)myBT.getValue(0,"idx")+(String)myBT.getValue(0,"value"); //头字段
		marcHd = normalHeader(marcHd);
		for (int i=1;i<myBT.getRowCounts();i++){			
			tmpName=(String)myBT.getValue(i,"name");
			tmpIDX=(String)myBT.getValue(i,"idx");
			tmpVAL=(String)myBT.getValue(i,"value");
			marcIdx+=tmpName;			
			// Lengths count bytes in the default charset, since parsing slices by byte offsets.
			len=tmpVAL.getBytes().length+3;
			tmpS=Integer.toString(len);			
			while (tmpS.length()<4) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			
			tmpS=Integer.toString(tmpStart);			
			while (tmpS.length()<5) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			tmpStart+=len;
			marcDat+=tmpIDX+tmpVAL+Character.toString((char)30);
		}
		len=24+marcIdx.length()+1+marcDat.getBytes().length+1;
		tmpS=Integer.toString(len);
		while (tmpS.length()<5) tmpS="0"+tmpS;
		marcHd=tmpS+marcHd;
		
		len=24+marcIdx.length()+1;
		tmpS=Integer.toString(len);		
		while (tmpS.length()<5) tmpS="0"+tmpS;		
		// normalHeader left 19 characters; with the five-digit length in front the header is 24,
		// and positions 12 to 16 are replaced by the base address.
		marcHd=marcHd.substring(0,12)+tmpS+marcHd.substring(17);		
		
		marcAll=marcHd+marcIdx+Character.toString((char)30)+marcDat+Character.toString((char)29); 
		return marcAll;		
	}
	//from client construct
	public static String mergMarc(Vector datV) throws IOException{
		// Client form: the first line must begin "000  " or "HDerr001" is returned. Values with a
		// subfield delimiter keep two indicators normalized by testMarcIdx and count +3; others
		// lose their indicators and count +1, becoming control fields. Byte counts use UTF-8.
		BulkTable myBT=new BulkTable();				
		String marcAll="",marcHd="",marcIdx="",marcDat="";

		String tmpS="",tmpF="",tmpName="",tmpIDX="",tmpVAL="";
		int tmpStart=0;
		int len=0;  
		for (int i=0;i<datV.size();i++){
			tmpS=(String)datV.get(i);							
			RowHash onerow = new RowHash();
			onerow.put("name",tmpS.substring(0,3));
			onerow.put("idx",tmpS.substring(3,5));
			onerow.put("value",tmpS.substring(5));
			myBT.putValueByRow(onerow);			
		}
		
		marcHd=(String)myBT.getValue(0,"name")+(String)myBT.getValue(0,"idx")+(String)myBT.getValue(0,"value"); //头字段
		if(marcHd.substring(0,5).equals("000  ")){
			marcHd = normalHeader(marcHd);
		}else{
			return	"HDerr001";
		}
		for (int i=1;i<myBT.getRowCounts();i++){			
			tmpName=(String)myBT.getValue(i,"name");
			tmpIDX=(String)myBT.getValue(i,"idx");
			tmpVAL=(String)myBT.getValue(i,"value");
			marcIdx+=tmpName;			
			if(tmpVAL.indexOf(marcUtil.sDL_1) !=-1){
				tmpIDX = testMarcIdx(tmpIDX);
				len=tmpVAL.getBytes("UTF8").length+3;
			}else{
				len=tmpVAL.getBytes("UTF8").length+1;
				tmpIDX = "";
			} 
			tmpS=Integer.toString(len);			
			while (tmpS.length()<4) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			
			tmpS=Integer.toString(tmpStart);			
			while (tmpS.length()<5) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			tmpStart+=len;
			marcDat+=tmpIDX+tmpVAL+Character.toString((char)30);
		}
		len=24+marcIdx.length()+1+marcDat.getBytes("UTF8").length+1;
		tmpS=Integer.toString(len);
		while (tmpS.length()<5) tmpS="0"+tmpS;
		marcHd=tmpS+marcHd;
		
		len=24+marcIdx.length()+1;
		tmpS=Integer.toString(len);		
		while (tmpS.length()<5) tmpS="0"+tmpS;		
		marcHd=marcHd.substring(0,12)+tmpS+marcHd.substring(17);		
		marcAll=marcHd+marcIdx+Character.toString((char)30)+marcDat+Character.toString((char)29); 
		return marcAll;		
	}
	
	public static String testMarcIdx(String marcIDX_tmp){
		// Indicators must be at most two characters, each a single byte in the default charset,
		// else they become two spaces; short ones are padded: "1" gives "1 ", "" gives "  ", "123"
		// gives "  ".
		if(marcIDX_tmp.getBytes().length!=marcIDX_tmp.length() || marcIDX_tmp.getBytes().length > 2)
			marcIDX_tmp="  ";
		while(marcIDX_tmp.getBytes().length < 2){
			marcIDX_tmp = marcIDX_tmp+" ";
		}
		return marcIDX_tmp;
	}
	
	public String mergMarc(BulkTable bt) throws IOException{
		// Rebuilds the record from rows shaped like fldBT with the header taken from mHeader, so
		// marcInit must have succeeded; every row is a field, since the header is not among them.
		// Byte counts use UTF-8.
		BulkTable myBT=new BulkTable();				
		String marcAll="",marcHd="",marcIdx="",marcDat="";

		String tmpS="",tmpF="",tmpName="",tmpIDX="",tmpVAL="";
		int tmpStart=0;
		int len=0;

		marcHd="000  "+this.mHeader.getDat(); //头字段
		if(marcHd.substring(0,5).equals("000  ")){ 
			marcHd = normalHeader(marcHd);
		}else{
			return	"HDerr001";
		}
		for (int i=0;i<bt.getRowCounts();i++){		
			tmpName=(String)bt.getValue(i,"name");
			tmpIDX=(String)bt.getValue(i,"idx");
			tmpVAL=(String)bt.getValue(i,"value");
			marcIdx+=tmpName;			
			if(tmpVAL.indexOf(marcUtil.sDL_1) !=-1){
				tmpIDX = testMarcIdx(tmpIDX);
				len=tmpVAL.getBytes("UTF8").length+3;
			}else{
				len=tmpVAL.getBytes("UTF8").length+1;
				tmpIDX = "";
			} 
			tmpS=Integer.toString(len);			
			while (tmpS.length()<4) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			
			tmpS=Integer.toString(tmpStart);			
			while (tmpS.length()<5) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			tmpStart+=len;
			marcDat+=tmpIDX+tmpVAL+Character.toString((char)30);
		}

		len=24+marcIdx.length()+1+marcDat.getBytes("UTF8").length+1;
		tmpS=Integer.toString(len);
		while (tmpS.length()<5) tmpS="0"+tmpS;
		marcHd=tmpS+marcHd;
		
		len=24+marcIdx.length()+1;
		tmpS=Integer.toString(len);		
		while (tmpS.length()<5) tmpS="0"+tmpS;		
		marcHd=marcHd.substring(0,12)+tmpS+marcHd.substring(17);		
		marcAll=marcHd+marcIdx+Character.toString((char)30)+marcDat+Character.toString((char)29); 
		return marcAll;		
	}
	public String mergMarc(BulkTable bt,String charset) throws IOException{
		// Same as the one-argument form, with lengths and offsets counted in charset.
		BulkTable myBT=new BulkTable();				
		String marcAll="",marcHd="",marcIdx="",marcDat="";

		String tmpS="",tmpF="",tmpName="",tmpIDX="",tmpVAL="";
		int tmpStart=0;
		int len=0;

		marcHd="000  "+this.mHeader.getDat(); //头字段
		if(marcHd.substring(0,5).equals("000  ")){ 
			marcHd = normalHeader(marcHd);
		}else{
			return	"HDerr001";
		}
		for (int i=0;i<bt.getRowCounts();i++){		
			tmpName=(String)bt.getValue(i,"name");
			tmpIDX=(String)bt.getValue(i,"idx");
			tmpVAL=(String)bt.getValue(i,"value");
			marcIdx+=tmpName;			
			if(tmpVAL.indexOf(marcUtil.sDL_1) !=-1){
				tmpIDX = testMarcIdx(tmpIDX);
				len=tmpVAL.getBytes(charset).length+3;
			}else{
				len=tmpVAL.getBytes(charset).length+1;
				tmpIDX = "";
			} 
			tmpS=Integer.toString(len);			
			while (tmpS.length()<4) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			
			tmpS=Integer.toString(tmpStart);			
			while (tmpS.length()<5) tmpS="0"+tmpS;
			marcIdx+=tmpS;
			tmpStart+=len;
			marcDat+=tmpIDX+tmpVAL+Character.toString((char)30);
		}

		len=24+marcIdx.length()+1+marcDat.getBytes(charset).length+1;
		tmpS=Integer.toString(len);
		while (tmpS.length()<5) tmpS="0"+tmpS;
		marcHd=tmpS+marcHd;
		
		len=24+marcIdx.length()+1;
		tmpS=Integer.toString(len);		
		while (tmpS.length()<5) tmpS="0"+tmpS;		
		marcHd=marcHd.substring(0,12)+tmpS+marcHd.substring(17);		
		marcAll=marcHd+marcIdx+Character.toString((char)30)+marcDat+Character.toString((char)29); 
		return marcAll;		
	}
		
	public static Vector autoAUTHOR(Vector datV){
		// Fills 200 $f from the first two 700, 701 or 711 fields and 200 $g from the first two 702
		// or 712 fields when the 200 lacks them; a 200 holding both returns at once. Each name is
		// written "(e)a(c,b)", empty parts omitted; "等" follows the first name when more than two
		// were seen, the second name follows "," only when exactly two were, and $4 of the first
		// closes the text.
		int idx200=0,sum700=0,sum702=0;
		int tmpStart=0;
		int len=0;
		String tmpS="";
		String F200f="",F200g="";
		String F200_orign="";
		String tmp700_1a="",tmp700_1b="",tmp700_1c="",tmp700_1e="",tmp700_14="";
		String tmp700_2a="",tmp700_2b="",tmp700_2c="",tmp700_2e="",tmp700_24="";
		String tmp702_1a="",tmp702_1b="",tmp702_1c="",tmp702_1e="",tmp702_14="";
		String tmp702_2a="",tmp702_2b="",tmp702_2c="",tmp702_2e="",tmp702_24="";
		
		boolean exist200f=false,exist200g=false;
		for (int i=0;i<datV.size();i++){
			tmpS=(String)datV.get(i);		
						
			if (tmpS.substring(0,3).equals("200")){
				F200_orign=tmpS;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"f")!=-1)
					exist200f=true;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"g")!=-1)
					exist200g=true;
				if(exist200f&&exist200g) return datV;
				idx200=i;	
			}
			
			if (!exist200f&&(tmpS.substring(0,3).equals("700")||tmpS.substring(0,3).equals("701")||tmpS.substring(0,3).equals("711"))){
				sum700++;
				if(sum700==1){  
					tmp700_1a=marcUtil.getDAT(tmpS.substring(5),"a");
					tmp700_1b=marcUtil.getDAT(tmpS.substring(5),"b");
					tmp700_1c=marcUtil.getDAT(tmpS.substring(5),"c");
					tmp700_1e=marcUtil.getDAT(tmpS.substring(5),"e");
					tmp700_14=marcUtil.getDAT(tmpS.substring(5),"4");
				}							
				if(sum700==2){ 
					tmp700_2a=marcUtil.getDAT(tmpS.substring(5),"a");
					tmp700_2b=marcUtil.getDAT(tmpS.substring(5),"b");
					tmp700_2c=marcUtil.getDAT(tmpS.substring(5),"c");
					tmp700_2e=marcUtil.getDAT(tmpS.substring(5),"e");
					tmp700_24=marcUtil.getDAT(tmpS.substring(5),"4");
				}				
			}
			if(!exist200g&&(tmpS.substring(0,3).equals("702")||tmpS.substring(0,3).equals("712"))){
				sum702++;
				if(sum702==1){
					tmp702_1a=marcUtil.getDAT(tmpS.substring(5),"a");
					tmp702_1b=marcUtil.getDAT(tmpS.substring(5),"b");
					tmp702_1c=marcUtil.getDAT(tmpS.substring(5),"c");
					tmp702_1e=marcUtil.getDAT(tmpS.substring(5),"e");
					tmp702_14=marcUtil.getDAT(tmpS.substring(5),"4");
				}							
				if(sum702==2){ 
					tmp702_2a=marcUtil.getDAT(tmpS.substring(5),"a");
					tmp702_2b=marcUtil.getDAT(tmpS.substring(5),"b");
					tmp702_2c=marcUtil.getDAT(tmpS.substring(5),"c");
					tmp702_2e=marcUtil.getDAT(tmpS.substring(5),"e");
					tmp702_24=marcUtil.getDAT(tmpS.substring(5),"4");
				}				
			}						
		}
		
		if (sum700>=1&&!tmp700_1a.equals("")){
			F200f+=tmp700_1a;
			if(!tmp700_1e.equals("")) F200f="("+tmp700_1e+")"+F200f;
			if(!tmp700_1b.equals("")||!tmp700_1c.equals("")) F200f+="(";
			if(!tmp700_1c.equals("")) F200f+=tmp700_1c;
			if(!tmp700_1b.equals("")&&!tmp700_1c.equals("")) F200f+=",";
			if(!tmp700_1b.equals("")) F200f+=tmp700_1b;			
			if(!tmp700_1b.equals("")||!tmp700_1c.equals("")) F200f+=")";
			if(sum700>2) F200f+="等";
			
			
		}
		if (sum700==2&&!tmp700_2a.equals("")){
			F200f+=",";
			if(!tmp700_2e.equals("")) F200f=F200f+"("+tmp700_2e+")";
			F200f+=tmp700_2a;
			if(!tmp700_2b.equals("")||!tmp700_2c.equals("")) F200f+="(";
			if(!tmp700_2c.equals("")) F200f+=tmp700_2c;
			if(!tmp700_2b.equals("")&&!tmp700_2c.equals("")) F200f+=",";
			if(!tmp700_2b.equals("")) F200f+=tmp700_2b;
			if(!tmp700_2b.equals("")||!tmp700_2c.equals("")) F200f+=")";
		}
		if(!tmp700_14.equals("")) F200f+=tmp700_14;
		
		if (sum702>=1&&!tmp702_1a.equals("")){
			F200g+=tmp702_1a;
			if(!tmp702_1e.equals("")) F200g="("+tmp702_1e+")"+F200g;
			if(!tmp702_1b.equals("")||!tmp702_1c.equals("")) F200g+="(";
			if(!tmp702_1c.equals("")) F200g+=tmp702_1c;
			if(!tmp702_1b.equals("")&&!tmp702_1c.equals("")) F200g+=",";
			if(!tmp702_1b.equals("")) F200g+=tmp702_1b;
			if(!tmp702_1b.equals("")||!tmp702_1c.equals("")) F200g+=")";
			if(sum702>2) F200g+="等";			
		}
		
		if (sum702==2&&!tmp702_2a.equals("")){
			F200g+=",";
			if(!tmp702_2e.equals("")) F200g=F200g+"("+tmp702_2e+")";
			F200g+=tmp702_2a;
			if(!tmp702_2b.equals("")||!tmp702_2c.equals("")) F200g+="(";
			if(!tmp702_2c.equals("")) F200g+=tmp702_2c;
			if(!tmp702_2b.equals("")&&!tmp702_2c.equals("")) F200g+=",";
			if(!tmp702_2b.equals("")) F200g+=tmp702_2b;
			if(!tmp702_2b.equals("")||!tmp702_2c.equals("")) F200g+=")";
		}
		if(!tmp702_14.equals("")) F200g+=tmp702_14;
			
		if (!F200f.equals("")){			
			F200_orign+=marcUtil.sDL_1+"f"+F200f;
		}
		if (!F200g.equals("")){ 
			F200_orign+=marcUtil.sDL_1+"g"+F200g;
		}
		// idx200 stays 0 when no 200 was found, index 0 being the header line in the
		// mergMarc(Vector) format, and the Vector is returned unchanged.
		if(idx200==0) {
			return datV;
		}
		
		// The Vector is modified in place and also returned.
		datV.set(idx200 ,F200_orign);
		return datV;		
	}
	
	public static Vector autoPUB(BulkTable pubBT,Vector datV){
		// Adds publisher city as $a and name as $c to 210 from pubBT when 010 has $a and 210 has
		// neither $a nor $c; any other case returns the Vector unchanged.
		int idx010=0,idx210=0;
		int tmpI=0;
		String tmpS="";
		String F010_orign="",F210_orign="",pubCODE="",pubNAME="",pubCITY="";
		
		boolean foundpub=false,exist010a=false,exist210c=false;
		for (int i=0;i<datV.size();i++){
			tmpS=(String)datV.get(i);	
			if (tmpS.substring(0,3).equals("010")){
				F010_orign=tmpS;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"a")!=-1)
					exist010a=true;
				if(!exist010a) return datV;
				idx010=i;
				F010_orign=tmpS;
			}		
			if (tmpS.substring(0,3).equals("210")){
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"c")!=-1||tmpS.substring(5).indexOf(marcUtil.sDL_1+"a")!=-1)
					exist210c=true;
				if(exist210c) return datV;
				idx210=i;	
				F210_orign=tmpS;
			}		
		}	
		//从010$a取出版社代码
		if(idx010!=0){
			// The code is the text up to and including the first hyphen plus the text up to the
			// second: "7-5321-1234-5" gives "7-5321".
			F010_orign=marcUtil.getDAT(F010_orign,"a");
			tmpI=F010_orign.indexOf("-");
			if(tmpI!=-1){
				tmpS=F010_orign.substring(0,tmpI+1);
				F010_orign=F010_orign.substring(tmpI+1);
			}
			tmpI=F010_orign.indexOf("-");
			if(tmpI!=-1){
				tmpS+=F010_orign.substring(0,tmpI);
			}
			pubCODE = tmpS;
		}
		if(pubCODE.equals("")) return datV;
		// The first pubBT row whose pubcode equals the code supplies name and city; no match
		// leaves the Vector unchanged.
		for(int i=0;i<pubBT.getRowCounts();i++){
			tmpS=(String)pubBT.getValue(i,"pubcode");	
			if(tmpS.equals(pubCODE)){
				pubNAME=(String)pubBT.getValue(i,"name");	
				pubCITY=(String)pubBT.getValue(i,"city");		
				foundpub=true;
				break;
			}
		}
		
		if(foundpub==false) return datV;
		// An existing 210 gets $a and $c right after its indicators, before its own subfields;
		// otherwise a new 210 is added and the Vector re-sorted with Common.sortVector.
		if (idx210!=0){			
			String tmp210_a=(String)datV.get(idx210);
			tmpS=tmp210_a.substring(0,5)+marcUtil.sDL_1+"a"+pubCITY+marcUtil.sDL_1+"c"+pubNAME+tmp210_a.substring(5);
			datV.set(idx210 ,tmpS);
			return datV;
		}else{
			tmpS="210  "+marcUtil.sDL_1+"a"+pubCITY+marcUtil.sDL_1+"c"+pubNAME;
			datV.add(tmpS);
			return Common.sortVector(datV);
		}		
	}
	
	public static Vector autoLINK461(Vector datV){
		// Copies 225 $a into 461 behind a fixed $1 subfield when 225 has $a and 461 has no $1; an
		// existing 461 gets them ahead of its subfields, otherwise a new 461 is added and the
		// Vector re-sorted.
		int idx225=0,idx461=0;
		int tmpI=0;
		String tmpS="";
		String F225_orign="",F461_orign="";
		
		boolean foundpub=false,exist225a=false,exist4611=false;
		for (int i=0;i<datV.size();i++){
			tmpS=(String)datV.get(i);	
			if (tmpS.substring(0,3).equals("225")){				
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"a")!=-1)
					exist225a=true;
				if(!exist225a) return datV;
				idx225=i;
				F225_orign=tmpS;
			}		
			if (tmpS.substring(0,3).equals("461")){
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"1")!=-1)
					exist4611=true;
				if(exist4611) return datV;
				idx461=i;	
				F461_orign=tmpS;
			}		
		}	
		if(idx225==0){
			return datV;
		}
		F225_orign=marcUtil.getDAT(F225_orign,"a");
		if(idx461!=0){
			String tmp461_a=(String)datV.get(idx461);
			tmpS=tmp461_a.substring(0,5)+marcUtil.sDL_1+"12001 "+marcUtil.sDL_1+"a"+F225_orign+tmp461_a.substring(5);
			datV.set(idx461 ,tmpS);
			return datV;
		}else{
			tmpS="461  "+marcUtil.sDL_1+"12001 "+marcUtil.sDL_1+"a"+F225_orign;
			datV.add(tmpS);
			return Common.sortVector(datV);
		}		
	}
	
	public static Hashtable prePINYIN(Hashtable pinyinHT,Vector datV){
		// Passes the $a text of the 200 field and of 7xx fields to Common.preTranslate,
		// accumulating into the returned table, when the $a and missing-$9 and $A checks pass;
		// datV is not changed.
		Hashtable retHT=new Hashtable();
		String tmpS="";
		String F200_orign="",F7xx_orign="";
		
		boolean exist200a=false,exist7xxa=false,nexist2009=false,nexist200A=false,nexist7xx9=false;
		for (int i=0;i<datV.size();i++){
			tmpS=(String)datV.get(i);												
			if (tmpS.substring(0,3).equals("200")){
				F200_orign=tmpS;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"a")!=-1)
					exist200a=true;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"9")==-1)
					nexist2009=true;					
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"A")==-1)
					nexist200A=true;					
				
				if (exist200a && nexist2009 && nexist200A){
					tmpS=marcUtil.getDAT(tmpS,"a");
					retHT=Common.preTranslate(pinyinHT,retHT,tmpS);
				}
			}
			
			if (tmpS.substring(0,1).equals("7")){
				F7xx_orign=tmpS;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"a")!=-1)
					exist7xxa=true;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"9")==-1)
					nexist7xx9=true;					
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"A")==-1)
					nexist200A=true;
				if (exist7xxa && nexist7xx9 && nexist200A){
					tmpS=marcUtil.getDAT(tmpS,"a");
					retHT=Common.preTranslate(pinyinHT,retHT,tmpS);					
				}
			}
		}
		
		return retHT;
	}
	
	
	public static Vector autoPINYIN(Hashtable bHT,Vector datV,Vector pinyinV){
		// Appends $9 holding Common.Translate of $a to the 200 field and to each 7xx field that
		// has $a and no $9, updating datV in place; the 7xx checks are made afresh for each field.
		int idx225=0,idx461=0;
		int tmpI=0;
		String tmpS="";
		String F200_orign="",F7xx_orign="";
		
		boolean exist200a=false,exist7xxa=false,nexist2009=false,nexist7xx9=false;
		for (int i=0;i<datV.size();i++){
			tmpS=(String)datV.get(i);												
			if (tmpS.substring(0,3).equals("200")){
				F200_orign=tmpS;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"a")!=-1)
					exist200a=true;
				if (tmpS.substring(5).indexOf(marcUtil.sDL_1+"9")==-1)
					nexist2009=true;					
				
				if (exist200a && nexist2009){
					tmpS=marcUtil.getDAT(tmpS,"a");
					tmpS=Common.Translate(bHT,tmpS,pinyinV);
					F200_orign+=marcUtil.sDL_1+"9"+tmpS;
					datV.set(i,F200_orign);
				}
			}
			
			if (tmpS.substring(0,1).equals("7")){
				F7xx_orign=tmpS;
				exist7xxa=tmpS.substring(5).indexOf(marcUtil.sDL_1+"a")!=-1;
				nexist7xx9=tmpS.substring(5).indexOf(marcUtil.sDL_1+"9")==-1;
				if (exist7xxa && nexist7xx9){
					tmpS=marcUtil.getDAT(tmpS,"a");
					tmpS=Common.Translate(bHT,tmpS,pinyinV);		
					F7xx_orign+=marcUtil.sDL_1+"9"+tmpS;
					datV.set(i,F7xx_orign);	
				}
			}
		}
	return datV;				
	}

	public static String getHLDXML(Connection con, String bookrecno) throws SQLException {
		// Empty, blank or "null" record numbers return "" without a query; the first 23 characters
		// of DbUtil.xmlQuery's result are cut off.
		if (bookrecno==null || bookrecno.trim().equals("") || bookrecno.equals("null")) return "";
	 	String sql = " select * from holding where bookrecno = " + bookrecno ;
		String s=DbUtil.xmlQuery(con,sql);
	 	return s.substring(23);
	}	
	
	public static String getACQXML(Connection con, String bookrecno,String batchno) throws SQLException {
		if (bookrecno==null || bookrecno.trim().equals("") || bookrecno.equals("null")) return "";
	 	// Order rows of ordertype 1 for one batch and record.
	 	String sql = " select * from  book_order where batchno = '" + batchno + "' and bookrecno = " + bookrecno +" and ordertype =1";
		String s=DbUtil.xmlQuery(con,sql);
	 	return s.substring(23);
	}	
	
	public static String getACQBatchXML(Connection con, String bookrecno,String UserLib) throws SQLException {
		if (bookrecno==null || bookrecno.trim().equals("") || bookrecno.equals("null")) return "";
	 	String sql ="";
	 	// Library code "999" sees matching orders in every qualifying batch; other libraries see
	 	// only batches of their own code or of "999".
	 	if (UserLib.equals("999")){
		 	sql = " select a.* from book_order a, p_batch b  where  a.batchno = b.batchno and b.type=1 and b.sign=1 and a.bookrecno = " + bookrecno +" and a.ordertype =1";
		}else{
		 	sql = " select a.* from book_order a, p_batch b  where  a.batchno = b.batchno and b.type=1 and b.sign=1 and a.bookrecno = " + bookrecno +" and (b.libcode='999' or b.libcode='"+UserLib+"') and a.ordertype =1";
		}
		String s=DbUtil.xmlQuery(con,sql);
	 	return s.substring(23);
	}

	public static String getOrderHistory(Connection con, String bookrecno)  {
		// Errors are logged and give ""; the 23-character cut is made only on longer results.
		String xmlString="";
		if (bookrecno==null || bookrecno.trim().equals("") || bookrecno.equals("null")) return xmlString;
		
		try{
		  	String sql = "select * from book_order where bookrecno =" + bookrecno  + " and ordertype =1";
		  	xmlString=DbUtil.xmlQuery(con,sql);
		  	if (xmlString.length()>23)
		  		xmlString=xmlString.substring(23);
		}catch (SQLException e){
			System.out.println(e.toString());
			xmlString="";
		}	  	
	  	return xmlString;
	}
	
	public static String getOrderHistoryAll(Connection con, String bookrecno)  {
		String xmlString="";
		if (bookrecno==null || bookrecno.trim().equals("") || bookrecno.equals("null")) return xmlString;
		
		try{
		  	// Like getOrderHistory but across every ordertype.
		  	String sql = "select * from book_order where bookrecno =" + bookrecno ;
		  	xmlString=DbUtil.xmlQuery(con,sql);
		  	if (xmlString.length()>23)
		  		xmlString=xmlString.substring(23);
		}catch (SQLException e){
			System.out.println(e.toString());
			xmlString="";
		}	  	
	  	return xmlString;
	}
	
	public static String getCHKXML(Connection con, String bookrecno,String batchno) throws SQLException {
	 	// Check rows for one batch and record.
	 	String sql = " select * from  book_check where batchno = '" + batchno + "' and bookrecno = " + bookrecno ;
		String s=DbUtil.xmlQuery(con,sql);
	 	return s.substring(23);
	}	
	
	public static String getCHKXML(Connection con, String recno) throws SQLException {
	 	// One check row by recno, with its rowid added.
	 	String sql = " select a.*,rowid from book_check a where recno = " + recno ;
		String s=DbUtil.xmlQuery(con,sql);
	 	return s.substring(23);
	}
	
	/**
	 * replaceMarc 替换控制号字段值并更新书目
	 * 
	 * @param connection
	 * @param recordNo 书目记录号
	 * @param newValue 新的字段值
	 * @return
	 * @throws Exception
	 * @throws SQLException
	 */
	public String replaceMarc(Connection connection,String recordNo,String newValue) throws Exception,SQLException{
		// Replaces every field whose tag the controlno locator names with newValue, keeping its
		// indicators, rebuilds sContent and saves through updBib under recordNo. An empty newValue
		// saves the current record unchanged; an empty locator returns recordNo with no database
		// work.
		String s2="";
		if(newValue.equals("")){
			this.setBookRecno(recordNo);
			s2=this.updBib(connection);
			return s2;
		}
		s2=(String)uniBT.getValue(0, "controlno");
		BulkTable bulktable = new BulkTable();	
		if(s2.equals(""))
		    return recordNo;
		// A five-character locator like "001$a" is reduced to its tag, so the whole field value is
		// replaced.
		if(s2.length()==5){
		s2.substring(4,5);
		s2 = s2.substring(0,3);
		}
		int i=0;
		for( ; i < fldBT.getRowCounts(); i++){
			
			if(((String)fldBT.getValue(i,"name")).equals(s2)){
				RowHash rowhash = new RowHash();
				rowhash.put("name",s2);
				rowhash.put("idx",(String)fldBT.getValue(i,"idx"));
				// A newValue without a subfield delimiter is written by mergMarc as a field with
				// no indicators.
				rowhash.put("value",newValue);
				bulktable.putValueByRow(rowhash);
			}
			
			else
				bulktable.putValueByRow(fldBT.getRow(i+1));
			
		}
		
		
		this.fldBT = bulktable;
		
		this.sContent=this.mergMarc(fldBT);
		this.setBookRecno(recordNo);
		s2=this.updBib(connection);
		return s2;
	}
	
	/**
	 * delField 删除指定字段
	 * @param fieldStr
	 */
	public void delField(String fieldStr){
		// Only a three-character tag is accepted; every field with that tag is dropped and
		// sContent rebuilt. A rebuild error is printed, with fldBT already replaced.
		if(fieldStr.equals("") || fieldStr.length()!=3) return;
		BulkTable bulktable = new BulkTable();	
		
		for( int i=0; i < fldBT.getRowCounts(); i++){
			
			if( ! ((String)this.fldBT.getValue(i,"name")).equals(fieldStr) ){				
				bulktable.putValueByRow(this.fldBT.getRow(i+1));
			}			
		}
		
		try{
			this.fldBT = bulktable;		
			this.sContent=this.mergMarc(fldBT);
		}catch(Exception ioe){
			System.out.println(ioe.toString());
			
		}
				
		return;
	}
	
	private static String normalHeader(String header){
		// Turns a header line ("000  " plus header text) into the 19 characters after the record
		// length: the first 10 characters are dropped, longer text is cut to 19, shorter text is
		// filled from the matching tail of the fixed default. Lines under 11 characters give the
		// default itself.
		int HEAD_LEN = 24;
		String std_head = "nam0 2200217   45  ";
		if(header.length() < 11){
			return std_head;
		}
		String marcHd = header.substring(10);
		if((marcHd.length() > 19)){
			marcHd = marcHd.substring(0,19);
		}else if(marcHd.length()<19){
			marcHd = marcHd + std_head.substring(marcHd.length());
		}
		return marcHd;	
	}
	
	/**
	 * 取某一类文献下一可用号
	 * @param areano
	 * @return
	 */
	public static String getNextCtrlno(Connection con,String areano){
		// Reads the current control number for areano, then increments the stored one and returns
		// the value read; "" when the read gives null or "-1". No commit is issued here, so the
		// increment follows the connection's mode.
		String _Ctrlno="";
		try{
			String sql = "select CURCTRLNO from p_ctrlno where areano='" + areano + "'";
			_Ctrlno = DbUtil.sqlSELECT(con,sql);
			// to_char with a twelve-digit format keeps the stored number zero-padded.
			sql="update p_ctrlno set curctrlno=to_char((curctrlno+1),'000000000000') where areano='" + areano + "'";
			DbUtil.sqlDML(con,sql);
			if(_Ctrlno==null || _Ctrlno.equals("-1")){
				_Ctrlno="";
			}
			return _Ctrlno;
		}catch(SQLException sqle){
			System.out.println("The method getNextCtrlno for class marcUtil Throws SQLException :" + sqle.toString());
			return "";
		}
	}

	public static void main(String args[]) throws Exception{
	}
}
