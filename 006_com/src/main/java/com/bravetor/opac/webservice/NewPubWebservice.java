package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.Biblios;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 新书推荐
 * 
 */
@WebService
public interface NewPubWebservice {
	
	/**
	 * 获取某一分页条件内的新书结果集（带类型和时间筛选条件）。
	 * @param libcode 分馆编码
	 * @param bookType 书籍类型（ 如：图书  供为选择的类型）
	 * @param start 开始
	 * @param rows 页面大小
	 * @param classno 分类号
	 * @param limitDays 限定天数
	 * @return
	 */
	public List<Biblios> getNewPub(@WebParam(name = "libcode") String libcode,
			@WebParam(name = "bookType") String bookType,
			@WebParam(name = "start") String start,
			@WebParam(name = "rows") String rows,
			@WebParam(name = "classno") String classno,
			@WebParam(name = "limitDays") String limitDays);
	
	/**
	 * 对数据库做连接查询并返回图书的总数
	 * @param libcode 分馆编码
	 * @param bookType 书籍类型（ 如：图书  供为选择的类型）
	 * @param classno 分类号
	 * @param limitDays 限定天数
	 * @return
	 */
	Long getNewPubCount(@WebParam(name = "libcode") String libcode,
			@WebParam(name = "bookType") String bookType,
			@WebParam(name = "classno") String classno,
			@WebParam(name = "limitDays") String limitDays);

}
