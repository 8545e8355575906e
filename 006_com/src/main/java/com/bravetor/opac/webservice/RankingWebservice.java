package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.LibraryRanking;
import com.bravetor.opac.domain.Ranking;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * limitDays is a String in getBookLoanRank and getBookRanking but an int in getHotBook, and the
 * other rankings call it days. The WSDL therefore asks for text in two operations and a number in
 * the rest, and changing either type changes the contract. getLocalLoanRank sends its branch
 * argument as "libcode". exceptReaderType is an array, so several reader types can be excluded in
 * one call.
 */
@WebService
public interface RankingWebservice {

	/**
	 * 热门查询与馆藏流通借阅排行. 即最近热借量排行.
	 * 
	 * @param limitDays
	 *            过滤所选日期之前的没有*或*号的借阅记录
	 * @param libcode
	 *            指定返回哪个馆区的信息，如果该参数为空返回所有馆区的排行信息
	 *            ，如果该参数值为"other"则要求提供#UnitListInLibrary#参数
	 * */
	public List<Ranking> getBookLoanRank(@WebParam(name = "libcode") String libcode, @WebParam(name = "bookType") String bookType, @WebParam(name = "classno") String classno, @WebParam(name = "limitDays") String limitDays);

	/**
	 * 本馆当前最热图书排行榜
	 * 
	 * @param limitDays
	 *            过滤先前制定天数的借阅记录
	 */
	public List<Ranking> getHotBook(@WebParam(name = "limitDays") int limitDays);

	/**
	 * 二级院系/学院借阅排行榜
	 * 
	 * @param days
	 *            过滤先前制定天数的借阅记录
	 */
	public List<Ranking> getCollegeLoanRank(@WebParam(name = "days") int days);

	/**
	 * 馆藏排行
	 * 
	 * @param libcode
	 *            图书所在馆区
	 * @param bookType
	 *            文献类型
	 * @param classno
	 *            分类号
	 * @param limitDays
	 *            过滤先前制定天数的借阅记录
	 */
	public List<Ranking> getBookRanking(@WebParam(name = "libcode") String libcode, @WebParam(name = "bookType") String bookType, @WebParam(name = "classno") String classno, @WebParam(name = "limitDays") String limitDays);
	
	/**
	 * 馆区借阅排行
	 * 
	 * @param days
	 *            过滤先前制定天数的借阅记录
	 */
	public List<Ranking> libLoanRank(@WebParam(name = "days") int days);
	
	/**
	 * 教职员工借阅排行
	 * 
	 * @param days
	 *            过滤先前制定天数的借阅记录
	 * @param branch
	 *            图书所在馆区
	 */
	public List<LibraryRanking> getLocalLoanRank(@WebParam(name = "days") int days,@WebParam(name = "libcode") String branch);
	
	
	/**
	 * 读者借阅排行
	 * 
	 * @param libcode
	 *            图书所在馆区
	 * @param readerType           读者类型
	 * @param days             查询间隔天数
	 * @param exceptReaderType              除去的读者类型
	 */
	public List<Ranking> readerLoanRank(@WebParam(name = "libcode") String libcode,
			@WebParam(name = "readerType") String readerType,
			@WebParam(name = "days") int days,
			@WebParam(name = "exceptReaderType") String[] exceptReaderType);
}
