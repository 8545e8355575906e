/*
 * Models one library item, combining its holding row with the linked bibliographic row, and moves
 * it between a database, an XML string and a shorter XML summary. The Connection constructor fills
 * the fields from a barcode lookup, and only when that lookup finds a row does it go on to fill
 * the cluster code, the current borrower and the readable library and location names.
 * objectToXMLStr writes every field into a RETURN/BOOKINFO document, and the String constructor
 * reads the same tag names back. Title, notes and summary pass through XMLTools.htmlString when
 * written and through StringEscapeUtils.unescapeXml when read; every other value is copied as it
 * stands. getBookSimpleInfo builds a smaller BOOK element from the same fields.
 */
package com.selledor.clusterloan;

import com.selledor.utils.BulkTable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Every field starts as the empty string. A value that no constructor sets is therefore written as
 * an empty element, such as <RECNO></RECNO>, and never as the text null.
 */
public class BookInfo {

	public String localclustercode = "";
	private String recno = "";
	public String bookrecno = "";
	private String checkrecno = "";
	public String state = "";
	public String barcode = "";
	public String callno = "";
	public String orglib = "";
	public String orglocal = "";
	public String curlib = "";
	public String curlocal = "";
	public String cirtype = "";
	private String regdate = "";
	private String indate = "";
	public String singleprice = "";
	public String totalprice = "";
	private String vendorno = "";
	private String budgetno = "";
	private String booksource = "";
	private String mediatype = "";
	public String bindinfo = "";
	private String regno = "";
	public String volnum = "";
	public String volinfo = "";
	private String memoinfo = "";
	private String countsign = "";
	private String bindrecno = "";
	private String bookstate = "";
	private String marcformat = "";
	private String finish = "";
	private String booktype = "";
	private String booksign = "";
	private String createman = "";
	private String createtime = "";
	private String catalogman = "";
	private String catalogtime = "";
	private String checkman = "";
	private String checktime = "";
	private String address = "";
	public String attachment = "";
	public String author = "";
	public String classno = "";
	private String controlno = "";
	private String pubdate = "";
	public String isbn = "";
	public String issn = "";
	private String language = "";
	private String orderno = "";
	private String orderfor = "";
	private String page = "";
	public String price = "";
	public String publisher = "";
	private String booksize = "";
	public String title = "";
	private String type = "";
	private String unionno = "";
	private String edition = "";
	private String notes = "";
	private String subject = "";
	private String summary = "";
	private String frequency = "";
	public String orglibname = "";
	public String orglocalname = "";
	public String curlibname = "";
	public String curlocalname = "";
	public String loaned_rdid = "";
	private String rootDir = "";
	
	/**
	 * Each instance starts with its own empty table, which setClusterCodeBt can replace. The table
	 * is kept apart from the book fields and is not written by objectToXMLStr or
	 * getBookSimpleInfo.
	 */
	BulkTable clusterCodeBt = new BulkTable();

	public void setClusterCodeBt(BulkTable bt) {
		this.clusterCodeBt = bt;
	}

	public BulkTable getClusterCodeBt() {
		return clusterCodeBt;
	}

	/**
	 * Returns the row count of whichever table is currently set. After setClusterCodeBt(null) this
	 * call throws NullPointerException.
	 */
	public int getClusterCodeNumber() {
		return this.clusterCodeBt.getRowCounts();
	}

	/**
	 * Writes CLUSTERCODE first and then one element per field inside BOOKINFO, in a fixed order
	 * that matches the tags the String constructor reads. Only title, notes and summary go through
	 * XMLTools.htmlString, so every other value is inserted raw; a barcode of B1, for example,
	 * becomes <BARCODE>B1</BARCODE>.
	 */
	public String objectToXMLStr() {
		String retStr = "<RETURN><CLUSTERCODE>" + localclustercode
				+ "</CLUSTERCODE>" + "<BOOKINFO>" + "<RECNO>" + recno
				+ "</RECNO>" + "<BOOKRECNO>" + bookrecno + "</BOOKRECNO>"
				+ "<CHECKRECNO>" + checkrecno + "</CHECKRECNO>" + "<STATE>"
				+ state + "</STATE>" + "<BARCODE>" + barcode + "</BARCODE>"
				+ "<CALLNO>" + callno + "</CALLNO>" + "<ORGLIB>" + orglib
				+ "</ORGLIB>" + "<ORGLOCAL>" + orglocal + "</ORGLOCAL>"
				+ "<CURLIB>" + curlib + "</CURLIB>" + "<CURLOCAL>" + curlocal
				+ "</CURLOCAL>" + "<CIRTYPE>" + cirtype + "</CIRTYPE>"
				+ "<REGDATE>" + regdate + "</REGDATE>" + "<INDATE>" + indate
				+ "</INDATE>" + "<SINGLEPRICE>" + singleprice + "</SINGLEPRICE>"
				+ "<TOTALPRICE>" + totalprice + "</TOTALPRICE>" + "<VENDORNO>"
				+ vendorno + "</VENDORNO>" + "<BUDGETNO>" + budgetno
				+ "</BUDGETNO>" + "<BOOKSOURCE>" + booksource + "</BOOKSOURCE>"
				+ "<MEDIATYPE>" + mediatype + "</MEDIATYPE>" + "<BINDINFO>"
				+ bindinfo + "</BINDINFO>" + "<REGNO>" + regno + "</REGNO>"
				+ "<VOLNUM>" + volnum + "</VOLNUM>" + "<VOLINFO>" + volinfo
				+ "</VOLINFO>" + "<MEMOINFO>" + memoinfo + "</MEMOINFO>"
				+ "<COUNTSIGN>" + countsign + "</COUNTSIGN>" + "<BINDRECNO>"
				+ bindrecno + "</BINDRECNO>" + "<BOOKSTATE>" + bookstate
				+ "</BOOKSTATE>" + "<MARCFORMAT>" + marcformat + "</MARCFORMAT>"
				+ "<FINISH>" + finish + "</FINISH>" + "<BOOKTYPE>" + booktype
				+ "</BOOKTYPE>" + "<BOOKSIGN>" + booksign + "</BOOKSIGN>"
				+ "<CREATEMAN>" + createman + "</CREATEMAN>" + "<CREATETIME>"
				+ createtime + "</CREATETIME>" + "<CATALOGMAN>" + catalogman
				+ "</CATALOGMAN>" + "<CATALOGTIME>" + catalogtime
				+ "</CATALOGTIME>" + "<CHECKMAN>" + checkman + "</CHECKMAN>"
				+ "<CHECKTIME>" + checktime + "</CHECKTIME>" + "<ADDRESS>"
				+ address + "</ADDRESS>" + "<ATTACHMENT>" + attachment
				+ "</ATTACHMENT>" + "<AUTHOR>" + author + "</AUTHOR>"
				+ "<CLASSNO>" + classno + "</CLASSNO>" + "<CONTROLNO>"
				+ controlno + "</CONTROLNO>" + "<PUBDATE>" + pubdate
				+ "</PUBDATE>" + "<ISBN>" + isbn + "</ISBN>" + "<ISSN>" + issn
				+ "</ISSN>" + "<LANGUAGE>" + language + "</LANGUAGE>"
				+ "<ORDERNO>" + orderno + "</ORDERNO>" + "<ORDERFOR>" + orderfor
				+ "</ORDERFOR>" + "<PAGE>" + page + "</PAGE>" + "<PRICE>"
				+ price + "</PRICE>" + "<PUBLISHER>" + publisher
				+ "</PUBLISHER>" + "<BOOKSIZE>" + booksize + "</BOOKSIZE>"
				+ "<TITLE>" + XMLTools.htmlString(title) + "</TITLE>" + "<TYPE>" + type + "</TYPE>"
				+ "<UNIONNO>" + unionno + "</UNIONNO>" + "<EDITION>" + edition
				+ "</EDITION>" + "<NOTES>" + XMLTools.htmlString(notes) + "</NOTES>" + "<SUBJECT>"
				+ subject + "</SUBJECT>" + "<SUMMARY>" + XMLTools.htmlString(summary) + "</SUMMARY>"
				+ "<FREQUENCY>" + frequency + "</FREQUENCY>" + "<ORGLIBNAME>"
				+ orglibname + "</ORGLIBNAME>" + "<ORGLOCALNAME>" + orglocalname
				+ "</ORGLOCALNAME>" + "<CURLIBNAME>" + curlibname + "</CURLIBNAME>"
				+ "<CURLOCALNAME>" + curlocalname + "</CURLOCALNAME>"
				+ "<LOANED_RDID>" + loaned_rdid + "</LOANED_RDID>"
				+ "</BOOKINFO>" + "</RETURN>";
		return retStr;
	}

	/**
	 * Leaves every field empty, so objectToXMLStr on such an object produces the full tag
	 * structure with no content.
	 */
	public BookInfo() {

	}

	// Escapes a value for use inside a single-quoted SQL literal.
	private static String sqlLiteral(String value) {
		// Doubling each single quote keeps the value inside the literal, so A'1 becomes A''1.
		// String.valueOf turns a null argument into the four-letter text null, so a null barcode
		// searches for that text instead of throwing.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Looks up the item by barcode and fills the fields from the first matching row. When a row is
	 * found it runs five more single-row lookups on the same Statement. Those lookups use the code
	 * fields that the first query has just set, so they must stay after it. The Connection is
	 * never closed here; it belongs to the caller.
	 */
	public BookInfo(Connection con, String barcode_in) {
		// Joins holding to biblios on bookrecno. The six date columns are formatted with to_char
		// as YYYY-MM-DD text so that they arrive as plain date strings, while pubdate is read as
		// stored.
		String sql = "select "
				+ "h.recno,"
				+ "h.bookrecno,"
				+ "h.checkrecno,"
				+ "h.state,"
				+ "h.barcode,"
				+ "h.callno,"
				+ "h.orglib,"
				+ "h.orglocal,"
				+ "h.curlib,"
				+ "h.curlocal,"
				+ "h.cirtype,"
				+ "to_char(h.regdate,'YYYY-MM-DD') as regdate,"
				+ "to_char(h.indate,'YYYY-MM-DD') as indate,"
				+ "h.singleprice,"
				+ "h.totalprice,"
				+ "h.vendorno,"
				+ "h.budgetno,"
				+ "h.booksource,"
				+ "h.mediatype,"
				+ "h.bindinfo,"
				+ "h.regno,"
				+ "h.volnum,"
				+ "h.volinfo,"
				+ "h.memoinfo,"
				+ "h.countsign,"
				+ "h.bindrecno,"
				+ "b.bookstate,"
				+ "b.marcformat,"
				+ "b.finish,"
				+ "b.booktype,"
				+ "b.booksign,"
				+ "b.createman,"
				+ "to_char(b.createtime,'YYYY-MM-DD') as createtime,"
				+ "b.catalogman,"
				+ "to_char(b.catalogtime,'YYYY-MM-DD') as catalogtime,"
				+ "b.checkman,"
				+ "to_char(b.checktime,'YYYY-MM-DD') as checktime,"
				+ "b.address,"
				+ "b.attachment,"
				+ "b.author," + "b.classno," + "b.controlno," + "b.pubdate,"
				+ "b.isbn," + "b.issn," + "b.language," + "b.orderno,"
				+ "b.orderfor," + "b.page," + "b.price," + "b.publisher,"
				+ "b.booksize," + "b.title," + "b.type," + "b.unionno,"
				+ "b.edition," + "b.notes," + "b.subject," + "b.summary,"
				+ "b.frequency" + " from " + " holding h," + " biblios b"
				+ " where h.barcode='" + sqlLiteral(barcode_in)
				+ "' and h.bookrecno=b.bookrecno";
		// Both start as null so the finally block can tell which of them were actually opened
		// before a failure.
		Statement statement = null;
		ResultSet resultSet = null;
		try {
			statement = con.createStatement();
			resultSet = statement.executeQuery(sql);
			// Only the first matching row is read. When no row matches, barcode stays empty, and
			// that empty value is what skips all the follow-up lookups below.
			if (resultSet.next()) {
				recno = XMLTools.trimString(resultSet.getString("recno"));
				bookrecno = XMLTools.trimString(resultSet.getString("bookrecno"));
				checkrecno = XMLTools.trimString(resultSet.getString("checkrecno"));
				state = XMLTools.trimString(resultSet.getString("state"));
				barcode = XMLTools.trimString(resultSet.getString("barcode"));
				System.out.println("barcode=" + barcode);
				callno = XMLTools.trimString(resultSet.getString("callno"));
				orglib = XMLTools.trimString(resultSet.getString("orglib"));
				orglocal = XMLTools.trimString(resultSet.getString("orglocal"));
				curlib = XMLTools.trimString(resultSet.getString("curlib"));
				curlocal = XMLTools.trimString(resultSet.getString("curlocal"));
				cirtype = XMLTools.trimString(resultSet.getString("cirtype"));
				regdate = XMLTools.trimString(resultSet.getString("regdate"));
				indate = XMLTools.trimString(resultSet.getString("indate"));
				singleprice = XMLTools
						.trimString(resultSet.getString("singleprice"));
				totalprice = XMLTools.trimString(resultSet.getString("totalprice"));
				vendorno = XMLTools.trimString(resultSet.getString("vendorno"));
				budgetno = XMLTools.trimString(resultSet.getString("budgetno"));
				booksource = XMLTools.trimString(resultSet.getString("booksource"));
				mediatype = XMLTools.trimString(resultSet.getString("mediatype"));
				bindinfo = XMLTools.trimString(resultSet.getString("bindinfo"));
				regno = XMLTools.trimString(resultSet.getString("regno"));
				volnum = XMLTools.trimString(resultSet.getString("volnum"));
				volinfo = XMLTools.trimString(resultSet.getString("volinfo"));
				memoinfo = XMLTools.trimString(resultSet.getString("memoinfo"));
				countsign = XMLTools.trimString(resultSet.getString("countsign"));
				bindrecno = XMLTools.trimString(resultSet.getString("bindrecno"));
				bookstate = XMLTools.trimString(resultSet.getString("bookstate"));
				marcformat = XMLTools.trimString(resultSet.getString("marcformat"));
				finish = XMLTools.trimString(resultSet.getString("finish"));
				booktype = XMLTools.trimString(resultSet.getString("booktype"));
				booksign = XMLTools.trimString(resultSet.getString("booksign"));
				createman = XMLTools.trimString(resultSet.getString("createman"));
				createtime = XMLTools
						.trimString(resultSet.getString("createtime"));
				catalogman = XMLTools.trimString(resultSet.getString("catalogman"));
				catalogtime = XMLTools.trimString(resultSet
						.getString("catalogtime"));
				checkman = XMLTools.trimString(resultSet.getString("checkman"));
				checktime = XMLTools.trimString(resultSet.getString("checktime"));
				address = XMLTools.trimString(resultSet.getString("address"));
				attachment = XMLTools.trimString(resultSet
						.getString("attachment"));
				author = XMLTools.trimString(resultSet.getString("author"));
				classno = XMLTools.trimString(resultSet.getString("classno"));
				controlno = XMLTools.trimString(resultSet.getString("controlno"));
				pubdate = XMLTools.trimString(resultSet.getString("pubdate"));
				isbn = XMLTools.trimString(resultSet.getString("isbn"));
				issn = XMLTools.trimString(resultSet.getString("issn"));
				language = XMLTools.trimString(resultSet.getString("language"));
				orderno = XMLTools.trimString(resultSet.getString("orderno"));
				orderfor = XMLTools.trimString(resultSet.getString("orderfor"));
				page = XMLTools.trimString(resultSet.getString("page"));
				price = XMLTools.trimString(resultSet.getString("price"));
				publisher = XMLTools.trimString(resultSet.getString("publisher"));
				booksize = XMLTools.trimString(resultSet.getString("booksize"));
				title = XMLTools.trimString(resultSet.getString("title"));
				type = XMLTools.trimString(resultSet.getString("type"));
				unionno = XMLTools.trimString(resultSet.getString("unionno"));
				edition = XMLTools.trimString(resultSet.getString("edition"));
				notes = XMLTools.trimString(resultSet.getString("notes"));
				subject = XMLTools.trimString(resultSet.getString("subject"));
				summary = XMLTools.trimString(resultSet.getString("summary"));
				frequency = XMLTools.trimString(resultSet.getString("frequency"));
			}
			// Uses the barcode read from the database, not barcode_in, as the sign that the item
			// was found. If the row's barcode column trims to empty, the follow-up lookups are
			// skipped as well.
			if (!this.barcode.equals("")) {
				// rownum<2 limits the result to a single row, so the cluster code comes from at
				// most one row of p_cluster_center.
				sql = "select localcentercode from p_cluster_center where rownum<2";
				// Under JDBC, running a new query on the same Statement closes the previous
				// ResultSet. This is why only the last ResultSet needs closing in the finally
				// block.
				resultSet = statement.executeQuery(sql);
				if (resultSet.next()) {
					localclustercode = XMLTools.trimString(resultSet.getString("localcentercode"));
				}
				// Looks up the current loan for this barcode. If there is no loan row, loaned_rdid
				// stays empty, and an empty value here is what marks the item as not on loan.
				sql = "select rdid from loan_work where barcode='" + sqlLiteral(barcode) + "'";
				resultSet = statement.executeQuery(sql);
				if (resultSet.next()) {
					loaned_rdid = XMLTools.trimString(resultSet.getString("rdid"));
				}
				// Turns the origin library code into its short name. If the code has no row in
				// p_libcode, orglibname stays empty.
				sql = "select libcode,simplename from p_libcode where libcode='"+sqlLiteral(orglib)+"'";
				resultSet = statement.executeQuery(sql);
				if(resultSet.next()) {
					orglibname = XMLTools.trimString(resultSet.getString("simplename"));
				} 
				// Turns the origin location code into its name from p_local. If there is no match,
				// the name stays empty.
				sql = "select name from p_local where localcode='"+sqlLiteral(orglocal)+"'";
				resultSet = statement.executeQuery(sql);
				if(resultSet.next()) {
					orglocalname = XMLTools.trimString(resultSet.getString("name"));
				} 
				// Same lookup as for orglib, but for the library that currently holds the item.
				sql = "select libcode,simplename from p_libcode where libcode='"+sqlLiteral(curlib)+"'";
				resultSet = statement.executeQuery(sql);
				if(resultSet.next()) {
					curlibname = XMLTools.trimString(resultSet.getString("simplename"));
				} 
				// Same lookup as for orglocal, but for the item's current location.
				sql = "select name from p_local where localcode='"+sqlLiteral(curlocal)+"'";
				resultSet = statement.executeQuery(sql);
				if(resultSet.next()) {
					curlocalname = XMLTools.trimString(resultSet.getString("name"));
				} 
			}
		} catch (SQLException sqlEx) {
			// The exception is only printed and not rethrown, so the caller gets a partly filled
			// object. Fields assigned before the failure keep their values and the rest stay
			// empty, and a failure in the first query leaves barcode empty.
			System.out
					.println("The method BookInfo for class BookInfo Throws SQLException :"
							+ sqlEx);
		} finally {
			// Closes the last ResultSet and then the Statement. Any error raised while closing is
			// ignored, so cleanup never hides the result of the constructor.
			try {
				if (resultSet != null)
					resultSet.close();
				if (statement != null)
					statement.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds an object from XML of the shape objectToXMLStr produces, reading each value by its
	 * tag name through XMLTools.getValueFromXMLString. The whole input is printed to standard
	 * output first.
	 */
	public BookInfo(String xmlBookInfo) {
		System.out.println(xmlBookInfo);
		// CLUSTERCODE sits outside BOOKINFO in the written document, but it is read by tag name
		// like every other field.
		this.localclustercode = XMLTools.getValueFromXMLString(xmlBookInfo, "CLUSTERCODE");
		this.recno = XMLTools.getValueFromXMLString(xmlBookInfo, "RECNO");
		this.bookrecno = XMLTools.getValueFromXMLString(xmlBookInfo, "BOOKRECNO");
		this.checkrecno = XMLTools.getValueFromXMLString(xmlBookInfo, "CHECKRECNO");
		this.state = XMLTools.getValueFromXMLString(xmlBookInfo, "STATE");
		this.barcode = XMLTools.getValueFromXMLString(xmlBookInfo, "BARCODE");
		this.callno = XMLTools.getValueFromXMLString(xmlBookInfo, "CALLNO");
		this.orglib = XMLTools.getValueFromXMLString(xmlBookInfo, "ORGLIB");
		this.orglocal = XMLTools.getValueFromXMLString(xmlBookInfo, "ORGLOCAL");
		this.curlib = XMLTools.getValueFromXMLString(xmlBookInfo, "CURLIB");
		this.curlocal = XMLTools.getValueFromXMLString(xmlBookInfo, "CURLOCAL");
		this.cirtype = XMLTools.getValueFromXMLString(xmlBookInfo, "CIRTYPE");
		this.regdate = XMLTools.getValueFromXMLString(xmlBookInfo, "REGDATE");
		this.indate = XMLTools.getValueFromXMLString(xmlBookInfo, "INDATE");
		this.singleprice = XMLTools.getValueFromXMLString(xmlBookInfo, "SINGLEPRICE");
		this.totalprice = XMLTools.getValueFromXMLString(xmlBookInfo, "TOTALPRICE");
		this.vendorno = XMLTools.getValueFromXMLString(xmlBookInfo, "VENDORNO");
		this.budgetno = XMLTools.getValueFromXMLString(xmlBookInfo, "BUDGETNO");
		this.booksource = XMLTools.getValueFromXMLString(xmlBookInfo, "BOOKSOURCE");
		this.mediatype = XMLTools.getValueFromXMLString(xmlBookInfo, "MEDIATYPE");
		this.bindinfo = XMLTools.getValueFromXMLString(xmlBookInfo, "BINDINFO");
		this.regno = XMLTools.getValueFromXMLString(xmlBookInfo, "REGNO");
		this.volnum = XMLTools.getValueFromXMLString(xmlBookInfo, "VOLNUM");
		this.volinfo = XMLTools.getValueFromXMLString(xmlBookInfo, "VOLINFO");
		this.memoinfo = XMLTools.getValueFromXMLString(xmlBookInfo, "MEMOINFO");
		this.countsign = XMLTools.getValueFromXMLString(xmlBookInfo, "COUNTSIGN");
		this.bindrecno = XMLTools.getValueFromXMLString(xmlBookInfo, "BINDRECNO");
		this.bookstate = XMLTools.getValueFromXMLString(xmlBookInfo, "BOOKSTATE");
		this.marcformat = XMLTools.getValueFromXMLString(xmlBookInfo, "MARCFORMAT");
		this.finish = XMLTools.getValueFromXMLString(xmlBookInfo, "FINISH");
		this.booktype = XMLTools.getValueFromXMLString(xmlBookInfo, "BOOKTYPE");
		this.booksign = XMLTools.getValueFromXMLString(xmlBookInfo, "BOOKSIGN");
		this.createman = XMLTools.getValueFromXMLString(xmlBookInfo, "CREATEMAN");
		this.createtime = XMLTools.getValueFromXMLString(xmlBookInfo, "CREATETIME");
		this.catalogman = XMLTools.getValueFromXMLString(xmlBookInfo, "CATALOGMAN");
		this.catalogtime = XMLTools
				.getValueFromXMLString(xmlBookInfo, "CATALOGTIME");
		this.checkman = XMLTools.getValueFromXMLString(xmlBookInfo, "CHECKMAN");
		this.checktime = XMLTools.getValueFromXMLString(xmlBookInfo, "CHECKTIME");
		this.address = XMLTools.getValueFromXMLString(xmlBookInfo, "ADDRESS");
		this.attachment = XMLTools.getValueFromXMLString(xmlBookInfo, "ATTACHMENT");
		this.author = XMLTools.getValueFromXMLString(xmlBookInfo, "AUTHOR");
		this.classno = XMLTools.getValueFromXMLString(xmlBookInfo, "CLASSNO");
		this.controlno = XMLTools.getValueFromXMLString(xmlBookInfo, "CONTROLNO");
		this.pubdate = XMLTools.getValueFromXMLString(xmlBookInfo, "PUBDATE");
		this.isbn = XMLTools.getValueFromXMLString(xmlBookInfo, "ISBN");
		this.issn = XMLTools.getValueFromXMLString(xmlBookInfo, "ISSN");
		this.language = XMLTools.getValueFromXMLString(xmlBookInfo, "LANGUAGE");
		this.orderno = XMLTools.getValueFromXMLString(xmlBookInfo, "ORDERNO");
		this.orderfor = XMLTools.getValueFromXMLString(xmlBookInfo, "ORDERFOR");
		this.page = XMLTools.getValueFromXMLString(xmlBookInfo, "PAGE");
		this.price = XMLTools.getValueFromXMLString(xmlBookInfo, "PRICE");
		this.publisher = XMLTools.getValueFromXMLString(xmlBookInfo, "PUBLISHER");
		this.booksize = XMLTools.getValueFromXMLString(xmlBookInfo, "BOOKSIZE");
		// Title, notes and summary are the only values unescaped here. They are also the only ones
		// passed through XMLTools.htmlString by objectToXMLStr, so the two steps form a pair and
		// must change together.
		this.title = StringEscapeUtils.unescapeXml(XMLTools.getValueFromXMLString(xmlBookInfo, "TITLE"));
		this.type = XMLTools.getValueFromXMLString(xmlBookInfo, "TYPE");
		this.unionno = XMLTools.getValueFromXMLString(xmlBookInfo, "UNIONNO");
		this.edition = XMLTools.getValueFromXMLString(xmlBookInfo, "EDITION");
		this.notes = StringEscapeUtils.unescapeXml(XMLTools.getValueFromXMLString(xmlBookInfo, "NOTES"));
		this.subject = XMLTools.getValueFromXMLString(xmlBookInfo, "SUBJECT");
		this.summary = StringEscapeUtils.unescapeXml(XMLTools.getValueFromXMLString(xmlBookInfo, "SUMMARY"));
		this.frequency = XMLTools.getValueFromXMLString(xmlBookInfo, "FREQUENCY");
		this.orglibname = XMLTools.getValueFromXMLString(xmlBookInfo, "ORGLIBNAME");
		this.orglocalname = XMLTools.getValueFromXMLString(xmlBookInfo, "ORGLOCALNAME");
		this.curlibname = XMLTools.getValueFromXMLString(xmlBookInfo, "CURLIBNAME");
		this.curlocalname = XMLTools.getValueFromXMLString(xmlBookInfo, "CURLOCALNAME");
		this.loaned_rdid = XMLTools.getValueFromXMLString(xmlBookInfo, "LOANED_RDID");
	}

	/**
	 * Builds the short BOOK element. ISBN falls back to ISSN when isbn is null or empty: with isbn
	 * empty and issn 1234-5678 the result holds <ISBN>1234-5678</ISBN>. The library and location
	 * come from the origin names, not the current ones. Title, ISBN, publisher, author, attachment
	 * and call number are passed through XMLTools.htmlString, while barcode, pubdate, the names
	 * and the prices are inserted raw.
	 */
	public String getBookSimpleInfo() {
		String tmpIsbn = this.isbn;
		if (tmpIsbn == null || tmpIsbn.equals(""))
			tmpIsbn = this.issn;
		// The publisher is written under the tag PUBLISH. PRICE joins the two prices with a slash,
		// so a singleprice of 20 and a totalprice of 40 produce <PRICE>20/40</PRICE>.
		String retStr = "<BOOK>" + "<BARCODE>" + barcode + "</BARCODE>" + "<TITLE>"
				+ XMLTools.htmlString(title) + "</TITLE>" + "<ISBN>" + XMLTools.htmlString(tmpIsbn)
				+ "</ISBN>" + "<PUBLISH>" + XMLTools.htmlString(this.publisher) + "</PUBLISH>"
				+ "<PUBDATE>" + pubdate + "</PUBDATE>" + "<AUTHOR>"
				+ XMLTools.htmlString(author) + "</AUTHOR>" + "<ATTACHMENT>" + XMLTools.htmlString(attachment)
				+ "</ATTACHMENT>" + "<LIBRARYNAME>" + this.orglibname
				+ "</LIBRARYNAME>" + "<LIBLOCAL>" + this.orglocalname
				+ "</LIBLOCAL>" + "<CALLNO>" + XMLTools.htmlString(callno) + "</CALLNO>" + "<PRICE>"
				+ singleprice + "/" + totalprice + "</PRICE>" + "</BOOK>";
		return retStr;
	}
	
	public static void main(String[] args) {
		
	}
}
